/*
 * Bundles the host activity, an optional fragment, a layout style and bit flags that feed view
 * holders read when they bind and open items. Every constructor chains to the five-argument one,
 * which defaults the fragment and source tag to null and the style and flags to 0. When a fragment
 * is set, launches go through it, so the fragment's own result callback receives the outcome;
 * otherwise the activity starts them. Holders store themselves in resultListener when they launch
 * for a result.
 */
package com.teldalin.cronus.ui.feed.info;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.teldalin.dream.utils.R;

import app.callback2.ActivityResultListener;

public class FeedContext {
    public final Activity activity;
    public final Fragment fragment;
    public int style;
    public int flags;
    public float baseDimen;
    public ActivityResultListener resultListener;
    public String sourceTag;

    public FeedContext(Activity activity) {
        this(activity, 0);
    }

    public FeedContext(Activity activity, int style) {
        this(activity, null, style, 0);
    }

    public FeedContext(Activity activity, int style, int flags) {
        this(activity, null, style, flags);
    }

    public FeedContext(Activity activity, Fragment fragment, int style) {
        this(activity, fragment, style, 0);
    }

    public FeedContext(Activity activity, Fragment fragment, int style, int flags) {
        this(activity, fragment, style, flags, null);
    }

    public FeedContext(Activity activity, Fragment fragment, int style, int flags, String sourceTag) {
        this.activity = activity;
        this.fragment = fragment;
        // baseDimen is still at its field default of 0 here, so the dimension is always read from
        // resources.
        if (baseDimen < 0.000001f) {
            baseDimen = activity.getResources().getDimension(R.dimen.d1);
        }
        this.style = style;
        this.flags = flags;
        this.sourceTag = sourceTag;
    }

    public void startIntent(Intent intent) {
        if (fragment != null) {
            fragment.startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    public void startIntentForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
