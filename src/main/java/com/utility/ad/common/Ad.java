package com.utility.ad.common;

/**
 * Base of the full-screen ads: what an ad is (its type, the network it comes from) and how it
 * names itself in logs.
 */
public abstract class Ad {
    /**
     * Where an ad comes from. ADP_INNER marks a group of other ads, so excluding it skips a group.
     */
    public enum AdType {
        ADP_INNER,
        ADP_GOOGLE,
        ADP_FACEBOOK,
    }

    //描述文本，会在重试日志中打印
    public abstract String describe();

    //统计用的标签（广告位 id）
    public abstract String getTag();

    /**
     * ProviderLevelStrategy uses this as an ad's level.
     */
    public abstract AdType getType();
}
