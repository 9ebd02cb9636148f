// Stand-in for the maker's base library online-store material record.
package org.aurona.lib.onlinestore.model;

/**
 * One material of the online store. The app only keeps lists of these.
 */
public class OnlineStoreItem {
}
