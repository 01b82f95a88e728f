// A small working replacement of library class com.android.volley.Response (q1.p_2): its listener types.
package q1;

public final class p_2 { // p_2 = Response

    public interface b_2<T> { // b_2 = Response.Listener<T>
        void a(T response); // a = onResponse
    }

    public interface a { // a = Response.ErrorListener
        void a(u_2 error); // a = onErrorResponse
    }
}
