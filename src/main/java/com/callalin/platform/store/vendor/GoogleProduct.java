/*
 * Wraps Play Billing product details for the store and fixes the price, micros and currency once,
 * when the object is built. The factory picks the subscription subclass by product type. For a
 * subscription, the price comes from the last pricing phase of the first offer, and each earlier
 * phase of that offer becomes an introductory discount keyed by its mode. A product with no usable
 * offer gets an empty price, zero micros and an empty currency instead of nulls.
 */
package com.callalin.platform.store.vendor;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.model.BillingDiscount;
import com.callalin.platform.store.billing.model.BillingPeriod;
import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.billing.vendor.interfaces.SubscriptionProductInterface;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Play Billing product as the store sees it. An in-app product's price is its one-time offer;
 * a subscription's is the recurring phase of its first offer, whose earlier phases are the
 * introductory ones.
 */
class GoogleProduct implements ProductInterface {
    /**
     * Package-visible so the subscription subclass can read the phases again when it builds its
     * introductory discounts.
     */
    final ProductDetails details;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    private GoogleProduct(ProductDetails details, String price, long priceAmountMicros, String priceCurrencyCode) {
        this.details = details;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    /**
     * Any product type other than subscription, an unknown one included, is treated as one-time
     * and read from its one-time offer.
     */
    static GoogleProduct of(ProductDetails details) {
        if (BillingClient.ProductType.SUBS.equals(details.getProductType())) {
            return new Subscription(details);
        }
        ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
        if (offer == null) {
            // Empty strings and zero keep the getters and toJson from handing out null prices when
            // there is no one-time offer.
            return new GoogleProduct(details, "", 0, "");
        }
        return new GoogleProduct(details, offer.getFormattedPrice(), offer.getPriceAmountMicros(), offer.getPriceCurrencyCode());
    }

    @Override
    public String getProductId() {
        return details.getProductId();
    }

    @Override
    public String getType() {
        return details.getProductType();
    }

    @Override
    public String getDescription() {
        return details.getDescription();
    }

    @Override
    public String getPrice() {
        return price;
    }

    @Override
    public String getTitle() {
        return details.getTitle();
    }

    @Override
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // A JSONException is only logged, so the caller gets whatever keys were put before it.
        try {
            json.put("productId", getProductId());
            json.put("type", getType());
            json.put("title", getTitle());
            json.put("name", details.getName());
            json.put("description", getDescription());
            json.put("price", price);
            json.put("price_amount_micros", priceAmountMicros);
            json.put("price_currency_code", priceCurrencyCode);
        } catch (JSONException e) {
            ToyLog.e("in toJson, " + e.getMessage());
        }
        return json;
    }

    /**
     * Only the first subscription offer is read, and later offers never show. A null or empty
     * offer list gives an empty list, which recurringOf turns into no recurring phase.
     */
    private static List<ProductDetails.PricingPhase> phasesOf(ProductDetails details) {
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        if (offers == null || offers.isEmpty()) {
            return Collections.emptyList();
        }
        return offers.get(0).getPricingPhases().getPricingPhaseList();
    }

    static final class Subscription extends GoogleProduct implements SubscriptionProductInterface {
        private final ProductDetails.PricingPhase recurring;

        Subscription(ProductDetails details) {
            this(details, recurringOf(phasesOf(details)));
        }

        private Subscription(ProductDetails details, ProductDetails.PricingPhase recurring) {
            super(details,
                    recurring == null ? "" : recurring.getFormattedPrice(),
                    recurring == null ? 0 : recurring.getPriceAmountMicros(),
                    recurring == null ? "" : recurring.getPriceCurrencyCode());
            this.recurring = recurring;
        }

        private static ProductDetails.PricingPhase recurringOf(List<ProductDetails.PricingPhase> phases) {
            // The last phase is taken as the recurring price: with phases [free week, discounted
            // month, full month], the full month is chosen.
            return phases.isEmpty() ? null : phases.get(phases.size() - 1);
        }

        @Override
        public BillingPeriod getSubscriptionPeriod() {
            // Null when the first offer has no phases, matching the empty price.
            return recurring == null ? null : new BillingPeriod(recurring.getBillingPeriod());
        }

        @Override
        public Map<BillingDiscount.Mode, BillingDiscount> getSubscriptionIntroductory() {
            Map<BillingDiscount.Mode, BillingDiscount> introductory = new EnumMap<>(BillingDiscount.Mode.class);
            List<ProductDetails.PricingPhase> phases = phasesOf(details);
            // Every phase but the last. Math.max keeps this at subList(0, 0) for an empty list,
            // where size − 1 would be −1. The phases are read afresh on each call.
            for (ProductDetails.PricingPhase phase : phases.subList(0, Math.max(0, phases.size() - 1))) {
                BillingDiscount.Mode mode;
                // Zero micros is a free trial whatever its recurrence, a paid non-recurring phase
                // is paid up front, and any other paid phase is paid per cycle. Example: [0 micros
                // P1W, 990000 micros P1M for 3 cycles, full P1M] gives a FreeTrial and a
                // PayAsYouGo entry.
                if (phase.getPriceAmountMicros() == 0) {
                    mode = BillingDiscount.Mode.FreeTrial;
                } else if (phase.getRecurrenceMode() == ProductDetails.RecurrenceMode.NON_RECURRING) {
                    mode = BillingDiscount.Mode.PayUpFront;
                } else {
                    mode = BillingDiscount.Mode.PayAsYouGo;
                }
                // The map is keyed by mode, so of two earlier phases with the same mode only the
                // later one stays.
                introductory.put(mode, new BillingDiscount(mode, phase.getFormattedPrice(), phase.getPriceAmountMicros(),
                        new BillingPeriod(phase.getBillingPeriod()), phase.getBillingCycleCount()));
            }
            return introductory;
        }
    }
}
