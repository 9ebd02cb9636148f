/*
 * Holds one process-wide boolean switch, false until something sets it.
 */
package org.syneno.libsquare;

public class GlobalFlags {
    public static boolean enabled = false;
}
