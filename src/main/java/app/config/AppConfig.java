/*
 * Holds the app's remote configuration: JSON defaults given to the constructor, overlaid key by
 * key with a config downloaded from the host. The constructor loads stored identifiers and
 * timestamps from shared preferences and reapplies the last downloaded config from a private file,
 * shifting its bytes before parsing. updateAsync limits refreshes to one every four hours unless
 * in debug mode, and runs fetchConfig on a new thread. fetchConfig saves and merges the response,
 * logs a result code and notifies the callback if one is set. getConfigObject reads the merged
 * config and getRawObject the defaults.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import app.ads.AdManager;
import app.ads.Logger;
import app.ads.manager.AdReporter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {
    /**
     * Private file that holds the last downloaded config exactly as it was received.
     */
    private static String configFile = "ccdata.db";
    /**
     * Added to every byte of the stored config before parsing; see shiftBytes.
     */
    private static int cipherShift = 43;
    private boolean useHttps = true;

    public interface ConfigCallback {
        void onConfigUpdated();
    }

    private String channel = "";
    private String host;
    private SharedPreferences prefs;

    private ConfigCallback listener;
    private int versionCode;
    /**
     * Milliseconds of the last fetch attempt, stored under "lc"; updateAsync compares against it.
     */
    private long lastCheckTime;
    private long firstInstallTime;
    /**
     * Random id stored under "uuid" and sent with every fetch.
     */
    private long uuid;
    private long createTime = System.currentTimeMillis();
    private JSONObject rawConfig;
    /**
     * Defaults plus downloaded top-level keys; replaced as a whole on each accepted config.
     */
    private JSONObject mergedConfig;

    /**
     * Copies top-level keys only: nested objects and arrays are the same instances in both copies,
     * so a change to a nested value shows in both.
     */
    private JSONObject copyJson(JSONObject src) {
        JSONObject dst = new JSONObject();
        Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = null;
            try {
                value = src.get(key);
                dst.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dst;
    }

    public AppConfig(Context context, String defaultConfig, String host) {
        try {
            rawConfig = new JSONObject(defaultConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // shallow copy of the defaults
        mergedConfig = copyJson(rawConfig);
        // A host given as a URL keeps its authority; only an "http://" one turns HTTPS off.
        useHttps = !host.startsWith("http://");
        this.host = host.contains("://") ? Uri.parse(host).getAuthority() : host;
        loadPrefs(context);
        PackageInfo pi = getPackageInfo(context);
        // Set to -1 when the package info can't be read; sent as the v parameter.
        versionCode = (pi == null ? -1 : pi.versionCode);

        // load saved config
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        try {
            // A missing file raises inside readFile and is caught there; content stays empty,
            // nothing is applied and the defaults stand.
            readFile(context, configFile, content);
            content.close();
            int fileSize = content.size();
            if (fileSize > 0) {
                byte[] bytes = content.toByteArray();
                shiftBytes(bytes, fileSize);
                applyConfig(bytes, fileSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads in 1024-byte chunks until read returns zero or less; on an I/O error, bos keeps
     * whatever was read up to that point.
     */
    private void readFile(Context context, String fileName, ByteArrayOutputStream bos) {
        try {
            FileInputStream fis = context.openFileInput(fileName);
            byte[] buf = new byte[1024];
            while (true) {
                int len = fis.read(buf);
                if (len <= 0)
                    break;
                bos.write(buf, 0, len);
            }
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void writeFile(Context context, String fileName, byte[] data, int size) {
        try {
            // MODE_PRIVATE replaces any earlier contents of the file.
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(data, 0, size);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The byte cast wraps the sum, so each byte rises by cipherShift modulo 256: for example, a
     * byte of 250 (stored as -6) becomes -6 + 43 = 37.
     */
    private void shiftBytes(byte[] data, int count) {
        for (int i = 0; i < count; ++i) {
            data[i] = (byte) ((data[i] + cipherShift) % 256);
        }
    }

    private void logTimestamp() {
        // Gives "local" when neither the defaults nor any applied config has a timestamp.
        String timestamp = mergedConfig.optString("timestamp", "local");
        Logger.logConfigStamp(timestamp);
    }

    private boolean applyConfig(byte[] bytes, int count) {
        try {
            // Decoded with the platform default charset.
            String text = new String(bytes, 0, count);
            Logger.logDebug(text);
            JSONObject json = new JSONObject(text);
            // A reply whose retcode is 0 is rejected and leaves mergedConfig unchanged.
            if (json.has("retcode")) {
                int retcode = json.getInt("retcode");
                if (retcode == 0)
                    return false;
            }
            // Each top-level key replaces the default whole, with no deep merge. For example,
            // defaults {"a":{"x":1},"b":2} plus a download of {"a":{"y":3}} gives
            // {"a":{"y":3},"b":2}.
            mergedConfig = copyJson(rawConfig);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                mergedConfig.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    private void saveLastCheck() {
        lastCheckTime = System.currentTimeMillis();
        SharedPreferences.Editor et = prefs.edit();
        et.putLong("lc", lastCheckTime);
        // commit writes synchronously on the calling thread.
        et.commit();
    }

    private void loadPrefs(Context context) {
        prefs = context.getSharedPreferences("cc_logs", Context.MODE_PRIVATE);
        firstInstallTime = prefs.getLong("fi", 0);
        lastCheckTime = prefs.getLong("lc", 0);
        uuid = prefs.getLong("uuid", 0);
        // A stored 0 means the first run, so the current time is recorded as the install time.
        if (firstInstallTime == 0) {
            firstInstallTime = System.currentTimeMillis();
            SharedPreferences.Editor et = prefs.edit();
            et.putLong("fi", System.currentTimeMillis());
            et.commit();
        }
        // The id is made once, seeded from the clock, and reused on later runs.
        if (uuid == 0) {
            Random random = new Random(System.currentTimeMillis());
            uuid = random.nextLong();
            SharedPreferences.Editor et = prefs.edit();
            et.putLong("uuid", uuid);
            et.commit();
        }
    }

    public long getElapsedTime() {
        return System.currentTimeMillis() - createTime;
    }

    public JSONObject getConfigObject(String k) {
        // Returns null when the key is missing or its value is not a JSON object.
        return mergedConfig.optJSONObject(k);
    }

    public void fetchConfig(Context context) {
        Logger.logConfigUdRequest();
        // Stamped before the request, so a failed fetch still delays the next updateAsync by four
        // hours.
        saveLastCheck();
        long t0 = System.currentTimeMillis();
        String proto = "http";
        // HTTPS is used only on API 28 or later and when useHttps is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && useHttps)
            proto = "https";
        // stays 2 when handling the downloaded config fails
        int err = 2;
        StringBuilder url = new StringBuilder(String.format("%s://%s/cgi-bin/android/useslog",
                proto, host));
        String id = context.getPackageName();
        // A non-empty channel is appended to the package name, giving "package.channel".
        if (!channel.equals("")) {
            id = id + "." + channel;
        }
        String ct = Locale.getDefault().getCountry().toLowerCase();
        url.append(String.format("?id=%s&v=%d&cv=%s&uuid=%d&ct=%s", id, versionCode, "1.2.51", uuid, ct));
        byte[] bytes = null;
        int size = -1;
        try {
            URL page = new URL(url.toString());
            Logger.logDebug(String.format("config download from %s", url));
            HttpURLConnection connection = (HttpURLConnection) page.openConnection();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                connection.setRequestProperty("Connection", "close");
                // A read failure is logged and leaves bos empty or partial; the connection is
                // closed in finally either way.
                BufferedInputStream stream = new BufferedInputStream(connection.getInputStream());
                byte[] buf = new byte[1024];
                int len;
                while ((len = stream.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }

                stream.close();
            } catch (Exception e) {
                Logger.logDebug(String.format("config update failed: %s", e.getLocalizedMessage()));
                e.printStackTrace();
            } finally {
                connection.disconnect();
            }
            bos.close();
            size = bos.size();
            // An empty body still fires the callback with the current config; returning here keeps
            // the final log from reporting it a second time.
            if (size <= 0) {
                err = 1;
                Logger.logConfigUdResult(err, System.currentTimeMillis() - t0);
                logTimestamp();
                if (listener != null) {
                    Logger.logDebug("on config updated callback");
                    listener.onConfigUpdated();
                }
                return;
            }
            Logger.logDebug("config update successful");
            Logger.logDebug(String.format("final url %s", connection.getURL().toString()));
            try {
                bytes = bos.toByteArray();
                // Saved before the shift, so the file holds the response as received, and the
                // constructor applies the same shift when it reads the file back.
                writeFile(context, configFile, bytes, size);
                shiftBytes(bytes, size);
                boolean succeed = applyConfig(bytes, size);
                if (succeed) {
                    err = 0;
                    Logger.logConfigUdResult(err, System.currentTimeMillis() - t0);
                } else {
                    // A rejected config still reaches AdReporter and the callback below, with the
                    // previous merged config in place.
                    err = 3;
                }
                logTimestamp();
                AdReporter.reloadConfig(this);
                if (listener != null) {
                    Logger.logDebug("on config updated callback");
                    listener.onConfigUpdated();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Reached when the URL can't be built or the connection can't be opened.
            err = 1;
            e.printStackTrace();
        }
        // Success was already logged at the point of acceptance.
        if (err != 0)
            Logger.logConfigUdResult(err, System.currentTimeMillis() - t0);
    }

    public JSONObject getRawObject(String key) {
        return rawConfig.optJSONObject(key);
    }

    public boolean updateAsync(final Context context) {
        Logger.logConfigUdCalled();
        if (AdManager.getInstance().isDebug()
                || System.currentTimeMillis() - lastCheckTime >= 4 * 3600 * 1000) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    fetchConfig(context);
                }
            });
            t.start();
            // True means the fetch has started, not that it has finished.
            return true;
        } else {
            // When the fetch is skipped, the timestamp of the config in use is still logged.
            logTimestamp();
            return false;
        }
    }
}
