/*
 * Rotates a stack of native ad views inside one container on a Handler timer. Views join through
 * addAdManager in order, and start posts loopRunnable. Each pass follows the managers' next links
 * to the first one that canShow allows and that reports success, hides every view, shows that one
 * with a slide and records its index. scheduleNext then picks a delay from primaryAdManager and
 * the next candidate's class name, recomputes anyShowing and re-posts the runnable. The runnable
 * and scheduleNext share currentAdManager, currentIndex and anyShowing, and both run on the looper
 * of the thread that created the view.
 */
package com.syneno.photoeffect.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.aurona.admanager.R;
import org.aurona.libnativemanager.AdRate.AdRateItem;
import org.aurona.libnativemanager.NatvieAdManagerInterface;
import org.aurona.view.view_native_layout;

public class view_native_squaremaker_layout extends RelativeLayout {
    private FrameLayout nativeContainer;
    private Context context;
    /**
     * Managers in the order they were added; the same order stacks their views in nativeContainer
     * and gives the indexes kept in currentIndex.
     */
    private List<NatvieAdManagerInterface> adManagers = new ArrayList<NatvieAdManagerInterface>();
    /**
     * Where the next pass begins its search; after a pass it already points to the successor of
     * the view just shown, and it is null before the first pass.
     */
    NatvieAdManagerInterface currentAdManager;
    Handler handler = new Handler();
    int loopDelay = 8000;
    boolean pending = false;

