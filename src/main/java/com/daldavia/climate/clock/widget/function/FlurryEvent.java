package com.daldavia.climate.clock.widget.function;

import common.analytics.EventLogger;

/**
 * Thin wrappers that give each analytics event a fixed name and parameter keys; dashboards depend
 * on these exact strings.
 */
public class FlurryEvent {

    public static void showAdmobAd() {
        EventLogger.logEvent("showAdmobAd");
    }

    public static void showAdmobBannerAd() {
        EventLogger.logEvent("showAdmobBannerAd");
    }

    public static void showWeatherPage() {
        EventLogger.logEvent("showWeatherPage");
    }

    public static void showWeatherDetail() {
        EventLogger.logEvent("showWeatherDetail");
    }

    public static void showCityList() {
        EventLogger.logEvent("showCityList");
    }

    /**
     * The three addCity variants differ only in the "from" value passed through.
     */
    public static void addCityLocate(String cityName, String woeid, boolean success) {
        addCity(cityName, woeid, success, "fromLocate");
    }

    public static void addCitySearch(String cityName, String woeid, boolean success) {
        addCity(cityName, woeid, success, "fromSearch");
    }

    public static void addCityHot(String cityName, String woeid, boolean success) {
        addCity(cityName, woeid, success, "fromHotLocation");
    }

    /**
     * Parameters are passed as alternating key and value strings after the event name. The boolean
     * is sent as the text "success" or "failed".
     */
    public static void addCity(String cityName, String woeid, boolean success, String from) {
        EventLogger.logEvent("addCity", "name", cityName, "woeid", woeid, "success", success ? "success" : "failed", "from", from);
    }

    public static void refreshCityWeatherPrivate(String cityName, String woeid, boolean success) {
        EventLogger.logEvent("refreshCityWeatherPrivate", "name", cityName, "woeid", woeid, "success", success ? "success" : "failed");
    }

    public static void refreshCityWeatherPublic(String cityName, String woeid, boolean success) {
        EventLogger.logEvent("refreshCityWeatherPublic", "name", cityName, "woeid", woeid, "success", success ? "success" : "failed");
    }

    public static void setPreferredCity(String cityName, String woeid) {
        EventLogger.logEvent("setPreferredCity", "name", cityName, "woeid", woeid);
    }

    /**
     * Unit changes are logged under the name "showCityList". Their events can only be told apart
     * from real list views by the extra name and value keys.
     */
    public static void changeUnit(String unitName, String unitValue) {
        EventLogger.logEvent("showCityList", "name", unitName, "value", unitValue);
    }

    public static void recommendClick(String packageName) {
        EventLogger.logEvent("recommendItemClick", "id", packageName);
    }

    public static void openAdmobAd() {
        EventLogger.logEvent("openAdmobAd");
    }

    public static void openAdmobBannerAd() {
        EventLogger.logEvent("openAdmobBannerAd");
    }

    /**
     * This sends the same event name as recommendClick, but without an "id" parameter.
     */
    public static void userRefreshWeather() {
        EventLogger.logEvent("recommendItemClick");
    }

    public static void getNullFromDataBase() {
        EventLogger.logEvent("getNullFromDataBase");
    }

    /**
     * The code is converted to a string because every parameter value passed here is a String.
     */
    public static void weatherConditionCode(int code) {
        EventLogger.logEvent("weatherConditionCode", "code", String.valueOf(code));
    }

    public static void requestOpenWeatherMap() {
        EventLogger.logEvent("requestOpenWeatherMap");
    }

    public static void requestOpenStreetMap() {
        EventLogger.logEvent("requestOpenStreetMap");
    }

    public static void recommend_com_slot_jackpot_bonus() {
        EventLogger.logEvent("recommend_com_slot_jackpot_bonus");
    }

    public static void recommend_com_shoreline_game_spider_solitaire() {
        EventLogger.logEvent("recommend_com_shoreline_game_spider_solitaire");
    }

    public static void recommend_com_crazy_letter_wordfind() {
        EventLogger.logEvent("recommend_com_crazy_letter_wordfind");
    }

    public static void recommend_com_seaworldgame_klondike_solitaire() {
        EventLogger.logEvent("recommend_com_seaworldgame_klondike_solitaire");
    }

    public static void enterFromNotification() {
        EventLogger.logEvent("enterFromNotification");
    }

    public static void enterFromHome() {
        EventLogger.logEvent("enterFromHome");
    }

    public static void entryWidgetStoreFromDrawer() {
        entryWighetStoreFrom("drawer");
    }

    public static void entryWidgetStoreFromTopBar() {
        entryWighetStoreFrom("topBar");
    }

    public static void entryWidgetStoreFromEmbedded() {
        entryWighetStoreFrom("embedded");
    }

    /**
     * Every widget-store entry point logs one event name, told apart only by the "from" value.
     */
    public static void entryWighetStoreFrom(String from) {
        EventLogger.logEvent("entry_widget_store", "from", from);
    }

}
