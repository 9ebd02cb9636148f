// Stand-in for the maker's resource-choice callback of its selector views.
package org.aurona.lib.resource.view;

import org.aurona.lib.resource.WBRes;

public interface WBOnResourceChangedListener {
    void onResourceChanged(WBRes res, String typeName, int type, int index);
}
