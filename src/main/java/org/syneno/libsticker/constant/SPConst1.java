package org.syneno.libsticker.constant;

/**
 * Preference file names of the sticker library.
 */
public class SPConst1 {
    /** Membership records: one entry per unlocked sticker group, under the group's name. */
    public static final String SP_MEMBERSHOP = "sp_membership";
}
