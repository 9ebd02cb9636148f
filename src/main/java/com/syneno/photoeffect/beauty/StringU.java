/*
 * Exposes strings supplied by a native library through static native methods.
 */
package com.syneno.photoeffect.beauty;

public class StringU {
    static{
        // Loads native-libs when the class first initializes; if loading fails, initialization
        // fails and none of these methods can be called.
        System.loadLibrary("native-libs");
    }
    public static native String acnebinaryimagefragmentshader();
    public static native String acnehighpassimagefragmentshader();
    public static native String beautywhiteshader();
    public static native String enlargeeyesfragmentshader();
    public static native String enlargeeyesparams();
    public static native String lighteyefragmentshader();
    public static native String removeacne();
    public static native String removeacneparams();
    public static native String smoothskinfragmentshader();
    public static native String wipeblackfragmentshader();
}
