/*
 * Shows the user's reading footprint for the current date: eight scene slots, a rank based on
 * minutes read, and a share action. onResume redraws both parts from ReadState.currentDate and
 * stores the share text. getShareContent later snapshots the scene view into a bitmap and caches
 * it together with that text. onDestroy recycles that bitmap. Click and touch handling is
 * delegated to listener objects built with this activity.
 */
package com.teldalin.cronus.ui.center;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.app.AppBaseActivity;
import com.teldalin.cronus.state.ReadState;
import com.teldalin.cronus.bean.scene.SceneInfo;
import com.teldalin.cronus.bean.scene.SceneType;
import com.teldalin.cronus.data.ReadStats;
import com.teldalin.cronus.data.SceneStore;
import com.teldalin.cronus.config.SceneTextProvider;
import com.teldalin.dream.social.ShareContent;
import com.teldalin.cronus.ui.widget.SharePopup;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TraceActivity extends AppBaseActivity {

    private TextView rankTitle;
    private TextView durationView;
    private TextView rankMessage;
    private ImageView rankMarker;
    private View sceneMain;

    /**
     * Package-private, so other classes in this package can reach the title bar, scroll view,
     * scene index, texts, handler and refresh task.
     */
    View titleBar;
    ScrollView sceneScroll;
    int sceneIndex;
    /**
     * Per-scene texts keyed by SceneType name; renderScenes reads each inner map by the keys
     * "time", "1" and "2".
     */
    Map<String, Map<String, String>> sceneTexts = SceneTextProvider.getTexts();
    Handler handler = new Handler();
    Runnable refreshTask = new SceneRefreshTask(this);
    private SharePopup shareDialog;
    private ShareContent shareContent;
    /**
     * Filled by renderRank. getShareContent captures it only on its first call, so later changes
     * never reach the cached content.
     */
    private String shareText = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trace);
        this.titleBar = findViewById(R.id.custom_title_bar);
        this.titleBar.setBackgroundColor(0);
        this.titleBar.setAlpha(1.0f);
        ((TextView) findViewById(R.id.txt_center_title_bar_title)).setText("我的足迹");
        findViewById(R.id.img_center_title_bar_back).setOnClickListener(new TitleBackClickListener(this));
        this.sceneScroll = (ScrollView) findViewById(R.id.scene_main);
        this.sceneScroll.setOnTouchListener(new SceneTouchListener(this));
        findViewById(R.id.action_share).setOnClickListener(new ShareClickListener(this));
    }

    /**
     * Creates the share popup lazily, anchored to the share button, and reuses it afterwards.
     */
    final SharePopup getShareDialog() {
        if (this.shareDialog == null) {
            this.shareDialog = new SharePopup(findViewById(R.id.action_share));
            this.shareDialog.setPopupListener(new SharePopupListener(this));
        }
        return this.shareDialog;
    }

    /**
     * Needs sceneMain, which onResume sets. The result is cached, so the snapshot shows the scene
     * view as it was at the first share.
     */
    final ShareContent getShareContent() {
        if (this.shareContent == null) {
            // Render the whole scene view into a bitmap, then restore its previous layout.
            int oldLeft = this.sceneMain.getLeft();
            int oldTop = this.sceneMain.getTop();
            int oldRight = this.sceneMain.getRight();
            int oldBottom = this.sceneMain.getBottom();
            // Forces a full measure and layout so the bitmap covers the whole scrollable content
            // rather than only the visible part: the view's width, the content's whole height.
            this.sceneMain.measure(View.MeasureSpec.makeMeasureSpec(this.sceneMain.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            this.sceneMain.layout(0, 0, this.sceneMain.getMeasuredWidth(), this.sceneMain.getMeasuredHeight());
            // ARGB_8888 takes four bytes per pixel, so a 1080 by 3000 content view costs about 13
            // MB until onDestroy recycles it.
            Bitmap bitmap = Bitmap.createBitmap(this.sceneMain.getWidth(), this.sceneMain.getHeight(),
                    Bitmap.Config.ARGB_8888);
            this.sceneMain.draw(new Canvas(bitmap));
            this.sceneMain.layout(oldLeft, oldTop, oldRight, oldBottom);
            String title = getResources().getString(R.string.app_slogan);
            this.shareContent = new ShareContent("http://www.share.example/page", title, this.shareText, bitmap);
        }
        return this.shareContent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        renderScenes(ReadState.currentDate);
        this.rankTitle = (TextView) findViewById(R.id.rank_title);
        this.durationView = (TextView) findViewById(R.id.duration_value);
        this.rankMarker = (ImageView) findViewById(R.id.rank_marker);
        this.rankMessage = (TextView) findViewById(R.id.rank_message);
        // This is the same id as the scroll view found in onCreate, so the snapshot covers the
        // scroll view and its content.
        this.sceneMain = findViewById(R.id.scene_main);
        renderRank(ReadState.currentDate);
    }

    /**
     * Fills the eight scene slots in order. Row index i pairs types[i] with its view id, its scene
     * image and its line image. That index is matched against each SceneInfo's sceneType ordinal.
     */
    private void renderScenes(String stateDate) {
        SceneType[] types = {SceneType.MORNING, SceneType.PIT, SceneType.RUNNING, SceneType.LAZY,
                SceneType.MEAL, SceneType.HIDE, SceneType.BED, SceneType.OWL};
        int[][] sceneImages = {
                {R.id.scene_num1, R.mipmap.uscene_chendu, R.mipmap.line_chendu},
                {R.id.scene_num2, R.mipmap.uscene_dunkeng, R.mipmap.line_dunkeng},
                {R.id.scene_num3, R.mipmap.uscene_benbo, R.mipmap.line_benbo},
                {R.id.scene_num4, R.mipmap.uscene_toulan, R.mipmap.line_toulan},
                {R.id.scene_num5, R.mipmap.uscene_fandian, R.mipmap.line_fandian},
                {R.id.scene_num6, R.mipmap.uscene_wozhe, R.mipmap.line_wozhe},
                {R.id.scene_num7, R.mipmap.uscene_shangchuang, R.mipmap.line_shangchuang},
                {R.id.scene_num8, R.mipmap.uscene_yemaozi, R.mipmap.line_yemaozi}};
        int[][] imageBackground = {{R.mipmap.uscene_weizhi_left, R.mipmap.uscene_weizhi_right},
                {R.mipmap.uscene_unread_left, R.mipmap.uscene_unread_right}};
        // Rows remove their matched entries from this list, so each SceneInfo fills at most one
        // slot and the first match wins.
        List<SceneInfo> readScenes = SceneStore.getScenes(stateDate);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long timeBegin = calendar.getTimeInMillis();
        // MILLISECOND stays 0 from above, so the day ends at 23:59:59.000 and anything later in
        // that last second falls outside.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        long timeEnd = calendar.getTimeInMillis();
        int index = 0;
        while (index < sceneImages.length) {
            View sceneView = findViewById(sceneImages[index][0]);
            SceneInfo matchedScene = null;
            for (int i = 0; i < readScenes.size(); i++) {
                SceneInfo sceneInfo = readScenes.get(i);
                if (sceneInfo.sceneType.ordinal() == index) {
                    matchedScene = sceneInfo;
                    readScenes.remove(i);
                    break;
                }
            }
            // 0: not loaded today, 1: loaded today, 2: read today
            int state = 0;
            String time = (sceneTexts.get(types[index].name())).get("time");
            if (matchedScene != null) {
                // A read time today takes priority: such a scene is state 2 whatever its load
                // time. Otherwise, a load time after midnight and up to timeEnd gives state 1. A
                // load at exactly timeBegin stays state 0.
                if (matchedScene.readTime < timeBegin || matchedScene.readTime > timeEnd) {
                    if (matchedScene.loadTime > timeBegin && matchedScene.loadTime <= timeEnd) {
                        state = 1;
                        calendar.setTimeInMillis(matchedScene.loadTime);
                        // For example, a load at 08:05 shows "08:05" instead of the configured
                        // default time.
                        time = String.format(Locale.ROOT, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                    }
                } else {
                    state = 2;
                    calendar.setTimeInMillis(matchedScene.readTime);
                    time = String.format(Locale.ROOT, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                }
            }
            // The key is 3 - state, so loaded (1) reads key "2" and read (2) reads key "1".
            String desc = state == 0 ? "你在做什么" : (sceneTexts.get(types[index].name())).get(String.valueOf(3 - state));
            ((TextView) sceneView.findViewById(R.id.scene_text)).setText(time + "  " + desc);
            View sceneImageView = sceneView.findViewById(R.id.scene_image);
            if (state != 0) {
                sceneImageView.setOnClickListener(new SceneClickListener(this, index, types));
            } else {
                sceneImageView.setOnClickListener(new UnreadSceneClickListener(this));
            }
            // The tag carries the state for listeners on this view. States 0 and 1 get placeholder
            // images that alternate by slot: slot 3 in state 0 gets imageBackground[0][1], the
            // right-hand one. Only state 2 shows the scene's own image.
            sceneImageView.setTag(state);
            ((ImageView) sceneImageView)
                    .setImageResource(state < 2 ? imageBackground[state][index % 2] : sceneImages[index][1]);
            ((ImageView) sceneView.findViewById(R.id.scene_line)).setImageResource(sceneImages[index][2]);
            index++;
        }
    }

    /**
     * Picks one of three ranks from today's reading minutes: up to 15 is level 0, 16 to 45 is
     * level 1, and above 45 is level 2. So 30 minutes gives level 1, whose two strings feed the
     * title, the message and the share text.
     */
    private void renderRank(String stateDate) {
        String[][] rankStrings = {
                {"获得了“唔哩小白”的称号", "离“竞走达人”还差看一眼，努力！"},
                {"获得了“竞走达人”的称号", "离“暴走狂人”仅有一步之遥，加油！"},
                {"获得了”暴走狂人的“称号", "你就是最牛X的！"}};
        int[] rankImages = {R.mipmap.rank_junior, R.mipmap.rank_middle, R.mipmap.rank_senior};
        int duration = ReadStats.getReadMinutes(ReadState.currentDate);
        int rankLevel = 0;
        if (duration <= 15) {
            rankLevel = 0;
        } else if (duration <= 45) {
            rankLevel = 1;
        } else {
            rankLevel = 2;
        }
        this.rankTitle.setText(rankStrings[rankLevel][0]);
        this.durationView.setText(String.valueOf(duration));
        // Values above 1000 switch the text to size 48; 1000 and below use 64.
        this.durationView.setTextSize((float) (duration > 1000 ? 48 : 64));
        this.rankMessage.setText(rankStrings[rankLevel][1]);
        this.rankMarker.setImageResource(rankImages[rankLevel]);
        this.shareText = String.format(
                "今日我在\"唔哩\"里阅读了%d分钟，%s, %s", duration, rankStrings[rankLevel][0],
                rankStrings[rankLevel][1]);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(com.teldalin.dream.utils.R.anim.slide_in_left, com.teldalin.dream.utils.R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the snapshot only if one was made and is still live, then drops both
        // references.
        if (this.shareContent != null && this.shareContent.image != null
                && !this.shareContent.image.isRecycled()) {
            this.shareContent.image.recycle();
            this.shareContent.image = null;
            this.shareContent = null;
        }
    }

}
