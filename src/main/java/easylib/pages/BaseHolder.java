package easylib.pages;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * A holder that inflates its own layout into the parent list.
 */
public class BaseHolder extends BaseViewHolder {

    public BaseHolder(@NonNull ViewGroup parent, @LayoutRes int layoutRes) {
        // Not attached to the parent: RecyclerView adds the view itself. The parent only supplies
        // layout params.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }
}
