// Stand-in for the maker's base library media result: the device's pictures grouped by folder.
package org.aurona.lib.service;

import java.util.ArrayList;
import java.util.List;

public class ImageMediaResult {
    private final List<List<ImageMediaItem>> folders = new ArrayList<List<ImageMediaItem>>();

    /** One list per folder, newest folder first; each list is newest picture first. */
    public List<List<ImageMediaItem>> getFolderItems() {
        return folders;
    }
}
