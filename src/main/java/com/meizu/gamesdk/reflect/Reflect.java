package com.meizu.gamesdk.reflect;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * Calls public methods by name: {@code Reflect.on(obj).call("name", args).get()}. A method that
 * is missing or fails throws a RuntimeException.
 */
public class Reflect {
    private final Object mObject;

    private Reflect(Object object) {
        mObject = object;
    }

    public static Reflect on(Object object) {
        return new Reflect(object);
    }

    /**
     * Runs the first public method with this name whose parameters take the arguments (boxed
     * values fit primitive parameters) and wraps its result.
     */
    public Reflect call(String name, Object... args) {
        for (Method method : mObject.getClass().getMethods()) {
            if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                try {
                    return on(method.invoke(mObject, args));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new RuntimeException(new NoSuchMethodException(mObject.getClass().getName() + "." + name));
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) mObject;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            if (type.isPrimitive()) {
                // The element of a one-long primitive array comes back boxed, which gives the
                // wrapper class of the primitive.
                if (args[i] == null || Array.get(Array.newInstance(type, 1), 0).getClass() != args[i].getClass()) {
                    return false;
                }
            } else if (args[i] != null && !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