    public view_native_squaremaker_layout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public view_native_squaremaker_layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public view_native_squaremaker_layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Inflates the layout into this view and finds the container that addAdManager adds to, so it
     * runs in every constructor before any manager can be added.
     */
    private void init() {
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.view_home_native_layout, this,
                true);
        nativeContainer = (FrameLayout) findViewById(R.id.native_layout);
        adManagers.clear();
    }


    /**
     * Adds a manager's view to the rotation. The caller links the managers through
     * setNextButtonAdManager, as the loop follows that chain.
     */
    public void addAdManager(NatvieAdManagerInterface adManager) {
        adManagers.add(adManager);
        // The manager has to be a View or the cast throws ClassCastException; views are stacked in
        // the frame, so visibility decides which one is seen.
        nativeContainer.addView((View) adManager);
    }

    /** Starts the rotation loop. */
    public void start() {
        // Runs the first pass on the next handler turn with no delay; each call posts another
        // self-rescheduling chain, so a second call adds a second chain of passes.
        handler.post(loopRunnable);
    }

    /**
     * Index in adManagers of the view shown by the last pass, or -1 before any has been shown; it
     * decides whether a slide is played.
     */
    int currentIndex = -1;
    boolean anyShowing = false;

    // Switches to the next successfully loaded ad and reschedules itself.
    Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            if (adManagers.size() > 0) {
                if(currentAdManager == null){
                    currentAdManager = adManagers.get(0);
                }
                boolean shouldNext = false;

                // At least one allowed and loaded manager must exist before the chain walk below;
                // otherwise the pass shows nothing and only reschedules.
                for (int i = 0; i < adManagers.size(); i++) {
                    if (canShow(adManagers.get(i))) {
                        if (adManagers.get(i).getIsSuccess()) {
                            shouldNext = true;
                        }
                    }
                }

                if (shouldNext) {
                    if (managerListener != null) {
                        managerListener.onAdReady();
                    }
                    // Follows next links from the current candidate until one is allowed and
                    // loaded; the check above only proves such a manager is in the list, so the
                    // links have to lead to it.
                    while (true) {
                        if (canShow(currentAdManager) && currentAdManager.getIsSuccess()) {
                            break;
                        } else {
                            currentAdManager = currentAdManager
                                    .getNextButtonAdManager();
                        }
                    }

                    // Hiding every view first leaves the chosen one as the only view shown after
                    // showAd.
                    for (int i = 0; i < adManagers.size(); i++) {
                        adManagers.get(i).hideAd();
                    }


                    if (canShow(currentAdManager) && currentAdManager.getIsSuccess()) {
                        currentAdManager.showAd();
                        // Slides only when the shown view changes. With A and B linked to each
                        // other, pass one shows A with no slide and sets currentIndex 0; pass two
                        // shows B, so A moves left by its own width while B enters from its right
                        // edge, both over 500 ms.
                        if(currentIndex != -1 && currentAdManager != adManagers.get(currentIndex)) {
                            if (currentIndex != -1) {
                                TranslateAnimation ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                                ani.setDuration(500);
                                // An outgoing nativebg view frees its image; view_square_bg_view
                                // waits 500 ms before doing so, the length of this slide.
                                if (adManagers.get(currentIndex).getClassName().equals("nativebg")) {
                                    adManagers.get(currentIndex).releaseAd();
                                }
                                ((View) adManagers.get(currentIndex)).setAnimation(ani);
                            }

                            TranslateAnimation ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                            ani.setDuration(500);
                            ((View) currentAdManager).setAnimation(ani);

                        }
                    }

                    // Stores the shown view's index and advances to its successor, so the next
                    // pass starts one link further on.
                    currentIndex = adManagers.indexOf(currentAdManager);
                    currentAdManager = currentAdManager
                            .getNextButtonAdManager();
                }

            }


            // Keeps running while looping is on, or while nothing had been seen. With loop false,
            // pass one schedules because anyShowing starts false; scheduleNext then finds a view
            // visible, so pass two shows the next view and stops.
            if(!anyShowing || loop) {
                scheduleNext(loopRunnable);
            }

        }
    };

    private int nativeLoopDelay = 8000;
    private int fbLoopDelay = 13000;
    private int bgLoopDelay = 5000;

    private void scheduleNext(Runnable loopRunnable) {
        try{
            // Uses fbLoopDelay or bgLoopDelay when primaryAdManager is set and loaded or is the
            // candidate, else nativeLoopDelay. currentAdManager was already advanced, so the class
            // name tested belongs to the view the next pass starts from, not the one just shown.
            if (primaryAdManager != null && (primaryAdManager.getIsSuccess() || (currentAdManager == primaryAdManager))) {
                if (currentAdManager.getClassName().equals("nativebg")) {
                    loopDelay = bgLoopDelay;
                } else {
                    loopDelay = fbLoopDelay;
                }
            } else {
                loopDelay = nativeLoopDelay;
            }

            // Counts only views that canShow allows and that report being shown.
            anyShowing = false;
            for (int i = 0; i < adManagers.size(); i++) {
                if (canShow(adManagers.get(i))) {
                    if (adManagers.get(i).getIsShow()) {
                        anyShowing = true;
                    }
                }
            }

            if (!anyShowing) {
                // With nothing on screen the next pass comes after 500 ms instead of a full cycle.
                loopDelay = 500;
            }

            // A one-shot request: the next pass runs at once and the flag clears.
            if (skipDelay) {
                loopDelay = 0;
                skipDelay = false;
            }

            pending = true;
            handler.postDelayed(loopRunnable, loopDelay);
        }catch (Exception e){
            e.printStackTrace();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    boolean loop = true;

    public void setIsLoop(boolean loop) {
        this.loop = loop;
    }


    private boolean bigImageLightShow = false;

    /**
     * Passes the flag to the managers present now; managers added later are not updated by this
     * call.
     */
    public void setBigImageLightShow(boolean bigImageLightShow) {
        this.bigImageLightShow = bigImageLightShow;
        if (adManagers != null && adManagers.size() > 0) {
            for(int i = 0;i < adManagers.size();i++){
                adManagers.get(i).setBigImageLightShow(this.bigImageLightShow);
            }
        }
    }

    // Whether the ad source may be shown at the current rate level.
    private boolean canShow(NatvieAdManagerInterface currentAdManager) {
        if (currentAdManager.getClassName().equals("view_fb_native_view")
                && shownCount <= adRate.getFbRate()) {
            return true;
        } else if (currentAdManager.getClassName().equals("view_dap_native_view")
                && shownCount <= adRate.getDapRate()) {
            return true;
        } else if (currentAdManager.getClassName().equals("view_kika_native_view")
                && shownCount <= adRate.getKikaRate()) {
            return true;
        } else if (currentAdManager.getClassName().equals("view_batmobi_native_view")
                && shownCount <= adRate.getBatmobiRate()) {
            return true;
        } else if (currentAdManager.getClassName().equals("view_pingstart_native_view")
                && shownCount <= adRate.getPingstartRate()) {
            return true;
        } else if (currentAdManager.getClassName().equals("view_altamob_native_view")
                && shownCount <= adRate.getAltamobRate()) {
            return true;
        } else if (currentAdManager.getClassName().equals("view_mobjoy_native_view")
                && shownCount <= adRate.getMobjoyRate()) {
            return true;
        } else if (currentAdManager.getClassName().equals("view_pubnative_native_view")
                && shownCount <= adRate.getPubnativeRate()) {
            return true;
        } else if (currentAdManager.getClassName().equals("view_mobvista_native_view")
                && shownCount <= adRate.getMobvistaRate()) {
            return true;
        } else if (currentAdManager.getClassName().equals("view_mobpower_native_view")
                && shownCount <= adRate.getMobpowerRate()) {
            return true;
        }else if (currentAdManager.getClassName().equals("nativebg")) {
            return true;
        }
        return false;
    }

    AdRateItem adRate = new AdRateItem();
    /**
     * Compared against the rates in canShow.
     */
    int shownCount = 0;

    float downX = 0;
    float downY = 0;
    /**
     * Makes the next scheduled pass run with no delay; scheduleNext resets it.
     */
    boolean skipDelay = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public void setNatvieLoopDelayed(int delay) {
        nativeLoopDelay = delay;
    }

    public void setFbLoopDelayed(int delay) {
        fbLoopDelay = delay;
    }

    public NatvieAdManagerInterface getCurrentNatvieManagerInterface() {
        return currentAdManager;
    }

    /**
     * Returns the first added manager whose view is VISIBLE, or null if none is.
     */
    public NatvieAdManagerInterface getVisiableInterface() {
        for (NatvieAdManagerInterface managerInterface : adManagers) {
            if (((View) managerInterface).getVisibility() == View.VISIBLE) {
                return managerInterface;
            }
        }
        return null;
    }


    view_native_layout.NativeAdLoopListener managerListener;

    public void setNatvieAdManagerlayoutInterface(view_native_layout.NativeAdLoopListener listener) {
        managerListener = listener;
    }

    /**
     * When set, scheduleNext uses fbLoopDelay or bgLoopDelay instead of nativeLoopDelay.
     */
    NatvieAdManagerInterface primaryAdManager;
}
