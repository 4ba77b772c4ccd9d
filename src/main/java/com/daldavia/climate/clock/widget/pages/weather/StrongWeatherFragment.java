/*
 * Shows one city's weather as a scrolling page: the current temperature in digit images, an hourly
 * strip, daily columns over a high/low chart, detail rows, a map in a WebView, and a background
 * that fades to a blurred copy as the page scrolls. Weather comes from WeatherDataCenter's cache
 * in onResume, or from RxBus events matched by the city's woeid. Each of these paths ends in
 * refreshPage, which loads WeatherInfoHelper and fills the views from it. Both adapters read their
 * rows from that helper, so it must be set before they are notified. Bus registration lasts from
 * onCreate to onDestroy, while map state resets with each new view.
 */
package com.daldavia.climate.clock.widget.pages.weather;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.orm.SugarRecord;
import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.WeatherApplication;
import com.daldavia.climate.clock.widget.appwidget.WeatherWidgetManager;
import com.daldavia.climate.clock.widget.dataremote.CityApi;
import com.daldavia.climate.clock.widget.dataweather.WeatherDataCenter;
import com.daldavia.climate.clock.widget.function.AdHelper;
import com.daldavia.climate.clock.widget.function.BackgroundImageManager;
import com.daldavia.climate.clock.widget.function.FlurryEvent;
import com.daldavia.climate.clock.widget.function.RxBus;
import com.daldavia.climate.clock.widget.function.Setting;
import com.daldavia.climate.clock.widget.function.datahelper.BaseHelper;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.MainActivity;
import com.daldavia.climate.clock.widget.pages.city.AddCityActivity;
import com.daldavia.climate.clock.widget.pages.widgetstore.WidgetPreviewListFragment;
import com.daldavia.climate.clock.widget.pages.widgetstore.WidgetStoreActivity;
import com.daldavia.climate.clock.widget.widget.HighLowTempView;
import com.daldavia.climate.clock.widget.widget.SunRiseSetView;

import app.util2.DateFormatter;
import app.util2.ErrorReporter;
import common.util.RxSchedulers;

