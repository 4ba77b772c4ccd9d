/*
 * Shows a three-column grid of popular cities read from a string-array resource and saves the
 * tapped city as a user city. onCreate parses the entries into the shared static list.
 * onViewCreated loads the already saved cities into fromOrm, which the adapter uses to mark those
 * entries selected and the click listener uses to ignore them. addCity stores the city through
 * SugarRecord and posts it on RxBus under "add_city". It then logs the choice, opens MainActivity
 * and finishes the host activity.
 */
package com.daldavia.climate.clock.widget.pages.city;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.orm.SugarRecord;
import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.dataweather.city.DataCity;
import com.daldavia.climate.clock.widget.function.FlurryEvent;
import com.daldavia.climate.clock.widget.function.RxBus;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.MainActivity;

import easylib.pages.BaseFragment;
import easylib.pages.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HotCityFragment extends BaseFragment {
    /**
     * Static, so all instances share one list; onCreate clears it before refilling, so a recreated
     * fragment does not duplicate entries.
     */
    public static List<DataCity> dataCityList;
    /**
     * Saved cities as DataCity values, matched by DataCity's equality; filled only in
     * onViewCreated, so the adapter and click listener need the view to exist.
     */
    Set<DataCity> fromOrm;
    private HotCityAdapter hotCityAdapter;
    @BindView(R.id.hotCityRv)
    RecyclerView hotCityRv;
    View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The adapter position indexes dataCityList directly, because the adapter shows that
            // list in order.
            int position = HotCityFragment.this.hotCityRv.getChildAdapterPosition(view);
            DataCity dataCity = dataCityList.get(position);
            // Tapping a city that is already saved does nothing.
            if (!HotCityFragment.this.fromOrm.contains(dataCity)) {
                InputMethodManager inputMethodManager = (InputMethodManager) HotCityFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocus = HotCityFragment.this.getActivity().getCurrentFocus();
                // The soft keyboard of the focused view is closed before the city is added and the
                // screen is left.
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                HotCityFragment.this.addCity(dataCity);
            }
        }
    };

    static class HotCityHolder extends BaseViewHolder {
        @BindView(R.id.nameTv)
        TextView nameTv;

        public HotCityHolder(View view) {
            super(view);
        }
    }

    class HotCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.city_hot_grid_item, viewGroup, false);
            itemView.setOnClickListener(onItemClickListener);
            return new HotCityHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            DataCity dataCity = dataCityList.get(position);
            HotCityHolder hotCityHolder = (HotCityHolder) viewHolder;
            hotCityHolder.nameTv.setText(dataCity.name);
            if (fromOrm.contains(dataCity)) {
                hotCityHolder.nameTv.setSelected(true);
            } else {
                hotCityHolder.nameTv.setSelected(false);
            }
        }

        @Override
        public int getItemCount() {
            // Reads the static list at call time, so the count reflects whatever onCreate loaded.
            return dataCityList.size();
        }
    }

    void addCity(DataCity dataCity) {
        OrmCity ormCity;
        OrmCity city;
        boolean saved = true;
        // The first city ever saved is marked preferred; later cities are not.
        if (SugarRecord.count(OrmCity.class) == 0) {
            ormCity = new OrmCity().set(dataCity);
            ormCity.preferred = true;
            SugarRecord.save(ormCity);
            RxBus.get().post("add_city", ormCity);
        } else {
            city = new OrmCity();
            city.set(dataCity);
            // Compared against every stored row by OrmCity's equality, so the same city is not
            // stored twice; a duplicate is only logged as not saved.
            if (!SugarRecord.listAll(OrmCity.class).contains(city)) {
                SugarRecord.save(city);
                RxBus.get().post("add_city", city);
                ormCity = city;
            } else {
                ormCity = city;
                saved = false;
            }
        }
        // Logged with whether the city was saved, and the screen closed in both branches.
        FlurryEvent.addCityHot(ormCity.name, ormCity.woeid, saved);
        // MainActivity is started before the host activity finishes, so pressing back there does
        // not return to the city search.
        startActivity(new Intent(getActivity().getApplicationContext(), MainActivity.class));
        getActivity().finish();
    }

    String getSplitValue(String field) {
        // For example, "name=Paris" gives "Paris"; "name=" splits into one part because trailing
        // empty strings are dropped, so it gives "", as does a part without "="; "a=b=c" gives
        // "b".
        String[] split = field.split("=");
        return split.length != 1 ? split[1] : "";
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String[] stringArray = getResources().getStringArray(R.array.hot_location);
        dataCityList.clear();
        // Each resource entry becomes one grid cell, in resource order.
        for (int i = 0; i < stringArray.length; i++) {
            dataCityList.add(parseDataCity(stringArray[i]));
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.city_hot_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.fromOrm = new HashSet(DataCity.convert(SugarRecord.listAll(OrmCity.class)));
        this.hotCityAdapter = new HotCityAdapter();
        this.hotCityRv.setAdapter(this.hotCityAdapter);
        // With three columns, positions 0 to 2 form the first row.
        this.hotCityRv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        int dimension = (int) getResources().getDimension(R.dimen.mdp36);
        // Отступ сверху для всех строк сетки, кроме первой
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                // For example, position 3 starts the second row and gets the top gap, while
                // positions 0, 1 and 2 do not.
                if (recyclerView.getChildAdapterPosition(view) > 2) {
                    rect.top = dimension;
                }
            }
        };
        this.hotCityRv.addItemDecoration(itemDecoration);
    }

    DataCity parseDataCity(String entry) {
        DataCity dataCity = new DataCity();
        // Entries are "|"-separated key=value parts, and the pipe is escaped because split takes a
        // regex. Only parts 0, 1, 6 and 7 are read, as woeid, name, latitude and longitude. An
        // entry with fewer than eight parts throws, and an empty coordinate value makes
        // parseDouble throw.
        String[] split = entry.split("\\|");
        dataCity.woeid = getSplitValue(split[0]);
        dataCity.name = getSplitValue(split[1]);
        dataCity.lat = Double.parseDouble(getSplitValue(split[6]));
        dataCity.longt = Double.parseDouble(getSplitValue(split[7]));
        return dataCity;
    }

    static {
        dataCityList = new ArrayList();
    }
}
