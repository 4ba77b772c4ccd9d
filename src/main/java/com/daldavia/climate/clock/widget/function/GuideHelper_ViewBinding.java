/*
 * Fills GuideHelper's four bound view fields from a source view by id and sets them back to null
 * on unbind. ButterKnife.bind finds this class by its target's class name.
 */
package com.daldavia.climate.clock.widget.function;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldavia.climate.clock.widget.R;

public class GuideHelper_ViewBinding implements Unbinder {
    private GuideHelper target;

    public GuideHelper_ViewBinding(GuideHelper target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not a LinearLayout; the quoted field name
        // goes into that error message.
        target.guidePullRefreshLl = Utils.findRequiredViewAsType(source, R.id.guidePullRefreshLl, "field 'guidePullRefreshLl'", LinearLayout.class);
        target.switchLocationLl = Utils.findRequiredViewAsType(source, R.id.switchLocationLl, "field 'switchLocationLl'", LinearLayout.class);
        target.guideUpDownDetailLl = Utils.findRequiredViewAsType(source, R.id.guideUpDownDetailLl, "field 'guideUpDownDetailLl'", LinearLayout.class);
        target.okTv = Utils.findRequiredViewAsType(source, R.id.okTv, "field 'okTv'", TextView.class);
    }

    @Override
    public void unbind() {
        GuideHelper target = this.target;
        // A second unbind throws, since the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.guidePullRefreshLl = null;
        target.switchLocationLl = null;
        target.guideUpDownDetailLl = null;
        target.okTv = null;
    }
}
