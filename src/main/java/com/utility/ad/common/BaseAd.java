package com.utility.ad.common;

/**
 * Base of the banner and native ads: the platform an ad comes from and how it names itself.
 */
public abstract class BaseAd {
    /**
     * Same names as Ad.AdType but a separate enum; values of the two never compare equal.
     */
    public enum Platform {
        ADP_INNER,
        ADP_GOOGLE,
        ADP_FACEBOOK,
    }

    /**
     * label 用于统计
     */
    public abstract String getLabel();

    /**
     * 描述文本，会在重试日志中打印
     */
    public abstract String getDescription();

    public abstract Platform getPlatform();
}
