/*
 * Shared base for the weather pages hosted by MainActivity. It handles the toolbar clicks, builds
 * a blurred copy and a colour palette from a background bitmap, shares a text summary to an app
 * the user picks, and decides whether a rating prompt comes before adding a city. Subclasses
 * supply the blur ImageView, the share text and the refresh logic through the abstract methods,
 * and pass their background bitmap to prepareBlurBackground and preparePalette. Each of those two
 * keeps its Rx subscription, so a newer call cancels work still pending from an older one. Several
 * methods cast getActivity() to MainActivity, so they assume that host and an attached fragment.
 */
package com.daldavia.climate.clock.widget.pages.weather;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.palette.graphics.Palette;

import butterknife.OnClick;

import com.orm.SugarRecord;
import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.function.AdHelper;
import com.daldavia.climate.clock.widget.function.FlurryEvent;
import com.daldavia.climate.clock.widget.function.datahelper.BaseHelper;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.MainActivity;
import com.daldavia.climate.clock.widget.pages.RecommendViewHolder;
import com.daldavia.climate.clock.widget.pages.WeatherMapActivity;
import com.daldavia.climate.clock.widget.pages.city.AddCityActivity;
import com.daldavia.climate.clock.widget.pages.share.ShareGridDialog;
import com.daldavia.climate.clock.widget.pages.widgetstore.WidgetStoreActivity;

import app.rating.AddCityGate;
import app.rating.UsageTimeStore;
import app.util2.DensityUtil;
import app.util2.ErrorReporter;
import common.util.RxSchedulers;

import easylib.pages.BaseFragment;

import java.util.Calendar;

