// Stand-in for the maker's bitmap saver: the result of a save, under its other listener name.
package org.aurona.lib.bitmap.output.save;

import android.net.Uri;

public interface OnSaveListener {
    void onSaveDone(String path, Uri uri);

    void onSaveFailed(Exception e);
}
