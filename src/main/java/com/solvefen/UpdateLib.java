package com.solvefen;

import com.solvefen.ui.UpdateManager;

/**
 * Entry point of the update check and its two listener types.
 */
public class UpdateLib {

    /** Button and display events of the update dialog. */
    public interface EventCallback {
        void onExitClicked();

        void onLaterClicked();

        void onShowed();

        void onUpdateClicked();
    }

    /** Result of the check itself. */
    public interface CheckListener {
        void onError(CheckError error);

        void onSuccess(UpdateInfo updateInfo);
    }

    public static void check(Build build) {
        UpdateManager.getInstance().checkUpdate(build);
    }
}
