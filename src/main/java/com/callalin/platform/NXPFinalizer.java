package com.callalin.platform;

/**
 * A hook that releases a class's static state. Each holder keeps one in a static field.
 */
public abstract class NXPFinalizer {
    /**
     * Public and abstract, so holders can call it directly.
     */
    @Override
    public abstract void finalize();
}
