// Stand-in for the maker's online-store data manager: the downloaded sticker materials, as the record keeper lists them.
package org.aurona.lib.onlinestore.data.manager;

import java.util.List;

import org.aurona.lib.onlinestore.model.OnlineStoreItem;

public class OnlineStoreHelper {
    public static List<OnlineStoreItem> getInstance() {
        return org.aurona.lib.onlinestore.model.helper.OnlineStoreHelper.getItems();
    }
}
