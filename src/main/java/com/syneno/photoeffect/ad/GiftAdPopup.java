package com.syneno.photoeffect.ad;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.syneno.beauty.photoeffect.R;

/**
 * Shows a gift ad view in a full-screen PopupWindow over a parent layout. The viewGiftAdInterisist
 * is created once per GiftAdPopup, with the needSave flag, and is reused by each show. Its
 * callback closes the popup.
 */
public class GiftAdPopup {

    private Context context;
    private PopupWindow popupWindow;

    /**
     * Created in the constructor and set as content on every show, so one view instance serves all
     * popups from this object.
     */
    viewGiftAdInterisist giftAdView;


    public GiftAdPopup(Context context, boolean needSave) {
        this.context = context;
        giftAdView = new viewGiftAdInterisist(context,needSave);
    }


    public void show(FrameLayout parent) {

        // A popup from an earlier show is closed, and the parent's children are removed before a
        // new popup is built.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            parent.removeAllViews();
        }

        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);

        popupWindow.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(giftAdView);

        // ARGB 0x88000000 is black at alpha 0x88 (136 of 255, about 53%), dimming the screen
        // behind the ad.
        ColorDrawable dw = new ColorDrawable(0x88000000);
        popupWindow.setBackgroundDrawable(dw);
        // Outside touches do not close it and the popup takes focus, so the callback is the shown
        // way to dismiss it.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

        giftAdView.setGifDrawable(R.drawable.ani_home_top_giftad);
        // The callback captures the field, so it dismisses whichever popup that field holds when
        // the event fires.
        giftAdView.setGiftAdNativeViewCallBack(new viewGiftAdInterisist.GiftAdCallback(){

            @Override
            public void onEvent() {
                popupWindow.dismiss();
            }});
        // Called after the popup is on screen and the callback is set, so an immediate event can
        // already dismiss it.
        giftAdView.showOrLoadAd();

    }

    /**
     * Called when a screen comes back. The popup's ad view loads its ad each time it is shown, so
     * there is nothing to load ahead.
     */
    public static void refresh() {
    }
}
