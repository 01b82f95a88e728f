// A small working replacement of the library class
// com.google.android.material.floatingactionbutton.FloatingActionButton, built on the framework
// class android.widget.ImageButton: a round button in the theme's accent color, unless the
// layout gives it a background of its own.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") == null) {
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(a.getColor(0, 0xFFFF4081));
            a.recycle();
            setBackground(circle);
            setScaleType(ScaleType.CENTER);
            setElevation(6 * getResources().getDisplayMetrics().density);
        }
    }

    // Takes the button off the screen
    public void hide() {
        setVisibility(GONE);
    }

    // Puts the button back on the screen
    public void show() {
        setVisibility(VISIBLE);
    }
}
