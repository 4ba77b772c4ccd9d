/*
 * Holds one registered item type: the data class it matches, plus the creator, binder and optional
 * payload binder that the adapter finds through that type's registry index.
 */
package app.recycler.binder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ItemBinding {
    /** The class of item data matched this item */
    @NonNull
    public final Class itemClass;
    @NonNull
    final MultiTypeAdapter.Creator creator;
    @NonNull
    final MultiTypeAdapter.Binder binder;
    /**
     * May be null; the adapter then uses the full binder even when payloads arrive.
     */
    @Nullable
    final MultiTypeAdapter.PayloadBinder payloadBinder;

    ItemBinding(@NonNull Class itemClass,
                @NonNull MultiTypeAdapter.Creator creator,
                @NonNull MultiTypeAdapter.Binder binder,
                @Nullable MultiTypeAdapter.PayloadBinder payloadBinder) {
        this.itemClass = itemClass;
        this.creator = creator;
        this.binder = binder;
        this.payloadBinder = payloadBinder;
    }
}
