package com.callalin.platform.store.billing;

/**
 * Base Class for each state of Payment
 */
abstract class OrderState {
    /**
     * process implement that be required by Subclass.
     */
    abstract void process(final Order order);
}
