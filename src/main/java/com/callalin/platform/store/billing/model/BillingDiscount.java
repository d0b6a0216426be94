package com.callalin.platform.store.billing.model;

/**
 * An introductory offer of a subscription product: the price of a phase, how long it lasts and
 * how many times it repeats. Mode says which kind of offer it is.
 */
public class BillingDiscount {
    public enum Mode {
        /** a free trial phase */
        FreeTrial,
        /** a reduced price for one or more periods */
        PayAsYouGo,
        /** a reduced price paid once for the whole phase */
        PayUpFront
    }

    public final Mode mode;
    public final String price;
    /**
     * The price in millionths of the currency unit: 1.99 is 1990000.
     */
    public final long priceAmountMicros;
    public final BillingPeriod period;
    /**
     * How many times the period repeats: a monthly period with 3 gives three months at this price.
     */
    public final int numberOfPeriods;

    public BillingDiscount(Mode mode, String price, long priceAmountMicros, BillingPeriod period, int numberOfPeriods) {
        this.mode = mode;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.period = period;
        this.numberOfPeriods = numberOfPeriods;
    }
}
