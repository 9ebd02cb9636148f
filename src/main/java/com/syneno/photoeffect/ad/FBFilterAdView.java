package com.syneno.photoeffect.ad;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.aurona.admanager.ButtonAdLoadSuccessListener;
import org.aurona.admanager.ButtonAdManagerInterface;

/**
 * Holds button-ad settings as a RelativeLayout: a load listener, a context, a pid, an icon style,
 * and a title view with its container. Each setter stores one value. getIsSuccess reports the
 * private success flag, and the shown code performs no loading.
 */
public class FBFilterAdView extends RelativeLayout {

    private boolean success = false;

    ButtonAdLoadSuccessListener buttonListener;
    Context context;
    private String pid;
    ButtonAdManagerInterface.IconStyle iconStyle;
    ViewGroup viewGroup;
    TextView titleView;


    /**
     * Fixed name string identifying this view type.
     */
    public String getClassName() {
        return "FBFilterAdView";
    }

    public boolean getIsSuccess() {
        return success;
    }

    public void setButtonAdLoadSuccessListener(ButtonAdLoadSuccessListener lis) {
        this.buttonListener = lis;
    }


    public void setContext(Context c) {
        this.context = c;
    }

    public void setIconStyle(ButtonAdManagerInterface.IconStyle style) {
        this.iconStyle = style;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Stores both views as given; nothing is attached to or read from them here.
     */
    public void setViewToManager(TextView titleViewTmp, ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        titleView = titleViewTmp;

    }

    /**
     * Protected, so only subclasses and classes in this package can create one.
     */
    protected FBFilterAdView() {
        super(null);
    }

}
