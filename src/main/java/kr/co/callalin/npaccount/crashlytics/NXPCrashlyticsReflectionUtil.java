/*
 * Reflection helpers that find a class by name and call a public method on it, letting callers
 * probe for Firebase classes.
 */
package kr.co.callalin.npaccount.crashlytics;

public class NXPCrashlyticsReflectionUtil {
    /**
     * Returns null instead of throwing when the class can't be found; other errors from
     * Class.forName, such as linkage errors, still propagate.
     */
    static Class forName(String className) {
        Class clazz = null;

        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {}

        return clazz;
    }

    static Object invokeStaticMethod(String clazzName,
                                     String methodName,
                                     Class[] argumentTypes,
                                     Object... objects) throws Exception {
        Class<?> clazz = Class.forName(clazzName);
        return invokeMethod(clazz, methodName, null, argumentTypes, objects);
    }

    static Object invokeInstanceMethod(Object clazzObject,
                                       String methodName,
                                       Class[] argumentTypes,
                                       Object... objects) throws Exception {
        return invokeMethod(clazzObject.getClass(), methodName, clazzObject, argumentTypes, objects);
    }

    /**
     * getMethod finds only public methods, including inherited ones; a null receiver is what lets
     * static calls work, and lookup or invocation failures are thrown to the caller.
     */
    private static Object invokeMethod(Class<?> clazz, String methodName, Object object, Class[] argumentTypes, Object... objects) throws Exception {
        return clazz.getMethod(methodName, argumentTypes).invoke(object, objects);
    }
}
