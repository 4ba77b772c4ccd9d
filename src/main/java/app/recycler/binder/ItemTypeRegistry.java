/*
 * Maps item classes to registry indexes and indexes back to their bindings; the adapter uses each
 * index as a view type, and each final getter reads one part of getItem's binding.
 */
package app.recycler.binder;

import androidx.annotation.NonNull;

import java.util.List;

public abstract class ItemTypeRegistry {
    final MultiTypeAdapter.Binder getBinder(int index) {
        return getItem(index).binder;
    }

    final MultiTypeAdapter.PayloadBinder getPayloadBinder(int index) {
        return getItem(index).payloadBinder;
    }

    final MultiTypeAdapter.Creator getCreator(int index) {
        return getItem(index).creator;
    }

    public abstract int indexOf(Class clazz);

    @NonNull
    public abstract ItemBinding getItem(int index);

    public abstract static class RegistryFactory {
        public abstract ItemTypeRegistry build(@NonNull List<ItemBinding> bindings);
    }
}
