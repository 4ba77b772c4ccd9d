/*
 * Turns reflective Type values into classes and tests for parameterized types. rawType strips
 * generics by recursing into parameterized and generic-array types. Callers should check with
 * isParameterized before calling asParameterized.
 */
package app.reflect;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class Types {

    private Types() {
    }

    /**
     * The erased class of a type; null for null, Object for a type variable or wildcard.
     */
    public static Class<?> rawType(Type type) {
        if (type == null) {
            return null;
        }
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return rawType(((ParameterizedType) type).getRawType());
        }
        if (type instanceof GenericArrayType) {
            // The component is erased first and then wrapped back into an array class, so
            // List<String>[] gives List[].class and T[] gives Object[].class.
            Class<?> component = rawType(((GenericArrayType) type).getGenericComponentType());
            return Array.newInstance(component, 0).getClass();
        }
        return Object.class;
    }

    public static boolean isParameterized(Type type) {
        return type instanceof ParameterizedType;
    }

    public static ParameterizedType asParameterized(Type type) {
        // This cast is unchecked, so a type that is not parameterized throws ClassCastException.
        return (ParameterizedType) type;
    }
}
