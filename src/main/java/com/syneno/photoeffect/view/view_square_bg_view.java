/*
 * Shows a single stretched image and implements the ad manager interface so the rotation layout
 * can treat it as an always-ready ad. It reports success and the class name nativebg, shows and
 * hides by visibility, and frees its bitmap 500 ms after releaseAd, once the slide-out has ended;
 * the remaining interface methods do nothing.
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

public class view_square_bg_view extends RelativeLayout implements NatvieAdManagerInterface {
    Bitmap bitmap;
    ImageView imageView;
    Handler handler= new Handler();
    public view_square_bg_view(Context context) {
        super(context);
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.view_home_common_native, this,
                true);

        imageView = new ImageView(context);
        // The image fills the inflated big_ad container, whose margins are cleared so it reaches
        // the edges.
        RelativeLayout parent = (RelativeLayout)findViewById(R.id.big_ad);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) parent.getLayoutParams();
        layoutParams.setMargins(0,0,0,0);
        parent.addView(imageView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Consumes every touch and reports a click only on ACTION_UP, so a press that moved before
        // lifting still counts as a click.
        imageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(loadSuccessListener != null){
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        loadSuccessListener.onAdClick("view_square_bg_view");
                    }
                }
                return true;
            }
        });
    }

    private NativeAdLoadSuccessListener loadSuccessListener;
    @Override
    public void setNativeAdLoadSuccessListener(NativeAdLoadSuccessListener listener) {
        loadSuccessListener = listener;
    }

    NatvieAdManagerInterface nextAdManager;
    @Override
    public void setNextButtonAdManager(NatvieAdManagerInterface Manager) {
        nextAdManager = Manager;
    }

    /**
     * Never changes, and canShow always allows nativebg, so the rotation can always pick this
     * view.
     */
    private boolean success = true;

    @Override
    public boolean getIsSuccess() {
        return success;
    }

    @Override
    public String getClassName() {
        return "nativebg";
    }

    @Override
    public NatvieAdManagerInterface getNextButtonAdManager() {
        return nextAdManager;
    }

    @Override
    public boolean getIsShow() {
        // Read by scheduleNext to decide whether anything is on screen.
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setBigImageLightShow(boolean value) {

    }

    @Override
    public void showAd() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hideAd() {
        // INVISIBLE keeps the view's space in the frame.
        setVisibility(INVISIBLE);
    }

    @Override
    public void releaseAd() {
        // The 500 ms wait matches the slide-out animation, so the image is cleared only after it
        // has left the screen; the bitmap is recycled once and the field set to null.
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
    public void reloadAd() {

    }

    @Override
    public void startLightAnimation() {
    }

    @Override
    public void loadAd() {

    }
}
