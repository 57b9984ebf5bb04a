package com.meizu.gamesdk.reflect;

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
     * Runs the first public method with this name and as many parameters as arguments, and wraps
     * its result.
     */
    public Reflect call(String name, Object... args) {
        for (Method method : mObject.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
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
}
