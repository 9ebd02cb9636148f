// Stand-in for the maker's base library media-load callback: gets the scan result (null when there is no picture).
package org.aurona.lib.service;

public interface MediaLoadListener {
    void onMediaLoaded(ImageMediaResult result);
}
