// A small working replacement of library class com.android.volley.VolleyError (q1.u_2).
package q1;

public class u_2 extends Exception { // u_2 = VolleyError

    public u_2(Throwable cause) {
        super(cause);
    }
}
