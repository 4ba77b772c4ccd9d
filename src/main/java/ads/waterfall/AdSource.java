/*
 * Base for banner sources. It reads a non-negative bid from JSON config and keeps an index for
 * logging. It also tracks the one container its view was added to, so adding to a new container
 * moves the view and logs an impression once per placement.
 */
package ads.waterfall;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.utility.ad.common.BaseAd;

import org.json.JSONObject;

import app.ads.Logger;
import app.ads.manager.AdReporter;

abstract public class AdSource extends BaseAd {

    private double bid;
    protected int index;
    private ViewGroup container;

    public AdSource() {
    }

    AdSource(JSONObject config){
        if (config!=null){
            // A missing bid gives 0.0 and a negative one, such as -1.5, is raised to 0; a null
            // config also leaves bid at 0.
            bid = config.optDouble("bid",0.0);
            if (bid < 0){
                bid = 0;
            }
        }
    }

    public double getBid(){
        return this.bid;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void onCreate(Activity activity) {
    }

    public abstract void setPriority(int priority);

    protected void removeView(View view) {
        if (this.container != null) {
            this.container.removeView(view);
            // Forgetting the container lets the next addView place the view again.
            this.container = null;
        }
    }

    public abstract void doLoad();

    public abstract void show(ViewGroup viewGroup);

    protected void addView(ViewGroup container, View view) {
        if (this.container != null) {
            // Adding to the same container again is a no-op and logs no second impression.
            if (this.container == container) {
                return;
            }
            this.container.removeView(view);
        }
        this.container = container;
        this.container.addView(view);
        Logger.logBannerAdImpression(getLabel(),index, AdReporter.adLoadCount);
    }

    public abstract void setListener(BannerListener bannerListener);

    public void onStop(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public abstract boolean isReady();

    public void onDestroy(Activity activity) {

    }

    public abstract void destroy();
}
