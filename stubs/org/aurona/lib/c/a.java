// Stand-in for the maker's async HTTP helper under its short name.
package org.aurona.lib.c;

import org.aurona.lib.http.AsyncHttpRequest;

public class a {
    /** The request listener under its short name. */
    public interface a_2 extends AsyncHttpRequest.RequestListener {
    }

    /** GETs url off the main thread and answers on the main thread. */
    public static void a(String url, a_2 listener) {
        AsyncHttpRequest.asyncRequest(url, listener);
    }
}
