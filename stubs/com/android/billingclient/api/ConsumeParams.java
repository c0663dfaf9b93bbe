// Stand-in for Play Billing's consume params: the token of the purchase to consume.
package com.android.billingclient.api;

public class ConsumeParams {
    String token;

    public static ConsumeParams newBuilder() {
        return new ConsumeParams();
    }

    public ConsumeParams setPurchaseToken(String purchaseToken) {
        token = purchaseToken;
        return this;
    }

    public ConsumeParams build() {
        return this;
    }
}
