/*
 * Builds the update dialog in code: a dimmed full-screen RelativeLayout holding a centered white
 * rounded card. The card contains a logo row, a title, a scrollable message and a row of two
 * buttons. initViews creates every child once and keeps the title, message, buttons and logo
 * container in fields so the setters can change them later. Defaults are the app icon as logo and
 * "Later"/"Update" as labels. UpdateActivity then overrides them from UpdateInfo and attaches the
 * click listeners. Colors from outside are applied only when ViewUtils.isColorValid accepts them.
 */
package com.solvefen.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvefen.util.ViewUtils;

public class UpdateView extends RelativeLayout {
    private Context context;
    private TextView titleView, messageView, cancelButton, sureButton;
    private LinearLayout buttonLayout;
    private RelativeLayout logoContainer;

    /**
     * The shorter constructors chain down to the three-argument one, so initViews runs once
     * whichever is used.
     */
    public UpdateView(Context context) {
        this(context, null);
    }

    public UpdateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    // replaces the alpha of a #RRGGBB or #AARRGGBB color with b3
    private String toTranslucentColor(String colorString) {
        // Example: "#85a5ff" (7 chars) becomes "#b385a5ff". "#FF85a5ff" (9 chars) drops the # and
        // its first two characters and also becomes "#b385a5ff". Any other length is returned
        // unchanged.
        if (colorString.length() == 7) {
            colorString = "#b3" + colorString.replace("#", "");
        } else if (colorString.length() == 9) {
            colorString = colorString.replace("#", "");
            colorString = "#b3" + colorString.substring(2, colorString.length());
        }
        return colorString;
    }

    private void initViews() {
        // Semi-transparent black backdrop. The side padding is a tenth of the screen width, so on
        // a 1080 px screen each side gets 108 px and the MATCH_PARENT card is 864 px wide.
        setBackgroundColor(Color.parseColor("#7f000000"));
        setPadding((int) (ViewUtils.getScreenWidth(context) / 10f), 0, (int) (ViewUtils.getScreenWidth(context) / 10f), 0);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        int padding = ViewUtils.dp2px(context, 13);
        container.setPadding(padding, padding, padding, padding);
        // The card has 13 dp inner padding and 8 dp corners, and CENTER_IN_PARENT centers it on
        // both axes.
        container.setBackgroundDrawable(ViewUtils.createRoundRectDrawable(ViewUtils.dp2px(context, 8f), Color.parseColor("#ffffff")));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(container, layoutParams);

        // The logo row has a fixed height of 48 dp. It starts with the app icon centered, and
        // setLogoResId can replace it with an inflated layout.
        logoContainer = new RelativeLayout(context);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ViewUtils.dp2px(context, 48));
        containerParams.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(logoContainer, containerParams);

        ImageView logoImage = new ImageView(context);
        Drawable drawable = ViewUtils.getAppIcon(context);
        // Without an app icon the ImageView stays empty but keeps its place in the row.
        if (drawable != null) {
            logoImage.setImageDrawable(drawable);
        }
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        logoContainer.addView(logoImage, imageParams);

        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#000000"));
        titleView.setTextSize(20f);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleParams.topMargin = ViewUtils.dp2px(context, 15);
        container.addView(titleView, titleParams);

