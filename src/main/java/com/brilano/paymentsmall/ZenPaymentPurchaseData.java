package com.brilano.paymentsmall;

/**
 * One purchase as the game sees it. Each channel fills it from its own store's data.
 */
public class ZenPaymentPurchaseData {
    public String productId = "";
    public String purchaseId = "";
    public String signature = "";
    public String receipt = "";
}
