// A small working replacement of library class com.android.volley.toolbox.JsonObjectRequest (r1.k_2):
// an HTTP request (HttpURLConnection) whose answer is parsed as a JSONObject.
package r1;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

import q1.p_2;
import q1.u_2;

public class k_2 { // k_2 = JsonObjectRequest
    private final int method; // 0 = GET, 1 = POST
    private final String url;
    private final JSONObject body;
    private final p_2.b_2<JSONObject> listener;
    private final p_2.a errorListener;

    public k_2(int method, String url, JSONObject body, p_2.b_2<JSONObject> listener, p_2.a errorListener) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public Map<String, String> A() { // A = getHeaders(): extra request headers, overridden by callers
        return Collections.emptyMap();
    }

    // Runs on a worker thread of n_2; the outcome goes to the listeners on the main looper.
    void perform(Handler main) {
        try {
            JSONObject response = new JSONObject(fetch());
            main.post(() -> {
                if (listener != null) {
                    listener.a(response);
                }
            });
        } catch (Exception e) {
            u_2 error = new u_2(e);
            main.post(() -> {
                if (errorListener != null) {
                    errorListener.a(error);
                }
            });
        }
    }

    private String fetch() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method == 1 ? "POST" : "GET");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            for (Map.Entry<String, String> header : A().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (method == 1 && body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    answer.write(buffer, 0, n);
                }
            }
            return new String(answer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
