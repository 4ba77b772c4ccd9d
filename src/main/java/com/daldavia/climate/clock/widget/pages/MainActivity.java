/*
 * Runs the main screen: a drawer holding the settings and city list fragment, a pager with one
 * weather page per stored city, a pull-to-refresh header over the pager, and an optional banner
 * below it. createNew builds the pages from the stored cities, preferred first, and wires the
 * adapter, page listener, refresh handler and banner; onCreate must call it before checking for
 * cities. Bus events and onChangePreferredCity keep ormCities and weatherFragments aligned index
 * for index, and the lookups by pager position rely on that. Page heights are the screen or layout
 * height minus the status bar and banner, pushed to every page. A user refresh that completes may
 * lead to an interstitial step, and the billing listener handles no-ads purchase and restore by
 * dropping the banner.
 */
package com.daldavia.climate.clock.widget.pages;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.palette.graphics.Palette;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import app.ads.manager.AdReporter;
import ads.waterfall.AdSource;
import ads.waterfall.BannerListener;

import billing.BillingManager;

import com.google.android.material.navigation.NavigationView;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.orm.SugarRecord;
import com.daldavia.climate.clock.widget.AdConfig;
import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.appwidget.WeatherWidgetManager;
import com.daldavia.climate.clock.widget.function.AdHelper;
import com.daldavia.climate.clock.widget.function.FlurryEvent;
import com.daldavia.climate.clock.widget.function.GuideHelper;
import com.daldavia.climate.clock.widget.function.RxBus;
import com.daldavia.climate.clock.widget.function.Setting;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.ad.AdDialog;
import com.daldavia.climate.clock.widget.pages.city.AddCityActivity;
import com.daldavia.climate.clock.widget.pages.city.SettingAndCityFragment;
import com.daldavia.climate.clock.widget.pages.weather.BaseWeatherFragment;
import com.daldavia.climate.clock.widget.pages.weather.StrongWeatherFragment;
import com.daldavia.climate.clock.widget.service.NotifyOpenHelper;
import com.daldavia.climate.clock.widget.service.WeatherNotificationService;

import app.ads2.InterstitialAd;
import app.ads2.TimedInterstitialAd;
import app.rating.AddCityGate;
import app.rating.UsageTimeStore;
import app.util2.DensityUtil;
import app.util2.ErrorReporter;

import easylib.pages.BaseActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 这是一个主界面，这个界面会放在城市列表、和天气详情数据。
 */
public class MainActivity extends BaseActivity {
    /**
     * createOpenIntent builds an intent that carries only this action, with no target class.
     */
    public static final String ACTION_START = "com.daldavia.climate.clock.widget.StartMain";
    /**
     * The same string serves as key and value; onNewIntent checks only that the extra is non-null.
     */
    static final String KEY_ENTER_TYPE_NOTIFICATION = "KEY_ENTER_TYPE_NOTIFICATION";

    /**
     * 启动显示插页广告
     */
    public static final String ACTION_SHOW_INSERT_AD = "com.daldavia.climate.clock.widget.ACTION_SHOW_INSERT_AD";
    /**
     * 启动显示自己的广告
     */
    public static final String ACTION_SHOW_SELF_AD = "com.daldavia.climate.clock.widget.ACTION_SHOW_SELF_AD";
    public static final String TAG_DIALOG = "dialog";

    /**
     * Parallel to weatherFragments: the page at index i shows the city at index i. It is null
     * until createNew loads it.
     */
    private List<OrmCity> ormCities;
    /**
     * The pager adapter reads this list directly, so any change must be followed by
     * notifyDataSetChanged.
     */
    private List<StrongWeatherFragment> weatherFragments = new ArrayList<>(10);
    private PagerAdapter weatherPageAdapter;

