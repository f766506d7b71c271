/*
 * Supplies RecyclerView edge effects that replace the overscroll glow with a springy horizontal
 * shift of the whole list. A pull past an edge moves the RecyclerView's translationX in proportion
 * to its width. Releasing starts a spring back to zero, and a fling hitting the edge starts the
 * same spring with an initial velocity. The shared translationAnim field lets each new pull cancel
 * a running spring, and isFinished reports done once no spring is running.
 */
package com.renvotec.goingnews.mvp.ui.widget;

import android.graphics.Canvas;
import android.widget.EdgeEffect;

import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import androidx.recyclerview.widget.RecyclerView;

/**
 * <p>
 *      定制边界效果
 * </p>
 */

public class BounceEdgeEffectFactory extends RecyclerView.EdgeEffectFactory{
    /**
     * The multiplier for the translation of the views while the list is pulled past the edge.
     */
    private static final float OVERSCROLL_TRANSLATION_MAGNITUDE = 0.5f;

    /**
     * The multiplier for the start velocity of the views when a fling is absorbed.
     */
    private static final float FLING_TRANSLATION_MAGNITUDE = 0.7f;

    @Override
    protected EdgeEffect createEdgeEffect(final RecyclerView recyclerView, final int direction) {
        return new EdgeEffect(recyclerView.getContext()){

            private SpringAnimation translationAnim;

            @Override
            public void onPull(float deltaDistance) {
                super.onPull(deltaDistance);
                handlePull(deltaDistance);
            }

            @Override
            public void onPull(float deltaDistance, float displacement) {
                super.onPull(deltaDistance, displacement);
                handlePull(deltaDistance);
            }

            private void handlePull(float deltaDistance) {
                // Pulls on the right edge shift the list left (negative) and other directions
                // shift it right; for example, a width of 1000 px and deltaDistance 0.1 give a 50
                // px shift.
                int sign = (direction == DIRECTION_RIGHT) ? -1 : 1;
                float translationYDelta = sign * recyclerView.getWidth() * deltaDistance * OVERSCROLL_TRANSLATION_MAGNITUDE;
                recyclerView.setTranslationX(recyclerView.getTranslationX() + translationYDelta);
                // Cancelling lets the finger take over from a spring still settling after an
                // earlier release.
                if (translationAnim != null) {
                    translationAnim.cancel();
                }
            }

            @Override
            public void onRelease() {
                super.onRelease();
                // No spring is started when the list is already resting at zero.
                if (recyclerView.getTranslationX() != 0) {
                    translationAnim = createAnim();
                    if(translationAnim != null) {
                        translationAnim.start();
                    }
                }
            }

            @Override
            public void onAbsorb(int velocity) {
                super.onAbsorb(velocity);
                int sign = (direction == DIRECTION_RIGHT) ? -1 : 1;
                // Velocity is scaled by 0.7 and signed like a pull on the same edge, so the spring
                // first moves the list that way before settling back at 0.
                float translationVelocity = sign * velocity * FLING_TRANSLATION_MAGNITUDE;
                if (translationAnim != null) {
                    translationAnim.cancel();
                }
                translationAnim = createAnim();
                if(translationAnim != null) {
                    translationAnim.setStartVelocity(translationVelocity);
                    translationAnim.start();
                }
            }

            @Override
            public boolean isFinished() {
                return translationAnim == null || !translationAnim.isRunning();
            }

            // The spring targets translationX 0 with medium bounce and low stiffness, giving a
            // slow, visible overshoot.
            private SpringAnimation createAnim(){
                SpringAnimation translationAnim = new SpringAnimation(recyclerView, SpringAnimation.TRANSLATION_X);
                translationAnim.setSpring(new SpringForce()
                        .setFinalPosition(0)
                        .setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY)
                        .setStiffness(SpringForce.STIFFNESS_LOW));
                return translationAnim;
            }

            @Override
            public boolean draw(Canvas canvas) {
                return false;
            }
        };
    }
}
