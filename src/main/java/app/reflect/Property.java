/*
 * Describes one bean property that is read and written through a Field or a Method, together with
 * its resolved raw and generic types, a 64-bit name hash and an optional format string from its
 * annotation. The second constructor does the real work. It takes the declared type from the
 * method's parameter or return type, or from the field, then resolves type variables against the
 * owning class with resolveTypeVariable and resolveType. Properties sort by order, then by name.
 * getValue and setValue choose field or method access from useField and getter.
 */
package app.reflect;

import app.annotation.PropertyAnnotation;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.GenericDeclaration;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public class Property implements Comparable<Property> {
    public final String name;
    public final Class<?> rawType;
    public final Type genericType;
    public final Method getter;
    public final Field field;
    public final boolean isEnum;
    private final PropertyAnnotation readAnnotation;
    private final PropertyAnnotation writeAnnotation;

    public final boolean useField;
    public final boolean isTransient;
    public final boolean readOnly;
    public final long hash;
    public final String format;

    /**
     * Sort position, set from the ordinal and compared first in compareTo.
     */
    private int order = 0;

    /**
     * Field-only form: the generic type is taken as given without resolution, no annotation or
     * format is attached, and readOnly is false even for a final field.
     */
    public Property(String name, Class<?> clazz, Class<?> rawType, Type genericType, Field field, int ordinal, int hash) {
        this.name = name;
        this.rawType = rawType;
        this.genericType = genericType;
        this.getter = null;
        this.field = field;
        this.order = ordinal;
        this.isEnum = rawType.isEnum();

        this.readAnnotation = null;
        this.writeAnnotation = null;

        if (field != null) {
            int modifiers = field.getModifiers();
            // getter is always null in this constructor, so useField is true whenever a field is
            // given.
            this.useField = (modifiers & Modifier.PUBLIC) != 0 || getter == null;
            this.isTransient = (Modifier.isTransient(modifiers));
        } else {
            this.useField = false;
            this.isTransient = false;
        }

        this.readOnly = false;

        // FNV-1a style hash of the name
        long h = -2128831035L;
        // The arithmetic runs in a long, so the low 32 bits match 32-bit FNV-1a while the high
        // bits hold the overflow; an empty name leaves h at the starting constant.
        for (int i = 0; i < name.length(); ++i) {
            char c = name.charAt(i);
            h ^= c;
            h *= 16777619L;
        }
        this.hash = h;

        this.format = null;
    }

    /**
     * Substitutes type variables in reflectType using the arguments of type, which is clazz or a
     * parameterization of it; when nothing can be resolved, reflectType is returned unchanged.
     */
    public static Type resolveType(Class<?> clazz, Type type, Type reflectType) {
        if (clazz == null || type == null) {
            return reflectType;
        }

        if (reflectType instanceof GenericArrayType) {
            GenericArrayType genericArrayType = (GenericArrayType) reflectType;
            Type componentType = genericArrayType.getGenericComponentType();
            Type componentTypeResovled = resolveType(clazz, type, componentType);
            // A component T resolved to String yields String[].class, a plain array class rather
            // than a GenericArrayType.
            if (componentType != componentTypeResovled) {
                Object array = Array.newInstance(Types.rawType(componentTypeResovled), 0);
                return array.getClass();
            }
            return reflectType;
        }

        // A bare variable is matched by name, not identity, against the parameters of type's raw
        // class. For example, with type List<String> and reflectType E, E is found at index 0 and
        // String is returned.
        if (reflectType instanceof TypeVariable && Types.isParameterized(type)) {
            ParameterizedType parameterizedType = Types.asParameterized(type);
            Class<?> paramClass = Types.rawType(parameterizedType);

            int paramIndex = -1;
            TypeVariable<?> variable = (TypeVariable<?>) reflectType;

            {
                TypeVariable<?>[] typeVariables = paramClass.getTypeParameters();
                for (int i = 0; i < typeVariables.length; ++i) {
                    TypeVariable<?> typeVariable = typeVariables[i];
                    if (typeVariable.getName().equals(variable.getName())) {
                        paramIndex = i;
                        break;
                    }
                }
            }

            // With no name match this falls through the later checks and ends by returning
            // reflectType unchanged.
            if (paramIndex != -1) {
                return parameterizedType.getActualTypeArguments()[paramIndex];
            }
        }

        if (reflectType instanceof ParameterizedType) {
            ParameterizedType paramReflectType = (ParameterizedType) reflectType;
            Type[] arguments = paramReflectType.getActualTypeArguments();

            boolean changed = false;
            {
                ParameterizedType aType = null;

                TypeVariable<?>[] typeVariables = null;

                // If type carries arguments, clazz's own parameters name them; otherwise the
                // arguments come from clazz's generic superclass, so class A extends B<String>
                // supplies String for B's T.
                if (type instanceof ParameterizedType) {
                    aType = (ParameterizedType) type;
                    typeVariables = clazz.getTypeParameters();
                } else {
                    if (clazz.getGenericSuperclass() instanceof ParameterizedType) {
                        aType = (ParameterizedType) clazz.getGenericSuperclass();
                        typeVariables = clazz.getSuperclass().getTypeParameters();
                    }
                }

                // When there is no source of arguments (aType is null), the loop never runs and
                // reflectType is returned as is.
                for (int i = 0; i < arguments.length && aType != null;) {
                    Type argument = arguments[i];
                    if (argument instanceof TypeVariable) {
                        TypeVariable<?> variable = (TypeVariable<?>) argument;

                        for (int j = 0; j < typeVariables.length; ++j) {
                            if (typeVariables[j].getName().equals(variable.getName())) {
                                Type[] types = aType.getActualTypeArguments();
                                // Example: Map<K, V> inside a class parameterized as <String,
                                // Integer> becomes a ParameterizedTypeImpl for Map<String,
                                // Integer>.
                                arguments[i] = types[j];
                                changed = true;
                            }
                        }
                    }

                    i++;
                }

                if (changed) {
                    return new ParameterizedTypeImpl(arguments, paramReflectType.getOwnerType(), paramReflectType.getRawType());
                }
            }
        }

        return reflectType;
    }

    /**
     * Matches on sort key only: two properties with the same order and name count as the same even
     * if their types differ.
     */
    public boolean sameAs(Property o) {
        if (o == this) {
            return true;
        }
        return compareTo(o) == 0;
    }

    public String toString() {
        return name;
    }

    /**
     * fieldBased chooses generic declared types over erased ones. cls is the owning class used to
     * resolve type variables, and type is an optional parameterization of it. method may be a
     * one-argument setter or a getter, and field may be null only when method is given.
     */
    public Property(String name, Method method, Field field, Class<?> cls, Type type, int ordinal, int hash, PropertyAnnotation writeAnnotation, PropertyAnnotation readAnnotation, boolean fieldBased) {
        this.name = name;
        this.getter = method;
        this.field = field;
        this.order = ordinal;
        this.writeAnnotation = writeAnnotation;
        this.readAnnotation = readAnnotation;

        // Needs both annotation fields to be set first; the read annotation wins when both exist.
        PropertyAnnotation annotation = getAnnotation();

        String format = null;
        if (annotation != null) {
            format = annotation.format();
            // A blank format such as spaces is stored as null, so callers only need to test for
            // null.
            if (format.trim().length() == 0) {
                format = null;
            }
        }
        this.format = format;

        if (field != null) {
            int modifiers = field.getModifiers();
            // With a method present, a public field is used directly only if its type equals the
            // method's return type; a void setter never matches, so such a property goes through
            // the setter.
            this.useField = getter == null || (((modifiers & Modifier.PUBLIC) != 0)
                    && getter.getReturnType() == field.getType());
            this.isTransient = (modifiers & Modifier.TRANSIENT) != 0;
        } else {
            this.useField = false;
            this.isTransient = false;
        }

        // FNV-1a style hash of the name
        long h = -2128831035L;
        for (int i = 0; i < name.length(); ++i) {
            char c = name.charAt(i);
            h ^= c;
            h *= 16777619L;
        }
        this.hash = h;

        Class<?> rawType = null;
        Type reflectType = null;

        if (method != null) {
            Class<?>[] params = method.getParameterTypes();
            // One parameter marks a setter: the property takes the parameter's type and stays
            // writable.
            if (params.length == 1) {
                Class<?> paramType = params[0];
                rawType = paramType;

                // Class, String and primitive parameters keep the erased class; other types use
                // the generic parameter type only when fieldBased is set.
                if (paramType != Class.class && paramType != String.class && !paramType.isPrimitive()) {
                    if (fieldBased) {
                        reflectType = method.getGenericParameterTypes()[0];
                    } else {
                        reflectType = paramType;
                    }
                } else {
                    reflectType = paramType;
                }

                this.readOnly = false;
            } else {
                // Any other parameter count is treated as a getter, so the property is read-only
                // and typed by the return type.
                Class<?> returnType = method.getReturnType();
                rawType = returnType;

                if (returnType != Class.class && fieldBased) {
                    reflectType = method.getGenericReturnType();
                } else {
                    reflectType = returnType;
                }
                this.readOnly = true;
            }
        } else {
            Class<?> fieldClass = field.getType();
            rawType = fieldClass;
            // Example: a field declared List<T> with fieldBased true keeps List<T> for resolution
            // below, while String, enum and primitive fields keep their class.
            if (fieldClass.isPrimitive() || fieldClass == String.class || fieldClass.isEnum() || !fieldBased) {
                reflectType = fieldClass;
            } else {
                reflectType = field.getGenericType();
            }

            // A final field cannot be written, so the property is read-only.
            this.readOnly = Modifier.isFinal(field.getModifiers());
        }

        // Shortcut for a bare variable such as T whose raw type is Object: its binding is looked
        // up along cls's superclass chain, and on success the constructor returns early with
        // rawType taken from that binding.
        if (cls != null && rawType == Object.class && reflectType instanceof TypeVariable) {
            TypeVariable tv = (TypeVariable) reflectType;

            {
                Type readType = resolveTypeVariable(cls, tv);
                if (readType != null) {
                    this.rawType = Types.rawType(readType);
                    this.genericType = readType;
                    this.isEnum = this.rawType.isEnum();
                    return;
                }
            }

        }

        // Only variables, parameterized types and generic arrays need resolution; a plain class is
        // already complete.
        if (!(reflectType instanceof Class)) {
            Type ownerType;
            // Without an explicit parameterization, resolution uses cls, which then takes its
            // arguments from its generic superclass.
            if (type == null) {
                ownerType = cls;
            } else {
                ownerType = type;
            }
            Type itemReflectType = resolveType(cls, ownerType, reflectType);
            // rawType changes only when resolution produced a new type; an unresolved variable
            // keeps the declared raw type.
            if (itemReflectType != reflectType) {
                if (itemReflectType instanceof ParameterizedType) {
                    rawType = Types.rawType(itemReflectType);
                } else if (itemReflectType instanceof Class) {
                    rawType = Types.rawType(itemReflectType);
                }
            }
            reflectType = itemReflectType;
        }

        this.genericType = reflectType;
        this.rawType = rawType;
        // Array types such as Color[] are never flagged as enums.
        this.isEnum = !rawType.isArray() && rawType.isEnum();
    }

    /**
     * Walks clazz's superclass chain to a parameterized supertype whose raw class declares tv,
     * then returns the argument at tv's position. It returns null when the chain ends or when tv
     * is not among that class's parameters. Example: for C extends B<String>, B's T resolves to
     * String.
     */
    public static Type resolveTypeVariable(Class<?> clazz, TypeVariable<?> tv) {
        Type type = clazz.getGenericSuperclass();
        if (type == null) {
            return null;
        }

        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type rawType = parameterizedType.getRawType();
            GenericDeclaration gd = (GenericDeclaration) tv.getGenericDeclaration();
            boolean equals = gd.equals(rawType);
            // Handles tv declared further up. Example: C extends B<Long> and B<X> extends A<X>,
            // with tv being A's T. The recursion from B yields B's X, which then picks Long from
            // B<Long>.
            if (!equals && rawType instanceof Class && gd instanceof Class
                    && ((Class) gd).isAssignableFrom((Class) rawType)
            ) {
                // The variable is first resolved to one of rawType's own parameters, whose index
                // then picks the argument, since rawType's parameters may differ from gd's.
                Type inner = resolveTypeVariable((Class) rawType, tv);
                // A concrete result from the upper class needs no further mapping.
                if (!(inner instanceof TypeVariable)) {
                    return inner;
                }
                tv = (TypeVariable<?>) inner;
                gd = (GenericDeclaration) rawType;
                equals = true;
            }
            if (equals) {
                TypeVariable[] tvs = gd.getTypeParameters();
                Type[] types = parameterizedType.getActualTypeArguments();
                for (int i = 0; i < tvs.length; i++) {
                    // Identity comparison: tv must be the same TypeVariable object as the one in
                    // gd's declaration.
                    if (tvs[i] == tv) {
                        return types[i];
                    }
                }
                return null;
            }
        }

        // A superclass that is not parameterized, or a parameterized one that does not relate to
        // tv, continues the walk one level up.
        Class superClass = Types.rawType(type);
        if (type == null) {
            return null;
        }
        return resolveTypeVariable(superClass, tv);
    }

    @Override
    public int compareTo(Property o) {
        int ret;

        if (this.order < o.order) {
            ret = -1;
        } else if (this.order > o.order) {
            ret = 1;
        } else {
            ret = this.name.compareTo(o.name);
        }

        return ret;
    }

    public PropertyAnnotation getAnnotation() {
        if (readAnnotation != null) {
            return readAnnotation;
        }
        return writeAnnotation;
    }

    public Object getValue(Object bean) throws IllegalAccessException, InvocationTargetException {
        // A public field whose type matches the method's return type is read directly, without
        // calling the method.
        if (this.useField) {
            return field.get(bean);
        } else {
            return getter.invoke(bean);
        }
    }

    public void setValue(Object bean, Object value) throws IllegalAccessException, InvocationTargetException {
        // Writes go through the method whenever one exists, whatever useField says, and use the
        // field only when the property has no method.
        if (getter != null) {
            getter.invoke(bean, value);
        } else {
            field.set(bean, value);
        }
    }

}
