// A small working replacement of the library class androidx.appcompat.widget.SwitchCompat,
// built on the framework class android.widget.Switch.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Shows the framework Switch, where the library class draws its own thumb and track on a
 * CompoundButton.
 */
public class SwitchCompat extends Switch {

    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
