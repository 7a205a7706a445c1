package com.brilano.paymentsmall;

import java.util.List;

/**
 * What a payment channel reports. Each error string is a JSON object such as {"errorCode":3}, or
 * "" on success.
 */
public interface ZenPaymentListener {

    void onReceiveProducts(int result, List<ZenPaymentSkuData> products, String error, String extra);

    void onPurchaseFinished(int result, ZenPaymentPurchaseData purchase, String error);

    void onConsume(int result, String error);

    void onGetUnverifiedReceiptList(List<ZenPaymentPurchaseData> purchases, String error);

    void onGetSubscriptionList(List<ZenPaymentPurchaseData> purchases, String error);

    void onGetRecentHistroyReceiptList(List<ZenPaymentPurchaseData> purchases, String error);

    void onError(String error);
}
