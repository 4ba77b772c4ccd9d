/*
 * Checks two reflection-driven pieces under Robolectric. MultiTypeAdapter picks a view type only
 * for classes that were registered, and Property.resolveType replaces a type variable with the
 * argument a subclass fixes. Box declares a plain T and a List of T, and StringBox fixes T to
 * String.
 */
package app;

import app.recycler.binder.ItemNotFoundException;
import app.recycler.binder.MultiTypeAdapter;
import app.reflect.Property;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BinderAndReflectTest {

    static class Box<T> {
        T value;
        List<T> values;
    }

    static class StringBox extends Box<String> {
    }

    @Test
    public void adapterRejectsAnUnregisteredClass() {
        // The items are a String and an Integer, but only String is registered.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = MultiTypeAdapter.of(Arrays.asList("a", 1))
                .register(String.class, (inflater, parent) -> null, (holder, item) -> { })
                .build();
        assertEquals(0, adapter.getItemViewType(0));
        try {
            adapter.getItemViewType(1);
            fail();
        } catch (ItemNotFoundException expected) {
        }
    }

    @Test
    public void resolvesGenericFieldsThroughTheOwner() throws Exception {
        // The owner is Box<String> as seen from StringBox, which supplies the binding for T.
        Type owner = StringBox.class.getGenericSuperclass();
        assertEquals(String.class, Property.resolveType(Box.class, owner, Box.class.getDeclaredField("value").getGenericType()));
        Type list = Property.resolveType(Box.class, owner, Box.class.getDeclaredField("values").getGenericType());
        // List<T> must come back as a parameterized type whose argument is String, not the
        // variable T.
        assertEquals(String.class, ((ParameterizedType) list).getActualTypeArguments()[0]);
    }
}
