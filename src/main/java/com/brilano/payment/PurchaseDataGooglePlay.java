/*
 * Builds the shared purchase record from a bare product id, a Google Play Purchase or a purchase
 * history record, filling product id, signature, receipt JSON and purchase id.
 */
package com.brilano.payment;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.brilano.paymentsmall.ZenPaymentPurchaseData;

public class PurchaseDataGooglePlay extends ZenPaymentPurchaseData {
  public PurchaseDataGooglePlay(String pId) {
    productId = pId;
    signature = "";
    receipt = "";
    purchaseId = "";
  }

  public PurchaseDataGooglePlay(Purchase purchaseInfo) {
    // A null argument leaves every field unassigned by this constructor.
    if (null != purchaseInfo) {
      purchaseId = purchaseInfo.getOrderId();
      signature = purchaseInfo.getSignature();
      // Only the first SKU becomes productId; an empty list leaves it unset.
      if (purchaseInfo.getSkus().size() > 0) {
        productId = purchaseInfo.getSkus().get(0);
      }
      receipt = purchaseInfo.getOriginalJson();
    }
  }

  public PurchaseDataGooglePlay(PurchaseHistoryRecord purchaseInfo) {
    if (null != purchaseInfo) {
      // History records get an empty purchaseId.
      purchaseId = "";
      signature = purchaseInfo.getSignature();
      if (purchaseInfo.getSkus().size() > 0) {
        productId = purchaseInfo.getSkus().get(0);
      }
      receipt = purchaseInfo.getOriginalJson();
    }
  }
}
