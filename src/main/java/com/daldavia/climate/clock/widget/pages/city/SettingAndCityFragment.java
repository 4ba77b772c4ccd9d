/*
 * Builds the drawer: one row per stored city, plus buttons that cycle the units, the clock style
 * and the notification. The fragment stays registered on the bus from onCreate to onDestroy and
 * rebuilds the rows on city add and remove events. A setting change saves through Setting and then
 * refreshes the drawer texts, every city's page, the widgets and a running notification. Choosing
 * a preferred city saves the flag on all cities and hands the new order and the old index to
 * MainActivity.
 */
package com.daldavia.climate.clock.widget.pages.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.WeatherApplication;
import com.daldavia.climate.clock.widget.appwidget.WeatherWidgetManager;
import com.daldavia.climate.clock.widget.function.FlurryEvent;
import com.daldavia.climate.clock.widget.function.RxBus;
import com.daldavia.climate.clock.widget.function.Setting;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.MainActivity;
import com.daldavia.climate.clock.widget.pages.weather.BaseWeatherFragment;
import com.daldavia.climate.clock.widget.pages.weather.StrongWeatherFragment;
import com.daldavia.climate.clock.widget.pages.widgetstore.WidgetStoreActivity;
import com.daldavia.climate.clock.widget.service.WeatherNotificationService;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.orm.SugarRecord;

import java.util.Collections;
import java.util.List;

import app.rating.UsageTimeStore;
import easylib.pages.BaseFragment;

/**
 * The drawer: the stored cities (show, prefer, remove, add) and the settings and store actions.
 */
