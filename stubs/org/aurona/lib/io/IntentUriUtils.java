// Stand-in for the maker's base library intent helper under its second class name: the same lookup.
package org.aurona.lib.io;

import android.content.Intent;
import android.net.Uri;

public class IntentUriUtils extends IntentUriUtil {
    public static Uri uriFromExtras(Intent data) {
        return getUriFromExtras(data);
    }
}
