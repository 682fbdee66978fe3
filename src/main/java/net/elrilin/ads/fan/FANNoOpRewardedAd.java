/*
 * Satisfies PopupController with methods that do nothing, so dismiss, show and setModel have no
 * effect.
 */
package net.elrilin.ads.fan;

import app.core.PopupController;
import app.core.RewardedVideoCallback;

class FANNoOpRewardedAd implements PopupController {

    @Override
    public void dismiss() {

    }

    @Override
    public void show() {

    }

    @Override
    public void setModel(RewardedVideoCallback model) {

    }
}
