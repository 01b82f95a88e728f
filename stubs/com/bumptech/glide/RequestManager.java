// A small working replacement of library class com.bumptech.glide.RequestManager: picks what to load.
package com.bumptech.glide;

import android.content.Context;

public final class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /**
     * Only URLs load here; Glide also takes file paths and URIs.
     */
    public RequestBuilder load(String url) {
        return new RequestBuilder(context, url);
    }

    public RequestBuilder load(int resId) {
        return new RequestBuilder(context, resId);
    }
}
