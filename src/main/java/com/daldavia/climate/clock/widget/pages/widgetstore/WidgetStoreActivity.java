/*
 * Shows a store screen that sells a no-ads purchase and opens a dialog for buying widgets, with a
 * list of widget previews below. onCreate sets up the toolbar and builds the billing listener. It
 * then sets the no-ads icon from the stored flag, puts the preview fragment into the container and
 * subscribes to the widget purchase stream. A tap on the no-ads icon starts one purchase at a
 * time, guarded by the processing flag, and the listener callbacks report the result and clear
 * that flag. The subscription is released in onDestroy.
 */
package com.daldavia.climate.clock.widget.pages.widgetstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import billing.BillingManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.appwidget.WeatherWidgetManager;
import com.daldavia.climate.clock.widget.function.AdHelper;

import easylib.pages.BaseActivity;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class WidgetStoreActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.buy)
    TextView buy;
    @BindView(R.id.no_ad)
    ImageView noAd;
    /**
     * Created at the end of onCreate and unsubscribed in onDestroy, so onDestroy relies on
     * onCreate having reached that point.
     */
    private Subscription purchaseListener;
    /**
     * Set while a no-ads purchase is launched; cleared when the store answers (onBlockAd or onError).
     */
    private boolean processing = false;
    private BillingManager mBillingManager;
    /**
     * Built by initBillingManager and passed to launchPurchase, so initBillingManager must run
     * before any tap on the no-ads icon.
     */
    private BillingManager.BillingUpdatesListener mBillingUpdatesListener;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WidgetStoreActivity.class));
    }

    @OnClick(R.id.no_ad)
    void buyNoAd() {
        // Rejects a second tap while a purchase is pending, so launchPurchase is never started
        // twice at once.
        if (processing) {
            report(getString(R.string.processing_please_wait));
            return;
        }
        if (!mBillingManager.isReady()) {
            report(getString(R.string.billing_set_up_failed_message));
            return;
        }
        // Set before the launch; only onBlockAd or onError clear it again.
        processing = true;
        mBillingManager.launchPurchase(WidgetStoreActivity.this, "com.daldavia.climate.clock.widget.noads", "inapp", mBillingUpdatesListener);
    }

    @OnClick(R.id.buy)
    void buyWidget() {
        new PurchaseWidgetDialog().show(getSupportFragmentManager(), "dialog");
    }

    public void initBillingManager() {
        mBillingManager = BillingManager.getInstance(getApplication());
        mBillingUpdatesListener = new BillingManager.BillingUpdatesListener() {
            @Override
            public void onBlockAd() {
                // Persists the no-ads flag and then reads it back, so the message and the icon
                // follow what was actually stored.
                AdHelper.setBillingNoAds(WidgetStoreActivity.this, true);
                processing = false;
                boolean succeed = AdHelper.isBillingNoAds(WidgetStoreActivity.this);
                report(getString(succeed ? R.string.purchase_success : R.string.purchase_failed));
                noAd.setVisibility(succeed ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onRestore() {
            }

            @Override
            public void onWidget() {
                // Records the widget purchase in the shared WeatherWidgetManager.
                WeatherWidgetManager.getInstance().setPurchase(true);
            }

            @Override
            public void onError() {
                processing = false;
                report(getString(R.string.purchase_failed));
            }
        };
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        initBillingManager();
        // The icon starts hidden when the no-ads flag is already stored, so a finished purchase is
        // not offered again.
        noAd.setVisibility(AdHelper.isBillingNoAds(this) ? View.GONE : View.VISIBLE);
        WidgetPreviewListFragment fragment = WidgetPreviewListFragment.newInstance(WeatherWidgetManager.getInstance().listWidgetPreview());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();

        // observeOn moves the callback to the main thread because it changes view visibility; the
        // buy button is hidden once widgets are purchased.
        purchaseListener = WeatherWidgetManager.getInstance().listenPurchase()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isPurchased -> buy.setVisibility(isPurchased ? View.GONE : View.VISIBLE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        purchaseListener.unsubscribe();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation goes to the parent activity declared for this screen rather than just
            // finishing.
            androidx.core.app.NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
