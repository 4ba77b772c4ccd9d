package com.daldavia.climate.clock.widget.pages.ad;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.daldavia.climate.clock.widget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a full-screen promo for one of the listed store apps that is not installed, rotating by
 * show count.
 */
public class AdDialog {
    /**
     * Each entry pairs a store package id with the image resource shown for it.
     */
    private static final List<Pair<String, Integer>> AD_LIST;
    /**
     * Opened lazily on the first getAd call; keys are package ids, values are show counts.
     */
    private static SharedPreferences preferences;
    private static final String PREFERENCES_NAME = "com.daldavia.climate.clock.widget.pages.ad.AdDialog";

    static {
        List<Pair<String, Integer>> arrayList = new ArrayList<>();
        arrayList.add(new Pair<>("com.crossword.bible.cookies.find.english", R.mipmap.ad_spell));
        arrayList.add(new Pair<>("com.fruitgames.slot.machines", R.mipmap.ad_slots1));
        arrayList.add(new Pair<>("com.happysky.spider", R.mipmap.ad_spider_2));
        arrayList.add(new Pair<>("com.lemongame.klondike.solitaire", R.mipmap.ad_klondike));
        AD_LIST = arrayList;
    }

    // Выбирает рекламу неустановленного приложения, показанную реже всего, и увеличивает её счётчик показов
    private static Pair<String, Integer> getAd(Context context) {
        Pair<String, Integer> pair = null;
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
        }
        PackageManager packageManager = context.getPackageManager();
        // Starts at MAX_VALUE so the first not-installed app always becomes the candidate.
        int i = Integer.MAX_VALUE;
        for (Pair<String, Integer> next : AD_LIST) {
            try {
                // Installed apps are skipped; only NameNotFoundException makes an app a candidate.
                packageManager.getPackageInfo((String) next.first, 1);
            } catch (PackageManager.NameNotFoundException e) {
                int showCount = getShowCount((String) next.first);
                // Strict less-than keeps the earliest list entry on ties, e.g. counts 2,1,1 pick
                // the second.
                if (showCount < i) {
                    i = showCount;
                    pair = next;
                }
            }
        }
        // Null means every listed app is installed; nothing is counted and no dialog is shown.
        if (pair != null) {
            SharedPreferences.Editor edit = preferences.edit();
            // Counts the show before the dialog exists, so a show that later fails still counts.
            edit.putInt((String) pair.first, i + 1).apply();
        }
        return pair;
    }

    private static int getShowCount(String str) {
        return preferences.getInt(str, 0);
    }

    public static Dialog show(Context context) {
        Pair ad = getAd(context);
        // Callers must handle null: no dialog is created when there is nothing to promote.
        if (ad == null) {
            return null;
        }
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_ad, null);
        // Tapping outside the image, on the root view, closes the dialog like the close button.
        inflate.setOnClickListener(view -> dialog.dismiss());
        ((ImageView) inflate.findViewById(R.id.iv_close)).setOnClickListener(view -> dialog.dismiss());
        ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_ad);
        imageView.setImageResource((Integer) ad.second);
        imageView.setOnClickListener(view -> AdDialog.startStore(context, dialog, (String) ad.first));
        dialog.setContentView(inflate);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // FLAG_FULLSCREEN hides the status bar; set after show() so the window is already set
            // up.
            window.setFlags(1024, 1024);
            // MATCH_PARENT in both directions so the translucent dialog covers the screen.
            window.setLayout(-1, -1);
        }
        return dialog;
    }

    private static void startStore(Context context, Dialog dialog, String str) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://details?id=" + str));
        // MATCH_DEFAULT_ONLY query; with no app for market links, the web store URL is used.
        if (packageManager.queryIntentActivities(intent, 65536).isEmpty()) {
            intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + str));
        }
        context.startActivity(intent);
        dialog.dismiss();
    }
}
