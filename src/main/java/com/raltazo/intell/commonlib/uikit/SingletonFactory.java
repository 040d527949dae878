/*
 * Creates at most one instance per class by reflection and caches it in a static map; every lookup
 * after the first skips the lock.
 */
package com.raltazo.intell.commonlib.uikit;

import java.lang.reflect.Constructor;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one instance per class, made with the class's no-argument constructor (of any access)
 * on first use.
 */
public class SingletonFactory {

    private static final ConcurrentHashMap<Class<?>, Object> sInstances = new ConcurrentHashMap<>();

    private SingletonFactory() {
    }

    public static <T> T getInstance(Class<T> clazz) {
        // Double-checked lookup: the unlocked read is the fast path, and the second read under the
        // class lock stops two threads from both constructing an instance.
        Object instance = sInstances.get(clazz);
        if (instance == null) {
            synchronized (SingletonFactory.class) {
                instance = sInstances.get(clazz);
                if (instance == null) {
                    try {
                        Constructor<T> constructor = clazz.getDeclaredConstructor();
                        // Singletons often hide their constructor.
                        constructor.setAccessible(true);
                        instance = constructor.newInstance();
                    } catch (Exception e) {
                        // If there is no no-argument constructor or the constructor throws, the
                        // error surfaces here and nothing is cached, so a later call tries again.
                        throw new IllegalStateException("Cannot create " + clazz.getName(), e);
                    }
                    sInstances.put(clazz, instance);
                }
            }
        }
        return clazz.cast(instance);
    }
}
