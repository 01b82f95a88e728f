// A small working replacement of library class com.android.volley.toolbox.Volley (r1.n_2); an
// instance also serves as the RequestQueue it creates.
package r1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class n_2 { // n_2 = Volley
    private static final ExecutorService NETWORK = Executors.newFixedThreadPool(4);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static n_2 a(Context context) { // a = newRequestQueue(Context); no disk cache, so context is unused
        return new n_2();
    }

    public void a(k_2 request) { // a = RequestQueue.add(Request): sends it on a worker thread
        NETWORK.execute(() -> request.perform(MAIN));
    }
}
