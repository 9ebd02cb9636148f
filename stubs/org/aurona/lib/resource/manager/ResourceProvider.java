// Stand-in for the maker's resource-manager interface: a counted, indexed list of WBRes.
package org.aurona.lib.resource.manager;

import org.aurona.lib.resource.WBRes;

public interface ResourceProvider {
    int getCount();
    WBRes getRes(int position);
}
