package com.syneno.photoeffect.material;

/**
 * Material kinds; a banner item carries one as its type.
 */
public enum MaterialEnum {
    // 画中画
    PIP,
    // 混合模式
    BLEND,

    // 飞溅
    SPLASH,
    // 贴图
    STICKER,

    // 美颜
    BEAUTY
}
