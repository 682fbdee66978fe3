/*
 * Holds a product id, type and optional offer token parsed from a JSON object, with value equality
 * over all three fields.
 */
package app.core;

import androidx.annotation.Nullable;

import java.util.Arrays;

import org.json.JSONObject;

public final class PurchaseDetails {
 private final String productId;
 private final String productType;
 @Nullable private final String offerToken;

 PurchaseDetails(JSONObject json) {
  productId = json.optString("productId");
  productType = json.optString("productType");
  // optString yields an empty string for a missing key, and an empty token is stored as null, so a
  // missing and an empty offerToken compare equal.
  String optString = json.optString("offerToken");
  offerToken = optString.isEmpty() ? null : optString;
 }

 @Override public final boolean equals(@Nullable Object obj) {
  if (this == obj) {
   return true;
  }
  if (!(obj instanceof PurchaseDetails)) {
   return false;
  }
  PurchaseDetails purchaseDetails = (PurchaseDetails) obj;
  return productId.equals(purchaseDetails.productId) && productType.equals(purchaseDetails.productType) && ((offerToken == null && purchaseDetails.offerToken == null) || (offerToken != null && offerToken.equals(purchaseDetails.offerToken)));
 }

 @Override public final int hashCode() {
  // Hashes the same three fields that equals compares, null token included, so equal objects get
  // equal hashes.
  return Arrays.hashCode(new Object[] {productId, productType, offerToken});
 }

 /**
  * A missing token prints as null, as in {id: x, type: subs, offer token: null}.
  */
 @Override public final String toString() {
  String str = productId;
  String str2 = productType;
  String str3 = offerToken;
  StringBuilder sb = new StringBuilder();
  sb.append("{");
  sb.append("id: ");
  sb.append(str);
  sb.append(", type: ");
  sb.append(str2);
  sb.append(", offer token: ");
  sb.append(str3);
  sb.append("}");
  return sb.toString();
 }
}
