package easylib.pages;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Binds the activity's annotated views as soon as its layout is set.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    public void report(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
