/*
 * Shows a full-screen promotional dialog for one app from a fixed list that is not installed on
 * the device, choosing the one shown least often so far. show calls getAd, which checks each
 * listed package with the package manager. It reads each package's show count from private shared
 * preferences and writes the chosen count back, plus one, before the dialog is built. Tapping the
 * picture opens that app's store page through startStore, while tapping elsewhere or the close
 * icon dismisses the dialog. When every listed app is installed, no dialog is made and show
 * returns null.
 */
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.daldavia.climate.clock.widget.R;

import java.util.ArrayList;
import java.util.List;

public class AdDialog {
    /**
     * Each pair holds a package name and the image resource shown for it; list order decides ties
     * in getAd.
     */
    private static final List<Pair<String, Integer>> AD_LIST;
    /**
     * Created lazily on the first getAd call from that call's context and kept for all later
     * calls; getShowCount relies on getAd having set it first.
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
        // Stays null when every listed package is installed, which makes show return null.
        Pair<String, Integer> pair = null;
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        }
        PackageManager packageManager = context.getPackageManager();
        // Starting at the largest int makes the first uninstalled package the first candidate.
        int minShowCount = Integer.MAX_VALUE;
        for (Pair<String, Integer> next : AD_LIST) {
            try {
                // Called only for its exception: a package that resolves is installed and skipped,
                // so the counting happens in the catch block.
                packageManager.getPackageInfo(next.first, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                int showCount = getShowCount(next.first);
                // Strict less-than keeps the earlier entry on ties: counts 2, 0, 1, 0 pick the
                // second entry, whose count is then stored as 1.
                if (showCount < minShowCount) {
                    minShowCount = showCount;
                    pair = next;
                }
            }
        }
        if (pair != null) {
            SharedPreferences.Editor edit = preferences.edit();
            // The new count goes through the same preferences object, so the next getAd call sees
            // it.
            edit.putInt(pair.first, minShowCount + 1).apply();
        }
        return pair;
    }

    private static int getShowCount(String packageName) {
        // A package never shown has no key yet and counts as 0.
        return preferences.getInt(packageName, 0);
    }

    public static Dialog show(Context context) {
        Pair<String, Integer> ad = getAd(context);
        if (ad == null) {
            return null;
        }
        // The translucent theme without a title bar lets the inflated layout supply everything
        // visible.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ad, null);
        // Taps on the root view dismiss, as does the close icon; the image has its own listener,
        // so taps on it go to the store instead.
        contentView.setOnClickListener(view -> dialog.dismiss());
        contentView.findViewById(R.id.iv_close).setOnClickListener(view -> dialog.dismiss());
        ImageView imageView = contentView.findViewById(R.id.iv_ad);
        imageView.setImageResource(ad.second);
        imageView.setOnClickListener(view -> AdDialog.startStore(context, dialog, ad.first));
        dialog.setContentView(contentView);
        dialog.show();
        // Fullscreen flag and match-parent size are applied after show; the null check guards the
        // case where the dialog has no window.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return dialog;
    }

    private static void startStore(Context context, Dialog dialog, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        // When no app can handle the market link, the same details page is opened as a web URL
        // instead.
        if (packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
        }
        context.startActivity(intent);
        // The dialog is closed once the store has been launched.
        dialog.dismiss();
    }
}
