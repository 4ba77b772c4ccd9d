/*
 * Builds a RecyclerView adapter for a list of mixed objects. A Builder collects one binding per
 * item class, and build() hands them to a registry factory. The adapter then uses each item's
 * registry index as its view type. Creation, full binds and payload binds are all looked up by
 * that index, so a holder is bound by the binding that created it. Holders that extend
 * ItemViewHolder also get attach, detach and recycle callbacks.
 */
package app.recycler.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * A multiple type adapter for {@link RecyclerView}, using {@link ItemBinding} bind the data, view holder and view together.
 * {@link Creator} is responsible for create new item view holder,
 * {@link Binder} is responsible for bind data with exist item view holder.
 *
 *
 * @code
 * MultiTypeAdapter.of(dataList)
 *      .register(Integer.class, creator, binder_for_int)
 *      .register(String.class, creator, binder_for_string)
 *      .register(Date.class, creator, binder_for_date)
 *      .build();
 *
 */
public final class MultiTypeAdapter {

    /**
     * Using Array List to store binding items by default.
     */
    @NonNull
    public static Builder of(@NonNull List<?> items) {
        // The default registry matches classes by exact equality, so an instance of a subclass
        // needs its own registration.
        return ofWith(items, new RegistryFactoryImpl());
    }

    @NonNull
    public static Builder ofWith(@NonNull List<?> items, @NonNull ItemTypeRegistry.RegistryFactory factory) {
        return new Builder(items, factory);
    }

    public static class Builder {
        final List<?> items;
        final ItemTypeRegistry.RegistryFactory factory;
        /**
         * Registration order becomes the view type number with the default registry: the first
         * register call gets 0, the second gets 1, and so on.
         */
        final List<ItemBinding> bindings = new ArrayList<>(2);

        Builder(List<?> items, ItemTypeRegistry.RegistryFactory factory) {
            this.items = items;
            this.factory = factory;
        }

        /**
         * Same as the four-argument form with no payload binder, so partial updates always rebind
         * the whole item.
         */
        @NonNull
        public<V extends RecyclerView.ViewHolder, T> Builder register(@NonNull Class<T> clazz,
                                                              @NonNull Creator<V> creator,
                                                              @NonNull Binder<V, T> binder) {

            return register(clazz, creator, binder, null);
        }

        @NonNull
        public<V extends RecyclerView.ViewHolder, T> Builder register(@NonNull Class<T> clazz,
                                                              @NonNull Creator<V> creator,
                                                              @NonNull Binder<V, T> binder,
                                                              @Nullable PayloadBinder<V, T> payloadBinder) {
            // Duplicates are not rejected; the default registry's indexOf returns the first match,
            // so a later binding for the same class is not reached.
            bindings.add(new ItemBinding(clazz, creator, binder, payloadBinder));
            return this;
        }

        /**
         * Builds the adapter for the registered item types.
         */
        @NonNull
        public RecyclerView.Adapter<RecyclerView.ViewHolder> build() {
            // The item list is kept by reference, so later changes to it show up in getItemCount
            // and binding.
            return new Adapter(this);
        }
    }


    public interface Creator<V extends RecyclerView.ViewHolder> {
        @NonNull V create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);
    }


    public interface Binder<V extends RecyclerView.ViewHolder, T> {
        void bind(@NonNull V holder, @NonNull T item);
    }

    public interface PayloadBinder<V extends RecyclerView.ViewHolder, T> {
        void bind(@NonNull V holder, @NonNull T item, @NonNull List<Object> payloads);
    }

    /**
     * Optional base class; plain ViewHolders also work but receive none of these hooks.
     */
    public abstract static class ItemViewHolder extends RecyclerView.ViewHolder {

        protected ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        protected void onAttached() {
        }

        protected void onDetached() {
        }

        /**
         * Returned from onFailedToRecycleView; return true to have RecyclerView recycle a holder
         * that failed to recycle, for example because it is still animating.
         */
        protected boolean canRecycle() {
            return false;
        }

        protected void onRecycled() { }
    }

    static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<?> items;
        private final ItemTypeRegistry registry;

        Adapter(@NonNull MultiTypeAdapter.Builder builder) {
            this.items = builder.items;
            // The registry is built once here; the default factory copies the bindings, so
            // registrations made on the builder afterwards do not reach this adapter.
            this.registry = builder.factory.build(builder.bindings);
        }

        /**
         * Uses the exact runtime class, so a null item throws here.
         */
        private Class classOf(Object item) {
            return item.getClass();
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public int getItemViewType(int position) {
            Class itemClass = classOf(items.get(position));
            // Example: with Integer registered first and String second, a String item gives view
            // type 1; an unregistered class throws ItemNotFoundException from the default
            // registry.
            return registry.indexOf(itemClass);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
            // Looked up by the holder's view type rather than by position, so it comes from the
            // same binding that created the holder.
            PayloadBinder binder = registry.getPayloadBinder(holder.getItemViewType());
            // An empty payload list asks for a full rebind; that case and a missing payload binder
            // both fall through to the two-argument onBindViewHolder.
            if (!payloads.isEmpty() && binder != null) {
                binder.bind(holder, items.get(position), payloads);
            } else {
                this.onBindViewHolder(holder, position);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // viewType is the registry index that getItemViewType produced.
            Creator creator = registry.getCreator(viewType);
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return creator.create(inflater, parent);
        }

        @Override
        public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
            if (holder instanceof ItemViewHolder) {
                return ((ItemViewHolder) holder).canRecycle();
            }
            return false;
        }

        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            if (holder instanceof ItemViewHolder) {
                ((ItemViewHolder) holder).onAttached();
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            if (holder instanceof ItemViewHolder) {
                ((ItemViewHolder) holder).onDetached();
            }
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            if (holder instanceof ItemViewHolder) {
                ((ItemViewHolder) holder).onRecycled();
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Binder binder = registry.getBinder(holder.getItemViewType());
            if (binder != null) {
                binder.bind(holder, items.get(position));
            }
        }
    }
}
