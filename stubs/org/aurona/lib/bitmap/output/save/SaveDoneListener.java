// Stand-in for the maker's bitmap saver: the result of a save.
package org.aurona.lib.bitmap.output.save;

import android.net.Uri;

public interface SaveDoneListener {
    void onSaveDone(String path, Uri uri);

    void onSavingException(Exception e);
}
