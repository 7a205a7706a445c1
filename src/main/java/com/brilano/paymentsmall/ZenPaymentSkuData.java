package com.brilano.paymentsmall;

/**
 * One product's details from the store; price is the store's formatted price text.
 */
public class ZenPaymentSkuData {
    public String sku;
    public String title;
    public String price;
    public String description;

    public ZenPaymentSkuData(String sku, String title, String price, String description) {
        this.sku = sku;
        this.title = title;
        this.price = price;
        this.description = description;
    }
}
