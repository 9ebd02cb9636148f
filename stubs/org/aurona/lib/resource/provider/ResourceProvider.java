// Stand-in for the maker's resource-list interface: a counted, indexed list of WBRes.
package org.aurona.lib.resource.provider;

import org.aurona.lib.resource.WBRes;

public interface ResourceProvider {
    int getCount();
    /** Implementers override getRes or getResource; each default answers through the other. */
    default WBRes getResource(int position) { return getRes(position); }

    default WBRes getRes(int position) { return getResource(position); }
}
