/*
 * Popup contract: given a RewardedVideoCallback model, then shown or dismissed.
 */
package app.core;

public interface PopupController {

    void setModel(RewardedVideoCallback model);

    void show();

    void dismiss();
}
