package com.syneno.photoeffect.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.syneno.beauty.photoeffect.R;

/**
 * Compound view that inflates a native-ad layout into itself and keeps references to its title,
 * icon, media view, call-to-action text and AdChoices container. setNativeAd fills all of these
 * from a Facebook NativeAd and registers the whole view for interaction. The getters return the
 * views so callers can style or reuse them.
 */
public class ViewFacebookHomeTopAd extends RelativeLayout {

    private Context context;

    private TextView fbTitle;
    private ImageView fbIcon;
    private MediaView mediaView;
    private TextView callActionView;
    private LinearLayout adChoicesContainer;

    public ViewFacebookHomeTopAd(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ViewFacebookHomeTopAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children belong to this view and the findViewById
        // calls below can find them.
        inflater.inflate(R.layout.fb_home_top_native_ad_layout, this, true);
        fbTitle = findViewById(R.id.fb_title);
        fbIcon = findViewById(R.id.fb_card_icon);
        mediaView = findViewById(R.id.fb_media_view);
        callActionView = findViewById(R.id.fb_call_action_btn);
        adChoicesContainer = findViewById(R.id.fb_adchoices);
    }

    public TextView getActionView() {
        return null;
    }

    public ImageView getFbIconImageView() {
        return this.fbIcon;
    }

    public MediaView getFbMediaView() {
        return this.mediaView;
    }

    public TextView getFbTitleTextView() {
        return this.fbTitle;
    }

    /**
     * Returns the same icon view as getFbIconImageView.
     */
    public ImageView getIconView() {
        return this.fbIcon;
    }

    public ImageView getMediaView() {
        return null;
    }

    /**
     * Returns the same title view as getFbTitleTextView.
     */
    public TextView getTitleView() {
        return this.fbTitle;
    }

    public void setNativeAd(NativeAd nativeAd) {
        // Clears the previous badge so repeated calls do not stack AdChoices views.
        this.adChoicesContainer.removeAllViews();
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
        adChoicesContainer.addView(adChoicesView);

        String title = nativeAd.getAdTitle();
        fbTitle.setText(title);

        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), fbIcon);
        callActionView.setText(nativeAd.getAdCallToAction());
        mediaView.setNativeAd(nativeAd);
        mediaView.setVisibility(View.VISIBLE);

        // Registering this whole view makes a click anywhere on it count as an ad click; this
        // happens after all content is set.
        nativeAd.registerViewForInteraction(this);
    }
}
