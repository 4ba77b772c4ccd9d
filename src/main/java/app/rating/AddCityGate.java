/*
 * Singleton over a private preferences file that records whether the user has rated, and shows a
 * rate dialog whose title and button labels come from the UsageTimeStore singleton. Both
 * shouldPrompt and showRatePrompt read UsageTimeStore.peekInstance(), so
 * UsageTimeStore.getInstance must have run first or they throw NullPointerException.
 */
package app.rating;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.daldavia.climate.clock.widget.R;

public class AddCityGate {
    Context context;

    SharedPreferences prefs;

    private AddCityGate( Context context) {
        // Keeps the application context, so holding the singleton does not hold the caller's
        // activity.
        this.context = context.getApplicationContext();

        prefs = this.context.getSharedPreferences("FunctionLockerForRt", Context.MODE_PRIVATE);
    }

    private static AddCityGate instance;

    public static AddCityGate getInstance(Context context) {
        if (instance == null) {
            instance = new AddCityGate( context );
        }

        return instance;
    }

    public boolean shouldPrompt() {
        return UsageTimeStore.peekInstance().isChineseOrUsLocale();
    }

    public boolean isRated() {
        return prefs.getBoolean("isRtedForLocker", false);
    }

    public void markRated() {
        prefs.edit().putBoolean( "isRtedForLocker",  true).apply();
    }

    /**
     * Show the prompt
     *
     * @param afterRate The callback run when the rate button is clicked.
     */
    public void showRatePrompt(Activity activity, Runnable afterRate) {
        UsageTimeStore store = UsageTimeStore.peekInstance();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(store.title);
        builder.setMessage(R.string.function_locker_rt_message);
        // The caller's callback runs first. Then the store page opens, which also sets
        // UsageTimeStore's own stored rated flag. Only after that is this gate's flag saved.
        builder.setPositiveButton(store.positiveLabel, (dialog, which) -> {
            afterRate.run();
            store.openStore(activity);
            markRated();

            dialog.dismiss();
        });
        // A null listener makes the negative button just dismiss; setCancelable(false) blocks
        // back-press and outside-touch dismissal, so one of the two buttons must be pressed.
        builder.setNegativeButton(store.negativeLabel, null);
        builder.setCancelable(false);
        builder.show();
    }

}
