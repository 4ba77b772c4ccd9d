/*
 * Shows city search results in a vertical list and turns a tapped result into a stored city.
 * Callers pass results to updateCityList, which refills the list the inner adapter reads for its
 * count and rows. A tap finds the row's position, hides the keyboard and calls addCity. addCity
 * saves the city with Sugar ORM unless an equal one is already stored, posts it on RxBus under
 * "add_city", logs the tap, then opens MainActivity and finishes the current activity. A
 * decoration draws a 1px divider above each row except the first.
 */
package com.daldavia.climate.clock.widget.pages.city;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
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

import java.util.ArrayList;
import java.util.List;

public class SearchResultCityFragment extends BaseFragment {

    List<DataCity> dataCityList = new ArrayList<>();


    @BindView(R.id.cityRv)
    RecyclerView cityRv;

    private CityAdapter cityAdapter;

    void addCity(DataCity city) {

        OrmCity ormCity;
        boolean saved = true;
        // The stored-city count picks the branch: with none stored, the new city is saved as
        // preferred and no duplicate check is made.
        long count = SugarRecord.count(OrmCity.class);

        if (count == 0) {  //the first city added, set it to be the selected
            ormCity = new OrmCity().set(city);
            ormCity.preferred = true;
            SugarRecord.save(ormCity);

            RxBus.get().post("add_city", ormCity);
        } else {

            ormCity = new OrmCity();
            ormCity.set(city);
            List<OrmCity> ormCityList = SugarRecord.listAll(OrmCity.class);
            // Duplicates are judged by OrmCity.equals against every stored city; a match skips the
            // save and the event post and only sets saved to false.
            if (!ormCityList.contains(ormCity)) {

                SugarRecord.save(ormCity);

                RxBus.get().post("add_city", ormCity);
            } else {
                saved = false;
            }
        }

        // Logged for every tap, with whether the city was saved.
        FlurryEvent.addCitySearch(ormCity.name, ormCity.woeid, saved);

        // Runs whether or not the city was saved, so every tap leaves the search screen.
        startActivity(new Intent(getActivity().getApplicationContext(), MainActivity.class));
        getActivity().finish();
    }

    View.OnClickListener onSearchResultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Maps the tapped row view back to its adapter position, which indexes dataCityList
            // because the adapter reads that same list.
            int position = cityRv.getChildAdapterPosition(view);
            DataCity city = dataCityList.get(position);

            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The tapped row's window token, which holds also when no view has focus.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            addCity(city);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.city_search_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        //cityRv
        cityAdapter = new CityAdapter();
        cityRv.setAdapter(cityAdapter);

        //decoration between items
        final Paint deliverPaint = new Paint();
        deliverPaint.setColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.citySearchCityDeliver));

        cityRv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        cityRv.addItemDecoration(new RecyclerView.ItemDecoration() {

            Rect rect = new Rect();

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Position 0 gets no offset, so the first row has no gap and no line above it.
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.top = 1; //1px gap for the divider line
                }
            }

            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

                for (int i = 0; i < parent.getChildCount(); i++) {
                    View view = parent.getChildAt(i);
                    if (parent.getChildAdapterPosition(view) > 0) {
                        // Fills exactly the 1px gap reserved by getItemOffsets: for a row whose
                        // top is at 200, the rect covers y 199 to 200 across the row's width.
                        rect.set(view.getLeft(), view.getTop() - 1, view.getRight(), view.getTop());
                        canvas.drawRect(rect, deliverPaint);
                    }
                }
            }
        });
    }


    /**
     * Copies the results into the existing list rather than keeping the caller's list; a null
     * cityList throws from addAll after the old entries are already cleared.
     */
    public void updateCityList(List<DataCity> cityList) {

        dataCityList.clear();
        dataCityList.addAll(cityList);

        // The adapter exists only after onViewCreated; results set earlier are still kept, and the
        // adapter shows them once it is created and reads the list.
        if (cityAdapter != null) {
            cityAdapter.notifyDataSetChanged();
        }
    }

    static class CityHolder extends easylib.pages.BaseHolder {

        @BindView(R.id.nameCountryTv)
        TextView nameCountryTv;

        @BindView(R.id.admin1Tv)
        TextView admin1Tv;


        public CityHolder(ViewGroup parent, int layout) {
            super(parent, layout);
        }
    }

    class CityAdapter extends RecyclerView.Adapter<CityHolder> {


        @Override
        public int getItemCount() {
            return dataCityList.size();
        }

        /**
         * Null or empty text becomes an empty string, so a recycled holder never keeps the
         * previous row's region text.
         */
        void setText(String text, TextView textView) {
            if (TextUtils.isEmpty(text)) {
                textView.setText("");
            } else {
                textView.setText(text);
            }
        }

        @Override
        public void onBindViewHolder(CityHolder holder, int position) {

            DataCity city = dataCityList.get(position);

            // For qualifiedName "Paris" and countryContent "France" this shows "Paris, France"; a
            // null part is concatenated as "null".
            holder.nameCountryTv.setText(city.qualifiedName + ", " + city.countryContent);
            setText(city.admin1Content, holder.admin1Tv);
        }

        @Override
        public CityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CityHolder holder = new CityHolder(parent, R.layout.city_search_item);
            // One shared listener serves all rows; the position is looked up at click time, so it
            // stays correct after rows are rebound.
            holder.itemView.setOnClickListener(onSearchResultClickListener);
            return holder;
        }
    }
}
