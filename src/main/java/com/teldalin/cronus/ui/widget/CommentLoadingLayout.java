/*
 * Pull-to-refresh loading layout for comments that, outside the horizontal orientation, shows no
 * icon and no text. The constructor hides the header image and blanks the pull, refreshing and
 * release labels. The drawable setter and every state hook overridden here are empty, so nothing
 * changes visually as the user pulls, releases or refreshes.
 */
package com.teldalin.cronus.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.widget.pulltorefresh.LoadingLayout;
import com.teldalin.dream.widget.pulltorefresh.PullToRefreshBase;
import com.dodola.rocoo.Hack;

public class CommentLoadingLayout extends LoadingLayout {
    public CommentLoadingLayout(Context context, PullToRefreshBase.Orientation scrollDirection) {
        super(context, scrollDirection);
        // Horizontal layouts keep the superclass defaults; only other orientations are restyled.
        switch (scrollDirection) {
            case HORIZONTAL:
                break;
            default:
                innerLayout = (FrameLayout) findViewById(R.id.fl_inner);
                labelText = (TextView) innerLayout.findViewById(R.id.pull_to_refresh_text);
                headerImage.setVisibility(View.GONE);
                // The size is applied in raw pixels because getDimension already converts the
                // resource to pixels.
                labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.y44));
                labelText.setTypeface(Typeface.DEFAULT);
                setPullLabel("");
                setRefreshingLabel("");
                setReleaseLabel("");
                break;
        }
        // Rocoo hotfix class reference
        Class<Hack> hackClass = Hack.class;
    }
    private FrameLayout innerLayout;
    private TextView labelText;
    @Override
    protected int getDefaultDrawableResId() {
        // A transparent default drawable leaves nothing visible where a loading icon would be.
        return android.R.color.transparent;
    }

    @Override
    protected void setLoadingDrawable(Drawable drawable) {

    }

    @Override
    protected void onPullProgress(float scaleOfLayout) {
    }

    @Override
    protected void onReleaseToRefresh() {
    }

    @Override
    protected void onRefreshing() {
    }

    @Override
    protected void onPullComplete() {
    }

    @Override
    protected void onReset() {
    }
}
