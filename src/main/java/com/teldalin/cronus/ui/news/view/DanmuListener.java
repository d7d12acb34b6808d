/*
 * When the barrage controller reports that every comment has flown, starts it again with the
 * atlas's comments, unless CreditStore.barrageOff is set.
 */
package com.teldalin.cronus.ui.news.view;

import com.teldalin.cronus.ui.widget.Danmu.DanmuController;
import com.teldalin.cronus.util.CreditStore;

/**
 * The atlas's barrage plays its comments again once they have all flown.
 */
class DanmuListener implements DanmuController.Listener {

    private final AtlasActivity activity;

    DanmuListener(AtlasActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        if (!CreditStore.barrageOff) {
            // Reads activity.comments at this moment, so comments added since the last start join
            // the next round.
            activity.danmuController.start(activity.comments);
        }
    }
}
