/*
 * Keeps launch and rating state in a private preferences file and decides on each launch whether
 * to ask the user to rate the app. The launches that prompt depend on a locale group and on
 * whether billing has removed ads. handleLaunch is the entry point: its first call only records
 * the first-launch time, and later calls stop once a rating is stored. Otherwise it bumps a
 * counter and passes the old value to promptRateEarly or promptRateLate. openStore and
 * sendFeedback both mark the app rated before leaving for the store or a mail app. The dialog
 * texts are public fields that outside code fills in.
 */
package app.rating;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.daldavia.climate.clock.widget.AdConfig;
import com.daldavia.climate.clock.widget.function.AdHelper;

import java.util.List;
import java.util.Locale;

public class UsageTimeStore {

    private static UsageTimeStore instance;

    private SharedPreferences prefs;

    /**
     * All null until assigned from outside; showRateDialog reads title, message, okLabel and
     * negativeLabel, while AddCityGate reads title, positiveLabel and negativeLabel.
     */
    public String title, positiveLabel, negativeLabel, message, okLabel, extraLabel;

    /**
     * noMarketText is toasted when neither the store app nor a browser takes the store link,
     * noMailText when no app takes the mailto intent.
     */
    public String noMarketText, noMailText, thirdLabel;

    public UsageTimeStore( Context context ) {
        prefs = context.getSharedPreferences( "key_filtre_rt", Context.MODE_PRIVATE);
    }

    public static UsageTimeStore getInstance(Context context) {
        if (instance == null) {
            instance = new UsageTimeStore( context );
        }

        return instance;
    }

    /**
     * Returns null until getInstance has run once, so callers that dereference it depend on that
     * order.
     */
    public static UsageTimeStore peekInstance() {
        return instance;
    }

    /**
     * @return 首次启动时间
     */
    public long getFirstLaunchTime( ) {
        // 0 means no first launch is stored yet; handleLaunch writes it on its first call.
        return prefs.getLong( "firstin", 0 );
    }

    /**
     * @return 真实次数 (打开应用的次数)
     */
    public int getRealLaunchCount( ) {
        // Counts recordLaunch calls only, separate from the launchcnt counter that handleLaunch
        // uses for prompting.
        return prefs.getInt( "real_launch_count", 0);
    }

    public boolean isAdBlocked() {
        return prefs.getBoolean( "adblk2", false);
    }

