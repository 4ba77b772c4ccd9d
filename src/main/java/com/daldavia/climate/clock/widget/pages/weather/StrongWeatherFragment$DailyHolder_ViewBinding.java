/*
 * Connects one daily forecast row's views to the matching fields of its holder, and disconnects
 * them again. The constructor looks up the week-day text, the day text and the condition image in
 * the row by id, and Butter Knife fails at once if any of them is missing or has the wrong type.
 * unbind clears the fields.
 */
package com.daldavia.climate.clock.widget.pages.weather;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldavia.climate.clock.widget.R;

public class StrongWeatherFragment$DailyHolder_ViewBinding implements Unbinder {
  private StrongWeatherFragment.DailyHolder target;

  public StrongWeatherFragment$DailyHolder_ViewBinding(StrongWeatherFragment.DailyHolder target,
      View source) {
    this.target = target;

    target.weekDayTv = Utils.findRequiredViewAsType(source, R.id.weekDayTv, "field 'weekDayTv'", TextView.class);
    target.dayTv = Utils.findRequiredViewAsType(source, R.id.dayTv, "field 'dayTv'", TextView.class);
    target.conditionIv = Utils.findRequiredViewAsType(source, R.id.conditionIv, "field 'conditionIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    StrongWeatherFragment.DailyHolder target = this.target;
    // A second unbind throws, because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.weekDayTv = null;
    target.dayTv = null;
    target.conditionIv = null;
  }
}
