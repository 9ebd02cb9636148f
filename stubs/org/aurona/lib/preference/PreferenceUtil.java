// Stand-in for the maker's base library preference helper under a third name: the same store as SnapPrefUtil.
package org.aurona.lib.preference;

public class PreferenceUtil extends org.aurona.lib.util.SnapPrefUtil {
}
