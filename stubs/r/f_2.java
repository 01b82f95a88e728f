// A small working replacement of library class androidx.core.content.res.ResourcesCompat (r.f_2).
package r;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class f_2 { // f_2 = ResourcesCompat

    public static Drawable a(Resources res, int id, Resources.Theme theme) { // a = getDrawable(res, id, theme)
        return res.getDrawable(id, theme);
    }
}
