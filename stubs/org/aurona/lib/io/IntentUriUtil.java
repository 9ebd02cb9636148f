// Stand-in for the maker's intent helper: finds a picture Uri in a result intent.
package org.aurona.lib.io;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class IntentUriUtil {
    /** The intent's data Uri, else a Uri in its extras (a Parcelable Uri or a uri string); null if none. */
    public static Uri getUri(Intent data) {
        if (data == null) return null;
        if (data.getData() != null) return data.getData();
        Bundle extras = data.getExtras();
        if (extras == null) return null;
        for (String key : extras.keySet()) {
            Object v = extras.get(key);
            if (v instanceof Uri) return (Uri) v;
            if (v instanceof String && ((String) v).matches("^(file|content):.*")) return Uri.parse((String) v);
        }
        return null;
    }

    /** The same lookup; callers use these names too. */
    public static Uri getUriFromExtras(Intent data) {
        return getUri(data);
    }

    public static Uri getImageUri(Intent data) {
        return getUri(data);
    }
}
