// Stand-in for the wava animation library's techniques (com.github.hujiaweibujidao.wava): the
// one the code plays, BounceInLeft, an ObjectAnimator sliding the view in from the left edge
// of the screen with a bounce.
package com.github.hujiaweibujidao.wava;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.BounceInterpolator;

public enum Techniques {
    BounceInLeft {
        @Override
        Animator animate(View target) {
            float from = -target.getResources().getDisplayMetrics().widthPixels;
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, from, 0f);
            animator.setInterpolator(new BounceInterpolator());
            return animator;
        }
    };

    abstract Animator animate(View target);
}
