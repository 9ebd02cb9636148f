// Stand-in for the base library's bitmap-load callback under its other name: the same answer as OnBitmapLoadListener.
package org.aurona.lib.bitmap;

public interface BitmapLoadListener extends OnBitmapLoadListener {
}
