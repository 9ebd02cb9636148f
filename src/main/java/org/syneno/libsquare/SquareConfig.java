package org.syneno.libsquare;

/** Switches of the square editor library, set by the screen that uses it. */
public class SquareConfig {
	/** Set once a screen has laid itself out for the square editor. */
	public static boolean enabled = false;
}
