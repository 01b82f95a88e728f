// A small working replacement of the library class androidx.core.content.ContextCompat,
// built on the framework class android.content.Context, to which it forwards.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    /**
     * Calls Context.checkSelfPermission, a method from API 23, where the library checks by process
     * id and user id on any API level.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
