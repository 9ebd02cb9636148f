/*
 * Supplies a built-in "Free" button through ButtonAdManagerInterface, with no remote ad behind it.
 * loadAd marks it ready at once, so getIsSuccess is true straight away. showAd fills the caller's
 * image, layout and text views with a fixed label, icon and animation. A tap on any of the three
 * forwards to the AdClickCallback set with setClickListener, and that callback is looked up at tap
 * time, so it may be set before or after showAd. The next-manager getter and setter only store a
 * link for whatever walks the chain.
 */
package com.syneno.photoeffect.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;

import org.aurona.admanager.ButtonAdLoadSuccessListener;
import org.aurona.admanager.ButtonAdManagerInterface;

/**
 * 默认显示的免费按钮
 */
public class LocalButtonAdManager implements ButtonAdManagerInterface{

    /**
     * The two-argument constructor replaces this; the no-argument constructor keeps it and leaves
     * context null.
     */
    private String adId = "11111";
    ButtonAdLoadSuccessListener loadSuccessListener;
    ButtonAdManagerInterface nextButtonAdManager;
    private String logTag = "LocalButtonAdManager";
    /**
     * Only ever set to true, by loadAd or markLoaded; nothing resets it.
     */
    private boolean success = false;
    IconStyle iconStyle = IconStyle.CIRCLE;

    /**
     * Set only by the two-argument constructor; while null, onClick(String) just logs and reports
     * no click.
     */
    Context context;
    Bitmap bitmap = null;
    TextView textView;

    ViewGroup container;
    AdClickCallback clickListener;

    public LocalButtonAdManager(){

    }

    /**
     * 构造函数
     * @param context
     * @param adId
     */
    public LocalButtonAdManager(Context context,String adId){
        this.context = context;
        this.adId = adId;
    }

    /**
     * Each of the three views gets its own forwarding listener, so a tap on the icon, the label or
     * the surrounding layout all reach the same callback.
     */
    private void showFreeButton(Context context, ImageView imageView, View layout,TextView textView){
        textView.setText("Free");
        imageView.setImageResource(R.drawable.img_home_trager);
        layout.setOnClickListener(null);
        imageView.setOnClickListener(null);
        textView.setOnClickListener(null);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener != null){
                    clickListener.onClick();
                }
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener != null){
                    clickListener.onClick();
                }
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener != null){
                    clickListener.onClick();
                }
            }
        });
        // The animation is loaded and restarted on every call, so each showAd replays it from the
        // beginning.
        Animation animation = AnimationUtils.loadAnimation(context, org.syneno.libbeautiful.R.anim.rec_button_anim);
        imageView.startAnimation(animation);
    }

    @Override
    public void loadAd() {
        // No request is made and loadSuccessListener is not notified; readiness comes only from
        // the flag.
        markLoaded();
    }

    public void markLoaded(){
        success = true;
    }

    @Override
    public void onClick(String adLink){
        // The adLink argument is ignored; the click report depends only on context being present.
        if(context!=null){
            org.aurona.lib.util.AdClickUtil.onAdClick(context);
        }
        Log.i(logTag,"onClick");
    }

    @Override
    public boolean getIsSuccess(){
        return success;
    }

    @Override
    public String getClassName() {
        return "LocalButtonAdManager";
    }

    @Override
    public void setButtonAdLoadSuccessListener(ButtonAdLoadSuccessListener listener) {
        this.loadSuccessListener = listener;
    }

    @Override
    public ButtonAdManagerInterface getNextButtonAdManager() {
        return nextButtonAdManager;
    }

    @Override
    public void setNextButtonAdManager(ButtonAdManagerInterface nextButtonAdManager) {
        this.nextButtonAdManager = nextButtonAdManager;
    }

    @Override
    public void setIconStyle(IconStyle style) {
        this.iconStyle = style;
    }

    @Override
    public void showAd(Activity activity, ImageView imageView, View layout, TextView textView) {
        // The Activity, not the stored context, is used to load the animation resource.
        showFreeButton(activity, imageView, layout, textView);
    }

    @Override
    public void dispose() {
        // The isRecycled check avoids recycling twice, and nulling the field makes later dispose
        // calls do nothing.
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void bindViews(TextView textView,ViewGroup container){
        this.container = container;
        this.textView = textView;
    }

    public void setClickListener(AdClickCallback clickListener) {
        this.clickListener = clickListener;
    }

    public interface AdClickCallback{
        public void onClick();
    }
}
