/*
 * Lists every activity that answers a plain-text ACTION_SEND as a three-column grid of labels. A
 * tap hands that activity's ResolveInfo to the listener set through setOnGridItemClickListener,
 * then closes the dialog. The labels are built in the same order as the query result, so a grid
 * position indexes straight back into that list.
 */
package com.daldavia.climate.clock.widget.pages.share;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the apps that take shared text; a tap hands the chosen app to the listener.
 */
public class ShareGridDialog extends DialogFragment {

    public interface OnGridItemClickListener {
        void onGridItemClick(ResolveInfo info);
    }

    private OnGridItemClickListener onGridItemClickListener;

    public void setOnGridItemClickListener(OnGridItemClickListener listener) {
        this.onGridItemClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PackageManager packageManager = requireContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // No match flags are passed; if nothing matches, the grid is simply empty.
        final List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
        List<CharSequence> labels = new ArrayList<>();
        for (ResolveInfo app : apps) {
            labels.add(app.loadLabel(packageManager));
        }
        GridView grid = new GridView(requireContext());
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, labels));
        // The listener may be unset, and the dialog is dismissed on every tap either way.
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (onGridItemClickListener != null) {
                onGridItemClickListener.onGridItemClick(apps.get(position));
            }
            dismiss();
        });
        return new AlertDialog.Builder(requireContext()).setView(grid).create();
    }
}