import easylib.pages.BaseHolder;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class StrongWeatherFragment extends BaseWeatherFragment {
    @BindView(R.id.toolbarRl)
    View toolbar;
    @BindView(R.id.cityBgIv)
    ImageView cityBgIv;
    @BindView(R.id.blurBackgroundIv)
    ImageView blurBackgroundIv;

    @BindView(R.id.nScrollV)
    NestedScrollView nScrollV;
    @BindView(R.id.containerLl)
    LinearLayout containerLl;
    @BindView(R.id.summaryFl)
    ViewGroup summaryFl;
    @BindView(R.id.summaryLl)
    LinearLayout summaryLl;
    @BindView(R.id.summaryUpdateTimeTv)
    TextView summaryUpdateTimeTv;

    @BindView(R.id.summarySubzeroIv)
    ImageView summarySubzeroIv;
    @BindView(R.id.summaryTemperatureHunIv)
    ImageView summaryTemperatureHunIv;
    @BindView(R.id.summaryTemperatureTenIv)
    ImageView summaryTemperatureTenIv;
    @BindView(R.id.summaryTemperatureBitIv)
    ImageView summaryTemperatureBitIv;
    @BindView(R.id.summaryDegreeIv)
    ImageView summaryDegreeIv;
    @BindView(R.id.temperatureLl)
    View temperatureLl;
    @BindView(R.id.summaryFeelsLikeTv)
    TextView summaryFeelsLikeTv;

    @BindView(R.id.summaryConditionIv)
    ImageView summaryConditionIv;
    @BindView(R.id.summaryConditionTv)
    TextView summaryConditionTv;
    @BindView(R.id.summaryHighTv)
    TextView summaryHighTv;
    @BindView(R.id.summaryLowTv)
    TextView summaryLowTv;

    @BindView(R.id.hourlyFl)
    FrameLayout hourlyFl;
    @BindView(R.id.hourlyRv)
    RecyclerView hourlyRv;

    @BindView(R.id.dailyRv)
    RecyclerView dailyRv;
    @BindView(R.id.highLowTempV)
    HighLowTempView highLowTempV;

    @BindView(R.id.detailLl)
    LinearLayout detailLl;
    @BindView(R.id.detailPrecipitationTv)
    TextView detailPrecipitationTv;
    @BindView(R.id.detailTempTv)
    TextView detailTempTv;
    @BindView(R.id.sunRiseSetV)
    SunRiseSetView sunRiseSetV;
    @BindView(R.id.sunRiseTv)
    TextView sunRiseTv;
    @BindView(R.id.sunSetTv)
    TextView sunSetTv;
    @BindView(R.id.detailWindTv)
    TextView detailWindTv;
    @BindView(R.id.detailPressureTv)
    TextView detailPressureTv;
    @BindView(R.id.detailVisibilityTv)
    TextView detailVisibilityTv;
    @BindView(R.id.detailHumidityTv)
    TextView detailHumidityTv;

    @BindView(R.id.no_ad)
    ImageView noAd;

    @BindView(R.id.weatherMapWbV)
    WebView weatherMapWbV;
    @BindView(R.id.weatherMapFl)
    View weatherMapFl;
    @BindView(R.id.weatherBgIv)
    ImageView weatherBgIv;
    @BindView(R.id.currentTimeTv)
    TextView currentTimeTv;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.emptyProgressB)
    View emptyProgressB;

    /**
     * Shared by refreshPage, both adapters and getShareWeather. Whichever call last passed in a
     * WeatherInfo decides what the adapters draw.
     */
    WeatherInfoHelper weatherInfoHelper;
    /**
     * HourlyAdapter uses only the size of this list. The row contents come from weatherInfoHelper
     * at the same position.
     */
    List<WeatherInfo> hourlyData = new ArrayList<>();
    List<WeatherInfo> dailyData = new ArrayList<>();
    HourlyAdapter hourlyAdapter = new HourlyAdapter();
    DailyAdapter dailyAdapter = new DailyAdapter();
    WeatherUpdateTextViewWrapper updateTextViewWrapper;
    WeatherMapHelper weatherMapHelper = new WeatherMapHelper();
    /**
     * True once the map for the current view has been started. It is cleared in onDestroyView, or
     * when the centroid query fails.
     */
    boolean hasLoadWeatherMap = false;
    /**
     * Condition code of the last blur made from the condition background. The value -1 means no
     * blur yet, so the first failed city image load with any other code makes a blur.
     */
    int previousConditionCode = -1;
    /**
     * Set while a delayed city image load is pending or running, so repeated refreshPage calls
     * don't queue another one. Every end callback of the load clears it.
     */
    boolean loadingBackground = false;
    private NestedScrollView.OnScrollChangeListener onScrollChangeListener;

    @Override
    public float getBlurAlpha() {
        // Passes the current vertical scroll offset to the base class's computeBlurAlpha.
        return computeBlurAlpha(nScrollV.computeVerticalScrollOffset(), nScrollV);
    }

    @Override
    public ImageView getBlurImageView() {
        return blurBackgroundIv;
    }

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    @Override
    public String getShareWeather() {
        // Reads the cached weather again instead of reusing the page data. It also loads that
        // weather into the shared helper, which changes what the adapters bind next.
        WeatherInfo weatherInfo = WeatherDataCenter.getWeatherDataCenter().getLastWeatherInfo(getOrmCity());
        if (weatherInfo == null) {
            return "";
        }
        weatherInfoHelper.setWeatherInfo(weatherInfo);
        return weatherInfoHelper.getWeatherShareString();
    }

    @Override
    public boolean needRefresh() {
        // True only while the fragment is attached and the page is scrolled fully to the top.
        return isAdded() && nScrollV != null && nScrollV.computeVerticalScrollOffset() == 0;
    }

    @OnClick(R.id.no_ad)
    void noAd() {
        getMainActivity().buyNoAds();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The helper gets the application context, not the activity.
        weatherInfoHelper = new WeatherInfoHelper(activity.getApplicationContext());
        weatherInfoHelper.setBaseHelper(BaseHelper.getBaseHelper());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than with the view, so weather events still reach the fragment
        // while its view is torn down and rebuilt. onDestroy undoes the registration.
        RxBus.get().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.weather_strong_weather_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // A rebuilt view has a new map view, which loads the map again.
        hasLoadWeatherMap = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The chart draws on its own, so it is shifted by the list's current horizontal scroll to
        // keep each day's point under its column. For example, an offset of 240 px moves the chart
        // by -240.
        int offsetX = dailyRv.computeHorizontalScrollOffset();
        highLowTempV.setDrawTranslateX(-offsetX);
        // With no cached data, a request is made. With stale cached data, the page shows it first
        // and then asks for fresh weather.
        WeatherInfo weatherInfo = WeatherDataCenter.getWeatherDataCenter().getLastWeatherInfo(getOrmCity());
        if (weatherInfo == null) {
            requestNewWeather();
        } else {
            refreshPage(weatherInfo);
            if (weatherInfo.needRefresh()) {
                requestNewWeather();
            }
        }
        // Runs on every resume, so the summary block is sized to pageHeight and the scroll
        // listener gets attached.
        refreshSummaryPageHeight();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FlurryEvent.showWeatherPage();
        updateTextViewWrapper = new WeatherUpdateTextViewWrapper(getActivity());
        updateTextViewWrapper.setTextView(summaryUpdateTimeTv);
        // Color of the 1 px dividers drawn between day columns.
        final Paint splitPaint = new Paint();
        int splitColor = ContextCompat.getColor(getContext(), R.color.split_light);
        splitPaint.setColor(splitColor);
        // Gives every column after the first a 1 px left inset and draws a line that fills it. For
        // example, a child whose left edge is at 120 gets a line from x=119 to x=120.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                Rect rect = new Rect();
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childView = parent.getChildAt(i);
                    int absoluteAdapterPosition = parent.getChildAdapterPosition(childView);
                    if (absoluteAdapterPosition > 0) {
                        rect.set(childView.getLeft() - 1, childView.getTop(), childView.getLeft(), childView.getBottom());
                    }
                    c.drawRect(rect, splitPaint);
                }
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int absoluteAdapterPosition = parent.getChildAdapterPosition(view);
                if (absoluteAdapterPosition > 0) {
                    outRect.left = 1;
                }
            }
        };

        // New adapters are made for each view, because the RecyclerViews are new after each
        // onCreateView.
        hourlyAdapter = new HourlyAdapter();
        hourlyRv.setAdapter(hourlyAdapter);
        hourlyRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        dailyAdapter = new DailyAdapter();
        dailyRv.setAdapter(dailyAdapter);
        dailyRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        dailyRv.addItemDecoration(itemDecoration);
        // Keeps the high/low chart scrolling in step with the day columns.
        dailyRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int offsetX = recyclerView.computeHorizontalScrollOffset();
                highLowTempV.setDrawTranslateX(-offsetX);
            }
        });

        // Toolbar and page backgrounds start fully transparent, and the scroll listener raises
        // their alpha.
        int toolbarRgb = ContextCompat.getColor(getActivity(), R.color.main_toolbar_color);
        toolbar.setBackgroundColor(toolbarRgb);
        toolbar.getBackground().setAlpha(0);
        nScrollV.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.weather_page_dark_bg));
        nScrollV.getBackground().setAlpha(0);

        // Built here, but attached only by refreshSummaryPageHeight, once the summary has its
        // height.
        onScrollChangeListener = new NestedScrollView.OnScrollChangeListener() {
            // Each animation fires once per listener, and a new listener is made with each view.
            boolean firstScroll2Sun = true;
            boolean firstScroll2Chart = true;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Toolbar and page background reach full opacity after a scroll of 90% of the view
                // height. For a 1000 px view, scrollY 450 gives 0.5 and alpha 127.
                final float fullHeight = 0.9f * v.getHeight();
                float alphaF = Math.min(1, scrollY / fullHeight);
                int alphaI = (int) (alphaF * 255);
                toolbar.getBackground().setAlpha(alphaI);
                v.getBackground().setAlpha(alphaI);

                // The blur reaches full opacity at 60% of the height, while the hourly strip's
                // background fades by the same amount. For a 1000 px view, scrollY 300 gives blur
                // alpha 127 and strip alpha 128.
                if (blurBackgroundIv.getDrawable() != null && blurBackground != null) {
                    final float fullBlurHeight = 0.6f * v.getHeight();
                    float alphaBlurF = Math.min(1, scrollY / fullBlurHeight);
                    int alphaBlurI = (int) (alphaBlurF * 255);
                    blurBackgroundIv.getDrawable().setAlpha(alphaBlurI);
                    hourlyFl.getBackground().setAlpha(255 - alphaBlurI);
                }

                // Plays once the top of the detail block has scrolled above the vertical middle of
                // the view.
                if (firstScroll2Sun && detailLl.getTop() - v.getHeight() / 2 < scrollY) {
                    sunRiseSetV.playSunAnimation();
                    firstScroll2Sun = false;
                }

                // Plays once the top of the daily list's parent has entered the bottom of the
                // view.
                if (firstScroll2Chart && (((View) dailyRv.getParent()).getTop() - v.getHeight() < scrollY)) {
                    highLowTempV.playChartAnimation();
                    FlurryEvent.showWeatherDetail();
                    firstScroll2Chart = false;
                }
            }
        };
        // A blur kept from an earlier view is reused, with its alpha set from the current scroll
        // offset by the same 60% rule. Before layout the height is 0, so alpha stays 0 and there
        // is no division by zero.
        if (blurBackground != null && !blurBackground.isRecycled()) {
            blurBackgroundIv.setImageBitmap(blurBackground);
            float currentY = nScrollV.computeVerticalScrollOffset();
            float alphaF;
            if (nScrollV.getHeight() > 0) {
                alphaF = Math.min(1f, currentY / (nScrollV.getHeight() * 0.6f));
            } else {
                alphaF = 0;
            }
            int alpha = (int) (alphaF * 255);
            blurBackgroundIv.getDrawable().setAlpha(alpha);
        }
        WeatherWidgetManager weatherWidgetManager = WeatherWidgetManager.getInstance();
        // subList(0, 4) needs at least four widget previews, or it throws
        // IndexOutOfBoundsException.
        WidgetPreviewListFragment widgetPreviewListFragment = WidgetPreviewListFragment.newInstance(
                weatherWidgetManager.listWidgetPreview().subList(0, 4));
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.widget_list, widgetPreviewListFragment);
        transaction.commit();

        boolean billingNoAds = AdHelper.isBillingNoAds(getContext());
        // The remove-ads button is hidden once the purchase is recorded.
        noAd.setVisibility(billingNoAds ? View.GONE : View.VISIBLE);
    }

    void refreshPage(WeatherInfo weatherInfo) {
        // Called first, so the activity's refresh state ends even when this method returns early.
        getMainActivity().refreshComplete();
        // A page is drawn once daily data exists; without hourly data the hourly strip is hidden.
        if (weatherInfo == null || !weatherInfo.hasDaily()) {
            return;
        }
        // Starts the map only on the first call for each view; later calls return at once.
        setupWeatherMap(weatherMapWbV);
        // Now that data exists, removes the empty-data placeholder that the error handler may have
        // added.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("NoWeatherDataFragment");
        if (fragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
        emptyProgressB.setVisibility(View.GONE);
        summaryHighTv.setVisibility(View.VISIBLE);
        summaryLowTv.setVisibility(View.VISIBLE);
        weatherInfoHelper.setWeatherInfo(weatherInfo);
        setBackGround(weatherInfo);

        titleTv.setText(getOrmCity().name);
        setCurrentTimeStr(weatherInfoHelper.getLocalTimeStr());
        updateTextViewWrapper.updateUi(weatherInfo.lastUpdateUtcTime);

        String temperature = weatherInfoHelper.getTemperature();
        // The last character of the helper's temperature string is dropped before parsing, so a
        // text like "23°" gives 23. A suffix of any other length would make parseInt fail or lose
        // a digit.
        setTemperature(Integer.parseInt(temperature.substring(0, temperature.length() - 1)));
        summaryConditionTv.setText(weatherInfoHelper.getConditionDescription());
        summaryConditionIv.setImageResource(weatherInfoHelper.getConditionResId());
        summaryHighTv.setText(weatherInfoHelper.getHighTemperature());
        summaryLowTv.setText(weatherInfoHelper.getLowTemperature());
        if (weatherInfo.hasFeelsLike()) {
            summaryFeelsLikeTv.setText(weatherInfoHelper.getSummaryFeelsLike());
        } else {
            summaryFeelsLikeTv.setText("");
        }

        // Cleared in both branches, so a city that loses its hourly data shows no stale hours.
        hourlyData.clear();
        if (weatherInfo.hasHourly()) {
            // hourlyFl must have a sibling on each side in summaryLl. Those two are shown or
            // hidden together with it, and a missing one would make getChildAt return null.
            int hourIndex = summaryLl.indexOfChild(hourlyFl);
            summaryLl.getChildAt(hourIndex - 1).setVisibility(View.VISIBLE);
            hourlyFl.setVisibility(View.VISIBLE);
            summaryLl.getChildAt(hourIndex + 1).setVisibility(View.VISIBLE);
            hourlyData.addAll(weatherInfo.hourly);
            hourlyAdapter.notifyDataSetChanged();
        } else {
            int hourIndex = summaryLl.indexOfChild(hourlyFl);
            summaryLl.getChildAt(hourIndex - 1).setVisibility(View.GONE);
            hourlyFl.setVisibility(View.GONE);
            summaryLl.getChildAt(hourIndex + 1).setVisibility(View.GONE);
        }

        // Builds parallel arrays for the chart, one entry per day. They and dailyData come from
        // the same list, so chart points and columns have the same count.
        int dayCount = weatherInfo.daily.size();
        String[] lows = new String[dayCount];
        String[] highs = new String[dayCount];
        float[] lowTemps = new float[dayCount];
        float[] highTemps = new float[dayCount];
        for (int i = 0; i < dayCount; i++) {
            lowTemps[i] = weatherInfo.daily.get(i).highTemp;
            highTemps[i] = weatherInfo.daily.get(i).lowTemp;
            lows[i] = weatherInfoHelper.getDailyHigh(i);
            highs[i] = weatherInfoHelper.getDailyLow(i);
        }
        highLowTempV.setHighLowInfo(lowTemps, highTemps, lows, highs);

        dailyData.clear();
        dailyData.addAll(weatherInfo.daily);
        dailyAdapter.notifyDataSetChanged();

        if (weatherInfo.hasPrecipitation()) {
            // Each detail row is the parent of its TextView, and the child just before it in
            // detailLl is shown or hidden with it. So a row must not be the first child.
            int precipitationIndex = detailLl.indexOfChild((View) detailPrecipitationTv.getParent());
            detailLl.getChildAt(precipitationIndex - 1).setVisibility(View.VISIBLE);
            detailLl.getChildAt(precipitationIndex).setVisibility(View.VISIBLE);
            detailPrecipitationTv.setText(weatherInfoHelper.getPrecipitation());
        } else {
            int precipitationIndex = detailLl.indexOfChild((View) detailPrecipitationTv.getParent());
            detailLl.getChildAt(precipitationIndex - 1).setVisibility(View.GONE);
            detailLl.getChildAt(precipitationIndex).setVisibility(View.GONE);
        }
        if (weatherInfo.hasFeelsLike()) {
            int tempIndex = detailLl.indexOfChild((View) detailTempTv.getParent());
            detailLl.getChildAt(tempIndex - 1).setVisibility(View.VISIBLE);
            detailLl.getChildAt(tempIndex).setVisibility(View.VISIBLE);
            detailTempTv.setText(weatherInfoHelper.getFeelsLikeTemperature());
        } else {
            int tempIndex = detailLl.indexOfChild((View) detailTempTv.getParent());
            detailLl.getChildAt(tempIndex - 1).setVisibility(View.GONE);
            detailLl.getChildAt(tempIndex).setVisibility(View.GONE);
        }
        // The sun arc's position comes from the helper. The arc animates later, when the scroll
        // listener reaches it.
        sunRiseSetV.setSunPercentage(weatherInfoHelper.getSunPercentage());
        sunRiseTv.setText(weatherInfoHelper.getSunRise());
        sunSetTv.setText(weatherInfoHelper.getSunSet());
        detailWindTv.setText(weatherInfoHelper.getWindDescription());
        detailPressureTv.setText(weatherInfoHelper.getPressure());
        detailVisibilityTv.setText(weatherInfoHelper.getVisibility());
        detailHumidityTv.setText(weatherInfoHelper.getHumidity());
        // Runs after the content is filled in, so the guide is placed after the next layout.
        showGuide();
    }

    void showGuide() {
        // Shown only on the preferred city's page, and only once ever, because the flag is saved
        // in Setting.
        if (getOrmCity().preferred && !Setting.instance.isHasShowNewHelp()) {
            containerLl.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Waits for the next layout so containerLl has real bounds, then removes
                    // itself so the guide shows one time.
                    getMainActivity().showGuideInfo(containerLl);
                    Setting.instance.setHasShowNewHelp(true);
                    containerLl.removeOnLayoutChangeListener(this);
                }
            });
        }
    }

    class HourlyAdapter extends RecyclerView.Adapter<HourlyHolder> {
        @Override
        public HourlyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HourlyHolder(parent, R.layout.weather_forecast_hourly_item);
        }

        @Override
        public void onBindViewHolder(HourlyHolder holder, int position) {
            // Rows are bound from the helper by position. With no hourly data in it, the views
            // keep whatever an earlier bind set.
            if (weatherInfoHelper.getWeatherInfo() != null && weatherInfoHelper.getWeatherInfo().hasHourly()) {
                holder.timeTv.setText(weatherInfoHelper.getHourlyTimeBySetting(position));
                holder.conditionIv.setImageResource(weatherInfoHelper.getHourlyConditionResId(position));
                holder.tempTv.setText(weatherInfoHelper.getHourlyTemperature(position));
            }
        }

        @Override
        public int getItemCount() {
            return hourlyData.size();
        }
    }

    static class HourlyHolder extends BaseHolder {
        @BindView(R.id.timeTv)
        TextView timeTv;
        @BindView(R.id.conditionIv)
        ImageView conditionIv;
        @BindView(R.id.tempTv)
        TextView tempTv;

        public HourlyHolder(@NonNull ViewGroup parent, @LayoutRes int layoutRes) {
            super(parent, layoutRes);
            // The bound fields are used right after super, so the base constructor must already
            // have inflated the layout and bound them.
            WeatherApplication.setThinTypeFace(timeTv);
            WeatherApplication.setThinTypeFace(tempTv);
        }
    }

    class DailyAdapter extends RecyclerView.Adapter<DailyHolder> {
        @Override
        public DailyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DailyHolder(parent, R.layout.weather_forecast_daily_item);
        }

        @Override
        public void onBindViewHolder(DailyHolder holder, int position) {
            // Works like the hourly rows: contents come from the helper by position, and the count
            // comes from dailyData.
            if (weatherInfoHelper.getWeatherInfo() != null && weatherInfoHelper.getWeatherInfo().daily != null && weatherInfoHelper.getWeatherInfo().daily.size() > 0) {
                holder.weekDayTv.setText(weatherInfoHelper.getDailyWeek(position));
                holder.dayTv.setText(weatherInfoHelper.getDailyDay(position));
                holder.conditionIv.setImageResource(weatherInfoHelper.getDailyConditionResId(position));
            }
        }

        @Override
        public int getItemCount() {
            return dailyData.size();
        }
    }

    static class DailyHolder extends BaseHolder {
        @BindView(R.id.weekDayTv)
        TextView weekDayTv;
        @BindView(R.id.dayTv)
        TextView dayTv;
        @BindView(R.id.conditionIv)
        ImageView conditionIv;

        public DailyHolder(@NonNull ViewGroup parent, @LayoutRes int layoutRes) {
            super(parent, layoutRes);
            WeatherApplication.setThinTypeFace(weekDayTv);
            WeatherApplication.setThinTypeFace(dayTv);
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("a_city_weather_loaded")})
    public void subscribeACityPublicWeatherLoaded(Object woeid) {
        // Events carry a woeid, and pages for other cities ignore them.
        if (!woeid.equals(getOrmCity().woeid)) {
            return;
        }
        WeatherInfo weatherInfo = WeatherDataCenter.getWeatherDataCenter().getLastWeatherInfo(getOrmCity());
        if (weatherInfo != null) {
            long updateTime = weatherInfo.lastUpdateUtcTime;
            // A positive UTC update time is converted to local millis. Zero or less falls back to
            // the local time stored in the cached info.
            if (updateTime > 0) {
                updateUpdateTime(DateFormatter.toLocalMillis(updateTime));
            } else {
                long cacheWeatherUpdateTime = weatherInfo.localTime.getTimeInMillis();
                updateUpdateTime(cacheWeatherUpdateTime);
            }
            // The update time changes even when the page is off screen, but the full redraw waits
            // until it is visible.
            if (isAdded() && isVisible()) {
                refreshPage(weatherInfo);
            }
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("a_city_weather_error")})
    public void subscribeACityPublicWeatherError(Object woeid) {
        if (!woeid.equals(getOrmCity().woeid)) {
            return;
        }
        getMainActivity().refreshComplete();
        if (isAdded() && isVisible()) {
            // With no saved weather at all, a placeholder fragment goes into weatherContainerFl.
            // It is added once under its tag, and only gets its message set again if it is already
            // there. With saved weather, the page only reports that the last data is being shown.
            if (WeatherDataCenter.getWeatherDataCenter().getLastSaveWeather(getOrmCity()) == null) {
                report(getString(R.string.weather_refresh_no_data));
                Fragment fragment = getChildFragmentManager().findFragmentByTag("NoWeatherDataFragment");
                if (fragment == null) {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.add(R.id.weatherContainerFl,
                            NoWeatherDataFragment.newInstance(false),
                            "NoWeatherDataFragment");
                    transaction.commit();
                } else {
                    ((NoWeatherDataFragment) fragment).mTvMessage.setText(R.string.weather_refresh_no_data);
                }
            } else {
                report(R.string.can_not_visit_server_show_last_tip_pull_refresh);
            }
        }
    }

    @Override
    public void refreshSummaryPageHeight() {
        if (!isAdded()) {
            return;
        }
        // The empty listener stands in while summaryFl's child is resized. The real scroll effects
        // come back only once pageHeight has been applied.
        nScrollV.setOnScrollChangeListener(emptyListener);
        // Height 0 means summaryLl has not been laid out yet.
        if (summaryLl.getHeight() == 0) {
            // wait for the first layout before sizing the summary page
            summaryLl.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pageHeight);
                    summaryFl.getChildAt(0).setLayoutParams(lp);
                    nScrollV.setOnScrollChangeListener(onScrollChangeListener);
                    summaryLl.removeOnLayoutChangeListener(this);
                }
            });
        } else {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pageHeight);
            summaryFl.getChildAt(0).setLayoutParams(lp);
            nScrollV.setOnScrollChangeListener(onScrollChangeListener);
        }
        ErrorReporter.logMessage("summaryFl height:" + summaryFl.getHeight());
    }

    @Override
    public void requestNewWeather() {
        WeatherDataCenter.getWeatherDataCenter().refreshWeatherWithTimeLimit(getOrmCity());
    }

    public void requestRemoveCity() {
        removeCity(getActivity(), getOrmCity());
    }

    /**
     * Removes a city as its page does; the drawer removes its rows' cities through this too.
     */
    public static void removeCity(Activity activity, OrmCity ormCity) {
        // Works on all stored cities, and relies on OrmCity equality to find the one being
        // removed.
        List<OrmCity> ormCityList = SugarRecord.listAll(OrmCity.class);
        // Already removed (a second tap on the same remove): nothing left to do.
        if (!ormCityList.contains(ormCity)) {
            return;
        }
        // The removed city goes last, so the first city, which takes the preference when the
        // preferred city is removed and is saved again, is another one.
        ormCityList.add(ormCityList.remove(ormCityList.indexOf(ormCity)));
        if (ormCity.preferred) {
            ormCityList.get(0).preferred = true;
        }
        SugarRecord.delete(ormCity);
        // Size 1 means the removed city was the only one, so its list entry is itself and is not
        // saved again. For [A], A is deleted, the activity finishes and AddCityActivity opens.
        if (ormCityList.size() != 1) {
            SugarRecord.save(ormCityList.get(0));
        }
        // Posted before the activity check, so subscribers hear of the removal even when the
        // activity is null.
        RxBus.get().post("remove_city", ormCity);
        if (activity == null) {
            return;
        }
        if (ormCityList.size() == 1) {
            activity.finish();
            activity.startActivity(new Intent(activity, AddCityActivity.class));
        }
    }

    /**
     * No-op listener used while the summary is being resized.
     */
    private NestedScrollView.OnScrollChangeListener emptyListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        }
    };

    void setBackGround(WeatherInfo weatherInfo) {
        BackgroundImageManager backgroundImageManager = BackgroundImageManager.getBackgroundImageManager();
        // The cast below requires the condition background resource to be a bitmap.
        weatherBgIv.setImageResource(backgroundImageManager.getWeatherBgResId(weatherInfo.conditionCode));
        // The palette is taken from the condition background only while none exists. A loaded city
        // image replaces it.
        if (bgPalette == null) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) weatherBgIv.getDrawable();
            preparePalette(bitmapDrawable.getBitmap());
        }
        // The city image is requested once, 5000 ms later, and only while cityBgIv is empty and no
        // load is pending.
        if (!loadingBackground && cityBgIv.getDrawable() == null) {
            loadingBackground = true;
            weatherBgIv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    backgroundImageManager.displayCityImage(getWoeid(),
                            cityBgIv, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    // On failure, the blur falls back to the condition background.
                                    // It is rebuilt only when the condition code differs from the
                                    // last one blurred.
                                    loadingBackground = false;
                                    if (weatherInfo.conditionCode != previousConditionCode) {
                                        previousConditionCode = weatherInfo.conditionCode;
                                        if (weatherBgIv.getDrawable() != null) {
                                            prepareBlurBackground(((BitmapDrawable) weatherBgIv.getDrawable()).getBitmap());
                                        }
                                    }
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // A loaded city image drives both the palette and the blur.
                                    loadingBackground = false;
                                    preparePalette(loadedImage);
                                    prepareBlurBackground(loadedImage);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    // Cancellation takes the same fallback as failure.
                                    loadingBackground = false;
                                    if (weatherInfo.conditionCode != previousConditionCode) {
                                        previousConditionCode = weatherInfo.conditionCode;
                                        if (weatherBgIv.getDrawable() != null) {
                                            prepareBlurBackground(((BitmapDrawable) weatherBgIv.getDrawable()).getBitmap());
                                        }
                                    }
                                }
                            });
                }
            }, 5000);
        }
    }

    @Override
    public void setCurrentTimeStr(String currentTimeStr) {
        // Updates only while the page is attached and visible, so time updates for hidden pages
        // are dropped.
        if (isAdded() && isVisible()) {
            this.currentTimeTv.setText(currentTimeStr);
        }
    }

    /**
     * Indexed by digit, from 0 to 9.
     */
    int[] temperatureImageIds = new int[]{R.mipmap.hourly_temperature_0,
            R.mipmap.hourly_temperature_1,
            R.mipmap.hourly_temperature_2,
            R.mipmap.hourly_temperature_3,
            R.mipmap.hourly_temperature_4,
            R.mipmap.hourly_temperature_5,
            R.mipmap.hourly_temperature_6,
            R.mipmap.hourly_temperature_7,
            R.mipmap.hourly_temperature_8,
            R.mipmap.hourly_temperature_9};

    void setTemperature(int temperature) {
        // digits keep the sign of the temperature; the image setter uses their absolute value
        int hun = temperature / 100;
        int temp = temperature - hun * 100;
        int ten = temp / 10;
        temp -= ten * 10;
        int bit = temp;
        if (temperature < 0) {
            summarySubzeroIv.setVisibility(View.VISIBLE);
        } else {
            summarySubzeroIv.setVisibility(View.GONE);
        }
        // Leading digits are hidden by magnitude: 7 shows only the ones digit, and 25 shows tens
        // and ones.
        if (Math.abs(temperature) >= 100) {
            summaryTemperatureHunIv.setVisibility(View.VISIBLE);
            setTemperatureIv(summaryTemperatureHunIv, hun);
        } else {
            summaryTemperatureHunIv.setVisibility(View.GONE);
        }

        if (Math.abs(temperature) >= 10) {
            summaryTemperatureTenIv.setVisibility(View.VISIBLE);
            setTemperatureIv(summaryTemperatureTenIv, ten);
        } else {
            summaryTemperatureTenIv.setVisibility(View.GONE);
        }
        // The ones digit and degree sign always show, so 0 is drawn as "0°".
        summaryDegreeIv.setVisibility(View.VISIBLE);
        summaryTemperatureBitIv.setVisibility(View.VISIBLE);
        setTemperatureIv(summaryTemperatureBitIv, bit);
        // Any digit drawn as 1 is narrow, so the whole block is shifted left to stay centered.
        if (Math.abs(hun) == 1 || Math.abs(ten) == 1 || Math.abs(bit) == 1) {
            temperatureLl.setTranslationX(-getResources().getDimension(R.dimen.mdp16));
        } else {
            temperatureLl.setTranslationX(0);
        }
    }

    void setTemperatureIv(ImageView view, int temperature) {
        // Values above 9 leave the old image in place; setTemperature passes only single digits.
        temperature = Math.abs(temperature);
        if (temperature > 9) {
            return;
        }
        view.setImageResource(temperatureImageIds[temperature]);
    }

    void setupWeatherMap(WebView webView) {
        // The map loads once per view, and the flag is reset in onDestroyView.
        if (hasLoadWeatherMap) {
            return;
        }
        hasLoadWeatherMap = true;
        OrmCity ormCity = getOrmCity();
        // Both coordinates at 0 means the city has no stored location yet. Its centroid is queried
        // by woeid and saved, so later views skip the query.
        if (ormCity.lat == 0 && ormCity.longt == 0) {
            CityApi.queryCityCentroidAsyn(ormCity.woeid)
                    .compose(bindToLifecycle())
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new Subscriber<String[]>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The next refresh tries the map again.
                            hasLoadWeatherMap = false;
                        }

                        @Override
                        public void onNext(String[] centroid) {
                            // In the returned array, index 1 is latitude and index 2 is longitude.
                            ormCity.lat = Double.parseDouble(centroid[1]);
                            ormCity.longt = Double.parseDouble(centroid[2]);
                            SugarRecord.save(ormCity);
                            setupWeatherMap(webView, centroid[1], centroid[2]);
                        }
                    });
        } else {
            setupWeatherMap(webView, String.valueOf(ormCity.lat), String.valueOf(ormCity.longt));
        }
    }

    void setupWeatherMap(WebView webView, String lat, String lon) {
        FlurryEvent.requestOpenStreetMap();
        // The map container is shown before any tiles are requested.
        weatherMapFl.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // block all navigation inside the map view
                return true;
            }
        });
        WebSettings webSetting = webView.getSettings();
        // JavaScript is needed for the setTile call made later.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        // Loads the bundled map page first. The tile call is posted 4000 ms later, and is skipped
        // if the fragment has lost its activity by then.
        webView.loadUrl("file:///android_asset/leaflet_openweathermap/example/index_small.html");
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    String key = weatherMapHelper.getKey(getActivity());
                    // lat and lon go in unquoted and the key goes in single quotes, for example
                    // setTile(48.8,2.3,'k').
                    webView.loadUrl(String.format("javascript:setTile(%s,%s,'%s')",
                            lat, lon, key));
                }
            }, 4000);
        }
    }

    @OnClick(R.id.startWidgetStore)
    void startWidgetStore() {
        FlurryEvent.entryWidgetStoreFromEmbedded();
        WidgetStoreActivity.start(getContext());
    }
}
