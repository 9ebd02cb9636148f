/*
 * Two constants, ASSET and RES, naming where a resource comes from.
 */
package com.syneno.photoeffect.collage.manager.resource.border;

public enum EResType{
    ASSET,
    RES
}
