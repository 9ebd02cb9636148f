// Stand-in for the base library's share text under its other name: the same text as ShareTextUtil.
package org.aurona.lib.bitmap.output.share;

public class ShareText extends ShareTextUtil {
}
