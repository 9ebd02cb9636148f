/*
 * Builds a transparent-themed AlertDialog once, in the constructor, from a layout holding an ad
 * container and three buttons. On API levels above 14 it starts loading a back native ad at once,
 * so the ad may be ready when the dialog opens. show() detaches the layout from any earlier parent
 * and fills the container with the first ad source that reports success, or hides the container.
 * It then shows the dialog and installs the layout as its content. The ok and no buttons dismiss
 * the dialog and then notify the Callback, cancel only dismisses, and destroy() releases the back
 * ad.
 */
package com.syneno.photoeffect.ad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.view.view_batmobi_back_native;

import org.aurona.libnativemanager.NatvieAdManagerInterface;
import org.aurona.view.view_native_layout;

public class AdDialog {

    private Context context;
    private Dialog dialog;
    private View dialogView;

    private FrameLayout adContainer;

    view_batmobi_back_native batmobiBackView;
    view_native_layout nativeLayout;
    NatvieAdManagerInterface nativeManager;

    /**
     * Public and also set through setCallback; while null, the ok and no buttons only dismiss.
     */
    public Callback callback;

    public AdDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        dialog = new AlertDialog.Builder(context, R.style.Theme_Dialog_Transparent).create();

        try {
            dialogView = View.inflate(context, R.layout.dialog_ad, null);

            adContainer = dialogView.findViewById(R.id.ly_home_nativead);

            // Dismisses before notifying, so onConfirm runs with the dialog already closing.
            dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (callback != null) {
                        callback.onConfirm();
                    }
                }
            });


            dialogView.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });


            // Unlike ok and no, this button sends nothing to the callback.
            dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });


            // SDK_INT above 14 means API 15 or later; on older devices no ad is requested,
            // batmobiBackView stays null, and show() falls through to the other branches.
            if (Build.VERSION.SDK_INT > 14) {
                loadBatmobiAd();
            } else {
                adContainer.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {

        }
    }


    /**
     * The same id string goes to the constructor and to setOid; show() reads getIsSuccess later,
     * so a load that has not succeeded by then leaves the container hidden.
     */
    private void loadBatmobiAd() {
        batmobiBackView = new view_batmobi_back_native(context, "12079_91956");
        batmobiBackView.setAdViewBg();
        batmobiBackView.setOid("12079_91956");
        batmobiBackView.loadAd();
    }

    public void show() {
        // Clears the ad view added by a previous show before deciding again which ad to display.
        adContainer.removeAllViews();
        // Calling show() while the dialog is visible dismisses it instead, so repeated calls
        // toggle.
        if (dialog.isShowing()) {
            dialog.dismiss();
            return;
        }

        // A view can have only one parent, so the layout is detached from the window that held it
        // on an earlier show before it is set as content again.
        ViewGroup group = (ViewGroup) dialogView.getParent();
        if (group != null) {
            group.removeAllViews();
        }

        // The back native view takes priority; nativeLayout is used only when the back view has
        // not succeeded.
        if (batmobiBackView != null && batmobiBackView.getIsSuccess()) {
            adContainer.addView(batmobiBackView);
            adContainer.setVisibility(View.VISIBLE);
        } else {
            if (nativeManager != null && nativeManager.getIsSuccess()) {
                adContainer.addView(nativeLayout);
                nativeLayout.setIsLoop(false);
                nativeLayout.showAd();
                adContainer.setVisibility(View.VISIBLE);
            } else {
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
            }
        }

        dialog.show();
        // Content is set after show(), because AlertDialog installs its own layout when it is
        // first shown and would replace anything set earlier.
        dialog.getWindow().setContentView(dialogView);
    }


    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void destroy() {

        if (batmobiBackView != null) {
            batmobiBackView.releaseAd();
        }
    }
}
