package com.syneno.photoeffect.widget.blend;

import org.aurona.lib.resource.WBImageRes;

/**
 * One entry of the blend picture list: its icon from assets, its full picture from assets or
 * from an online address (the image location type tells which).
 */
public class BlendItem extends WBImageRes {
}
