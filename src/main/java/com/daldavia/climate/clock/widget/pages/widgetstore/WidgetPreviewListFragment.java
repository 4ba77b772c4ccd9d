/*
 * Shows a vertical RecyclerView with one row for each WidgetInfo in the list passed to
 * newInstance, and each row binds the widget's preview drawable and its name. The adapter reads
 * the fragment's list directly, so the list's size sets the row count and each row position
 * indexes into it.
 */
package com.daldavia.climate.clock.widget.pages.widgetstore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.appwidget.WidgetInfo;

import easylib.pages.BaseFragment;
import easylib.pages.BaseHolder;

import java.util.List;

/**
 * Lists widget previews, each as its preview image over its name.
 */
public class WidgetPreviewListFragment extends BaseFragment {
    private List<WidgetInfo> widgetInfoList;

    public static WidgetPreviewListFragment newInstance(List<WidgetInfo> widgetInfoList) {
        WidgetPreviewListFragment fragment = new WidgetPreviewListFragment();
        // The list is kept by reference in a field, not in the arguments Bundle. It must be
        // non-null before the view is created, because the adapter reads its size.
        fragment.widgetInfoList = widgetInfoList;
        return fragment;
    }

    static class PreviewHolder extends BaseHolder {
        final ImageView previewIv;
        final TextView nameTv;

        /**
         * Inflates widget_preview_item into the list and looks up the image and name views once
         * per holder, so binding only sets values.
         */
        PreviewHolder(ViewGroup parent) {
            super(parent, R.layout.widget_preview_item);
            previewIv = itemView.findViewById(R.id.previewIv);
            nameTv = itemView.findViewById(R.id.nameTv);
        }
    }

    class PreviewAdapter extends RecyclerView.Adapter<PreviewHolder> {
        @Override
        public PreviewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new PreviewHolder(viewGroup);
        }

        @Override
        public void onBindViewHolder(PreviewHolder holder, int position) {
            WidgetInfo widgetInfo = widgetInfoList.get(position);
            // previewRes is used as a drawable resource id.
            holder.previewIv.setImageResource(widgetInfo.previewRes);
            holder.nameTv.setText(widgetInfo.name);
        }

        @Override
        public int getItemCount() {
            return widgetInfoList.size();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.widget_preview_list_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        RecyclerView previewRv = view.findViewById(R.id.previewRv);
        // A LinearLayoutManager gives the single vertical column. The adapter is an inner class,
        // so it reads the fragment's current list.
        previewRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        previewRv.setAdapter(new PreviewAdapter());
    }
}
