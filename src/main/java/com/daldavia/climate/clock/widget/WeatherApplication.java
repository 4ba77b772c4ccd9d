/*
 * Sets up process-wide services at app start and handles crashes on any thread. onCreate runs in a
 * fixed order: analytics, then ads (the ad config must exist before the first interstitial is
 * fetched), then utility and data helpers, the typeface, the image loader, the crash handler and
 * billing. The static context and typeface fields are filled here and read by other code through
 * the static getters. uncaughtException reports a crash, relaunches MainActivity and then hands
 * off to the handler that was installed before.
 */
package com.daldavia.climate.clock.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import androidx.multidex.MultiDexApplication;

import app.ads.AdManager;
import com.blankj.utilcode.utils.Utils;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.orm.SugarContext;
import com.utility.ad.facebook.FacebookAdParser;
import com.utility.ad.google.GoogleAdAdParser;
import com.utility.ad.parser.AdParser;
import com.utility.ad.parser.PriorityAdParser;
import com.daldavia.climate.clock.widget.appwidget.WeatherWidgetManager;
import com.daldavia.climate.clock.widget.dataremote.OkHttpHelper;
import com.daldavia.climate.clock.widget.function.AdHelper;
import com.daldavia.climate.clock.widget.function.ConditionHelper;
import com.daldavia.climate.clock.widget.function.Setting;
import com.daldavia.climate.clock.widget.function.datahelper.BaseHelper;
import com.daldavia.climate.clock.widget.pages.MainActivity;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfoHelper;

import billing.BillingManager;

import app.ads2.TimedInterstitialAd;
import app.util2.ErrorReporter;
import app.rating.UsageTimeStore;

import java.util.Arrays;

public class WeatherApplication extends MultiDexApplication implements Thread.UncaughtExceptionHandler {

	/**
	 * Set at the start of onCreate and null before then, so getContext must not be used before the
	 * Application is created.
	 */
	private static Context context;
	private static final String TAG = "WeatherApplication";
	public static Typeface helveticaNeue_thin;
	public static final String feedBackEmail = "feedback@mail.example";
	public static final String flurryKey = "FLURRY_API_KEY";

	public static final float blurMaxAlpha = 0.7f ;
	private Thread.UncaughtExceptionHandler defaultHandler;
	public static final String nativeMidAdId = "ADMOB_NATIVE_MID_UNIT_ID";

	public static Context getContext() {
		return context;
	}

	public static final Typeface getThinTypeFace() {
		return helveticaNeue_thin;
	}

	public static void setThinTypeFace(TextView textView) {
		textView.setTypeface(helveticaNeue_thin);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		context = this;

		new FlurryAgent.Builder().withLogEnabled(true).withListener(new FlurryAgentListener() {
			@Override
			public void onSessionStarted() {

			}
		}).build(this, flurryKey);

		// Initialised with the server config URL from resources, the built-in JSON from AdConfig
		// and three parsers. This call must come before the getInterstitialAd call below.
		AdManager.getInstance().init(
			this,
			getString(R.string.ad_config_server_url),
			AdConfig.getLocalConfig(),
			Arrays.asList(new AdParser[]{new PriorityAdParser(), new GoogleAdAdParser(), new FacebookAdParser()})
		);
		AdManager.getInstance().updateConfigAsync(getApplicationContext());
		AdManager.getInstance().setDebug(false);

		// This is the first call to getInterstitialAd, which creates the shared interstitial
		// through its holder class; its listener is then cleared.
		AdConfig.getInterstitialAd().setListener(null);


		Utils.init(this);
		WeatherWidgetManager.init(this);
		Setting.init(getApplicationContext());
		SugarContext.init(getApplicationContext());
		UsageTimeStore usageTimeStore = UsageTimeStore.getInstance(getApplicationContext());
		setRateManagerContent(usageTimeStore, getApplicationContext());
		// The shared interstitial is attached to the TimedInterstitialAd instance only when
		// AdHelper.isNoAds is false; with ads off, nothing is attached.
		if (!AdHelper.isNoAds(this)) {
			((TimedInterstitialAd) TimedInterstitialAd.getInstance()).attach(AdConfig.getInterstitialAd());
		}
		OkHttpHelper.init(getApplicationContext());
		ConditionHelper.initDes(getApplicationContext());

		// BaseHelper is initialised before WeatherInfoHelper so that getBaseHelper returns the
		// instance just created when it is handed over two lines below.
		BaseHelper.initBaseHelper(getApplicationContext());
		WeatherInfoHelper.init(getApplicationContext());
		WeatherInfoHelper.getWeatherInfoHelper().setBaseHelper(BaseHelper.getBaseHelper());

		// Loaded after the helpers, so anything calling getThinTypeFace or setThinTypeFace before
		// this point gets null.
		helveticaNeue_thin = Typeface.createFromAsset(getAssets(), "fonts/helveticaneueltstd-th.otf");


		// The isInited check configures the global ImageLoader only once per process, so a second
		// pass does not replace an existing configuration.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
			builder.memoryCacheExtraOptions(200, 200);
			builder.threadPriority(8);
			builder.threadPoolSize(Runtime.getRuntime().availableProcessors());
			// 209715200 bytes is 200 × 1024 × 1024, a 200 MiB disk cache. With LIFO order, the
			// most recently queued image loads run first.
			builder.diskCacheSize(209715200);
			builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
			builder.tasksProcessingOrder(QueueProcessingType.LIFO);
			ImageLoaderConfiguration config = builder.build();
			ImageLoader.getInstance().init(config);
		}

		// The previous default handler must be read before this object is registered. Read
		// afterwards, it would return this object, and uncaughtException would call itself.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		BillingManager.init(this);
	}

	@Override
	public void onTerminate() {
		// Closes the Sugar ORM context and ends the Flurry session. Android calls onTerminate only
		// in emulated processes, so on real devices neither step runs.
		SugarContext.terminate();
		FlurryAgent.onEndSession(getApplicationContext());
		super.onTerminate();
	}

	/**
	 * Copies localized rating-dialog strings into the store's public fields. okLabel and
	 * positiveLabel both receive the same rt_rt string.
	 */
	void setRateManagerContent(UsageTimeStore usageTimeStore, Context context) {
		usageTimeStore.title = context.getString(R.string.rt_title);
		usageTimeStore.okLabel = usageTimeStore.positiveLabel = context.getString(R.string.rt_rt);
		usageTimeStore.negativeLabel = context.getString(R.string.rt_cancel);
		usageTimeStore.message = context.getString(R.string.rt_message);
		usageTimeStore.extraLabel = context.getString(R.string.rt_fb);
		usageTimeStore.thirdLabel = context.getString(R.string.rt_message2);
		usageTimeStore.noMarketText = context.getString(R.string.no_google_play);
		usageTimeStore.noMailText = context.getString(R.string.no_e_mail);
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		Log.d(TAG, t.getName());
		e.printStackTrace();
		ErrorReporter.logException(e);
		FlurryAgent.onError(e.toString(), e.getMessage(), e);
		// Report the crash, then restart the main screen in a new task
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the Application
		// context rather than from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		// The previous handler ends the process as a crash, so the system stops relaunching a
		// screen that crashes again; without one the process just exits.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(t, e);
		} else {
			System.exit(0);
		}
	}

}
