/*
 * Keeps the app's user settings in one private SharedPreferences store and turns stored unit codes
 * into localized unit labels. init must run first: it sets the static context and store that every
 * other method reads, then moves label strings saved under older keys into the integer unit keys.
 * Getters read the store on each call and fall back to a default chosen from the device locale
 * when nothing is saved. Setters write through apply and cache the label in a field. Callers use
 * the shared instance, since the constructor is private.
 */
package com.daldavia.climate.clock.widget.function;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldavia.climate.clock.widget.R;

import java.util.Locale;

public class Setting {

    /**
     * Unit codes are stored as ints under the KEY_ names and are only unique within one kind of
     * unit, so 0 means Celsius, km, km/h or hPa depending on the key.
     */
    public static final int TEMP_UNIT_CELSIUS = 0;

    public static final int TEMP_UNIT_FAHRENHEIT = 1;

    public static final int LENGTH_UNIT_KM = 0;

    public static final int LENGTH_UNIT_MILE = 1;

    public static final int SPEED_UNIT_KM = 0;

    public static final int SPEED_UNIT_MILE = 1;

    public static final int PRESSURE_UNIT_HPA = 0;

    public static final int PRESSURE_UNIT_MB = 1;

    public static final int PRESSURE_UNIT_MMHG = 2;

    public static final int PRESSURE_UNIT_HG = 3;

    /**
     * Preference keys for the integer unit codes; the older label-string keys such as "tempUnit"
     * are read only by the migration that init runs.
     */
    public static final String KEY_TEMP_UNIT = "key_temp_unit";

    public static final String KEY_LENGTH_UNIT = "key_length_unit";

    public static final String KEY_SPEED_UNIT = "key_speed_unit";

    public static final String KEY_PRESSURE_UNIT = "key_pressure_unit";

    private static final String settingStoreName = "weather_setting";

    /**
     * Set by init; every read and write goes through it, so a getter or setter called before init
     * throws NullPointerException.
     */
    private static SharedPreferences sp;

    public static Setting instance = new Setting();

    /**
     * Holds the application context rather than the one passed to init, and supplies every unit
     * label string.
     */
    static Context appContext;

    /**
     * Label caches: each getter and setter overwrites its field, but no method returns a field
     * without first re-reading the store.
     */
    private String hourSystem;

    private String tempUnit;

    private String lengthUnit;

    private String windSpeedUnit;

    private String pressureUnit;

    private String weatherMapKey;

    private boolean isStartNotification;

    private boolean hasShowNewHelp;

    private Setting() {

    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        sp = context.getSharedPreferences(settingStoreName, Context.MODE_PRIVATE);
        // Runs on every init, but each block changes nothing once its integer key exists.
        refactorOldUnitSp();
    }

    private static void refactorOldUnitSp() {
        // Migrates only when the integer key is absent and the old label key is present. The old
        // label is compared with the current locale's strings, so a label saved in another
        // language, or any unmatched text, becomes code 0. The old key is left in the store.
        if (!sp.contains(KEY_TEMP_UNIT) && sp.contains("tempUnit")) {
            String old = sp.getString("tempUnit", "");
            int unit = 0;
            if(old.equals(appContext.getString(R.string.unit_temperature_celsius))){
                unit = TEMP_UNIT_CELSIUS;
            } else if (old.equals(appContext.getString(R.string.unit_temperature_fahrenheit))) {
                unit = TEMP_UNIT_FAHRENHEIT;
            }
            sp.edit().putInt(KEY_TEMP_UNIT, unit).apply();
        }

        if (!sp.contains(KEY_SPEED_UNIT) && sp.contains("windSpeedUnit")) {
            String old = sp.getString("windSpeedUnit", "");
            int unit = 0;
            if(old.equals(appContext.getString(R.string.km_pre_hour))){
                unit = SPEED_UNIT_KM;
            } else if (old.equals(appContext.getString(R.string.unit_mile_pre_hour))) {
                unit = SPEED_UNIT_MILE;
            }
            sp.edit().putInt(KEY_SPEED_UNIT, unit).apply();
        }

        if (!sp.contains(KEY_LENGTH_UNIT) && sp.contains("lengthUnit")) {
            String old = sp.getString("lengthUnit", "");
            int unit = 0;
            if(old.equals(appContext.getString(R.string.km))){
                unit = LENGTH_UNIT_KM;
            } else if (old.equals(appContext.getString(R.string.unit_mile))) {
                unit = LENGTH_UNIT_MILE;
            }
            sp.edit().putInt(KEY_LENGTH_UNIT, unit).apply();
        }

        if (!sp.contains(KEY_PRESSURE_UNIT) && sp.contains("pressureUnit")) {
            String old = sp.getString("pressureUnit", "");
            // Unmatched pressure labels fall back to hPa, the same code 0 the other blocks use.
            int unit = PRESSURE_UNIT_HPA;
            if(old.equals(appContext.getString(R.string.unit_air_pressure_hpa))){
                unit = PRESSURE_UNIT_HPA;
            } else if (old.equals(appContext.getString(R.string.unit_in_hg))) {
                unit = PRESSURE_UNIT_HG;
            } else if (old.equals(appContext.getString(R.string.unit_air_pressure_mmhg))) {
                unit = PRESSURE_UNIT_MMHG;
            } else if (old.equals(appContext.getString(R.string.unit_air_pressure_mbar))) {
                unit = PRESSURE_UNIT_MB;
            }
            sp.edit().putInt(KEY_PRESSURE_UNIT, unit).apply();
        }

    }

