/*
 * Shows a fixed-size star-rating dialog that the user cannot cancel. onCreate builds the views
 * through initViews, stores the given count through RateUtils and raises a counter of how often
 * the dialog was created. A star tap in onClick swaps the title and the visible action icon, then
 * calls updateStars. updateStars fades the chosen stars through fadeViews and posts staggered
 * pulse runnables on the shared handler, which enlarge each star and switch it to the checked
 * image. The feedback and rate icons log an event, mark the rating as done and dismiss the dialog.
 */
package com.syneno.photoeffect.rate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.lib.statistics.EventStatistics;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.util.DisplayUtil;
import org.aurona.lib.util.SnapPrefUtil;

public class RateDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Text handed in by the caller; onCreate passes it to RateUtils.setDontShowAgain, which parses
     * it as an integer, so it must be numeric text.
     */
    private String rateTimes;
    private ImageView closeButton;
    private ImageView title;
    private ImageView suggestionsTitle;
    private ImageView thanksTitle;
    private ImageView helloTitle;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private ImageView tapReminder;
    private ImageView feedbackIcon;
    private ImageView rateIcon;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog, so the
     * pulses run there; removeCallbacksAndMessages(null) in updateStars clears everything it has
     * queued.
     */
    private Handler handler = new Handler();

    /** The fades started by the last star tap, so that a new tap can stop them. */
    private List<Animator> fades = new ArrayList<Animator>();

    /**
     * Each of the five runnables pulses its own star for 4 × 62 = 248 ms; updateStars only posts
     * them with delays.
     */
    private Runnable star1Pulse = new Runnable() {
        @Override
        public void run() {
            pulseStar(star1, RATE_ANIMATION_BASE_DURATION * 4);
        }
    };
    private Runnable star2Pulse = new Runnable() {
        @Override
        public void run() {
            pulseStar(star2, RATE_ANIMATION_BASE_DURATION * 4);
        }
    };
    private Runnable star3Pulse = new Runnable() {
        @Override
        public void run() {
            pulseStar(star3, RATE_ANIMATION_BASE_DURATION * 4);
        }
    };
    private Runnable star4Pulse = new Runnable() {
        @Override
        public void run() {
            pulseStar(star4, RATE_ANIMATION_BASE_DURATION * 4);
        }
    };
    private Runnable star5Pulse = new Runnable() {
        @Override
        public void run() {
            pulseStar(star5, RATE_ANIMATION_BASE_DURATION * 4);
        }
    };

    /**
     * 基本动画时长
     */
    private static final int RATE_ANIMATION_BASE_DURATION = 62;

    /**
     * Callers in this package pass an Activity here, because onCreate and onClick cast context to
     * Activity.
     */
    protected RateDialog(@NonNull Context context,String rateTimes) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.rateTimes = rateTimes;
    }

    private void initViews() {
        // The layout is inflated with no parent, so the dialog window sizing below sets the final
        // size instead of the root layout params.
        View contentView = View.inflate(context, R.layout.layout_rate_dialog,null);
        closeButton = (ImageView) contentView.findViewById(R.id.iv_rate_close);
        closeButton.setOnClickListener(this);
        title = (ImageView) contentView.findViewById(R.id.iv_title);

        suggestionsTitle = (ImageView) contentView.findViewById(R.id.iv_title_suggestions);
        thanksTitle = (ImageView) contentView.findViewById(R.id.iv_title_thanks);
        helloTitle = (ImageView) contentView.findViewById(R.id.iv_title_hello);

        star1 = (ImageView) contentView.findViewById(R.id.iv_star_1);
        star1.setOnClickListener(this);
        star2 = (ImageView) contentView.findViewById(R.id.iv_star_2);
        star2.setOnClickListener(this);
        star3 = (ImageView) contentView.findViewById(R.id.iv_star_3);
        star3.setOnClickListener(this);
        star4 = (ImageView) contentView.findViewById(R.id.iv_star_4);
        star4.setOnClickListener(this);
        star5 = (ImageView) contentView.findViewById(R.id.iv_star_5);
        star5.setOnClickListener(this);

        tapReminder = (ImageView) contentView.findViewById(R.id.iv_tap_reminder);
        feedbackIcon = (ImageView) contentView.findViewById(R.id.iv_feedback);
        feedbackIcon.setOnClickListener(this);
        rateIcon = (ImageView) contentView.findViewById(R.id.iv_rate);
        rateIcon.setOnClickListener(this);

        setContentView(contentView);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // The window is fixed at 280 × 302 dp, converted to pixels for the device density, and
        // applied after setContentView so that the window exists.
        wl.width = DisplayUtil.dip2px(context.getApplicationContext(), 280.0F);
        wl.height = DisplayUtil.dip2px(context.getApplicationContext(), 302.0F);
        dialogWindow.setAttributes(wl);
        // With both flags off, neither the back key nor a touch outside closes the dialog; only
        // the close, feedback or rate icon does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    // 先淡出选中的星星，再依次放大点亮
    private void updateStars(int stars) {
        // The fade takes 3 × 62 = 186 ms. For five stars, the pulses then start at 186, 248, 310,
        // 372 and 434 ms, 62 ms apart.
        long duration = RATE_ANIMATION_BASE_DURATION * 3;
        // Dropping the pulses still queued from an earlier tap keeps a higher, earlier rating from
        // checking stars after a lower one was chosen.
        handler.removeCallbacksAndMessages(null);
        // A fade left running by the earlier tap would end its star at alpha 0 with no pulse to
        // bring it back, so it is stopped and every star shown again before the new fade.
        for (Animator fade : fades) {
            fade.cancel();
        }
        fades.clear();
        for (ImageView star : new ImageView[]{star1, star2, star3, star4, star5}) {
            star.setAlpha(1.0F);
        }
        // Any count other than 1 to 4 takes the five-star branch. For example, stars = 3 fades
        // stars 1 to 3 for 186 ms, then pulses star 1 at 186 ms, star 2 at 248 ms and star 3 at
        // 310 ms.
        if(stars == 1) {
            fadeViews(duration, star1);
            handler.postDelayed(star1Pulse, duration);
        } else if(stars == 2) {
            fadeViews(duration, star1, star2);
            handler.postDelayed(star1Pulse, duration);
            handler.postDelayed(star2Pulse, RATE_ANIMATION_BASE_DURATION * 4);
        } else if(stars == 3) {
            fadeViews(duration, star1, star2, star3);
            handler.postDelayed(star1Pulse, duration);
            handler.postDelayed(star2Pulse, RATE_ANIMATION_BASE_DURATION * 4);
            handler.postDelayed(star3Pulse, RATE_ANIMATION_BASE_DURATION * 5);
        } else if(stars == 4) {
            fadeViews(duration, star1, star2, star3, star4);
            handler.postDelayed(star1Pulse, duration);
            handler.postDelayed(star2Pulse, RATE_ANIMATION_BASE_DURATION * 4);
            handler.postDelayed(star3Pulse, RATE_ANIMATION_BASE_DURATION * 5);
            handler.postDelayed(star4Pulse, RATE_ANIMATION_BASE_DURATION * 6);
        } else {
            fadeViews(duration, star1, star2, star3, star4, star5);
            handler.postDelayed(star1Pulse, duration);
            handler.postDelayed(star2Pulse, RATE_ANIMATION_BASE_DURATION * 4);
            handler.postDelayed(star3Pulse, RATE_ANIMATION_BASE_DURATION * 5);
            handler.postDelayed(star4Pulse, RATE_ANIMATION_BASE_DURATION * 6);
            handler.postDelayed(star5Pulse, RATE_ANIMATION_BASE_DURATION * 7);
        }
    }

    /**
     * Star 1 fades out and back in within the duration. Every other star fades to alpha 0 and
     * stays there until its pulse sets it back to 1. Each animator is kept in fades so that the
     * next tap can cancel it. A null or empty argument does nothing.
     */
    private void fadeViews(long duration, ImageView... star) {
        if(star != null && star.length != 0) {
            ImageView[] starNew = star;
            int length = star.length;

            for(int index = 0; index < length; ++index) {
                ImageView view = starNew[index];
                if(view == this.star1) {
                    ObjectAnimator fadeOutIn = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0F, 0.0F, 1.0F});
                    fadeOutIn.setDuration(duration).start();
                    fades.add(fadeOutIn);
                } else {
                    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0F, 0.0F});
                    fadeOut.setDuration(duration).start();
                    fades.add(fadeOut);
                }
            }

        }
    }

    /**
     * The star scales from 0.9 to 1.2 and back to 1.0 on both axes together. It gets the checked
     * image and full alpha at the moment the pulse starts. Stars 2 to 5 pulse at 248 ms or later,
     * after their 186 ms fade has ended, so the finished fade does not overwrite this alpha.
     */
    private void pulseStar(ImageView view, long duration) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{0.9F, 1.2F, 1.0F});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{0.9F, 1.2F, 1.0F});
        AnimatorSet set = new AnimatorSet();
        set.playTogether(new Animator[]{scaleX, scaleY});
        set.setDuration(duration);
        set.start();
        view.setImageResource(R.drawable.rate_dialog_star_checked);
        view.setAlpha(1.0F);
    }

    @Override
    public void onClick(View v) {
        // In each star case, the stars above the tapped one switch to the unchecked image at once.
        // The tapped star and the ones below it change to the checked image only when their pulses
        // run.
        switch (v.getId()) {
            case R.id.iv_rate_close:
                // Closing does not save the rate_ed flag, unlike the feedback and rate actions.
                dismiss();
                return;
            case R.id.iv_star_1:
                // Ratings of one to three stars show the suggestions title and the feedback icon,
                // and hide the rate icon.
                star2.setImageResource(R.drawable.rate_dialog_star_unchecked);
                star3.setImageResource(R.drawable.rate_dialog_star_unchecked);
                star4.setImageResource(R.drawable.rate_dialog_star_unchecked);
                star5.setImageResource(R.drawable.rate_dialog_star_unchecked);
                helloTitle.setVisibility(View.GONE);
                thanksTitle.setVisibility(View.GONE);
                suggestionsTitle.setVisibility(View.VISIBLE);

                tapReminder.setVisibility(View.GONE);
                rateIcon.setVisibility(View.GONE);
                rateIcon.setImageResource(R.drawable.rate_dialog_rate_nor);
                feedbackIcon.setVisibility(View.VISIBLE);
                feedbackIcon.setImageResource(R.drawable.rate_dialog_feedback);
                updateStars(1);
                return;
            case R.id.iv_star_2:
                star3.setImageResource(R.drawable.rate_dialog_star_unchecked);
                star4.setImageResource(R.drawable.rate_dialog_star_unchecked);
                star5.setImageResource(R.drawable.rate_dialog_star_unchecked);
                tapReminder.setVisibility(View.GONE);
                rateIcon.setVisibility(View.GONE);
                rateIcon.setImageResource(R.drawable.rate_dialog_rate_nor);
                feedbackIcon.setVisibility(View.VISIBLE);
                feedbackIcon.setImageResource(R.drawable.rate_dialog_feedback);
                helloTitle.setVisibility(View.GONE);
                thanksTitle.setVisibility(View.GONE);
                suggestionsTitle.setVisibility(View.VISIBLE);
                updateStars(2);
                return;
            case R.id.iv_star_3:
                star4.setImageResource(R.drawable.rate_dialog_star_unchecked);
                star5.setImageResource(R.drawable.rate_dialog_star_unchecked);
                tapReminder.setVisibility(View.GONE);
                rateIcon.setVisibility(View.GONE);
                rateIcon.setImageResource(R.drawable.rate_dialog_rate_nor);
                feedbackIcon.setVisibility(View.VISIBLE);
                feedbackIcon.setImageResource(R.drawable.rate_dialog_feedback);
                helloTitle.setVisibility(View.GONE);
                thanksTitle.setVisibility(View.GONE);
                suggestionsTitle.setVisibility(View.VISIBLE);
                updateStars(3);
                return;
            case R.id.iv_star_4:
                // At four stars, the rate icon gets its normal image but stays hidden, so feedback
                // is still the only action offered.
                star5.setImageResource(R.drawable.rate_dialog_star_unchecked);
                tapReminder.setVisibility(View.GONE);
                rateIcon.setVisibility(View.GONE);
                rateIcon.setImageResource(R.drawable.rate_dialog_rate);
                feedbackIcon.setVisibility(View.VISIBLE);
                feedbackIcon.setImageResource(R.drawable.rate_dialog_feedback);
                helloTitle.setVisibility(View.GONE);
                thanksTitle.setVisibility(View.GONE);
                suggestionsTitle.setVisibility(View.VISIBLE);
                updateStars(4);
                return;
            case R.id.iv_star_5:
                // Five stars is the only case that shows the rate icon and the thanks title, and
                // it hides the feedback icon.
                tapReminder.setVisibility(View.GONE);
                feedbackIcon.setVisibility(View.GONE);
                rateIcon.setVisibility(View.VISIBLE);
                rateIcon.setImageResource(R.drawable.rate_dialog_rate);
                feedbackIcon.setVisibility(View.GONE);
                feedbackIcon.setImageResource(R.drawable.rate_dialog_feedback_nor);
                helloTitle.setVisibility(View.GONE);
                thanksTitle.setVisibility(View.VISIBLE);
                suggestionsTitle.setVisibility(View.GONE);
                updateStars(5);
                return;
            // The event is logged before the mail app is opened. The finally block saves rate_ed
            // and dismisses even when the cast to Activity or the mail launch throws.
            case R.id.iv_feedback:
                try {
                    EventStatistics.setValue(context.getApplicationContext(), "is_rate_this_time", "key", "1");
                    FeedbackMailer feedbackMailer = new FeedbackMailer((Activity) context);
                    feedbackMailer.sendFeedback();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    SnapPrefUtil.save(context.getApplicationContext(), "rate_ed", "rate_ed", "true");
                    dismiss();
                }
                return;
            case R.id.iv_rate:
                // Here the event is logged only after openMarket returns. openMarket handles a
                // missing store app itself with a toast, so that case is still logged as rated.
                try {
                    RateUtils.openMarket((Activity) context);
                    EventStatistics.setValue(context.getApplicationContext(), "is_rate_this_time", "key", "1");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The rate_ed key saved here is the same name that RateUtils.showRateIfNeeded
                    // reads to decide whether to show the dialog again.
                    SnapPrefUtil.save(context.getApplicationContext(), "rate_ed", "rate_ed", "true");
                    dismiss();
                }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // This throws NumberFormatException when rateTimes is not numeric text.
        RateUtils.setDontShowAgain((Activity) context, rateTimes);
        // The local rateTimes hides the field of the same name. It counts how many times the
        // dialog has been created: the first creation reads 0 and writes 1. commit writes the
        // value synchronously.
        int rateTimes = context.getSharedPreferences("rate_times", 0).getInt("rate_times", 0);
        context.getSharedPreferences("rate_times", 0).edit().putInt("rate_times", rateTimes + 1).commit();
    }
}
