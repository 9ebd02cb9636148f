// Stand-in for the base library's filter callback: receives the filtered picture.
package org.aurona.lib.filter.listener;

import android.graphics.Bitmap;

public interface OnPostFilteredListener {
    void postFiltered(Bitmap bitmap);
}
