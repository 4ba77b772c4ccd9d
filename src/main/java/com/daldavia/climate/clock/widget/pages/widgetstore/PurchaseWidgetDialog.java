/*
 * Shows a store dialog for the widget pack, where Cancel just closes it and Buy starts an in-app
 * purchase through BillingManager. A successful widget purchase is recorded with
 * WeatherWidgetManager. A billing client that is not ready, or a failed purchase, only shows a
 * short toast.
 */
package com.daldavia.climate.clock.widget.pages.widgetstore;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import billing.BillingManager;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.appwidget.WeatherWidgetManager;

/**
 * Offers the widget pack; a bought pack unlocks the widgets through WeatherWidgetManager.
 */
public class PurchaseWidgetDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.widget_store)
                .setMessage(R.string.widget_purchase_message)
                .setNegativeButton(R.string.rt_cancel, null)
                .setPositiveButton(R.string.buy, (dialog, which) -> purchase())
                .create();
    }

    private void purchase() {
        // The dialog is gone by the time the store answers, so messages use the application.
        final Context context = requireContext().getApplicationContext();
        BillingManager billingManager = BillingManager.getInstance(requireActivity().getApplication());
        // A purchase is launched only on a ready billing client; otherwise the user is told setup
        // failed and nothing else happens.
        if (!billingManager.isReady()) {
            Toast.makeText(context, R.string.billing_set_up_failed_message, Toast.LENGTH_SHORT).show();
            return;
        }
        // The product id and the "inapp" type select a one-time product, and the activity is
        // passed so the store's purchase screen can be shown over it.
        billingManager.launchPurchase(requireActivity(), "com.daldavia.climate.clock.widget.widgets", "inapp", new BillingManager.BillingUpdatesListener() {
            @Override
            public void onWidget() {
                WeatherWidgetManager.getInstance().setPurchase(true);
            }

            // Ad-removal and restore results are ignored here.
            @Override
            public void onBlockAd() {
            }

            @Override
            public void onRestore() {
            }

            @Override
            public void onError() {
                Toast.makeText(context, R.string.purchase_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