        // The message sits in a scroll view so long text scrolls inside the card instead of
        // stretching it; the scroll bar and overscroll effect are turned off.
        UpdateScrollView scrollView = new UpdateScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        container.addView(scrollView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout scrollContainer = new LinearLayout(context);
        scrollContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(scrollContainer, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setTextSize(14f);
        messageView.setTextColor(Color.parseColor("#4C4C4C"));
        messageView.setLineSpacing(ViewUtils.dp2px(context, 3), 1f);
        LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        msgParams.topMargin = ViewUtils.dp2px(context, 7);
        scrollContainer.addView(messageView, msgParams);

        buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.topMargin = ViewUtils.dp2px(context, 15);
        container.addView(buttonLayout, layoutParams1);

        cancelButton = new TextView(context);
        // Each button background is a state drawable built from an opaque and a translucent round
        // rectangle of the same hue.
        cancelButton.setBackgroundDrawable(ViewUtils.createStateDrawable(
                ViewUtils.createRoundRectDrawable(ViewUtils.dp2px(context, 8), Color.parseColor("#FFDFDFDF")),
                ViewUtils.createRoundRectDrawable(ViewUtils.dp2px(context, 8), Color.parseColor("#b3DFDFDF"))));
        cancelButton.setTextColor(Color.parseColor("#FFFFFF"));
        cancelButton.setText("Later");
        // setAllCaps exists only from API 14, hence the version check.
        if (Build.VERSION.SDK_INT >= 14) {
            cancelButton.setAllCaps(false);
        }
        cancelButton.setTextSize(20f);
        cancelButton.setGravity(Gravity.CENTER);
        // Both buttons have width 0 and weight 1, so they split the row equally; the Update button
        // adds a 7 dp left margin as the gap.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewUtils.dp2px(context, 40));
        params.weight = 1f;
        buttonLayout.addView(cancelButton, params);

        sureButton = new TextView(context);
        sureButton.setBackgroundDrawable(ViewUtils.createStateDrawable(
                ViewUtils.createRoundRectDrawable(ViewUtils.dp2px(context, 8), Color.parseColor("#FF85a5ff")),
                ViewUtils.createRoundRectDrawable(ViewUtils.dp2px(context, 8), Color.parseColor("#b385a5ff"))));
        sureButton.setTextColor(Color.parseColor("#FFFFFF"));
        sureButton.setText("Update");
        if (Build.VERSION.SDK_INT >= 14) {
            sureButton.setAllCaps(false);
        }
        sureButton.setTextSize(20f);
        sureButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, ViewUtils.dp2px(context, 40));
        params1.weight = 1f;
        params1.leftMargin = ViewUtils.dp2px(context, 7);
        buttonLayout.addView(sureButton, params1);
    }

    /**
     * Changes only the Update button. When the color fails isColorValid, the default background
     * stays. The second state uses toTranslucentColor, so "#FF85a5ff" pairs with "#b385a5ff".
     */
    public void setBtnBgColor(String sureBtnBgColor) {
        if (ViewUtils.isColorValid(sureBtnBgColor)) {
            sureButton.setBackgroundDrawable(
                    ViewUtils.createStateDrawable(
                            ViewUtils.createRoundRectDrawable(ViewUtils.dp2px(context, 8), Color.parseColor(sureBtnBgColor)),
                            ViewUtils.createRoundRectDrawable(ViewUtils.dp2px(context, 8),
                                    Color.parseColor(toTranslucentColor(sureBtnBgColor)))));
        }
    }

    /**
     * Null or blank text keeps the current label, "Later" by default.
     */
    public void setCancelText(String text) {
        if (text != null && text.trim().length() > 0) {
            cancelButton.setText(text);
        }
    }

    /**
     * A null listener is ignored, leaving any earlier listener in place.
     */
    public void setCancleListener(OnClickListener listener) {
        if (listener != null) {
            cancelButton.setOnClickListener(listener);
        }
    }

    /**
     * -1 keeps the default app icon. Otherwise the layout is inflated and replaces the logo row's
     * contents. Any exception during inflation is ignored, and the current logo stays.
     */
    public void setLogoResId(int resId) {
        if (resId != -1) {
            try {
                View logo = LayoutInflater.from(context).inflate(resId, null, false);
                if (logo != null) {
                    logoContainer.removeAllViews();
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    logoContainer.addView(logo, layoutParams);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * As with the cancel button, a null listener leaves the current one in place.
     */
    public void setSureListener(OnClickListener listener) {
        if (listener != null) {
            sureButton.setOnClickListener(listener);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Tabs are removed and the rest is rendered as HTML, so markup in the config text appears
     * styled. msg must not be null, since replace is called on it.
     */
    public void setUpdateMsg(String msg) {
        messageView.setText(Html.fromHtml(msg.replace("\t", "")));
    }

}
