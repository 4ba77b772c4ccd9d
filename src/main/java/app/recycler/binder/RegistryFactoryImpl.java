/*
 * Default registry factory: copies the bindings into a list where each binding's position is its
 * view type, and finds a class by a linear scan for an equal itemClass, throwing
 * ItemNotFoundException when none matches.
 */
package app.recycler.binder;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class RegistryFactoryImpl extends ItemTypeRegistry.RegistryFactory {
    @NonNull
    @Override
    public ItemTypeRegistry build(@NonNull List<ItemBinding> bindings) {
        return new ListRegistry(bindings);
    }

    static final class ListRegistry extends ItemTypeRegistry {
        private List<ItemBinding> list;

        ListRegistry(@NonNull List<ItemBinding> bindings) {
            // The copy keeps this registry fixed even if the builder's list grows later.
            this.list = new ArrayList<>(bindings);
        }

        @NonNull
        @Override
        public ItemBinding getItem(int index) {
            return list.get(index);
        }

        @Override
        public int indexOf(@NonNull Class clazz) {
            for (int i = 0; i < list.size(); i++) {
                if (clazz.equals(list.get(i).itemClass)) {
                    return i;
                }
            }
            throw new ItemNotFoundException(clazz);
        }
    }
}
