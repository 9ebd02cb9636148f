// Stand-in for the maker's ad manager library: one source of the home screen's button ad, chained to the next
// source for when it has no ad.
package org.aurona.admanager;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public interface ButtonAdManagerInterface {
    enum IconStyle {
        ORIGIN,
        CIRCLE
    }

    void loadAd();

    boolean getIsSuccess();

    String getClassName();

    void showAd(Activity activity, ImageView iconView, View clickView, TextView textView);

    void onClick(String adLink);

    void setButtonAdLoadSuccessListener(ButtonAdLoadSuccessListener listener);

    void setIconStyle(IconStyle iconStyle);

    ButtonAdManagerInterface getNextButtonAdManager();

    void setNextButtonAdManager(ButtonAdManagerInterface manager);

    void dispose();
}