    /**
     * Matches by prefix: language zh, or country cn or us, so both en_US and zh_TW qualify.
     */
    public boolean isChineseOrUsLocale(){
        String lang = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        String country = Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH);
        return (lang.indexOf("zh")==0 || country.indexOf("cn")==0 || country.indexOf("us")==0);
    }

    public boolean isSpanishLocale(){
        String lang = Locale.getDefault().getLanguage().toLowerCase().toLowerCase();
        return (lang.indexOf("es")==0);
    }

    /**
     * Prefix matches on language ru, hi or pt, or on country ru, in, br or mx. Because the prompt
     * methods check it last, it wins over the other groups: es_MX ends up in group 3.
     */
    public boolean isSpecialLocale(){
        String lang = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        String country = Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH);
        return (lang.indexOf("ru")==0 || lang.indexOf("hi")==0 || lang.toLowerCase().indexOf("pt")==0 ||
                country.indexOf("ru")==0 || country.indexOf("in")==0 || country.indexOf("br")==0 || country.indexOf("mx")==0);
    }

    /**
     * In-memory flag changed only through setRated, separate from the stored rted preference that
     * handleLaunch checks.
     */
    private boolean rated;

    public boolean isRated() {
        return rated;
    }

    public boolean isRatedStored() {
        return prefs.getBoolean("rted", false);
    }

    /**
     * Two separate edits: the last-launch time and the incremented real count are each saved on
     * their own.
     */
    public void recordLaunch() {
        prefs.edit().putLong("last_launch_time", System.currentTimeMillis()).apply();

        prefs.edit().putInt("real_launch_count", getRealLaunchCount() + 1).apply();
    }

    public void markRated() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean( "rted", true);
        editor.apply();
    }

    /**
     * True once more than 30 minutes (1,800,000 ms) have passed since the first launch; with no
     * first launch stored, the time counts from 0, so it is true.
     */
    public boolean isFirstLaunchExpired() {
        long timeLaunch = getFirstLaunchTime();
        long timeNow = System.currentTimeMillis();
        long deltaTime = 30L * 60 * 1000;

        return timeNow - timeLaunch > deltaTime;
    }


    public void setRated(boolean rated) {
        this.rated = rated;
    }

    public void onRatingChanged(boolean rated) {
    }

    /**
     * The first call ever stores firstin and returns without a prompt. The next call reads
     * launchcnt 0, stores 1 and passes 0, and the one after passes 1. Once rted is stored, the
     * counter stops growing.
     */
    public void handleLaunch(Activity activity) {
        SharedPreferences.Editor editor = prefs.edit();

        if (0 == prefs.getLong( "firstin", 0)) {
            editor.putLong( "firstin", System.currentTimeMillis() ).apply();
            return;
        }

        if (prefs.getBoolean( "rted", false)) {
            return ;
        }


        // The count passed on is the value before this increment.
        int launchCnt = prefs.getInt( "launchcnt", 0);
        editor.putInt( "launchcnt", launchCnt + 1).apply();


        // Users in the billing no-ads state go through promptRateEarly and all others through
        // promptRateLate; the two differ only for group 3.
        if (AdHelper.isBillingNoAds( activity )) {
            promptRateEarly(activity, launchCnt);
        } else {
            promptRateLate(activity, launchCnt);
        }
    }

    /**
     * The app's interstitial, as the refresh flow sees it: requested, loaded, on screen.
     */
    private boolean insertAdRequested, insertShowing;

    public boolean hasInterstitial() {
        return AdConfig.getInterstitialAd().isReady();
    }

    public boolean isLoading() {
        // Loading means an interstitial was requested but the ad config reports none ready yet.
        return insertAdRequested && !hasInterstitial();
    }

    /**
     * Only starts the load; isLoading stays false unless the caller also calls
     * setInsertAdRequested(true).
     */
    public void loadInsertAd(Activity activity) {
        AdConfig.getInterstitialAd().load();
    }

    public void setInsertAdRequested(boolean requested) {
        insertAdRequested = requested;
    }

    public boolean isInsertShowing() {
        return insertShowing;
    }

    public void setInsertShowing(boolean showing) {
        insertShowing = showing;
    }

    public long getLastLaunchTime( ) {
        return prefs.getLong("last_launch_time", 0);
    }

    void promptRateEarly(final Activity mAct, final int launchCount) {

        // Group 1 is zh/cn/us, group 2 is the default and Spanish, and group 3 is the special
        // list, with later checks overriding earlier ones. Group 1 prompts on passed counts 1, 3
        // and 6, groups 2 and 3 on counts 0, 2 and 5.
        int couLeve = 2;

        if( isChineseOrUsLocale() )
            couLeve = 1;
        if( isSpanishLocale())couLeve=2;
        if( isSpecialLocale())couLeve=3;

        if(couLeve==1){
            if(launchCount==1 || launchCount==3 || launchCount==6){
                showRateDialog(mAct);
            }
        }
        else if(couLeve==2){
            if(launchCount==0 || launchCount==2 || launchCount==5){
                if(isFirstLaunchExpired())showRateDialog(mAct);
                else showRateDialog(mAct);
            }
        }
        else if(couLeve==3){
            if(launchCount==0 || launchCount==2 || launchCount==5){
                showRateDialog(mAct);
            }
        }

    }

    void promptRateLate(final Activity mAct, final int launchCount ) {

        // Uses the same grouping as promptRateEarly; only group 3 differs, prompting on counts 1,
        // 3 and 5 instead of 0, 2 and 5.
        int couLeve = 2;

        if( isChineseOrUsLocale() )
            couLeve = 1;
        if( isSpanishLocale())couLeve=2;
        if( isSpecialLocale())couLeve=3;

        if(couLeve==1){
            if(launchCount==1 || launchCount==3 || launchCount==6){
                showRateDialog(mAct);
            }
        }
        else if(couLeve==2){
            if(launchCount==0 || launchCount==2 || launchCount==5){
                if(isFirstLaunchExpired())showRateDialog(mAct);
                else showRateDialog(mAct);
            }
        }
        else if(couLeve==3){
            if(launchCount==1 || launchCount==3 || launchCount==5){
                showRateDialog(mAct);
            }
        }

    }


    private void showRateDialog( final Activity mAct){

        // Empty in this class; it is called before every rate dialog is built.
        onRatingChanged( true);

        AlertDialog.Builder builder = new AlertDialog.Builder( mAct );
        builder.setTitle( title);
        builder.setMessage( message);
        // Only the positive button opens the store, which stores the rated flag and so ends future
        // prompts from handleLaunch.
        builder.setPositiveButton( okLabel,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openStore(mAct);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(negativeLabel, null);
        builder.setCancelable(false);
        builder.show();
    }



    /**
     * Marks rated before trying anything, so prompting stops even if neither the store nor a
     * browser opens.
     */
    public void openStore(Context activity) {
        markRated();

        Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(appStoreIntent, PackageManager.MATCH_DEFAULT_ONLY);

        // Prefers the Google Play app among the handlers of the market: link and names its
        // activity explicitly, so no chooser appears.
        for (int i = 0; i < list.size() ; i++ ) {
            if (list.get(i).activityInfo.packageName.equals("com.android.vending")) {
                appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                appStoreIntent.setClassName(list.get(i).activityInfo.packageName, list.get(i).activityInfo.name);
                activity.startActivity(appStoreIntent);

                return ;
            }

        }

        // Without the Play app, falls back to the web listing if any app can open it, else shows
        // noMarketText.
        Intent browserIntent = new Intent( Intent.ACTION_VIEW,
                Uri.parse( "https://play.google.com/store/apps/details?id=" + activity.getPackageName()) );

        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities( browserIntent,
                PackageManager.MATCH_ALL);
        if (resolveInfo.size() > 0) {

            activity.startActivity( browserIntent);
        } else {
            Toast.makeText(activity, noMarketText, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 弹出邮件反馈
     */
    public void sendFeedback( Context activity, String mail ) {
        // As in openStore, marking rated comes first; ACTION_SENDTO with a mailto: URI limits the
        // handlers to mail apps.
        markRated();

        Intent mailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
        mailIntent.setData(Uri.parse("mailto:" + mail));
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(mailIntent, PackageManager.MATCH_ALL);
        if (resolveInfo.size() > 0) {
            activity.startActivity(mailIntent);

        } else {
            Toast.makeText(activity, noMailText, Toast.LENGTH_LONG).show();
        }
    }


}