public class SettingAndCityFragment extends BaseFragment {
    /**
     * Set in onViewCreated, so it is null until the first view exists.
     */
    private LinearLayout cityListLl;
    /**
     * This is the row order of the last rebuild, and the next rebuild sorts against it.
     */
    private List<OrmCity> shownCities;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans the whole fragment, not just its view, so events can arrive before
        // onViewCreated.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_and_city_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cityListLl = view.findViewById(R.id.cityListLl);
        view.findViewById(R.id.addCityTv).setOnClickListener(v -> addCity());
        // If the current unit matches the Celsius text, the toggle switches to Fahrenheit; any
        // other text switches to Celsius.
        view.findViewById(R.id.tempUnitTv).setOnClickListener(v -> changeSetting(() -> Setting.instance.setTempUnit(
                Setting.instance.getTempUnit().equals(getString(R.string.unit_temperature_celsius)) ? Setting.TEMP_UNIT_FAHRENHEIT : Setting.TEMP_UNIT_CELSIUS)));
        view.findViewById(R.id.lengthUnitTv).setOnClickListener(v -> changeSetting(() -> Setting.instance.setLengthUnit(
                Setting.instance.getLengthUnit().equals(getString(R.string.km)) ? Setting.LENGTH_UNIT_MILE : Setting.LENGTH_UNIT_KM)));
        view.findViewById(R.id.windUnitTv).setOnClickListener(v -> changeSetting(() -> Setting.instance.setWindSpeedUnit(
                Setting.instance.getWindSpeedUnit().equals(getString(R.string.km_pre_hour)) ? Setting.SPEED_UNIT_MILE : Setting.SPEED_UNIT_KM)));
        // Pressure cycles hPa, mb, mmHg, Hg and then back to hPa.
        view.findViewById(R.id.pressureUnitTv).setOnClickListener(v -> changeSetting(() -> Setting.instance.setPressureUnit(nextPressureUnit())));
        view.findViewById(R.id.hourSystemTv).setOnClickListener(v -> changeSetting(() -> Setting.instance.setHourSystem(getString(
                Setting.instance.isUse24HourSystem() ? R.string.hour_system_12 : R.string.hour_system_24))));
        view.findViewById(R.id.notificationTv).setOnClickListener(v -> changeNotification());
        view.findViewById(R.id.widgetStoreTv).setOnClickListener(v -> {
            FlurryEvent.entryWidgetStoreFromDrawer();
            WidgetStoreActivity.start(getActivity());
        });
        view.findViewById(R.id.noAdsTv).setOnClickListener(v -> getMainActivity().buyNoAds());
        view.findViewById(R.id.restoreTv).setOnClickListener(v -> getMainActivity().recoverBilling());
        view.findViewById(R.id.shareTv).setOnClickListener(v -> share());
        view.findViewById(R.id.rateTv).setOnClickListener(v -> UsageTimeStore.peekInstance().openStore(getActivity()));
        view.findViewById(R.id.feedbackTv).setOnClickListener(v -> UsageTimeStore.peekInstance().sendFeedback(getActivity(), WeatherApplication.feedBackEmail));
        // Both calls need the view: refreshCities uses cityListLl, and refreshSettings uses
        // getView(), which is null before onCreateView returns.
        refreshCities();
        refreshSettings();
    }

    /**
     * The cast assumes the host is MainActivity; any other host throws ClassCastException.
     */
    MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("add_city"), @Tag("remove_city")})
    public void onCitiesChanged(Object data) {
        // A null here means no view exists yet, so the event is dropped and onViewCreated will
        // build the rows.
        if (cityListLl != null) {
            refreshCities();
        }
    }

    void refreshCities() {
        cityListLl.removeAllViews();
        // The rows keep the pages' order (MainActivity moves a preferred city's page first and adds
        // a new city's page last), as prefer passes a row's index as its page's index.
        final List<OrmCity> previous = shownCities;
        // The first build keeps the preferred-first order. Later builds sort by the previous
        // order: previous [A,B,C] and stored [B,A,C,D] give [A,B,C,D]. The sort is stable, so new
        // cities keep their stored order at the end.
        final List<OrmCity> cities = shownCities = OrmCity.listWithPreferredFirst();
        if (previous != null) {
            Collections.sort(cities, (a, b) -> rank(previous, a) - rank(previous, b));
        }
        for (int i = 0; i < cities.size(); i++) {
            final OrmCity city = cities.get(i);
            final int index = i;
            View row = LayoutInflater.from(getContext()).inflate(R.layout.setting_city_item, cityListLl, false);
            TextView nameTv = row.findViewById(R.id.nameTv);
            nameTv.setText(city.name);
            nameTv.setOnClickListener(v -> getMainActivity().showCityAfterCloseDrawer(city));
            TextView preferTv = row.findViewById(R.id.preferTv);
            preferTv.setText(city.preferred ? R.string.drawer_prefer : R.string.drawer_not_preferred);
            // The lambda captures the same list object as shownCities, so prefer's reordering
            // becomes the previous order for the next rebuild.
            preferTv.setOnClickListener(v -> prefer(cities, index));
            row.findViewById(R.id.removeTv).setOnClickListener(v -> StrongWeatherFragment.removeCity(getActivity(), city));
            cityListLl.addView(row);
        }
    }

    /**
     * Matching goes through OrmCity.equals, which compares woeid. A city not in the list ranks
     * after all known ones.
     */
    static int rank(List<OrmCity> cities, OrmCity city) {
        int index = cities.indexOf(city);
        return index < 0 ? cities.size() : index;
    }

    /**
     * getView() must be non-null here.
     */
    void refreshSettings() {
        View view = getView();
        ((TextView) view.findViewById(R.id.tempUnitTv)).setText(getString(R.string.drawer_temperature, Setting.instance.getTempUnit()));
        ((TextView) view.findViewById(R.id.lengthUnitTv)).setText(getString(R.string.drawer_length, Setting.instance.getLengthUnit()));
        ((TextView) view.findViewById(R.id.windUnitTv)).setText(getString(R.string.drawer_wind_speed, Setting.instance.getWindSpeedUnit()));
        ((TextView) view.findViewById(R.id.pressureUnitTv)).setText(getString(R.string.drawer_pressure, Setting.instance.getPressureUnit()));
        ((TextView) view.findViewById(R.id.hourSystemTv)).setText(getString(R.string.drawer_hour_system, Setting.instance.getHourSystem()));
        ((TextView) view.findViewById(R.id.notificationTv)).setText(getString(R.string.drawer_notification,
                getString(Setting.instance.isStartNotification() ? R.string.drawer_on : R.string.drawer_off)));
    }

    int nextPressureUnit() {
        String unit = Setting.instance.getPressureUnit();
        if (unit.equals(getString(R.string.unit_air_pressure_hpa))) {
            return Setting.PRESSURE_UNIT_MB;
        } else if (unit.equals(getString(R.string.unit_air_pressure_mbar))) {
            return Setting.PRESSURE_UNIT_MMHG;
        } else if (unit.equals(getString(R.string.unit_air_pressure_mmhg))) {
            return Setting.PRESSURE_UNIT_HG;
        }
        // Text matching none of the three units above falls back to hPa.
        return Setting.PRESSURE_UNIT_HPA;
    }

    /**
     * Applies a setting, then redraws the pages from their last weather and the widgets.
     */
    void changeSetting(Runnable change) {
        // The change runs first so that refreshSettings shows the new value.
        change.run();
        refreshSettings();
        // This reads every stored city again instead of shownCities, so a city whose row has not
        // been built yet still gets redrawn.
        for (OrmCity city : SugarRecord.listAll(OrmCity.class)) {
            RxBus.get().post("a_city_weather_loaded", city.woeid);
        }
        WeatherWidgetManager.getInstance().updateAllWidget();
        restartNotification();
    }

    void restartNotification() {
        // Only a notification that is switched on is restarted, so it picks up the new units.
        if (Setting.instance.isStartNotification()) {
            WeatherNotificationService.start(getActivity().getApplicationContext());
        }
    }

    void changeNotification() {
        // The flag is saved before the service starts or stops. The application context is passed
        // so the service does not depend on this activity.
        boolean start = !Setting.instance.isStartNotification();
        Setting.instance.setStartNotification(start);
        if (start) {
            WeatherNotificationService.start(getActivity().getApplicationContext());
        } else {
            WeatherNotificationService.stop(getActivity().getApplicationContext());
        }
        refreshSettings();
    }

    /**
     * Example: rows [A,B,C] and a tap on C (index 2). Every city is saved with preferred true only
     * for C, the list becomes [C,A,B], and MainActivity receives it with index 2. The rebuild then
     * keeps [C,A,B].
     */
    void prefer(List<OrmCity> cities, int index) {
        OrmCity chosen = cities.get(index);
        for (OrmCity city : cities) {
            // The comparison is by reference, so exactly one city in the list ends up preferred.
            city.preferred = city == chosen;
            SugarRecord.save(city);
        }
        FlurryEvent.setPreferredCity(chosen.name, chosen.woeid);
        cities.remove(index);
        cities.add(0, chosen);
        getMainActivity().onChangePreferredCity(cities, index);
        refreshCities();
        WeatherWidgetManager.getInstance().updateAllWidget();
        restartNotification();
    }

    /**
     * Adds through the shown page's own add button, so the same rating gate and city limit apply.
     */
    void addCity() {
        // The first fragment that is a weather page and is currently shown gets the click.
        for (Fragment fragment : getActivity().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseWeatherFragment && getMainActivity().isCurrentShow((BaseWeatherFragment) fragment)) {
                fragment.getView().findViewById(R.id.addCityIv).performClick();
                return;
            }
        }
        // No weather page is shown, so the add screen opens directly.
        startActivity(new Intent(getActivity(), AddCityActivity.class));
    }

    /**
     * Shares through the shown page's own share (the city's name, then its weather).
     */
    void share() {
        // When no weather page is shown, nothing is shared.
        for (Fragment fragment : getActivity().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseWeatherFragment && getMainActivity().isCurrentShow((BaseWeatherFragment) fragment)) {
                ((BaseWeatherFragment) fragment).share();
                return;
            }
        }
    }
}
