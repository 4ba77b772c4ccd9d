/*
 * Base for rewarded ad entries: holds a position set by the owner, no-op lifecycle hooks, and
 * default price and extra values that subclasses may override for failure logging.
 */
package ads.reward;

import android.app.Activity;

public abstract class RewardAdItem {
    protected int position;

    public void setPosition(int position) {
        this.position = position;
    }

    public void onCreate(Activity activity) {
    }

    /**
     * label 用于统计
     * @return 标签名称
     * */
    public abstract String getLabel();

    /**
     * -1 is the default when a subclass reports no price.
     */
    public int getPrice() {
        return -1;
    }

    public void onResume(Activity activity) {
    }

    public String getExtra() {
        return "";
    }


    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    /**
     * 描述文本，会在重试日志中打印
     * @return 描述文本
     *
     * */
    public abstract String getDescription();

    /**
     * 触发加载
     * */
    public abstract void load();

}