import jp.wasabeef.blurry.internal.Blur;
import jp.wasabeef.blurry.internal.BlurFactor;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public abstract class BaseWeatherFragment extends BaseFragment {
    /**
     * The preferences file is named after this class, so every weather page reads and writes the
     * same widget-entry counter.
     */
    private static final String NAME_PREFERENCE = BaseWeatherFragment.class.getName();
    private static final String KEY_WIDGET_ENTER_COUNT = "key_widget_enter_count";

    protected static int request_share_weather = 10;

    /**
     * The next two are only written by their setters and read by subclasses or the host.
     */
    protected boolean usedCityImage;
    protected int pageHeight;
    /**
     * Starts at the current time and is changed in place by updateUpdateTime, so getLastUpdateTime
     * never sees it null in the shown code.
     */
    protected Calendar lastUpdateTime = Calendar.getInstance();
    /**
     * Filled by preparePalette and stays null until its first palette arrives.
     */
    protected Palette bgPalette;
    protected RecommendViewHolder recommendViewHolder;

    /**
     * The latest blurred bitmap, kept so it can be recycled when a newer blur replaces it.
     */
    Bitmap blurBackground;
    /**
     * Held so a later prepareBlurBackground or preparePalette call can cancel work still in
     * flight.
     */
    Subscription blurBackgroundSub;
    Subscription paletteBuildSub;
    private OrmCity ormCity;
    private SharedPreferences sharedPreferences;

    private View widgetRedPoint;

    /**
     * Depends on onStart having assigned sharedPreferences, which a click can only follow.
     */
    private void startWidgetStore() {
        // The counter starts at 3 and drops by one on each entry. After the third entry it is 0,
        // and onStart hides the red point. Later entries keep lowering it below zero with no other
        // effect.
        int count = sharedPreferences.getInt(KEY_WIDGET_ENTER_COUNT, 3);
        sharedPreferences.edit().putInt(KEY_WIDGET_ENTER_COUNT, count - 1).apply();
        FlurryEvent.entryWidgetStoreFromTopBar();
        WidgetStoreActivity.start(getActivity());
    }

    public Palette getBgColorPalette() {
        return bgPalette;
    }

    /**
     * Returns an empty string while the fragment is detached, because getString needs an attached
     * context.
     */
    public String getLastUpdateTime() {
        FragmentActivity activity = getActivity();
        if (activity == null || !isAdded()) {
            return "";
        }
        String rawString = getString(R.string.weather_last_update_time);
        if (lastUpdateTime != null) {
            return rawString + " " + BaseHelper.getBaseHelper().getTimeDes(lastUpdateTime);
        } else {
            return "";
        }
    }

    /**
     * Looks the city up from MainActivity on first use and caches it. A value given through
     * setOrmCity is kept and never looked up.
     */
    public OrmCity getOrmCity() {
        if (ormCity == null) {
            MainActivity activity = (MainActivity) getActivity();
            ormCity = activity.getPageCity(this);
        }
        return ormCity;
    }

    /**
     * Reads the field directly, so it returns only what setOrmCity or an earlier getOrmCity
     * stored.
     */
    public String getWoeid() {
        return ormCity.woeid;
    }

    public boolean isUsedCityImage() {
        return usedCityImage;
    }

    @OnClick({R.id.navIv, R.id.addCityIv, R.id.weatherCoverV, R.id.widgetIv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navIv:
                ((MainActivity) getActivity()).toggleDrawer();
                break;

            case R.id.addCityIv:
                // The number of stored city rows decides both whether a rating prompt may appear
                // and whether the city limit is reached.
                decideAddCity((int) SugarRecord.count(OrmCity.class));
                break;

            case R.id.weatherCoverV:
                WeatherMapActivity.show(getActivity(), getOrmCity().lat, getOrmCity().longt);
                break;

            case R.id.widgetIv:
                startWidgetStore();
                break;

            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Assigned here rather than at creation, so it is ready before any click handler reads it.
        // widgetRedPoint was already found in onViewCreated, which runs before onStart.
        sharedPreferences = getContext().getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE);
        // The red point stays until the widget store has been entered enough times.
        int visibility = sharedPreferences.getInt(KEY_WIDGET_ENTER_COUNT, 3) > 0 ? View.VISIBLE : View.GONE;
        widgetRedPoint.setVisibility(visibility);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        widgetRedPoint = view.findViewById(R.id.widget_red_point);
    }

    /**
     * Cancels any earlier blur first, so only the blur of the newest bitmap can reach the
     * ImageView.
     */
    public void prepareBlurBackground(final Bitmap bmp) {
        if (blurBackgroundSub != null && !blurBackgroundSub.isUnsubscribed()) {
            blurBackgroundSub.unsubscribe();
        }

        blurBackgroundSub = Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(final Subscriber<? super Bitmap> subscriber) {
                try {
                    BlurFactor factor = new BlurFactor();
                    factor.width = bmp.getWidth();
                    factor.height = bmp.getHeight();
                    factor.radius = 9;
                    factor.sampling = 3;
                    // Blurs a copy sized like the source bitmap. If the blur throws, the exception
                    // is logged and passed on as an error instead of a value.
                    subscriber.onNext(Blur.of(getContext(), bmp, factor));

                } catch (Exception e) {
                    ErrorReporter.logException(e);
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).compose(RxSchedulers.<Bitmap>applySchedulers())
                .compose(this.<Bitmap>bindToLifecycle())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.logException(e);
                        // On failure the blur layer is cleared rather than left showing an older
                        // bitmap.
                        getBlurImageView().setImageDrawable(null);
                    }

                    @Override
                    public void onNext(final Bitmap blurBm) {
                        // Recycles the previous blurred bitmap before replacing it. The ImageView
                        // gets the new drawable on the next line, so the old bitmap is no longer
                        // displayed there.
                        if (blurBackground != null && !blurBackground.isRecycled()) {
                            blurBackground.recycle();
                        }

                        blurBackground = blurBm;

                        Drawable blurDrawable = new BitmapDrawable(getResources(), blurBm);
                        // Starts fully transparent, so the blur stays hidden until a subclass
                        // raises its alpha, for example from computeBlurAlpha while scrolling.
                        blurDrawable.setAlpha(0);

                        getBlurImageView().setImageDrawable(blurDrawable);
                    }
                });
    }

    public abstract ImageView getBlurImageView();

    public abstract float getBlurAlpha();

    public abstract boolean needRefresh();

    public abstract void requestNewWeather();

    public abstract void setCurrentTimeStr(String currentTimeStr);

    public abstract String getShareWeather();

    public abstract void refreshSummaryPageHeight();

    /**
     * A null bitmap leaves the current palette and any running build untouched.
     */
    public void preparePalette(final Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        if (paletteBuildSub != null && !paletteBuildSub.isUnsubscribed()) {
            paletteBuildSub.unsubscribe();
        }

        paletteBuildSub = Observable.create(new Observable.OnSubscribe<Palette>() {
            @Override
            public void call(Subscriber<? super Palette> subscriber) {
                Palette.Builder builder = new Palette.Builder(bmp);
                // The region is (left, top, right, bottom). Right is bmp.getWidth() and bottom is
                // 1.2 × the navigation bar height. For example, a 120px bar gives a strip 144px
                // tall.
                builder.setRegion(0, 0, bmp.getWidth(), (int) (DensityUtil.getNavigationBarHeight(getActivity()) * 1.2F));
                // Caps the palette at 16 colours. The palette is taken only from the top strip set
                // above, which is the part the toolbar area covers.
                builder.maximumColorCount(16);
                subscriber.onNext(builder.generate());
                subscriber.onCompleted();
            }
        }).compose(RxSchedulers.<Palette>applySchedulers())
                .compose(this.<Palette>bindToLifecycle())
                .subscribe(new Subscriber<Palette>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.logException(e);
                    }

                    @Override
                    public void onNext(Palette palette) {
                        // The palette is always stored. It is pushed to the activity only when
                        // this page is the one on screen, so a page in the background cannot
                        // recolour the pull-to-refresh view.
                        bgPalette = palette;
                        MainActivity activity = (MainActivity) getActivity();
                        if (activity.isCurrentShow(BaseWeatherFragment.this)) {
                            activity.setPtrRefreshPalette(palette);
                        }
                    }
                });
    }

    public void setOrmCity(OrmCity ormCity) {
        this.ormCity = ormCity;
    }

    public void setPageHeight(int height) {
        pageHeight = height;
    }

    public void setUsedCityImage(boolean usedCityImage) {
        this.usedCityImage = usedCityImage;
    }

    /**
     * The "share" tag stops a second dialog from opening while one is already visible. A tagged
     * dialog that is not visible does not block a new one.
     */
    public void share() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("share");
        if (fragment != null && fragment.isVisible()) {
            return;
        }

        ShareGridDialog shareGridFragment = new ShareGridDialog();
        shareGridFragment.setOnGridItemClickListener(new ShareGridDialog.OnGridItemClickListener() {
            @Override
            public void onGridItemClick(ResolveInfo info) {
                shareTo(info);
            }
        });
        shareGridFragment.show(getChildFragmentManager(), "share");
    }

    /**
     * Alpha grows linearly over the first third of the scrollable distance and is capped at 0.7.
     * For example, a range of 3000 and a height of 1200 give a threshold of 600. A scrollY of 300
     * gives 0.5, and a scrollY of 600 gives 1.0, which is capped to 0.7.
     */
    protected float computeBlurAlpha(int scrollY, NestedScrollView v) {
        float threshold = (v.computeVerticalScrollRange() - v.getHeight()) / 3;
        return Math.min(Math.max(scrollY / threshold, 0), 0.7f);
    }

    /**
     * Sends plain text straight to the chosen activity, with no chooser. The text is the city
     * name, a comma, then the subclass's share string.
     */
    protected void shareTo(ResolveInfo info) {
        final String pkName = info.activityInfo.packageName;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkName, info.activityInfo.name));
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, ormCity.name + "," + getShareWeather());
        // NEW_TASK lets the target app open in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Any RuntimeException on launch, such as the target activity being missing, becomes a
        // share-failed message instead of a crash.
        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            report(getString(R.string.share_failed));
            e.printStackTrace();
        }
    }

    /**
     * Mutates the shared Calendar, then pushes the newly formatted text to the host toolbar.
     */
    protected void updateUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime.setTimeInMillis(lastUpdateTime);
        MainActivity activity = (MainActivity) getActivity();
        activity.setLastUpdateTime(getLastUpdateTime());
    }

    /**
     * Every path ends in startAddCity, either at once or through the rating prompt's callback. The
     * prompt is considered only when ads are on, no rating is stored, and at least 4 cities exist.
     * For example, with 5 cities, no billing, no stored rating and a gate that wants to prompt,
     * the prompt is shown with a Runnable that calls startAddCity(5).
     */
    void decideAddCity(final int cityCount) {
        if (AdHelper.isBillingNoAds(getActivity())) {
            startAddCity(cityCount);

        } else if (UsageTimeStore.peekInstance().isRatedStored()) {
            startAddCity(cityCount);

        } else if (cityCount >= 4) {
            final AddCityGate gate = AddCityGate.getInstance(getActivity());
            if (gate.isRated()) {
                startAddCity(cityCount);

            } else if (!gate.shouldPrompt()) {
                startAddCity(cityCount);

            } else {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        startAddCity(cityCount);
                    }
                };
                gate.showRatePrompt(getActivity(), r);
            }
        } else {
            startAddCity(cityCount);
        }
    }

    /**
     * Caps cities at 10. A count of 9 opens AddCityActivity, while 10 or more only shows the limit
     * message.
     */
    void startAddCity(int count) {
        if (count < 10) {
            startActivity(new Intent(getActivity().getApplicationContext(), AddCityActivity.class));
        } else {
            report(R.string.city_count_is_max_msg);
        }
    }

}
