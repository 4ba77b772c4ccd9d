package easylib.pages;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;

import butterknife.ButterKnife;
import rx.subjects.BehaviorSubject;

/**
 * Binds the fragment's annotated views when its view is created and ends bound streams when the
 * view is destroyed. The views stay bound: the pages' delayed work (the 5 s city photo load) still
 * uses them after a pager has destroyed a page's view.
 */
public class BaseFragment extends Fragment {
    private static final int VIEW_CREATED = 0;
    private static final int VIEW_DESTROYED = 1;

    /**
     * Replays the latest event to each new binding.
     */
    private final BehaviorSubject<Integer> lifecycle = BehaviorSubject.create();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds after super, against the view just created.
        ButterKnife.bind(this, view);
        lifecycle.onNext(VIEW_CREATED);
    }

    @Override
    public void onDestroyView() {
        // Emitted before super, so streams end before the view is torn down.
        lifecycle.onNext(VIEW_DESTROYED);
        super.onDestroyView();
    }

    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // Only view destruction ends a stream. One bound after it ends at once, since the subject
        // replays that event.
        return RxLifecycle.bindUntilEvent(lifecycle, VIEW_DESTROYED);
    }

    public void report(String msg) {
        // No context once detached; the message is then dropped.
        if (getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void report(@StringRes int msgRes) {
        // Checked here too, because getString throws when the fragment is not attached.
        if (getContext() != null) {
            report(getString(msgRes));
        }
    }
}
