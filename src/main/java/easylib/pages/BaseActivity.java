package easylib.pages;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;

import butterknife.ButterKnife;
import rx.subjects.BehaviorSubject;

/**
 * Binds the activity's annotated views as soon as its layout is set and ends bound streams when
 * the activity is destroyed.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Replays its last value, so a stream bound after destruction ends at once.
     */
    private final BehaviorSubject<Boolean> destroyed = BehaviorSubject.create();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binds after the layout is set so the views exist. Only this overload binds;
        // setContentView(View) does not.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Emitted before super.onDestroy, so bound streams end while the activity is still intact.
        destroyed.onNext(true);
        super.onDestroy();
    }

    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycle.bindUntilEvent(destroyed, true);
    }

    public void report(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
