/*
 * Subtype of the library image resource, used as the base for border resources.
 */
package com.syneno.photoeffect.collage.manager.resource.border;

import org.aurona.lib.resource.WBImageRes;

public class BorderImageRes
        extends WBImageRes
{
}
