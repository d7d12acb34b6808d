/*
 * Opens a scene screen from the trace screen. The scene type is fixed when the listener is made.
 * On each tap its ordinal picks both the screen class and the scene code, and the id passed is
 * that code, an underscore and ReadState.currentDate as it stands at tap time.
 */
package com.teldalin.cronus.ui.center;

import android.content.Intent;
import android.view.View;

import com.teldalin.cronus.bean.scene.SceneType;
import com.teldalin.cronus.state.ReadState;
import com.teldalin.cronus.ui.news.bean.SceneId;
import com.teldalin.cronus.ui.scene.SceneBenBoActivity;
import com.teldalin.cronus.ui.scene.SceneChenDuActivity;
import com.teldalin.cronus.ui.scene.SceneDunKengActivity;
import com.teldalin.cronus.ui.scene.SceneFanDianActivity;
import com.teldalin.cronus.ui.scene.SceneShangChuangActivity;
import com.teldalin.cronus.ui.scene.SceneTouLanActivity;
import com.teldalin.cronus.ui.scene.SceneWoZheActivity;
import com.teldalin.cronus.ui.scene.SceneYeMaoZiActivity;

/**
 * A tap on a scene of the footprint opens that scene's screen on the shown day's scene,
 * "code_yyyyMMdd".
 */
class SceneClickListener implements View.OnClickListener {

    /**
     * The screen and scene code of each scene type, in SceneType's order.
     */
    private static final Class<?>[] SCREENS = {SceneChenDuActivity.class, SceneDunKengActivity.class,
            SceneBenBoActivity.class, SceneTouLanActivity.class, SceneFanDianActivity.class, SceneWoZheActivity.class,
            SceneShangChuangActivity.class, SceneYeMaoZiActivity.class};
    /**
     * Both arrays are indexed by SceneType.ordinal(), so they must keep the enum's order. A type
     * whose ordinal is eight or more would throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] CODES = {SceneId.CHENDU, SceneId.DUNKENG, SceneId.BENBO, SceneId.TOULAN,
            SceneId.FANDIAN, SceneId.WOZHE, SceneId.SHANGCHUANG, SceneId.YEMAOZI};

    private final TraceActivity activity;
    private final SceneType type;

    SceneClickListener(TraceActivity activity, int index, SceneType[] types) {
        this.activity = activity;
        // The element is read once here, so index must be within types. Later changes to that
        // array do not reach this listener.
        this.type = types[index];
    }

    @Override
    public void onClick(View v) {
        // The date is read on every tap, so a listener made earlier opens the day that is current
        // when the tap happens.
        activity.startActivity(new Intent(activity, SCREENS[type.ordinal()])
                .putExtra("sceneId", CODES[type.ordinal()] + "_" + ReadState.currentDate));
        // The system fade animations replace the default transition for this launch.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