    /**
     * Height given to every page; it starts equal to maxSummaryPageHeight and is lowered when the
     * banner height is subtracted.
     */
    private int summaryPageHeight;
    /**
     * Screen height minus status bar; onWindowFocusChanged compares against it to tell whether the
     * height has been recomputed yet.
     */
    private int maxSummaryPageHeight; // 初始情况下的页面高度

    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.navigationV)
    NavigationView navigationV;
    @BindView(R.id.entryViewPager)
    ViewPager entryViewPager;

    @BindView(R.id.ptrFl)
    PtrFrameLayout ptrFl;
    @BindView(R.id.headerRl)
    RelativeLayout headerRl;
    @BindView(R.id.lastUpdateTimeTv)
    TextView lastUpdateTimeTv;
    @BindView(R.id.headContentTv)
    TextView headContentTv;

    /**
     * Tracked so that pull-to-refresh cannot start while a horizontal swipe is still moving or
     * settling.
     */
    int scrollState = ViewPager.SCROLL_STATE_IDLE;

    /**
     * The city-list analytics event is logged only on opening, not on closing.
     */
    public void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
            FlurryEvent.showCityList();
        }
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.START, true);
    }

    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.START, true);
    }

    /**
     * Set when a user pull starts a refresh and cleared on completion, so the ad step follows only
     * user-started refreshes.
     */
    boolean useRefreshPage = false;

    /**
     * Clearing the action on the shared intent makes later calls see no action, so the dialog is
     * shown at most once per delivered intent.
     */
    private void checkAction() {
        final Intent intent = getIntent();
        final String action = intent.getAction();
        intent.setAction(null);
        // For the interstitial action, the own-ad dialog is a fallback used only when no
        // interstitial is ready; the self-ad action shows it unconditionally.
        if (ACTION_SHOW_INSERT_AD.equals(action)) {
            if (!AdConfig.getInterstitialAd().isReady()) {
                AdDialog.show(this);
            }
        } else if (ACTION_SHOW_SELF_AD.equals(action)) {
            AdDialog.show(this);
        }
    }

    /**
     * 创建从通知栏进入主界面的intent
     */
    public static Intent createNotificationIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(KEY_ENTER_TYPE_NOTIFICATION, KEY_ENTER_TYPE_NOTIFICATION);
        return intent;
    }

    public static Intent createOpenIntent() {
        Intent intent = new Intent();
        intent.setAction(ACTION_START);
        return intent;
    }

    /**
     * Starts the home launcher in place of finishing, so this activity stays alive in its task.
     */
    public void backHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.putExtra("GOHOME", "GOHOME");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * Empty and without a super call, so nothing is read back here; createNew rebuilds all pages
     * from the stored cities.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Empty and without a super call, so nothing from this screen is written to the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdReporter.onCreate(this);
        // Action handling runs before createNew; the empty-city check right after needs ormCities,
        // which createNew fills.
        checkAction();
        createNew(savedInstanceState);
        if (ormCities.isEmpty()) {
            // No city-less main screen: as when the last city is removed, the add-city screen comes
            // first and opens this screen again.
            finish();
            startActivity(new Intent(this, AddCityActivity.class));
            return;
        }

        // The clock setup always runs; the notification service is started only when the setting
        // enables it.
        new NotifyOpenHelper().setupClock(this);
        if (Setting.instance.isStartNotification()) {
            WeatherNotificationService.start(getApplicationContext());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        AdReporter.onResume(this);
        // adView exists only if createNew created a banner. If no-ads now holds, it is destroyed
        // and nulled so later checks skip it; otherwise the frame is just hidden when no banner
        // should show.
        if (adView != null) {
            if (AdHelper.isNoAds(this)) {
                adView.destroy();
                adView = null;
            } else if (!AdHelper.shouldShowBanner(this)) {
                bannerFl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getStringExtra(KEY_ENTER_TYPE_NOTIFICATION) != null) {
            FlurryEvent.enterFromNotification();
            if (weatherPageAdapter.getCount() > 0) {
                // The first page holds the preferred city, because listWithPreferredFirst and
                // onChangePreferredCity both put it at index 0.
                entryViewPager.setCurrentItem(0); // 最常用的城市页面始终是第一页
            }
        } else {
            FlurryEvent.enterFromHome();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdReporter.onPause(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Runs only while the height still equals the initial value, i.e. before any
            // layout-based recompute. Example: screen 1920 and status bar 72 give 1848; with the
            // drawer 1920 tall and the banner frame 150, the pages get 1698.
            if(summaryPageHeight == maxSummaryPageHeight) {
                updateAllPageSize();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdReporter.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdReporter.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the register at the end of createNew, which
        // also ran when onCreate finished early.
        RxBus.get().unregister(this);
        super.onDestroy();
        AdReporter.onDestroy(this);
    }

    public boolean isCurrentShow(BaseWeatherFragment weatherFragment) {
        // Compares by identity with the fragment at the pager's current index; false when there
        // are no pages.
        return weatherFragments.size() > 0 && weatherFragments.get(entryViewPager.getCurrentItem()) == weatherFragment;
    }

    /**
     * Relies on the parallel lists: the fragment's index in weatherFragments is its city's index
     * in ormCities. Returns null when the fragment is not a page or the index has no city.
     */
    public OrmCity getPageCity(Fragment fragment) {
        if (weatherFragments.size() == 0) {
            return null;
        }
        final int index = weatherFragments.indexOf(fragment);
        if (index >= 0 && index < ormCities.size()) {
            return ormCities.get(index);
        }
        return null;
    }

    /**
     * New pages take the current summaryPageHeight, so a page added after the banner appeared
     * matches the others. Callers add the city to ormCities at the same index to keep the lists
     * aligned.
     */
    void appendNewPage(OrmCity ormCity) {
        // 天气显示
        BaseWeatherFragment weatherFragment = new StrongWeatherFragment();
        weatherFragment.setOrmCity(ormCity);
        weatherFragment.setPageHeight(summaryPageHeight); // 新加入页面设置高度
        weatherFragments.add((StrongWeatherFragment) weatherFragment);
    }

    /**
     * 有新的城市加入
     */
    @Subscribe(
            tags = {
                    @Tag("add_city") // 新增
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onAddCity(Object data) {
        // Finds new cities as the set difference between stored and shown cities, so OrmCity
        // equality decides what counts as new. Example: shown {A, B}, stored {A, B, C} gives {C},
        // which is appended at index 2, and the pager moves there.
        Set<OrmCity> current = new HashSet<>(ormCities);
        Set<OrmCity> all = new HashSet<>(SugarRecord.listAll(OrmCity.class));
        all.removeAll(current);

        if (all.size() > 0) {
            // When several cities are new, one is taken in the HashSet's iteration order and only
            // that one is added per event.
            OrmCity newCity = new ArrayList<>(all).get(0);
            ormCities.add(newCity);

            appendNewPage(newCity);
            weatherPageAdapter.notifyDataSetChanged();
            entryViewPager.setCurrentItem(weatherFragments.size() - 1); // 去到新插入的页
        }
    }

    /**
     * 对城市删除的处理
     */
    @Subscribe(
            tags = {
                    @Tag("remove_city") // 删除
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRemoveCity(Object ormCity) {
        // The city goes first, then every page whose city is no longer listed is dropped;
        // getItemPosition returning POSITION_NONE makes the pager rebuild after the notify.
        ormCities.remove(ormCity); // 去掉删除的内容
        // 去掉城市已不在列表中的页面
        for (int i = 0; i < weatherFragments.size(); i++) {
            BaseWeatherFragment existFragment = weatherFragments.get(i);
            if (!ormCities.contains(existFragment.getOrmCity())) {
                weatherFragments.remove(existFragment);
            }
        }

        weatherPageAdapter.notifyDataSetChanged();
    }

    /**
     * 当修改了城市顺序
     */
    public void onChangePreferredCity(List<OrmCity> cities, int newCityIndex) {
        // The caller's list must already be reordered with the chosen city moved to the front,
        // matching the page move below.
        ormCities.clear();
        ormCities.addAll(cities);

        // The page being viewed is captured before the move and looked up again afterwards, so the
        // pager stays on it. Example: pages [A, B, C], viewing B at 1, newCityIndex 2 gives [C, A,
        // B], and the pager goes to 2, still B.
        StrongWeatherFragment preferredFragment = weatherFragments.get(entryViewPager.getCurrentItem());
        StrongWeatherFragment specifiedFragment = weatherFragments.get(newCityIndex);
        weatherFragments.remove(newCityIndex);
        weatherFragments.add(0, specifiedFragment);
        weatherPageAdapter.notifyDataSetChanged();

        entryViewPager.setCurrentItem(weatherFragments.indexOf(preferredFragment));
    }

    /**
     * 收起抽屉，然后显示
     */
    public void showCityAfterCloseDrawer(OrmCity ormCity) {
        // The index is computed up front. While the drawer is open, the page change waits for the
        // close animation, and the listener removes itself so it fires once.
        final int i = ormCities.indexOf(ormCity);
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            DrawerLayout.DrawerListener listener = new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    entryViewPager.setCurrentItem(i, true);
                    drawerLayout.removeDrawerListener(this);
                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            };
            drawerLayout.addDrawerListener(listener);
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            entryViewPager.setCurrentItem(i, true);
        }
    }

    /**
     * Cancelling the old timer keeps a single schedule. The first run comes after 1 s, then one
     * every 60 s.
     */
    void timerUpdateTime() {
        if (updateTimeStrTimer != null) {
            updateTimeStrTimer.cancel();
        }

        updateTimeStrTimer = new Timer();
        updateTimeStrTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the work is passed to the main
                // thread before the fragments are touched.
                Observable.just(null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                ErrorReporter.logException(e);
                            }

                            @Override
                            public void onNext(Object o) {
                                updatePagesTime();
                            }
                        });

            }
        }, 1000, 60000); // 每分钟定时
    }

    /**
     * Null until timerUpdateTime first runs; it is replaced on each call.
     */
    Timer updateTimeStrTimer;
    String pagesTime;

    /**
     * Pads hour and minute to two digits in 24-hour form; for example 9:05 becomes "09:05". Every
     * page gets the same string.
     */
    public void updatePagesTime() {
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String hourStr = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
        String minuteStr = minute < 10 ? "0" + minute : "" + minute;

        pagesTime = hourStr + ":" + minuteStr;

        for (int i = 0; i < weatherFragments.size(); i++) {
            weatherFragments.get(i).setCurrentTimeStr(pagesTime);
        }
    }

    void createNew(Bundle savedInstanceState) {
        setContentView(R.layout.main_activity);

        int statusBarHeight = DensityUtil.getStatusBarHeight(getApplicationContext());
        // Heights are set before any page is created, so appendNewPage hands each page a real
        // value. Example: 1920 pixels tall with a 72 pixel status bar gives 1848.
        maxSummaryPageHeight = getResources().getDisplayMetrics().heightPixels - statusBarHeight;
        summaryPageHeight = maxSummaryPageHeight;

        // 显示设置页
        if (getSupportFragmentManager().findFragmentByTag("SettingAndCityFragment") == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.navigationV, new SettingAndCityFragment(), "SettingAndCityFragment");
            transaction.commit();

            UsageTimeStore.peekInstance().recordLaunch();
            UsageTimeStore.peekInstance().handleLaunch(this);

        }

        initBillingManager(); // 购买过程

        // The fragment list is cleared and rebuilt in the same order as the cities, which sets up
        // the index alignment the rest of the class uses.
        ormCities = OrmCity.listWithPreferredFirst();
        weatherFragments.clear();
        for (int i = 0; i < ormCities.size(); i++) {
            appendNewPage(ormCities.get(i));
        }

        weatherPageAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Falls back to an EmptyFragment when the list is empty, though getCount is then
                // 0.
                return weatherFragments.size() > 0 ? weatherFragments.get(position) : new EmptyFragment();
            }

            @Override
            public int getCount() {
                return weatherFragments.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // Reporting every page as changed makes notifyDataSetChanged rebuild all pages
                // after an add, remove or reorder.
                return POSITION_NONE;
            }

            @Override
            public long getItemId(int position) {
                // The adapter finds a page's fragment again by this id; by position it would bring
                // back the page that stood there before a move or removal.
                return weatherFragments.get(position).hashCode();
            }
        };
        entryViewPager.setAdapter(weatherPageAdapter);
        entryViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The header's update time and colours follow the newly selected page.
                if (weatherFragments.size() > 0) {
                    BaseWeatherFragment fragment = weatherFragments.get(entryViewPager.getCurrentItem());

                    setLastUpdateTime(fragment.getLastUpdateTime());
                    setPtrRefreshPalette(fragment.getBgColorPalette());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });

        ptrFl.addPtrUIHandler(new HeadProcessor());
        // Horizontal moves go to the pager instead of starting a pull.
        ptrFl.disableWhenHorizontalMove(true);
        ptrFl.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if (scrollState != ViewPager.SCROLL_STATE_IDLE) {
                    return false;
                }
                // The current page decides through needRefresh whether a pull may refresh.
                if (weatherFragments.size() > 0) {
                    BaseWeatherFragment fragment = weatherFragments.get(entryViewPager.getCurrentItem());
                    return fragment.needRefresh(); // 可以刷新
                }
                // With no city pages there is nothing to refresh.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (weatherFragments.size() > 0) {
                    // Marks this refresh as user-started for onUIRefreshComplete.
                    useRefreshPage = true;

                    BaseWeatherFragment fragment = weatherFragments.get(entryViewPager.getCurrentItem());
                    fragment.requestNewWeather(); // 开始执行刷新
                    FlurryEvent.userRefreshWeather();
                }
            }
        });

        if (!AdHelper.isNoAds(this)) {
            // The banner is created only without no-ads. The frame is hidden right after show, and
            // onSuccess makes it visible.
            adView = AdReporter.getAdView("weather");
            adView.setListener(new BannerListener() {
                @Override
                public void onSuccess(AdSource ad) {
                    FlurryEvent.showAdmobBannerAd();
                    bannerFl.setVisibility(View.VISIBLE);
                    // Resized once the banner frame is laid out, when its height counts.
                    bannerFl.post(MainActivity.this::refreshAllPageSize);
                }

                @Override
                public void onFailure(AdSource ad) {
                }

                @Override
                public void onClick(AdSource ad) {
                    FlurryEvent.openAdmobBannerAd();
                }
            });
            adView.show(bannerFl);
        }
        bannerFl.setVisibility(View.GONE); // 获取成功后，才显示出来

        RxBus.get().register(this);
    }

    @BindView(R.id.bannerFl)
    FrameLayout bannerFl;
    AdSource adView;

    /**
     * Example: drawer 1920, visible banner 150, status bar 72 gives 1698. Every page stores the
     * value, but only pages already added and visible redraw now.
     */
    void refreshAllPageSize() {
        // A hidden frame keeps its last laid-out height, so it counts as none.
        final int bannerHeight = this.bannerFl.getVisibility() == View.VISIBLE ? this.bannerFl.getHeight() : 0;
        summaryPageHeight = drawerLayout.getHeight() - bannerHeight - DensityUtil.getStatusBarHeight(getApplicationContext());

        if (weatherFragments.size() > 0) {
            for (int i = 0; i < weatherFragments.size(); i++) {
                BaseWeatherFragment weatherFragment = weatherFragments.get(i);
                weatherFragments.get(i).setPageHeight(summaryPageHeight); // 页面大小变化

                if(weatherFragment.isAdded() && weatherFragment.isVisible()) {
                    weatherFragment.refreshSummaryPageHeight(); // 刷新已显示页面的高度
                }
            }
        }
    }

    void updateAllPageSize() {
        // Takes the frame's height as reported, whatever its visibility, and only stores the new
        // height on each page without asking any page to redraw.
        final int bannerHeight = this.bannerFl.getHeight();
        summaryPageHeight = drawerLayout.getHeight() - bannerHeight - DensityUtil.getStatusBarHeight(getApplicationContext());
        if (weatherFragments.size() > 0) {
            for (int i = 0; i < weatherFragments.size(); i++) {
                weatherFragments.get(i).setPageHeight(summaryPageHeight); // 页面大小变化
            }
        }
    }


    /**
     * Uses the vibrant swatch, else the muted one; its body text colour keeps the header text
     * readable on its background. Without a palette or swatch it uses default_ptr_bg and white.
     */
    public void setPtrRefreshPalette(Palette bgColorPalette) {
        int winBgColor = ContextCompat.getColor(this, R.color.default_ptr_bg);
        int contentColor = Color.WHITE;
        if (bgColorPalette != null) {
            Palette.Swatch swatch = bgColorPalette.getVibrantSwatch();
            if (swatch == null) {
                swatch = bgColorPalette.getMutedSwatch();
            }
            if (swatch != null) {
                contentColor = swatch.getBodyTextColor();
                winBgColor = swatch.getRgb();
            }
        }
        ptrFl.setBackgroundColor(winBgColor);
        headContentTv.setTextColor(contentColor);
        lastUpdateTimeTv.setTextColor(contentColor);
    }

    public void refreshComplete() {
        // Ends the pull-to-refresh, which leads the layout to call
        // HeadProcessor.onUIRefreshComplete and so to the ad step for a user pull.
        ptrFl.refreshComplete();
    }

    public void setLastUpdateTime(String s) {
        lastUpdateTimeTv.setText(s);
    }

    public void showGuideInfo(View view) {
        // Turns the view's position in the window into a rectangle for the guide to point at.
        Rect viewRect = new Rect();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        viewRect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        GuideHelper guideHelper = new GuideHelper();
        guideHelper.init(this);
        guideHelper.showAllInfo(viewRect);
    }

    BillingManager mBillingManager;
    BillingManager.BillingUpdatesListener mBillingUpdatesListener;
    /**
     * True between starting a purchase or restore and the listener's reply; it blocks a second
     * request meanwhile.
     */
    private boolean processing;

    /**
     * Sets the header text for each pull-to-refresh stage and refreshes the update time from the
     * current page when the header resets or is about to show.
     */
    class HeadProcessor implements PtrUIHandler {

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            headContentTv.setText(getString(R.string.pull_refresh));

            if (weatherFragments.size() > 0) {
                BaseWeatherFragment baseWeatherFragment = weatherFragments.get(entryViewPager.getCurrentItem());
                setLastUpdateTime(baseWeatherFragment.getLastUpdateTime());
            }
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
            headContentTv.setText(getString(R.string.pull_refresh));

            if (weatherFragments.size() > 0) {
                BaseWeatherFragment baseWeatherFragment = weatherFragments.get(entryViewPager.getCurrentItem());
                setLastUpdateTime(baseWeatherFragment.getLastUpdateTime());
            }
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            headContentTv.setText(getString(R.string.refreshing));
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
            headContentTv.setText(getString(R.string.refresh_complete));

            // Only refreshes started by a user pull go on to the ad step.
            if (useRefreshPage) {
                useRefreshPage = false;
                insertAdWhenRefreshOk();
            }
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
            final int mOffsetToRefresh = frame.getOffsetToRefresh();
            final int currentPos = ptrIndicator.getCurrentPosY();
            final int lastPos = ptrIndicator.getLastPosY();

            // The text flips only when the header crosses the refresh offset while the finger is
            // down in the prepare state. Example: with offset 120, moving from 125 to 110 restores
            // the pull text, and moving from 110 to 125 shows the release text.
            if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
                if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                    headContentTv.setText(getString(R.string.pull_refresh));
                }
            } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
                if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                    headContentTv.setText(getString(R.string.release_refresh));
                }
            }
        }
    }

    public void initBillingManager() {
        // Called from createNew, so mBillingManager is set before buyNoAds or recoverBilling can
        // run. Every result callback except onWidget clears processing.
        mBillingManager = BillingManager.getInstance(getApplication());

        mBillingUpdatesListener = new BillingManager.BillingUpdatesListener() {

            @Override
            public void onWidget() {
                WeatherWidgetManager.getInstance().setPurchase(true);
            }

            @Override
            public void onBlockAd() {
                // The flag is written first, so the message below reads it back as success.
                AdHelper.setBillingNoAds(MainActivity.this, true);
                processing = false;
                showMessage(AdHelper.isBillingNoAds(MainActivity.this));
                hideBannerIfPurchaseNoAdsSuccess();
            }

            @Override
            public void onRestore() {
                processing = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.recover_billing_completed);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

                // Restore also drops the banner when the restored state includes no-ads.
                hideBannerIfPurchaseNoAdsSuccess();
            }

            @Override
            public void onError() {
                processing = false;
                showMessage(false);
            }
        };
    }

    void hideBannerIfPurchaseNoAdsSuccess() {
        // Destroys and hides the banner only if it exists and no-ads was bought; the page heights
        // are then recomputed without it.
        if (adView != null && AdHelper.isBillingNoAds(this)) {
            adView.destroy();
            adView = null;
            bannerFl.setVisibility(View.GONE);
            refreshAllPageSize();
        }
    }

    public void buyNoAds() {
        // Both guards report a message and return without a request; processing is set just before
        // the purchase is launched.
        if (processing) {
            report(getString(R.string.processing_please_wait));
            return;
        }

        if (!mBillingManager.isReady()) {
            report(getString(R.string.billing_set_up_failed_message));
            return;
        }

        processing = true;
        mBillingManager.launchPurchase(this, "com.daldavia.climate.clock.widget.noads", "inapp", mBillingUpdatesListener);
    }

    public void recoverBilling() {
        // Guarded the same way as buyNoAds; the same listener receives the result.
        if (processing) {
            report(getString(R.string.processing_please_wait));
            return;
        }

        if (!mBillingManager.isReady()) {
            report(getString(R.string.billing_set_up_failed_message));
            return;
        }

        processing = true;
        mBillingManager.restorePurchases(mBillingUpdatesListener);
    }

    private void showMessage(boolean success) {
        String msg = getString(success ? R.string.purchase_success : R.string.purchase_failed);
        report(msg);
    }

    public String getShareContent() {
        // Null when there are no pages; otherwise the current page's share text.
        if (weatherFragments.size() == 0) {
            return null;
        }
        BaseWeatherFragment baseWeatherFragment = weatherFragments.get(entryViewPager.getCurrentItem());
        return baseWeatherFragment.getShareWeather();
    }

    void insertAdWhenRefreshOk() {
        // With no-ads, this only requests a load when no interstitial is held or loading, and
        // shows none here. Otherwise nothing happens while one is showing. When the gate prompts,
        // a timed interstitial is shown if allowed. In every other case the ad is loaded first
        // and, once held or loading, shown on a later refresh if allowed.
        boolean hasNoAds = AdHelper.isBillingNoAds(this);
        UsageTimeStore usageTimeStore = UsageTimeStore.peekInstance();
        if (hasNoAds) {
            if (!usageTimeStore.hasInterstitial() && !usageTimeStore.isLoading()) {
                usageTimeStore.loadInsertAd(this);
                usageTimeStore.setInsertAdRequested(true);
            }
        } else if (usageTimeStore.isInsertShowing()) {
            // 插页广告正在显示，不再处理
        } else if (AddCityGate.getInstance(getApplicationContext()).shouldPrompt()) {
            if (AdHelper.shouldShowInsertAd(this)) {
                // The listener marks the ad as showing while it is open, which the isInsertShowing
                // branch above uses to skip re-entry.
                TimedInterstitialAd.getInstance().show(this, new InterstitialAd.Listener() {
                    @Override
                    public void onAdOpen() {
                        usageTimeStore.setInsertShowing(true);
                        FlurryEvent.openAdmobAd();
                    }

                    @Override
                    public void onInsertOver(boolean success) {
                        usageTimeStore.setInsertShowing(false);
                        if (success) {
                            FlurryEvent.showAdmobAd();
                        }
                    }
                });
            }
        } else {
            if (!usageTimeStore.hasInterstitial() && !usageTimeStore.isLoading()) {
                usageTimeStore.loadInsertAd(this);
                usageTimeStore.setInsertAdRequested(true);
            } else if (AdHelper.shouldShowInsertAd(this)) {
                TimedInterstitialAd.getInstance().show(this, new InterstitialAd.Listener() {
                    @Override
                    public void onAdOpen() {
                        usageTimeStore.setInsertShowing(true);
                        FlurryEvent.openAdmobAd();
                    }

                    @Override
                    public void onInsertOver(boolean success) {
                        usageTimeStore.setInsertShowing(false);
                        if (success) {
                            FlurryEvent.showAdmobAd();
                        }
                    }
                });
            }
        }
    }

}
