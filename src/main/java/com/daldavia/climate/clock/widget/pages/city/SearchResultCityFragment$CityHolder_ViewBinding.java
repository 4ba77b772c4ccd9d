/*
 * Binds the two text views of a search-result row holder by id from the row's inflated view, and
 * clears them again on unbind. The constructor must run before unbind, and unbind may run only
 * once.
 */
package com.daldavia.climate.clock.widget.pages.city;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldavia.climate.clock.widget.R;

public class SearchResultCityFragment$CityHolder_ViewBinding implements Unbinder {
    private SearchResultCityFragment.CityHolder target;

    public SearchResultCityFragment$CityHolder_ViewBinding(SearchResultCityFragment.CityHolder target,
            View source) {
        this.target = target;

        // Fails at bind time if the layout lacks the id; the quoted field name appears in that
        // error message.
        target.nameCountryTv = Utils.findRequiredViewAsType(source, R.id.nameCountryTv, "field 'nameCountryTv'", TextView.class);
        target.admin1Tv = Utils.findRequiredViewAsType(source, R.id.admin1Tv, "field 'admin1Tv'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchResultCityFragment.CityHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameCountryTv = null;
        target.admin1Tv = null;
    }
}
