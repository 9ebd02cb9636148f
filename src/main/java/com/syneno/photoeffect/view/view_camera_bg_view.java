/*
 * Presents a fixed full-size image as a native ad slot that counts as loaded from construction.
 * The constructor inflates the shared native layout, zeroes the big_ad margins and stretches a new
 * ImageView over it. Touches on that image report a click to the listener, and releaseAd clears
 * and recycles the image after a delay.
 */
package com.syneno.photoeffect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.aurona.admanager.R;
import org.aurona.libnativemanager.NatvieAdManagerInterface;
import org.aurona.libnativemanager.NativeAdLoadSuccessListener;

public class view_camera_bg_view extends RelativeLayout implements NatvieAdManagerInterface {
    ImageView imageView;
    Bitmap bitmap;
    private NativeAdLoadSuccessListener loadListener;
    /**
     * Starts true and is never changed here, so getIsSuccess reports success at once.
     */
    private boolean loaded = true;
    Handler handler = new Handler();
    NatvieAdManagerInterface nextAdManager;

    public view_camera_bg_view(Context context) {
        super(context);
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_home_common_native, this, true);
        imageView = new ImageView(context);
        RelativeLayout bigAdLayout = (RelativeLayout) findViewById(R.id.big_ad);
        RelativeLayout.LayoutParams params = (LayoutParams) bigAdLayout.getLayoutParams();
        // Edits big_ad's existing layout params in place, so its margins are gone without a new
        // params object.
        params.setMargins(0, 0, 0, 0);
        bigAdLayout.addView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);


        // Reports a click only on ACTION_UP and returns true for every event, so the image
        // consumes all touches.
        imageView.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                if ((loadListener != null) && (event.getAction() ==  MotionEvent.ACTION_UP)) {
                    loadListener.onAdClick("view_camera_bg_view");
                }

                return true;
            }
        });
    }

    @Override
    public void reloadAd() {


    }

    @Override
    public void showAd() {
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAd() {
        this.setVisibility(View.INVISIBLE);
    }

    @Override
    public void releaseAd() {
        // Clears the image after 500 ms on the handler's looper; the bitmap is recycled only if
        // set and not yet recycled, then nulled so a repeat call skips it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(null);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        }, 500);

    }

    @Override
    public void startLightAnimation() {

    }

    @Override
    public boolean getIsShow() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean getIsSuccess() {
        return loaded;
    }

    @Override
    public NatvieAdManagerInterface getNextButtonAdManager() {
        return nextAdManager;
    }

    @Override
    public void setBigImageLightShow(boolean isShow) {

    }

    @Override
    public void setNativeAdLoadSuccessListener(NativeAdLoadSuccessListener l) {
        this.loadListener = l;

    }

    @Override
    public String getClassName() {
        return "nativebg";
    }

    @Override
    public void setNextButtonAdManager(NatvieAdManagerInterface nam) {
        this.nextAdManager = nam;

    }
}
