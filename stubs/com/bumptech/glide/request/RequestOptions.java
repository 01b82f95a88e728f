// A small working replacement of library class com.bumptech.glide.request.RequestOptions.
package com.bumptech.glide.request;

public final class RequestOptions {
    public final int placeholderId; // drawable shown while loading and on failure; read by RequestBuilder

    private RequestOptions(int placeholderId) {
        this.placeholderId = placeholderId;
    }

    public static RequestOptions placeholderOf(int resId) {
        return new RequestOptions(resId);
    }
}
