package com.daldavia.climate.clock.widget.dataremote;

import android.content.Context;

import com.daldavia.climate.clock.widget.R;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one http client of the app and the weather server's address (the weather_server_url setting).
 */
public class OkHttpHelper {
    static OkHttpClient client;
    static String serverUrl;

    /**
     * Must run before any get call. Until then client and serverUrl are null.
     */
    public static void init(Context context) {
        serverUrl = context.getString(R.string.weather_server_url);
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    /**
     * GETs the path with the given query parameters and gives the body; a non-2xx reply throws.
     */
    static String get(String path, String... namesAndValues) throws IOException {
        // serverUrl and path are joined as plain text, so exactly one of them should carry the
        // joining slash. HttpUrl.get throws IllegalArgumentException for a malformed result.
        HttpUrl.Builder url = HttpUrl.get(serverUrl + path).newBuilder();
        // namesAndValues alternates name, value. An odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            url.addQueryParameter(namesAndValues[i], namesAndValues[i + 1]);
        }
        // try-with-resources closes the response and releases its connection, also when the status
        // check throws.
        try (Response response = client.newCall(new Request.Builder().url(url.build()).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + path);
            }
            return response.body().string();
        }
    }
}
