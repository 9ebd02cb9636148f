// Stand-in for the maker's base library preference helper under its second package name: the same store.
package org.aurona.lib.preference;

public class SnapPrefUtil extends org.aurona.lib.util.SnapPrefUtil {
}
