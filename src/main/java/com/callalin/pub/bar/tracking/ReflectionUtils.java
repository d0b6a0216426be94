/*
 * Wraps Java reflection so callers can reach a class by name and read a public field or call a
 * public method without depending on it at compile time. Every failure, such as a missing class or
 * member or an exception thrown by the target, is caught and turned into null. A null result
 * therefore cannot be told apart from a null return value or a void method.
 */
package com.callalin.pub.bar.tracking;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionUtils {
    public static Object invokeInstanceMethod(Object object, String className, String methodName, Class<?>[] parameterTypes, Object... args) {
        if (object == null) return null;
        return invokeMethod(className, methodName, object, parameterTypes, args);
    }

    public static Object getStaticField(String className, String fieldName) {
        return getFieldValue(className, fieldName, null);
    }

    public static Object getFieldValue(String className, String fieldName, Object object) {
        try {
            Class<?> clazz = Class.forName(className);
            Field field = clazz.getField(fieldName);
            return field.get(object);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * getMethod finds only public methods, inherited ones included, whose parameter types match
     * exactly; a null array means no parameters.
     */
    public static Object invokeMethod(String className, String methodName, Object object, Class<?>[] parameterTypes, Object... args) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, parameterTypes);
            return method.invoke(object, args);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes, Object... args) {
        return invokeMethod(className, methodName, null, parameterTypes, args);
    }
}
