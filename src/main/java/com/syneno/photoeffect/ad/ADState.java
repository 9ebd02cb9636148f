/*
 * Ten named constants, NONE last, with no fields or behavior attached.
 */
package com.syneno.photoeffect.ad;

public enum ADState {
    HOMETOP,
    SHARE,
    EXIT,
    BANNER,
    BUTTON,
    SAVE,
    CHARGE,
    BACK,
    EFFECT,
    NONE
}
