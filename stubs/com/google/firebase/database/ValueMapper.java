/*
 * Stand-in: an in-memory replacement for Firebase's Realtime Database client, written for this
 * project because the real client is not served here. It keeps only the members the app calls.
 */
package com.google.firebase.database;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Turns app objects into the stored plain values and back. Stored values are String, Long,
 * Double, Boolean and maps of them; lists are stored as maps keyed "0", "1", ...; beans are
 * stored as maps of what their public getters return, and read back through their public no-arg
 * constructor and setters.
 */
final class ValueMapper {

    /** Firebase key order: keys that are 32-bit integers first, by value, then the others. */
    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer indexA = asIndex(a);
            Integer indexB = asIndex(b);
            if (indexA != null && indexB != null) {
                return indexA.compareTo(indexB);
            }
            if (indexA != null || indexB != null) {
                return indexA != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private ValueMapper() {
    }

    static Map<String, Object> newNode() {
        return new TreeMap<>(KEY_ORDER);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asNode(Object value) {
        return (Map<String, Object>) value;
    }

    /** A deep copy of a stored value, so callers may change what they get. */
    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> node = newNode();
        for (Map.Entry<String, Object> entry : asNode(value).entrySet()) {
            node.put(entry.getKey(), copy(entry.getValue()));
        }
        return node;
    }

    /** The plain value to store for an app object; null for null and for empty nodes. */
    static Object toPlain(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return toPlainNumber((Number) value);
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value.getClass().isArray()) {
            throw new IllegalArgumentException("Arrays are not supported, use a List");
        }
        Map<String, Object> node = newNode();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putPlain(node, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof Collection) {
            int index = 0;
            for (Object item : (Collection<?>) value) {
                putPlain(node, Integer.toString(index++), item);
            }
        } else {
            for (Method method : value.getClass().getMethods()) {
                String property = getterProperty(method);
                if (property != null) {
                    putPlain(node, property, invoke(method, value));
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    /** Reads a stored value as type; null for a missing node. */
    static Object fromPlain(Object value, Type type) {
        if (value == null) {
            return null;
        }
        Class<?> target = rawClass(type);
        if (target == Object.class) {
            return copy(value);
        }
        if (target == String.class && !(value instanceof Map)) {
            return value.toString();
        }
        if ((target == Boolean.class || target == boolean.class) && value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (target == Integer.class || target == int.class) {
                return number.intValue();
            } else if (target == Long.class || target == long.class) {
                return number.longValue();
            } else if (target == Double.class || target == double.class) {
                return number.doubleValue();
            } else if (target == Float.class || target == float.class) {
                return number.floatValue();
            } else if (target == Short.class || target == short.class) {
                return number.shortValue();
            } else if (target == Byte.class || target == byte.class) {
                return number.byteValue();
            } else if (target == Number.class) {
                return number;
            }
        }
        if (target.isEnum() && value instanceof String) {
            for (Object constant : target.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(value)) {
                    return constant;
                }
            }
        }
        if (value instanceof Map && !isScalarType(target)) {
            Map<String, Object> node = asNode(value);
            if (target.isAssignableFrom(LinkedHashMap.class)) {
                Map<String, Object> map = new LinkedHashMap<>();
                for (Map.Entry<String, Object> entry : node.entrySet()) {
                    map.put(entry.getKey(), fromPlain(entry.getValue(), typeArgument(type, 1)));
                }
                return map;
            }
            if (target.isAssignableFrom(ArrayList.class)) {
                List<Object> list = new ArrayList<>();
                for (Object item : node.values()) {
                    list.add(fromPlain(item, typeArgument(type, 0)));
                }
                return list;
            }
            return toBean(node, target);
        }
        throw new IllegalArgumentException("Cannot read " + value.getClass().getSimpleName()
                + " value " + value + " as " + type.getTypeName());
    }

    private static boolean isScalarType(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Boolean.class
                || type == Character.class || Number.class.isAssignableFrom(type) || type.isEnum();
    }

    private static Object toBean(Map<String, Object> node, Class<?> beanClass) {
        Object bean;
        try {
            bean = beanClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot build " + beanClass.getName()
                    + ": it needs a public no-arg constructor", e);
        }
        Map<String, Method> setters = new HashMap<>();
        for (Method method : beanClass.getMethods()) {
            String name = method.getName();
            if (name.length() > 3 && name.startsWith("set") && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                setters.putIfAbsent(propertyName(name.substring(3)), method);
            }
        }
        // Keys without a setter are ignored.
        for (Map.Entry<String, Object> entry : node.entrySet()) {
            Method setter = setters.get(entry.getKey());
            if (setter != null) {
                invoke(setter, bean, fromPlain(entry.getValue(), setter.getGenericParameterTypes()[0]));
            }
        }
        return bean;
    }

    /** The property a public getter reads (getName gives "name", isUsed gives "used"), or null. */
    private static String getterProperty(Method method) {
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                || method.isBridge() || method.getDeclaringClass() == Object.class) {
            return null;
        }
        String name = method.getName();
        Class<?> type = method.getReturnType();
        if (name.length() > 3 && name.startsWith("get") && type != void.class) {
            return propertyName(name.substring(3));
        }
        if (name.length() > 2 && name.startsWith("is") && (type == boolean.class || type == Boolean.class)) {
            return propertyName(name.substring(2));
        }
        return null;
    }

    private static String propertyName(String suffix) {
        return Character.toLowerCase(suffix.charAt(0)) + suffix.substring(1);
    }

    private static void putPlain(Map<String, Object> node, String key, Object value) {
        Object plain = toPlain(value);
        if (plain != null) {
            node.put(key, plain);
        }
    }

    /** Whole numbers are stored as Long, others as Double. */
    private static Object toPlainNumber(Number number) {
        if (number instanceof Integer || number instanceof Long
                || number instanceof Short || number instanceof Byte) {
            return number.longValue();
        }
        // A float goes through its decimal form, so 1.1f is stored as 1.1, not 1.100000023841858.
        double value = number instanceof Float ? Double.parseDouble(number.toString()) : number.doubleValue();
        if (value == Math.rint(value) && Math.abs(value) < 0x1p53) {
            return (long) value;
        }
        return value;
    }

    private static Object invoke(Method method, Object target, Object... arguments) {
        try {
            return method.invoke(target, arguments);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getRawType());
        }
        if (type instanceof WildcardType) {
            return rawClass(((WildcardType) type).getUpperBounds()[0]);
        }
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            if (index < arguments.length) {
                return arguments[index];
            }
        }
        return Object.class;
    }

    private static Integer asIndex(String key) {
        if (key.isEmpty() || key.length() > 11) {
            return null;
        }
        char first = key.charAt(0);
        if (first != '-' && (first < '0' || first > '9')) {
            return null;
        }
        try {
            int index = Integer.parseInt(key);
            return Integer.toString(index).equals(key) ? index : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
