// A small working replacement of library class com.bumptech.glide.request.RequestOptions (m2.f_2).
package m2;

public final class f_2 { // f_2 = RequestOptions
    public final int placeholderId; // drawable shown while loading and on failure; read by RequestBuilder

    private f_2(int placeholderId) {
        this.placeholderId = placeholderId;
    }

    public static f_2 p0(int resId) { // p0 = placeholderOf(int resourceId)
        return new f_2(resId);
    }
}
