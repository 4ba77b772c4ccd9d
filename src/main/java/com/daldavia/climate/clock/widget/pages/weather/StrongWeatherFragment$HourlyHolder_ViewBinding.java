/*
 * Connects one hourly forecast row's views to the matching fields of its holder, and disconnects
 * them again. The constructor looks up the time text, the condition image and the temperature text
 * in the row by id, and Butter Knife fails at once if any of them is missing or has the wrong
 * type. unbind clears the fields.
 */
package com.daldavia.climate.clock.widget.pages.weather;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldavia.climate.clock.widget.R;

public class StrongWeatherFragment$HourlyHolder_ViewBinding implements Unbinder {
  private StrongWeatherFragment.HourlyHolder target;

  public StrongWeatherFragment$HourlyHolder_ViewBinding(StrongWeatherFragment.HourlyHolder target,
      View source) {
    this.target = target;

    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    target.conditionIv = Utils.findRequiredViewAsType(source, R.id.conditionIv, "field 'conditionIv'", ImageView.class);
    target.tempTv = Utils.findRequiredViewAsType(source, R.id.tempTv, "field 'tempTv'", TextView.class);
  }

  @Override
  public void unbind() {
    StrongWeatherFragment.HourlyHolder target = this.target;
    // A second unbind throws, because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeTv = null;
    target.conditionIv = null;
    target.tempTv = null;
  }
}
