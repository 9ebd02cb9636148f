/*
 * Static native methods return strings from the native-lib library, named for the beautify shaders
 * and their parameters. The static initializer loads that library when the class is first
 * initialized, so every call here depends on the load succeeding and on the library providing a
 * matching implementation.
 */
package org.syneno.libbeautiful.util;

public class StringU {
    /*
      * A native method that is implemented by the 'native-lib' native library,
      * which is packaged with this application.
      */
    public native static String simplevertexshader();

    public native static String simplefragmentshader();

    public native static String smoothskinfragmentshader();

    public native static String beautywhiteshader();

    public native static String beautyblackshader();

    public native static String slimfacefragmentshader();

    public native static String removepouchfragmentshader();

    public native static String removepouchnewfragmentshader();

    public native static String whitetoothfragmentshader();

    public native static String removeacnefragmentshader();

    public native static String removeacne();

    public native static String removeacneparams();

    public native static String slimfaceparams();

    public native static String excludeareaacneparams();

    public native static String excludedareaacne();

    public native static String defaultvertexshader();
    public native static String enlargeeyesfragmentshader();
    public native static String enlargeeyesparams();
    public native static String colorskinfragmentshader();
    public native static String deglossfragmentshader();
    public native static String lighteyefragmentshader();
    public native static String lighteyevertexshader();
    public native static String lighteyeparams();
    public native static String eyemakeupfragmentshader();
    public native static String lipcolorfragmentshader();
    public native static String acnehighpassimagefragmentshader();
    public native static String acnebinaryimagefragmentshader();
    public native static String blushfragmentshader();
    public native static String wipeblackfragmentshader();

    static {
        // Runs once during class initialization, before any native method here can be invoked; a
        // failed load throws an error that makes the class unusable.
        System.loadLibrary("native-lib");
    }
}
