/*
 * Shows a category guide of twelve bubbles, one per categoryNames entry, inflated onto the
 * window's decor view, hidden and centred. onCreate posts a StartAnimationRunnable for 500 ms
 * later. animateEntrance pairs itemViews with shuffled itemPositions by index, animates each
 * bubble to its point and hands the view, point and index to GuideItemAnimationListener. floatItem
 * makes a bubble sway around its target, and slideInPrompt brings in the prompt image. The
 * complete button starts unclickable at a zero count, and startMainActivity moves on to
 * MainActivity.
 */
package com.teldalin.cronus.ui.center;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.main.MainActivity;
import com.dodola.rocoo.Hack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ContentGuideActivity extends Activity {
    final static String categoryNames[] = { "二次元", "美女内涵", "社会百态", "新闻联播", "互联网+", "游戏党", "足球",
            "篮球", "星座运势", "纤体养生", "时尚达人", "趣闻社" };
    final static int[][] categoryIndexes = { { 97, 100, 101, 102, 103, 104, 105 }, { 91, 109 },
            { 23 }, { 24, 25, 32 }, { 40, 41, 42 }, { 106, 107, 108 }, { 29, 30, 31 },
            { 27, 28, 31 }, { 83, 84 }, { 51, 86 }, { 53, 54, 55, 56 }, { 36, 39 } };
    /**
     * These are twelve target points, given as x and y dimension resource pairs and resolved to
     * pixels in initItems. There must be at least as many as itemViews, because animateEntrance
     * indexes itemPositions by view index.
     */
    final static int[][] positionDimens = {
            {R.dimen.x109, R.dimen.y87}, 
            {R.dimen.x600, R.dimen.y225},
            {R.dimen.x341, R.dimen.y382},
            {R.dimen.x28, R.dimen.y444},
            {R.dimen.x654, R.dimen.y518},
            {R.dimen.x57, R.dimen.y814},
            {R.dimen.x605, R.dimen.y826},
            {R.dimen.x308, R.dimen.y1101},
            {R.dimen.x346, R.dimen.y700},
            {R.dimen.x758, R.dimen.y1020},
            {R.dimen.x131, R.dimen.y1300},
            {R.dimen.x583, R.dimen.y1230}
            
    };
    
    /**
     * These are pixel offsets that floatItem adds to a target coordinate, one picked at random for
     * each axis.
     */
    static int[] jitterOffsets = {0, -20, 20};
    
    TextView completeView;
    ImageView promptView;
    List<View> itemViews = new ArrayList<View>();
    List<GuideItemPosition> itemPositions = new ArrayList<GuideItemPosition>();
    Handler handler = new Handler();
    
    List<Integer> tagList = new ArrayList<Integer>();

    public ContentGuideActivity() {
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Back does nothing, so this screen cannot be left with the back key.
     */
    @Override
    public void onBackPressed() {
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because the framework rejects window features
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.content_guide_layout);
        
        initItems();
        
        handler.postDelayed(new StartAnimationRunnable(this), 500);

        findViewById(R.id.skip).setOnClickListener(new SkipClickListener(this));
        completeView = (TextView) findViewById(R.id.complete);
        completeView.setText("完成" + "(0/" + GuideItemClickListener.MAX_COUNT + ")");
        completeView.setOnClickListener(new CompleteClickListener(this));
        // This has to follow setOnClickListener, which makes the view clickable again.
        completeView.setClickable(false);
    }

    final void startMainActivity() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        // This is called straight after startActivity so the slide transition applies to this
        // switch; finish then removes the guide from the back stack.
        overridePendingTransition(com.teldalin.dream.utils.R.anim.slide_in_right, com.teldalin.dream.utils.R.anim.slide_out_left);
        finish();
    }

    private void initItems() {
        tagList.clear();
        promptView = (ImageView) findViewById(R.id.txt_prompt);
        promptView.setVisibility(View.GONE);
        for (int i = 0; i < categoryNames.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.content_guide_item_layout, null, false);
            view.setOnClickListener(new GuideItemClickListener(this));
            view.setVisibility(View.INVISIBLE);
            // The tag is the category index, so a view can be mapped back to categoryNames.
            view.setTag(i);
            TextView txt = (TextView) view.findViewById(R.id.txt_keyword);
            txt.setText(categoryNames[i]);
            view.setBackgroundResource(R.mipmap.content_guide_bg);
            // Each bubble is added straight to the decor view with centred params, so all of them
            // start stacked in the middle until they are animated to absolute X and Y values.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER | Gravity.CENTER);
            ((ViewGroup) getWindow().getDecorView()).addView(view, layoutParams);
            itemViews.add(view);
        }
        for(int i = 0; i < positionDimens.length; i++) {
            GuideItemPosition p = new GuideItemPosition();
            p.targetX = getResources().getDimension(positionDimens[i][0]);
            p.targetY = getResources().getDimension(positionDimens[i][1]);
            itemPositions.add(p);
        }
    }
    
    final void animateEntrance() {
        // Shuffling the positions rather than the views gives each category a random slot on every
        // entrance.
        Collections.shuffle(itemPositions);
        for(int i = 0; i < itemViews.size(); i++) {
            View view = itemViews.get(i);
            view.setVisibility(View.VISIBLE);
            view.setScaleX(0f);
            view.setScaleY(0f);
            view.setAlpha(0f);
            GuideItemPosition p = itemPositions.get(i);
            PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat(View.X, p.targetX);
            PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat(View.Y, p.targetY);
            PropertyValuesHolder holderRotation = PropertyValuesHolder.ofFloat(View.ROTATION, 0f);
            PropertyValuesHolder holderScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f);
            PropertyValuesHolder holderScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f);
            PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f);
            
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, holderX, holderY, holderRotation, holderScaleX, holderScaleY, holderAlpha);
            animator.setDuration(1000);
            animator.setInterpolator(new OvershootInterpolator(0.9f));
            // The delay counts down with the index: with 12 items, item 0 waits 240 ms and item 11
            // waits 20 ms, so the last bubble inflated appears first.
            animator.setStartDelay((itemViews.size() - i) * 20);
            animator.addListener(new GuideItemAnimationListener(this, view, p, i));
            animator.start();
        }
    }
    
    final void floatItem(View view, GuideItemPosition p) {
        Random random = new Random();
        // X and Y pick from jitterOffsets independently. For example, -20 and 0 make a bubble at
        // its target sway 20 px left and back, while 0 and 0 leave it still.
        PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat(View.X, p.targetX + jitterOffsets[random.nextInt(3)]);
        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat(View.Y, p.targetY + jitterOffsets[random.nextInt(3)]);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, holderX, holderY);
        animator.setDuration(3000);
        // The animation has no end; it reverses direction after each 3000 ms pass.
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.start();
    }
    
    final void slideInPrompt() {
        promptView.setVisibility(View.VISIBLE);
        // The prompt starts offset by the x571 dimension and ends at its laid-out position.
        // AnticipateInterpolator first pulls it slightly further away before it slides in.
        ObjectAnimator animator = ObjectAnimator.ofFloat(promptView, "translationX", getResources().getDimension(R.dimen.x571), 0);
        animator.setInterpolator(new AnticipateInterpolator());
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * Holds the target pixel coordinates for one bubble, used as absolute View.X and View.Y
     * values.
     */
    class GuideItemPosition {
        public float targetX;
        public float targetY;

        GuideItemPosition() {
            Class<Hack> hackClass = Hack.class;
        }
    }
}
