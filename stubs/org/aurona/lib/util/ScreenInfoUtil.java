// Stand-in for the maker's base library screen helper (the name the snap editor uses): dp/px conversion and screen size.
package org.aurona.lib.util;

public class ScreenInfoUtil extends DisplayUtil {
}
