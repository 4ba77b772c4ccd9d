package app.recycler.binder;

import androidx.annotation.NonNull;

/**
 * The new item's class to be bind was not found in register items, make sure it has been registered
 */
public class ItemNotFoundException extends RuntimeException {
    /**
     * Raised when an item's exact runtime class was never registered.
     */
    public ItemNotFoundException(@NonNull Class clazz) {
        super(String.format("%s not found match item, make sure it has been registered", clazz.getName()));
    }
}
