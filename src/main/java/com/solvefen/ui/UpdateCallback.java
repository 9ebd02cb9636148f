package com.solvefen.ui;

import com.solvefen.UpdateLib;

/**
 * Holds the dialog's event listener between UpdateManager and UpdateActivity.
 */
public class UpdateCallback {
    public static UpdateLib.EventCallback callback;
}
