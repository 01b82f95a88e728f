// A small working replacement of library class com.bumptech.glide.RequestBuilder: shows the
// placeholder at once, decodes the image on a worker thread and sets it on the main looper.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.WeakHashMap;

import com.bumptech.glide.request.RequestOptions;

public final class RequestBuilder {
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    // Newest request per view (main thread only), so a slow older load never overwrites a newer one.
    private static final Map<ImageView, RequestBuilder> LATEST = new WeakHashMap<>();

    private final Context context;
    private final Object model; // String url or Integer drawable resource id
    private int placeholder; // 0 = none

    RequestBuilder(Context context, Object model) {
        this.context = context;
        this.model = model;
    }

    public RequestBuilder apply(RequestOptions options) {
        placeholder = options.placeholderId;
        return this;
    }

    /**
     * Returns nothing, whereas Glide's into returns the Target it made.
     */
    public void into(ImageView view) {
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        } else {
            view.setImageDrawable(null);
        }
        LATEST.put(view, this);
        WORKERS.execute(() -> {
            Drawable image = decode();
            MAIN.post(() -> {
                if (LATEST.get(view) != this) {
                    return;
                }
                LATEST.remove(view);
                if (image != null) { // on failure the placeholder stays
                    view.setImageDrawable(image);
                }
            });
        });
    }

    private Drawable decode() {
        try {
            if (model instanceof Integer resId) {
                return context.getResources().getDrawable(resId, context.getTheme());
            }
            HttpURLConnection connection = (HttpURLConnection) new URL((String) model).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                // Decodes at full size with no cache; Glide downsamples to the view's size and
                // caches in memory and on disk.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
            } finally {
                connection.disconnect();
            }
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }
}
