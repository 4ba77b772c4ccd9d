/*
 * Binds the full StrongWeatherFragment layout. The base binding first wires the four toolbar
 * clicks, then this class fills the fragment's view fields and adds two more click handlers, one
 * for the no-ads button and one for the widget_more view. unbind undoes this class's work first
 * and then calls the base unbind, so the whole chain is released with one call.
 */
package com.daldavia.climate.clock.widget.pages.weather;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.widget.HighLowTempView;
import com.daldavia.climate.clock.widget.widget.SunRiseSetView;

public class StrongWeatherFragment_ViewBinding extends BaseWeatherFragment_ViewBinding {
    /**
     * Kept apart from the base class's target, so each level can check and clear its own
     * reference.
     */
    private StrongWeatherFragment target;

    /**
     * These two views are held only so unbind can remove their listeners.
     */
    private View noAdView;
    private View widgetMoreView;

    public StrongWeatherFragment_ViewBinding(final StrongWeatherFragment target, View source) {
        // Runs first, so the toolbar views are already bound and any missing toolbar id fails
        // before the fields below are set.
        super(target, source);

        this.target = target;

        View view;
        // Found as a plain View, with no type check, unlike the typed lookups that follow.
        target.emptyProgressB = Utils.findRequiredView(source, R.id.emptyProgressB,
            "field 'emptyProgressB'");
        // Each typed lookup throws if the id is absent or the view has another type. The quoted
        // string only names the field in that error.
        target.weatherBgIv = Utils.findRequiredViewAsType(source, R.id.weatherBgIv,
            "field 'weatherBgIv'", ImageView.class);
        target.cityBgIv = Utils.findRequiredViewAsType(source, R.id.cityBgIv,
            "field 'cityBgIv'", ImageView.class);
        target.blurBackgroundIv = Utils.findRequiredViewAsType(source, R.id.blurBackgroundIv,
            "field 'blurBackgroundIv'", ImageView.class);
        target.summaryFl = Utils.findRequiredViewAsType(source, R.id.summaryFl, "field 'summaryFl'",
            ViewGroup.class);
        target.summaryLl = Utils.findRequiredViewAsType(source, R.id.summaryLl, "field 'summaryLl'",
            LinearLayout.class);
        target.hourlyFl = Utils.findRequiredViewAsType(source, R.id.hourlyFl, "field 'hourlyFl'",
            FrameLayout.class);
        target.temperatureLl = Utils.findRequiredView(source, R.id.temperatureLl,
            "field 'temperatureLl'");
        target.summarySubzeroIv = Utils.findRequiredViewAsType(source, R.id.summarySubzeroIv,
            "field 'summarySubzeroIv'", ImageView.class);
        target.summaryTemperatureHunIv = Utils.findRequiredViewAsType(source, R.id.summaryTemperatureHunIv,
            "field 'summaryTemperatureHunIv'", ImageView.class);
        target.summaryTemperatureTenIv = Utils.findRequiredViewAsType(source, R.id.summaryTemperatureTenIv,
            "field 'summaryTemperatureTenIv'", ImageView.class);
        target.summaryTemperatureBitIv = Utils.findRequiredViewAsType(source, R.id.summaryTemperatureBitIv,
            "field 'summaryTemperatureBitIv'", ImageView.class);
        target.summaryDegreeIv = Utils.findRequiredViewAsType(source, R.id.summaryDegreeIv,
            "field 'summaryDegreeIv'", ImageView.class);
        target.summaryUpdateTimeTv = Utils.findRequiredViewAsType(source, R.id.summaryUpdateTimeTv,
            "field 'summaryUpdateTimeTv'", TextView.class);
        target.summaryHighTv = Utils.findRequiredViewAsType(source, R.id.summaryHighTv,
            "field 'summaryHighTv'", TextView.class);
        target.summaryLowTv = Utils.findRequiredViewAsType(source, R.id.summaryLowTv,
            "field 'summaryLowTv'", TextView.class);
        target.summaryFeelsLikeTv = Utils.findRequiredViewAsType(source, R.id.summaryFeelsLikeTv,
            "field 'summaryFeelsLikeTv'", TextView.class);
        target.summaryConditionIv = Utils.findRequiredViewAsType(source, R.id.summaryConditionIv,
            "field 'summaryConditionIv'", ImageView.class);
        target.summaryConditionTv = Utils.findRequiredViewAsType(source, R.id.summaryConditionTv,
            "field 'summaryConditionTv'", TextView.class);
        // The field and the id have different names, so renaming one must keep this mapping.
        target.toolbar = Utils.findRequiredView(source, R.id.toolbarRl, "field 'toolbar'");
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'",
            TextView.class);
        target.currentTimeTv = Utils.findRequiredViewAsType(source, R.id.currentTimeTv,
            "field 'currentTimeTv'", TextView.class);
        target.nScrollV = Utils.findRequiredViewAsType(source, R.id.nScrollV, "field 'nScrollV'",
            NestedScrollView.class);
        target.hourlyRv = Utils.findRequiredViewAsType(source, R.id.hourlyRv, "field 'hourlyRv'",
            RecyclerView.class);
        target.dailyRv = Utils.findRequiredViewAsType(source, R.id.dailyRv, "field 'dailyRv'",
            RecyclerView.class);
        target.highLowTempV = Utils.findRequiredViewAsType(source, R.id.highLowTempV, "field 'highLowTempV'",
            HighLowTempView.class);
        target.containerLl = Utils.findRequiredViewAsType(source, R.id.containerLl, "field 'containerLl'",
            LinearLayout.class);
        target.detailLl = Utils.findRequiredViewAsType(source, R.id.detailLl, "field 'detailLl'",
            LinearLayout.class);
        target.sunRiseSetV = Utils.findRequiredViewAsType(source, R.id.sunRiseSetV, "field 'sunRiseSetV'",
            SunRiseSetView.class);
        target.sunRiseTv = Utils.findRequiredViewAsType(source, R.id.sunRiseTv, "field 'sunRiseTv'",
            TextView.class);
        target.sunSetTv = Utils.findRequiredViewAsType(source, R.id.sunSetTv, "field 'sunSetTv'",
            TextView.class);
        target.detailWindTv = Utils.findRequiredViewAsType(source, R.id.detailWindTv, "field 'detailWindTv'",
            TextView.class);
        target.detailTempTv = Utils.findRequiredViewAsType(source, R.id.detailTempTv, "field 'detailTempTv'",
            TextView.class);
        target.detailPressureTv = Utils.findRequiredViewAsType(source, R.id.detailPressureTv,
            "field 'detailPressureTv'", TextView.class);
        target.detailVisibilityTv = Utils.findRequiredViewAsType(source, R.id.detailVisibilityTv,
            "field 'detailVisibilityTv'", TextView.class);
        target.detailPrecipitationTv = Utils.findRequiredViewAsType(source, R.id.detailPrecipitationTv,
            "field 'detailPrecipitationTv'", TextView.class);
        target.detailHumidityTv = Utils.findRequiredViewAsType(source, R.id.detailHumidityTv,
            "field 'detailHumidityTv'", TextView.class);
        target.weatherMapWbV = Utils.findRequiredViewAsType(source, R.id.weatherMapWbV, "field 'weatherMapWbV'",
            WebView.class);
        target.weatherMapFl = Utils.findRequiredView(source, R.id.weatherMapFl, "field 'weatherMapFl'");
        // The no_ad view becomes a field and a click source. It is cast to ImageView only after
        // the untyped lookup, so the same view is also stored for unbind.
        view = Utils.findRequiredView(source, R.id.no_ad, "field 'noAd' and method 'noAd'");
        target.noAd = Utils.castView(view, R.id.no_ad, "field 'noAd'", ImageView.class);
        noAdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.noAd();
            }
        });
        // This view gets only a listener and no field on the fragment.
        view = Utils.findRequiredView(source, R.id.widget_more,
            "method 'startWidgetStore'");
        widgetMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The call goes to whatever startWidgetStore the StrongWeatherFragment exposes to
                // this package.
                target.startWidgetStore();
            }
        });
    }

    @Override
    public void unbind() {
        StrongWeatherFragment target = this.target;
        // A repeated unbind throws here, before either level touches the fragment again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Every field set in the constructor is nulled so the fragment holds no views after
        // unbind.
        target.emptyProgressB = null;
        target.weatherBgIv = null;
        target.cityBgIv = null;
        target.blurBackgroundIv = null;
        target.summaryFl = null;
        target.summaryLl = null;
        target.hourlyFl = null;
        target.temperatureLl = null;
        target.summarySubzeroIv = null;
        target.summaryTemperatureHunIv = null;
        target.summaryTemperatureTenIv = null;
        target.summaryTemperatureBitIv = null;
        target.summaryDegreeIv = null;
        target.summaryUpdateTimeTv = null;
        target.summaryHighTv = null;
        target.summaryLowTv = null;
        target.summaryFeelsLikeTv = null;
        target.summaryConditionIv = null;
        target.summaryConditionTv = null;
        target.toolbar = null;
        target.titleTv = null;
        target.currentTimeTv = null;
        target.nScrollV = null;
        target.hourlyRv = null;
        target.dailyRv = null;
        target.highLowTempV = null;
        target.containerLl = null;
        target.detailLl = null;
        target.sunRiseSetV = null;
        target.sunRiseTv = null;
        target.sunSetTv = null;
        target.detailWindTv = null;
        target.detailTempTv = null;
        target.detailPressureTv = null;
        target.detailVisibilityTv = null;
        target.detailPrecipitationTv = null;
        target.detailHumidityTv = null;
        target.weatherMapWbV = null;
        target.weatherMapFl = null;
        target.noAd = null;

        // The listeners are removed as well, because the lambdas still point at the fragment.
        noAdView.setOnClickListener(null);
        noAdView = null;
        widgetMoreView.setOnClickListener(null);
        widgetMoreView = null;

        // Called last, so the base unbind clears the toolbar listeners and its own target after
        // this level is done.
        super.unbind();
    }
}
