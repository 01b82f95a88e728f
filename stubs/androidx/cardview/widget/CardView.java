// A small working replacement of the library class androidx.cardview.widget.CardView,
// built on the framework class android.widget.FrameLayout: a white card with rounded
// corners and a shadow, unless the layout gives it a background of its own.
package androidx.cardview.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cardCornerRadius, cardElevation and cardBackgroundColor attributes are ignored here;
        // the library reads them from the layout.
        if (getBackground() == null) {
            float dp = getResources().getDisplayMetrics().density;
            GradientDrawable card = new GradientDrawable();
            card.setColor(0xFFFFFFFF);
            card.setCornerRadius(2 * dp);
            setBackground(card);
            setClipToOutline(true);
            if (getElevation() == 0) {
                setElevation(2 * dp);
            }
        }
    }
}
