/*
 * Lets the user find a city by name or pick one from a grid of popular cities shown by
 * HotCityFragment. Each keystroke cancels any scheduled search and schedules queryTask on the
 * handler after a pause. When queryTask runs, it shows a progress overlay and calls queryCity.
 * queryCity asks CityApi for matches in the device language, drops country entries from answers
 * with more than one result, and hands the list to SearchResultCityFragment. That fragment stays
 * hidden until results arrive and is hidden again when the text is cleared.
 */
package com.daldavia.climate.clock.widget.pages.city;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.dataremote.CityApi;
import com.daldavia.climate.clock.widget.dataweather.city.DataCity;

import app.util2.ErrorReporter;
import common.util.RxSchedulers;

import easylib.pages.BaseActivity;

import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class AddCityActivity extends BaseActivity {
    @BindView(R.id.hotCityLl)
    LinearLayout hotCityLl;
    /**
     * Held so that a new query can cancel one still in flight, leaving only the latest search to
     * update the screen.
     */
    private Subscription queryCitySubscription;
    /**
     * Last text typed or submitted; queryTask reads it when it fires, so a value written later,
     * before the delay ends, wins.
     */
    String queryContent;
    @BindView(R.id.progressFl)
    FrameLayout progressFl;
    @BindView(R.id.searchPreviewFl)
    FrameLayout searchPreviewFl;
    @BindView(R.id.searchView)
    SearchView searchView;
    SearchResultCityFragment searchResultCityFragment;
    HotCityFragment hotCityFragment;
    Handler handler;
    Runnable queryTask;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Fragments, handler and task are created with the activity; after recreation, onCreate
     * replaces the fragment fields with the ones the fragment manager restored.
     */
    public AddCityActivity() {
        searchResultCityFragment = new SearchResultCityFragment();
        hotCityFragment = new HotCityFragment();
        handler = new Handler();
        queryTask = new Runnable() {
            @Override
            public void run() {
                AddCityActivity.this.progressFl.setVisibility(View.VISIBLE);
                AddCityActivity.this.queryCity(AddCityActivity.this.queryContent);
            }
        };
    }

    /**
     * Returns an Observable so it fits inside flatMap; for example [city, country] becomes [city],
     * while a single country result is kept as it is.
     */
    private Observable<List<DataCity>> filterCountryWhenDataNotOnlyOne(List<DataCity> list) {
        // With one result or none the list passes unchanged; otherwise countries
        // are dropped.
        return list.size() <= 1 ? Observable.just(list) : Observable.from(list).filter(dataCity -> dataCity.placeType != DataCity.PLACE_TYPE_COUNTRY).toList();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.city_add_activity);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        searchView.setIconifiedByDefault(false);
        // Opens the search field at once instead of showing it collapsed to an icon.
        searchView.onActionViewExpanded();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting shortens the wait to one second but still goes through queryTask, so
                // at most one search is ever pending.
                AddCityActivity.this.handler.removeCallbacks(AddCityActivity.this.queryTask);
                AddCityActivity.this.queryContent = query;
                AddCityActivity.this.handler.postDelayed(AddCityActivity.this.queryTask, 1000);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // A pending search is cancelled first, so a query only runs once the text has
                // stayed unchanged for the whole delay.
                AddCityActivity.this.handler.removeCallbacks(AddCityActivity.this.queryTask);
                // Проверяем, если поисковый запрос пуст
                if (TextUtils.isEmpty(newText)) {
                    if (AddCityActivity.this.searchResultCityFragment.isVisible()) {
                        FragmentTransaction transaction = AddCityActivity.this.getSupportFragmentManager().beginTransaction();
                        transaction.hide(AddCityActivity.this.searchResultCityFragment);
                        transaction.commit();
                    }
                    // Returning false leaves the empty-text change to the SearchView's default
                    // handling.
                    return false;
                }
                AddCityActivity.this.queryContent = newText;
                // For example, typing "Lon" and then "London" within two seconds runs a single
                // search, for "London", two seconds after the last key.
                AddCityActivity.this.handler.postDelayed(AddCityActivity.this.queryTask, 2000);
                return true;
            }
        });
        // On recreation the fragment manager restores the fragments, so they are added only on
        // first creation and otherwise taken from it.
        if (bundle == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.hotCityLl, hotCityFragment);
            transaction.add(R.id.searchPreviewFl, searchResultCityFragment);
            transaction.hide(searchResultCityFragment);
            transaction.commit();
        } else {
            hotCityFragment = (HotCityFragment) getSupportFragmentManager().findFragmentById(R.id.hotCityLl);
            searchResultCityFragment = (SearchResultCityFragment) getSupportFragmentManager().findFragmentById(R.id.searchPreviewFl);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a scheduled search so queryTask cannot touch views after the activity is
        // destroyed.
        handler.removeCallbacks(queryTask);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled here, and it closes the screen.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    void queryCity(String query) {
        // A previous request that has not finished is unsubscribed, so its late result cannot
        // overwrite the newer one.
        if (!(queryCitySubscription == null || queryCitySubscription.isUnsubscribed())) {
            queryCitySubscription.unsubscribe();
        }
        // Every result list passes through filterCountryWhenDataNotOnlyOne before onNext; the
        // query is sent with the device's language code, such as "en".
        queryCitySubscription = CityApi.queryCityByNameAsyn(query, Locale.getDefault().getLanguage()).flatMap(list -> filterCountryWhenDataNotOnlyOne(list)).compose(bindToLifecycle()).compose(RxSchedulers.applySchedulers()).subscribe(new Subscriber<List<DataCity>>() {
            @Override
            public void onError(Throwable th) {
                // Both the error path and the success path hide the progress overlay that
                // queryTask showed.
                ErrorReporter.logException(th);
                report(getString(R.string.city_can_not_get_data_retry_again));
                AddCityActivity.this.progressFl.setVisibility(View.GONE);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(List<DataCity> list) {
                AddCityActivity.this.progressFl.setVisibility(View.GONE);
                // An empty list shows a not-found message and leaves any earlier results on screen
                // unchanged.
                if (list.size() == 0) {
                    report(getString(R.string.city_not_found_retry_again));
                } else {
                    updateSearchResult(list);
                }
            }
        });
    }

    void updateSearchResult(List<DataCity> list) {
        // The results fragment is shown only when it is hidden, so later results just refresh its
        // list.
        if (searchResultCityFragment.isHidden()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(searchResultCityFragment);
            transaction.commit();
        }
        searchResultCityFragment.updateCityList(list);
    }
}