    boolean getBool(String key, boolean defult) {
        return sp.getBoolean(key, defult);
    }

    public String getHourSystem() {
        // Stores the label text itself, not a code; with nothing saved, the current locale's
        // 12-hour label is the default.
        hourSystem = getString("hourSystem", appContext.getString(R.string.hour_system_12));
        return hourSystem;
    }

    int getInt(String key, int defult) {
        return sp.getInt(key, defult);
    }

    public String getLengthUnit() {
        // With no code saved, English-language US locales default to miles and all others to km;
        // any code other than LENGTH_UNIT_MILE shows km.
        int lengthUnitI = getInt(KEY_LENGTH_UNIT, isUseMile() ? LENGTH_UNIT_MILE : LENGTH_UNIT_KM);
        if (lengthUnitI == LENGTH_UNIT_MILE) {
            lengthUnit = appContext.getString(R.string.unit_mile);
        } else {
            lengthUnit = appContext.getString(R.string.km);
        }
        return lengthUnit;
    }

    public String getPressureUnit() {
        // The default is picked in order: hPa if the country does not contain "us" and the
        // language does not contain "ru"; else inHg for en-US; else mmHg for ru-RU; else mbar. For
        // example, es-US gives mbar, and ru-UA also gives mbar because isUsePa fails on the
        // language.
        int pressureUnitI = getInt(KEY_PRESSURE_UNIT, isUsePa() ? PRESSURE_UNIT_HPA : (isUseInHg() ? PRESSURE_UNIT_HG : (isUseMhg() ? PRESSURE_UNIT_MMHG : PRESSURE_UNIT_MB)));
        // Any other value, including PRESSURE_UNIT_MB, yields mbar.
        if (pressureUnitI == PRESSURE_UNIT_HPA) {
            pressureUnit = appContext.getString(R.string.unit_air_pressure_hpa);
        } else if (pressureUnitI == PRESSURE_UNIT_HG) {
            pressureUnit = appContext.getString(R.string.unit_in_hg);
        } else if (pressureUnitI == PRESSURE_UNIT_MMHG) {
            pressureUnit = appContext.getString(R.string.unit_air_pressure_mmhg);
        } else {
            pressureUnit = appContext.getString(R.string.unit_air_pressure_mbar);
        }
        return pressureUnit;
    }

    String getString(String key, String defult) {
        return sp.getString(key, defult);
    }

    public String getTempUnit() {
        // With nothing saved, Fahrenheit is the default for the countries tested in
        // isUseFDegreeCountry and Celsius elsewhere.
        int tempUnitI = getInt(KEY_TEMP_UNIT, isUseFDegreeCountry() ? TEMP_UNIT_FAHRENHEIT : TEMP_UNIT_CELSIUS);
        if (tempUnitI == TEMP_UNIT_FAHRENHEIT) {
            tempUnit = appContext.getString(R.string.unit_temperature_fahrenheit);
        } else {
            tempUnit = appContext.getString(R.string.unit_temperature_celsius);
        }
        return tempUnit;
    }

    public String getWeatherMapKey() {
        weatherMapKey = getString("weatherMapKey", "");
        return weatherMapKey;
    }

    public String getWindSpeedUnit() {
        int windSpeedUnitI = getInt(KEY_SPEED_UNIT, isUseMile() ? SPEED_UNIT_MILE : SPEED_UNIT_KM);
        if (windSpeedUnitI == SPEED_UNIT_MILE) {
            windSpeedUnit = appContext.getString(R.string.unit_mile_pre_hour);
        } else {
            windSpeedUnit = appContext.getString(R.string.km_pre_hour);
        }
        return windSpeedUnit;
    }

    public boolean isHasShowNewHelp() {
        hasShowNewHelp = getBool("hasShowNewHelp", false);
        return hasShowNewHelp;
    }

    public boolean isStartNotification() {
        // Defaults to true while no value is stored, so notifications read as started until
        // setStartNotification(false) is saved.
        isStartNotification = getBool("isStartNotification", true);
        return isStartNotification;
    }

    public boolean isUse24HourSystem() {
        // A saved label matches only if it equals the 24-hour string of the current locale;
        // anything else reads as 12-hour.
        return getHourSystem().equals(appContext.getString(R.string.hour_system_24));
    }

