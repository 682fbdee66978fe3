/*
 * Runs Google Play Billing for an Activity: it connects, loads one-time purchases, queries
 * subscription products and launches subscription purchase flows. Work that needs a connection
 * goes through executeWhenReady, which runs it at once or after a successful setup. Purchase
 * results, from a purchase flow or from handlePurchasesUpdate after a query, pass through
 * onPurchasesUpdated. There each purchase's signature is checked, purchased but unacknowledged
 * items are acknowledged, and the verified set is handed to the callback. Shared state is the
 * connected flag, the last setup response code and two purchase lists: raw query results in
 * purchaseList and verified purchases in purchases.
 */
package app.core;

import android.app.Activity;
import android.widget.Toast;

import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingManager implements PurchasesUpdatedListener {
   private final InstallReferrerService.PurchaseListener callback;
   private final PurchasesResponseListener purchaseListener;
   private final PurchaseQueryListener queryListener;
   /**
    * Becomes null after endConnection, and from then on queryPurchases, queryProducts and
    * executeWhenReady do nothing.
    */
   private BillingClient billingClient;
   /**
    * Verified purchases collected by onPurchasesUpdated and passed to callback.onPurchasesLoaded;
    * only handlePurchasesUpdate clears it.
    */
   private final ArrayList purchases = new ArrayList();
   private final Activity activity;
   private final String publicKey = "YOUR_LICENSE_PUBLIC_KEY";
   /**
    * Stays -1 until the first setup attempt finishes, then holds that attempt's response code
    * whether or not it succeeded.
    */
   private int responseCode = -1;
   private boolean connected;
   /**
    * Raw purchases gathered from a query; queryPurchases empties it before each new query.
    */
   private final ArrayList purchaseList = new ArrayList();

   public BillingManager(Activity activity, InstallReferrerService.PurchaseListener callback) {
      this.purchaseListener = new InAppPurchaseQueryListener(this);
      this.queryListener = new PurchaseQueryListener(this);
      this.activity = activity;
      this.callback = callback;
      BillingClient.Builder clientBuilder = BillingClient.newBuilder(activity);
      // Without pending purchases enabled for one-time products the client cannot be built, so
      // this must come before build().
      clientBuilder.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build());
      // Registers this object, so every purchase flow's result arrives in onPurchasesUpdated.
      clientBuilder.setListener(this);
      this.billingClient = clientBuilder.build();
      InAppMessageParams.Builder messageBuilder = new InAppMessageParams.Builder();
      messageBuilder.addAllInAppMessageCategoriesToShow();
      InAppMessageParams messageParams = messageBuilder.build();
      // Shows every category of Play in-app message; the result is ignored.
      this.billingClient.showInAppMessages(activity, messageParams, result -> { });
      // Starts connecting right away. Once setup succeeds the callback hears that billing is ready
      // (onError) and the purchases are loaded.
      this.executeWhenReady(() -> notifyAndQuery(this));
   }

   /**
    * Acts only for subscription products; a product with null offer details (a one-time product)
    * launches nothing.
    */
   public static void handlePurchaseResult(BillingManager manager, ProductDetails productDetails) {
      List offers = productDetails.getSubscriptionOfferDetails();
      if (offers != null) {
         // Always buys the first offer; an empty offer list makes get(0) throw.
         String offerToken = ((ProductDetails.SubscriptionOfferDetails) offers.get(0)).getOfferToken();
         BillingFlowParams.ProductDetailsParams.Builder detailsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
         detailsBuilder.setProductDetails(productDetails);
         detailsBuilder.setOfferToken(offerToken);
         List detailsList = Collections.singletonList(detailsBuilder.build());
         BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder();
         flowBuilder.setProductDetailsParamsList(detailsList);
         BillingFlowParams flowParams = flowBuilder.build();
         manager.billingClient.launchBillingFlow(manager.activity, flowParams);
      }
   }

   public static void notifyAndQuery(BillingManager manager) {
      manager.callback.onError();
      manager.queryPurchases();
   }

   /**
    * All ids get the same product type, such as "subs".
    */
   public static void queryProducts(BillingManager manager, List productIds, String productType, ProductDetailsResponseListener detailsCallback) {
      List products = new ArrayList<>();
      for (String productId : (List<String>) productIds) {
         QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
         productBuilder.setProductId(productId);
         productBuilder.setProductType(productType);
         products.add(productBuilder.build());
      }
      QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
      paramsBuilder.setProductList(products);
      QueryProductDetailsParams params = paramsBuilder.build();
      BillingClient client = manager.billingClient;
      // With no client the request is dropped and detailsCallback is never called.
      if (client != null) {
         client.queryProductDetailsAsync(params, detailsCallback);
      }
   }

   /**
    * On OK the new purchases are added to purchaseList; on any other code only the code is logged
    * and nothing is passed on.
    */
   public static void handlePurchasesUpdate(BillingManager manager, BillingResult result, List list) {
      if (result.getResponseCode() == 0) {
         manager.purchaseList.addAll(list);
      } else {
         AppLogger.log(manager.activity, new StringBuilder("[iab] billing result error, ").append(result.getResponseCode()).toString());
      }

      ArrayList found = manager.purchaseList;
      int code = result.getResponseCode();
      if (manager.billingClient != null && code == 0) {
         // Clears the verified list so the replay below rebuilds it only from this query's
         // results.
         manager.purchases.clear();
         BillingResult.Builder resultBuilder = BillingResult.newBuilder();
         resultBuilder.setResponseCode(0);
         // Replays the gathered purchases through onPurchasesUpdated under a made-up OK result, so
         // queried purchases get the same check and acknowledgement as new ones. Example: with two
         // found and one bad signature, the callback gets a list of one.
         manager.onPurchasesUpdated(resultBuilder.build(), found);
      }
   }

   /**
    * Static accessors give other classes in the package access to private state.
    */
   static BillingClient getBillingClient(BillingManager manager) {
      return manager.billingClient;
   }

   static PurchaseQueryListener getListener(BillingManager manager) {
      return manager.queryListener;
   }

   static ArrayList getPurchases(BillingManager manager) {
      return manager.purchaseList;
   }

   static void setResponseCode(BillingManager manager, int responseCode) {
      manager.responseCode = responseCode;
   }

   static void setConnected(BillingManager manager, boolean connected) {
      manager.connected = connected;
   }

   static boolean isSubscriptionSupported(BillingManager manager) {
      // Code 0 (OK) means the device's Play Store supports subscriptions; any other code is logged
      // and gives false.
      int code = manager.billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode();
      if (code != 0) {
         StringBuilder message = new StringBuilder("[iab] subsSupported error, ");
         message.append(code);
         AppLogger.log(manager.activity, message.toString());
      }

      return code == 0;
   }

   /**
    * Runs task now if the client is connected. Otherwise it connects first and runs task only when
    * setup returns OK. With a null client the task is silently dropped.
    */
   private void executeWhenReady(final Runnable task) {
      BillingClient client = this.billingClient;
      if (client != null) {
         if (client.isReady()) {
            task.run();
         } else {
            this.billingClient.startConnection(new BillingClientStateListener() {
               @Override
               public final void onBillingServiceDisconnected() {
                  // Only the flag is cleared; nothing reconnects here, and the next
                  // executeWhenReady call starts a new connection.
                  BillingManager.this.connected = false;
               }

               @Override
               public final void onBillingSetupFinished(BillingResult result) {
                  AppLogger.log(BillingManager.this.getActivity(), new StringBuilder("[iab] finished - ").append(result.getResponseCode()).toString());
                  // A failed setup drops the task, and the caller is not told.
                  if (result.getResponseCode() == 0) {
                     BillingManager.this.connected = true;
                     if (task != null) {
                        task.run();
                     }
                  }

                  // Set after the task has run, so the task still sees the previous code through
                  // getResponseCode.
                  BillingManager.this.responseCode = result.getResponseCode();
               }
            });
         }
      }
   }

   /**
    * Does nothing unless the client is ready, so a client that never connected is kept.
    */
   public final void endConnection() {
      BillingClient client = this.billingClient;
      if (client != null && client.isReady()) {
         this.billingClient.endConnection();
         this.billingClient = null;
      }
   }

   public final int getResponseCode() {
      return this.responseCode;
   }

   public final Activity getActivity() {
      return this.activity;
   }

   public final void querySubscriptions(ProductDetailsResponseListener detailsCallback, List productIds) {
      Runnable task = () -> queryProducts(this, productIds, "subs", detailsCallback);
      // The connected flag lets the query skip the isReady check; executeWhenReady handles the
      // other case.
      if (this.connected) {
         task.run();
      } else {
         this.executeWhenReady(task);
      }
   }

   public final void queryPurchases() {
      if (this.billingClient != null) {
         // Emptied before the async query, so stale results do not mix with the new ones.
         this.purchaseList.clear();
         BillingClient client = this.billingClient;
         QueryPurchasesParams.Builder paramsBuilder = QueryPurchasesParams.newBuilder();
         paramsBuilder.setProductType("inapp");
         // The results go to purchaseListener, not to onPurchasesUpdated.
         client.queryPurchasesAsync(paramsBuilder.build(), this.purchaseListener);
      }
   }

   @Override
   public final void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
      // Code 0 is OK; a null list with OK falls through to the error branch below and shows a
      // toast.
      if (result.getResponseCode() == 0 && list != null) {
         for (Purchase purchase : list) {
            String originalJson = purchase.getOriginalJson();
            String signature = purchase.getSignature();
            boolean verified = false;
            try {
               verified = verifyPurchase(this.publicKey, originalJson, signature);
            } catch (IOException e) {
            }

            // A bad signature or an IOException from verifyPurchase skips the purchase entirely:
            // it is neither acknowledged nor reported.
            if (!verified) {
               continue;
            }

            // State 1 is PURCHASED; pending purchases are kept in the list but not acknowledged.
            // The acknowledgement result is ignored.
            if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
               AcknowledgePurchaseParams.Builder ackBuilder = AcknowledgePurchaseParams.newBuilder();
               ackBuilder.setPurchaseToken(purchase.getPurchaseToken());
               AcknowledgePurchaseParams ackParams = ackBuilder.build();
               this.billingClient.acknowledgePurchase(ackParams, ackResult -> { });
            }

            this.purchases.add(purchase);
         }

         // The whole list is sent, including purchases added by earlier calls, since this method
         // never clears it.
         this.callback.onPurchasesLoaded(this.purchases);
      } else if (result.getResponseCode() != 1) {
         Activity currentActivity = this.activity;
         String message = "Unknown error (" + result + "). Please try again later...";
         // Duration 1 is Toast.LENGTH_LONG.
         Toast.makeText(currentActivity, message, 1).show();
      }
   }

   public final void launchPurchaseFlow(ProductDetails productDetails) {
      // Connects first if needed, then starts the subscription flow.
      this.executeWhenReady(() -> handlePurchaseResult(this, productDetails));
   }

   /**
    * Checks the purchase data against its signature with the app's licence key (Base64 X.509 RSA
    * key, SHA1withRSA). Anything that can't be checked counts as not verified.
    */
   static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
      // Any empty input counts as not verified without trying any crypto.
      if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
         return false;
      }
      try {
         // Bad Base64 in the key or the signature makes decode throw IllegalArgumentException,
         // which is caught below.
         byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
         PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
         Signature verifier = Signature.getInstance("SHA1withRSA");
         verifier.initVerify(key);
         verifier.update(signedData.getBytes());
         return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
      } catch (IllegalArgumentException | InvalidKeySpecException e) {
         throw new IOException("Invalid key or signature: " + e);
      } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
         return false;
      }
   }
}
