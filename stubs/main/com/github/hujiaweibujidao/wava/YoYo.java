// Stand-in for the wava animation library (com.github.hujiaweibujidao.wava):
// YoYo.with(technique).duration(ms).playOn(view) starts the technique's animator on the view;
// the YoYoString it returns stops it.
package com.github.hujiaweibujidao.wava;

import android.animation.Animator;
import android.util.Log;
import android.view.View;

public class YoYo {
    static final String TAG = "wava";

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique);
    }

    public static class AnimationComposer {
        private final Techniques mTechnique;
        private long mDuration;

        AnimationComposer(Techniques technique) {
            mTechnique = technique;
        }

        public AnimationComposer duration(long millis) {
            mDuration = millis;
            return this;
        }

        public YoYoString playOn(View target) {
            Log.d(TAG, "playOn " + mTechnique + " " + mDuration + " ms");
            Animator animator = mTechnique.animate(target);
            animator.setDuration(mDuration);
            animator.start();
            return new YoYoString(animator, target);
        }
    }

    public static class YoYoString {
        private final Animator mAnimator;
        private final View mTarget;

        YoYoString(Animator animator, View target) {
            mAnimator = animator;
            mTarget = target;
        }

        /** Stops the animation; reset puts the view back where it rests. */
        public void stop(boolean reset) {
            Log.d(TAG, "stop reset=" + reset);
            mAnimator.cancel();
            if (reset) {
                mTarget.setTranslationX(0f);
            }
        }
    }
}
