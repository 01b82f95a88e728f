// A small working replacement of library class com.mlsdev.animatedrv.AnimatedRecyclerView: a
// RecyclerView whose content slides up from the bottom and fades in when an adapter is set.
package com.mlsdev.animatedrv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.RecyclerView;

public class AnimatedRecyclerView extends RecyclerView {

    public AnimatedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The library's default: from 50 % of the parent's height below, fading in, 600 ms.
        AnimationSet fromBottom = new AnimationSet(true);
        fromBottom.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0f));
        fromBottom.addAnimation(new AlphaAnimation(0f, 1f));
        fromBottom.setInterpolator(new DecelerateInterpolator());
        fromBottom.setDuration(600);
        setLayoutAnimation(new LayoutAnimationController(fromBottom, 0.15f));
    }

    @Override
    public void setAdapter(Adapter<?> adapter) {
        super.setAdapter(adapter);
        scheduleLayoutAnimation(); // framework ViewGroup: plays the layout animation on the next layout
    }
}
