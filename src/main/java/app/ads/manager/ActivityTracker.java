/*
 * Keeps a reference to the activity most recently started or resumed, updated from the
 * application's activity lifecycle callbacks, so static code with no activity at hand can still
 * reach one; the reference is cleared only when that same activity is destroyed.
 */
package app.ads.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
	Activity currentActivity;

	public ActivityTracker(Context context) {
		// The tracker is registered after the calling activity was created and started, so that
		// activity gets no callbacks; seeding from the constructor argument covers it.
		if(context instanceof Activity) {
			currentActivity = (Activity)context;
		}
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// Creation only fills an empty slot, so a new activity does not take over from the tracked
		// one until it is started.
		if(currentActivity == null) {
			currentActivity = activity;
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {
		currentActivity = activity;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		currentActivity = activity;
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Destroying some other activity leaves the tracked one in place.
		if(currentActivity == activity) {
			currentActivity = null;
		}
	}
}