    public boolean isUseFDegreeCountry() {
        // indexOf(x) == 0 is a prefix test on the lower-cased country code: Locale US gives "us"
        // and returns true, while an empty country returns false.
        String c = Locale.getDefault().getCountry().toLowerCase();
        return c.indexOf("bs") == 0
                || c.indexOf("bz") == 0
                || c.indexOf("ky") == 0
                || c.indexOf("pw") == 0
                || c.indexOf("us") == 0
                || c.indexOf("pr") == 0
                || c.indexOf("gu") == 0
                || c.indexOf("lr") == 0
                || c.indexOf("mm") == 0;
    }

    public boolean isUseInHg() {
        String l = Locale.getDefault().getLanguage().toLowerCase();
        String c = Locale.getDefault().getCountry().toLowerCase();
        // Same condition as isUseMile: true only when the language starts with "en" and the
        // country starts with "us".
        return l.indexOf("en") == 0
                && c.indexOf("us") == 0;
    }

    public boolean isUseMhg() {
        String c = Locale.getDefault().getCountry().toLowerCase();
        String l = Locale.getDefault().getLanguage().toLowerCase();
        return c.indexOf("ru") == 0
                && l.indexOf("ru") == 0;
    }

    public boolean isUseMile() {
        String l = Locale.getDefault().getLanguage().toLowerCase();
        String c = Locale.getDefault().getCountry().toLowerCase();
        return l.indexOf("en") == 0
                && c.indexOf("us") == 0;
    }

    public boolean isUsePa() {
        String c = Locale.getDefault().getCountry().toLowerCase();
        String l = Locale.getDefault().getLanguage().toLowerCase();
        // indexOf < 0 means the text appears nowhere in the code, unlike the prefix tests above:
        // de-DE returns true, while en-US and ru-RU return false.
        return c.indexOf("us") < 0
                && l.indexOf("ru") < 0;
    }

    void putBool(String key, boolean value) {
        // apply updates the in-memory store at once, so a following getter sees the value; the
        // disk write happens in the background and reports no failure.
        sp.edit().putBoolean(key, value).apply();
    }

    void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void setHasShowNewHelp(boolean hasShowNewHelp) {
        putBool("hasShowNewHelp", hasShowNewHelp);
        this.hasShowNewHelp = hasShowNewHelp;
    }

    public void setHourSystem(String hourSystem) {
        // Saves the label as given; isUse24HourSystem recognizes only the exact localized 24-hour
        // string.
        putString("hourSystem", hourSystem);
        this.hourSystem = hourSystem;
    }

    public void setLengthUnit(int value) {
        if (value == LENGTH_UNIT_MILE) {
            lengthUnit = appContext.getString(R.string.unit_mile);
        } else {
            lengthUnit = appContext.getString(R.string.km);
        }
        // The label is resolved first so changeUnit receives localized text. The store keeps the
        // raw code, including codes other than 0 and 1, which getLengthUnit then shows as km.
        FlurryEvent.changeUnit("lengthUnit", lengthUnit);
        putInt(KEY_LENGTH_UNIT, value);
    }

    public void setPressureUnit(int value) {
        // Code 1 (PRESSURE_UNIT_MB) and any unknown code both produce the mbar label, matching
        // getPressureUnit.
        if (value == PRESSURE_UNIT_HPA) {
            pressureUnit = appContext.getString(R.string.unit_air_pressure_hpa);
        } else if (value == PRESSURE_UNIT_HG) {
            pressureUnit = appContext.getString(R.string.unit_in_hg);
        } else if (value == PRESSURE_UNIT_MMHG) {
            pressureUnit = appContext.getString(R.string.unit_air_pressure_mmhg);
        } else {
            pressureUnit = appContext.getString(R.string.unit_air_pressure_mbar);
        }
        FlurryEvent.changeUnit("pressureUnit", pressureUnit);
        putInt(KEY_PRESSURE_UNIT, value);
    }

    public void setStartNotification(boolean isStartNotification) {
        putBool("isStartNotification", isStartNotification);
        this.isStartNotification = isStartNotification;
    }

    /**
     * Every value other than TEMP_UNIT_FAHRENHEIT shows Celsius.
     */
    public void setTempUnit(int value) {
        if (value == TEMP_UNIT_FAHRENHEIT) {
            tempUnit = appContext.getString(R.string.unit_temperature_fahrenheit);
        } else {
            tempUnit = appContext.getString(R.string.unit_temperature_celsius);
        }
        FlurryEvent.changeUnit("temperatureUnit", tempUnit);
        putInt(KEY_TEMP_UNIT, value);
    }

    public void setWeatherMapKey(String weatherMapKey) {
        putString("weatherMapKey", weatherMapKey);
        this.weatherMapKey = weatherMapKey;
    }

    /**
     * Caches and reports the per-hour string that getWindSpeedUnit reads (mph or km/h).
     */
    public void setWindSpeedUnit(int value) {
        if (value == SPEED_UNIT_MILE) {
            windSpeedUnit = appContext.getString(R.string.unit_mile_pre_hour);
        } else {
            windSpeedUnit = appContext.getString(R.string.km_pre_hour);
        }
        FlurryEvent.changeUnit("windSpeedUnit", windSpeedUnit);
        putInt(KEY_SPEED_UNIT, value);
    }
}
