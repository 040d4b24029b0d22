/*
 * Stand-in: an in-memory replacement for Firebase's Realtime Database client, written for this
 * project because the real client is not served here. It keeps only the members the app calls.
 */
package com.google.firebase.database;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Turns app objects into the stored plain values and back. Stored values are String, Long,
 * Double, Boolean and maps of them; beans are stored as maps of what their public getters return,
 * and read back through their public no-arg constructor and setters.
 */
final class ValueMapper {

    private ValueMapper() {
    }

    /** A node's children, in key order. */
    static Map<String, Object> newNode() {
        return new TreeMap<>();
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
        Map<String, Object> node = newNode();
        for (Method method : value.getClass().getMethods()) {
            String property = getterProperty(method);
            Object plain = property == null ? null : toPlain(invoke(method, value));
            if (plain != null) {
                node.put(property, plain);
            }
        }
        return node.isEmpty() ? null : node;
    }

    /** Reads a stored value as target (a bean, String, Boolean or a number type); null if missing. */
    static Object fromPlain(Object value, Class<?> target) {
        if (value instanceof Map) {
            return toBean(asNode(value), target);
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (target == Integer.class || target == int.class) {
                return number.intValue();
            } else if (target == Long.class || target == long.class) {
                return number.longValue();
            } else if (target == Float.class || target == float.class) {
                return number.floatValue();
            } else if (target == Double.class || target == double.class) {
                return number.doubleValue();
            }
        }
        return target == String.class && value != null ? value.toString() : value;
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
            if (name.length() > 3 && name.startsWith("set") && method.getParameterTypes().length == 1) {
                setters.put(propertyName(name.substring(3)), method);
            }
        }
        // Keys without a setter are ignored.
        for (Map.Entry<String, Object> entry : node.entrySet()) {
            Method setter = setters.get(entry.getKey());
            if (setter != null) {
                invoke(setter, bean, fromPlain(entry.getValue(), setter.getParameterTypes()[0]));
            }
        }
        return bean;
    }

    /** The property a public getter reads (getName gives "name", isUsed gives "used"), or null. */
    private static String getterProperty(Method method) {
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                || method.getDeclaringClass() == Object.class) {
            return null;
        }
        String name = method.getName();
        Class<?> type = method.getReturnType();
        if (name.length() > 3 && name.startsWith("get") && type != void.class) {
            return propertyName(name.substring(3));
        }
        if (name.length() > 2 && name.startsWith("is") && type == boolean.class) {
            return propertyName(name.substring(2));
        }
        return null;
    }

    private static String propertyName(String suffix) {
        return Character.toLowerCase(suffix.charAt(0)) + suffix.substring(1);
    }

    /** Whole numbers are stored as Long, others as Double. */
    private static Object toPlainNumber(Number number) {
        if (number instanceof Integer || number instanceof Long) {
            return number.longValue();
        }
        // A float goes through its decimal form, so 1.1f is stored as 1.1, not 1.100000023841858.
        double value = number instanceof Float ? Double.parseDouble(number.toString()) : number.doubleValue();
        return value == Math.rint(value) ? (Object) (long) value : (Object) value;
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
}
