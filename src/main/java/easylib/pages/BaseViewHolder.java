package easylib.pages;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * Binds the holder's annotated views on creation.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        // Annotated fields are bound by the time a subclass constructor continues past super.
        ButterKnife.bind(this, itemView);
    }
}
