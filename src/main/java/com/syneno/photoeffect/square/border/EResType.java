package com.syneno.photoeffect.square.border;

/**
 * 资源获取类型
 */
public enum EResType
{
    /**
     * Which store a border resource path refers to; the value is kept by
     * BorderImageRes.setResType.
     */
    ASSET, //asset资源
    RES //res资源
}
