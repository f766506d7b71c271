package com.renvotec.goingnews.mvp.ui.widget;

import android.view.animation.Interpolator;

/**
 * Spring: overshoots and settles on 1 in damped swings. A smaller factor gives faster swings.
 */
public class SpringScaleInterpolator implements Interpolator {
    private final float factor;

    public SpringScaleInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
    }
}
