/*
 * Listener for both consent sources' form-load failures; each failing result goes to
 * ConsentManager.onConsentGranted with the held manager.
 */
package app.core;

public final class ConsentFailureForwarder implements ConsentPlatform.ConsentFailureListener, ConsentInformation.ConsentFailureListener {
  public final ConsentManager host;

  public ConsentFailureForwarder(ConsentManager host) {
    this.host = host;
  }

  @Override
  public final void onConsentFormLoadFailure(ConsentResult result) {
    ConsentManager.onConsentGranted(host, result);
  }
}
