// Stand-in for the maker's base library online-store material record.
package org.aurona.lib.onlinestore.model;

/**
 * One material of the online store. The app only keeps lists of these.
 */
public class OnlineStoreItem {
    private String uniqueName;
    private String contentFilePath;

    public OnlineStoreItem() {
    }

    /** A downloaded material named uniqueName whose unpacked files are in the folder contentFilePath. */
    public OnlineStoreItem(String uniqueName, String contentFilePath) {
        this.uniqueName = uniqueName;
        this.contentFilePath = contentFilePath;
    }

    public String getUniqueName() { return uniqueName; }

    public String getContentFilePath() { return contentFilePath; }

    /** True when the material's unpacked folder is on the device. */
    public boolean isContentExist() {
        return contentFilePath != null && new java.io.File(contentFilePath).isDirectory();
    }
}
