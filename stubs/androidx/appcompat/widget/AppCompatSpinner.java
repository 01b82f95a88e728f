// A small working replacement of the library class androidx.appcompat.widget.AppCompatSpinner,
// built on the framework class android.widget.Spinner.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class AppCompatSpinner extends Spinner {

    /**
     * Only the inflation constructor exists here; the library class adds others and background
     * tinting.
     */
    public AppCompatSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
