/*
 * Static holder of the billing settings: the merchant id, the ad-removal product SKU and the
 * public key, each exposed read-only through its own getter.
 */
package com.gmail.fomichov.m.compareprice.config;

public class BillingConfig {
    private static final String merchantId = "YOUR_MERCHANT_ID";
    private static final String adRemovalSKU = "otklyucheniye_reklamy";
    private static final String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    public static String getPublicKey() {
        return publicKey;
    }

    public static String getMerchantId() {
        return merchantId;
    }

    public static String getAdRemovalSku() {
        return adRemovalSKU;
    }
}
