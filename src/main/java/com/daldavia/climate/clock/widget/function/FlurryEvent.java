/*
 * Wraps each app event in a static method that calls AnalyticsLogger.logEvent with a fixed event
 * name, followed for some events by alternating parameter keys and string values. The city methods
 * funnel into addCity with a source tag. The widget store methods funnel into entryWighetStoreFrom
 * with a location tag. Each group therefore shares one event name and differs only in one
 * parameter.
 */
package com.daldavia.climate.clock.widget.function;

import app.analytics.AnalyticsLogger;

/**
 * Holds no state; every method is static and logs at once.
 */
public class FlurryEvent {

    public static void showAdmobAd() {
        AnalyticsLogger.logEvent("showAdmobAd");
    }

    public static void showAdmobBannerAd() {
        AnalyticsLogger.logEvent("showAdmobBannerAd");
    }

    public static void showWeatherPage() {
        AnalyticsLogger.logEvent("showWeatherPage");
    }

    public static void showWeatherDetail() {
        AnalyticsLogger.logEvent("showWeatherDetail");
    }

    public static void showCityList() {
        AnalyticsLogger.logEvent("showCityList");
    }

    /**
     * Locate, search and hot-location adds all log the single addCity event. They are told apart
     * by the from value: fromLocate, fromSearch or fromHotLocation.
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

    public static void addCity(String cityName, String woeid, boolean success, String from) {
        // The boolean becomes the word success or failed, since every parameter value passed here
        // is a string.
        AnalyticsLogger.logEvent("addCity", "name", cityName, "woeid", woeid, "success", success ? "success" : "failed", "from", from);
    }

    public static void refreshCityWeatherPrivate(String cityName, String woeid, boolean success) {
        // Private and public refreshes log under separate event names, each with the same name,
        // woeid and outcome parameters.
        AnalyticsLogger.logEvent("refreshCityWeatherPrivate", "name", cityName, "woeid", woeid, "success", success ? "success" : "failed");
    }

    public static void refreshCityWeatherPublic(String cityName, String woeid, boolean success) {
        AnalyticsLogger.logEvent("refreshCityWeatherPublic", "name", cityName, "woeid", woeid, "success", success ? "success" : "failed");
    }

    public static void setPreferredCity(String cityName, String woeid) {
        AnalyticsLogger.logEvent("setPreferredCity", "name", cityName, "woeid", woeid);
    }

    /**
     * Unit changes are logged under their own name, with the unit's name and value.
     */
    public static void changeUnit(String unitName, String unitValue) {
        AnalyticsLogger.logEvent("changeUnit", "name", unitName, "value", unitValue);
    }

    public static void recommendClick(String packageName) {
        // Logged as recommendItemClick with the package name under id, so the event name differs
        // from the method name.
        AnalyticsLogger.logEvent("recommendItemClick", "id", packageName);
    }

    public static void openAdmobAd() {
        AnalyticsLogger.logEvent("openAdmobAd");
    }

    public static void openAdmobBannerAd() {
        AnalyticsLogger.logEvent("openAdmobBannerAd");
    }

    public static void userRefreshWeather() {
        AnalyticsLogger.logEvent("userRefreshWeather");
    }

    public static void getNullFromDataBase() {
        AnalyticsLogger.logEvent("getNullFromDataBase");
    }

    public static void weatherConditionCode(int code) {
        // The code is sent as its decimal string; for example, 32 becomes "32".
        AnalyticsLogger.logEvent("weatherConditionCode", "code", String.valueOf(code));
    }

    public static void requestOpenWeatherMap() {
        AnalyticsLogger.logEvent("requestOpenWeatherMap");
    }

    public static void requestOpenStreetMap() {
        AnalyticsLogger.logEvent("requestOpenStreetMap");
    }

    /**
     * This and the next three recommendation methods each log an event named after the method,
     * with no parameters.
     */
    public static void recommend_com_slot_jackpot_bonus() {
        AnalyticsLogger.logEvent("recommend_com_slot_jackpot_bonus");
    }

    public static void recommend_com_shoreline_game_spider_solitaire() {
        AnalyticsLogger.logEvent("recommend_com_shoreline_game_spider_solitaire");
    }

    public static void recommend_com_crazy_letter_wordfind() {
        AnalyticsLogger.logEvent("recommend_com_crazy_letter_wordfind");
    }

    public static void recommend_com_seaworldgame_klondike_solitaire() {
        AnalyticsLogger.logEvent("recommend_com_seaworldgame_klondike_solitaire");
    }

    public static void enterFromNotification() {
        AnalyticsLogger.logEvent("enterFromNotification");
    }

    public static void enterFromHome() {
        AnalyticsLogger.logEvent("enterFromHome");
    }

    /**
     * Drawer, top bar and embedded entries share the entry_widget_store event and differ only in
     * the from value.
     */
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
     * Whatever string is passed as from is logged unchanged.
     */
    public static void entryWighetStoreFrom(String from) {
        AnalyticsLogger.logEvent("entry_widget_store", "from", from);
    }

}
