/*
 * Shows the update prompt as a full-screen translucent activity, filling an UpdateView from the
 * UpdateInfo passed in the launching intent under the key "info". Each button reports the user's
 * choice once to the static UpdateCallback.callback, clears it, and closes the activity without
 * animation. Opening the prompt stores the current time under "sp_key_last_show_time", which the
 * update check reads to space out later prompts.
 */
package com.solvefen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solvefen.ui.UpdateCallback;
import com.solvefen.ui.UpdateView;
import com.solvefen.util.NetworkUtils;
import com.solvefen.util.PreferenceHelper;

public class UpdateActivity extends Activity {
    private UpdateView updateView;

    /**
     * Left empty so the back key cannot dismiss the prompt; only the two buttons close it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate because the window is built from the theme there.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        updateView = new UpdateView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Touches outside the content must not finish the activity either.
        setFinishOnTouchOutside(false);
        setContentView(updateView, layoutParams);
        applyUpdateInfo();
    }

    private void applyUpdateInfo() {
        Bundle data = getIntent().getExtras();
        // With no extras or no "info" parcel, the else branch below closes the activity at once.
        final UpdateInfo updateInfo = data == null ? null : (UpdateInfo) data.getParcelable("info");
        if (updateInfo != null) {
            updateView.setBtnBgColor(updateInfo.getFontColor());
            updateView.setUpdateMsg(updateInfo.getUpdateMsg());
            updateView.setTitle(updateInfo.getTitle());
            updateView.setLogoResId(updateInfo.getLogoLayoutId());

            if (updateInfo.isForceUpdate()) {
                updateView.setCancelText("Exit");
            }
            // For a forced update this button reads "Exit" and reports onExitClicked; otherwise it
            // reports onLaterClicked. The activity closes even when no callback is set.
            updateView.setCancleListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (UpdateCallback.callback != null) {
                            if (updateInfo.isForceUpdate()) {
                                UpdateCallback.callback.onExitClicked();
                            } else {
                                UpdateCallback.callback.onLaterClicked();
                            }
                            UpdateCallback.callback = null;
                        }

                        closeActivity();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            updateView.setSureListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UpdateCallback.callback != null) {
                        UpdateCallback.callback.onUpdateClicked();
                    }
                    NetworkUtils.openLink(UpdateActivity.this, updateInfo.getLink(), true);
                    UpdateCallback.callback = null;
                    closeActivity();
                }
            });

            // This timestamp feeds the frequency check in UpdateManager before the next prompt.
            PreferenceHelper.put(this, "sp_key_last_show_time",
                    System.currentTimeMillis());
            if (UpdateCallback.callback != null) {
                UpdateCallback.callback.onShowed();
            }
        } else {
            closeActivity();
        }
    }

    private void closeActivity() {
        finish();
        // Called after finish so the closing transition runs with no animation.
        overridePendingTransition(0, 0);
    }
}
