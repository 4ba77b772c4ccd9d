/*
 * Opens a full-screen WebView on a bundled HTML map page. Once the page has loaded, a script call
 * hands it the place and a key.
 */
package com.daldavia.climate.clock.widget.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daldavia.climate.clock.widget.function.FlurryEvent;
import com.daldavia.climate.clock.widget.pages.weather.WeatherMapHelper;

import easylib.pages.BaseActivity;

/**
 * The weather map of a place, full screen.
 */
public class WeatherMapActivity extends BaseActivity {
    private static final String KEY_LAT = "lat";
    private static final String KEY_LON = "lon";

    WebView webView;

    /**
     * The coordinates travel as double extras under the two keys above.
     */
    public static void show(Activity activity, double lat, double lon) {
        Intent intent = new Intent(activity, WeatherMapActivity.class);
        intent.putExtra(KEY_LAT, lat);
        intent.putExtra(KEY_LON, lon);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlurryEvent.requestOpenWeatherMap();
        // Missing extras read as 0.
        final double lat = getIntent().getDoubleExtra(KEY_LAT, 0);
        final double lon = getIntent().getDoubleExtra(KEY_LON, 0);
        final String key = new WeatherMapHelper().getKey(this);
        webView = new WebView(this);
        // JavaScript must be on, or the javascript: URL below would not run setTile.
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is set before loadUrl, so the callback already applies to the first load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs on every finished load. For example, lat 51.5 and lon -0.12 produce
                // setTile(51.5,-0.12,'…') with the key quoted.
                view.loadUrl(String.format("javascript:setTile(%s,%s,'%s')", lat, lon, key));
            }
        });
        setContentView(webView);
        webView.loadUrl("file:///android_asset/leaflet_openweathermap/example/index_small.html");
    }
}
