/*
 * A cubic ease-out, (x - 1)^3 + 1, on the input clamped to [0, 1]; at 0.5 it gives 0.875.
 */
package com.teldalin.cronus.ui.widget;

import android.view.animation.Interpolator;

/**
 * The stretched header's way back: fast at first, then easing out to its place (1 at the end).
 */
public class ReboundInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float t = Math.min(1f, Math.max(0f, input)) - 1f;
        return t * t * t + 1f;
    }
}
