// A small working replacement of library class com.daimajia.androidanimations.library.YoYo:
// plays a technique on a view with ObjectAnimators in an AnimatorSet.
package com.daimajia.androidanimations.library;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public final class YoYo {

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique);
    }

    public static final class AnimationComposer {
        private final Techniques technique;
        private long duration = 1000;
        private int repeat;

        AnimationComposer(Techniques technique) {
            this.technique = technique;
        }

        public AnimationComposer duration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationComposer repeat(int times) {
            this.repeat = times;
            return this;
        }

        /**
         * Returns nothing, whereas the library playOn returns a handle that can stop the
         * animation.
         */
        public void playOn(View target) {
            if (target == null) {
                return;
            }
            ObjectAnimator[] animators = switch (technique) {
                case Pulse -> new ObjectAnimator[] { // scale up by 10 % and back
                        ObjectAnimator.ofFloat(target, View.SCALE_X, 1f, 1.1f, 1f),
                        ObjectAnimator.ofFloat(target, View.SCALE_Y, 1f, 1.1f, 1f)};
            };
            for (ObjectAnimator animator : animators) {
                animator.setRepeatCount(repeat);
            }
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animators);
            set.setDuration(duration);
            set.start();
        }
    }
}
