// Stand-in for the maker's Uri helper: finds a picture Uri in a result intent.
package org.aurona.lib.io;

import android.content.Intent;
import android.net.Uri;

public class UriUtil {
    /** The intent's data Uri, else a Uri given in its extras; null if none. */
    public static Uri getUriFromIntent(Intent data) {
        return IntentUriUtil.getUri(data);
    }
}
