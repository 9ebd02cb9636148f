/*
 * A bottom bar for square background effects, with four mode buttons (blur, shadow, mosaic,
 * background) plus cancel and confirm. initView inflates the layout, wires the buttons, loads the
 * icons and shows the blur panel. A mode click sets currentMode, reloads all four icons with only
 * the current one tinted, and for blur, mosaic and background swaps the matching option panel into
 * contentLayout. Panel events and button clicks reach one BgGroupClickListener. Along the way the
 * bar keeps four enabled flags that callers read through the getUse…Status getters.
 */
package com.syneno.photoeffect.square.bg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.support.v7.graphics.Palette;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.lib.group.HorScrollGroupViewParent;

import org.aurona.lib.resource.WBRes;

public class SquareBgGroupBarNewView extends LinearLayout {

    private View cancelButton;
    private View sureButton;
    private View blurButton;
    private View shadowButton;
    private View mosaicButton;
    private View bgButton;

    private Bitmap blurBitmap;
    private Bitmap shadowBitmap;
    private Bitmap mosaicBitmap;
    private Bitmap bgBitmap;

    /**
     * Blur starts enabled to match the initial BLUR mode and the blur panel built in initView,
     * while the other three effects start off; only the panel callbacks, the shadow button and
     * cancel change these flags.
     */
    private boolean blurEnabled = true;
    private boolean shadowEnabled = false;
    private boolean mosicaEnabled = false;
    private boolean bgEnabled = false;

    private ImageView blurIcon;
    private ImageView shadowIcon;
    private ImageView mosaicIcon;
    private ImageView bgIcon;

    /**
     * May be null, so every forward below checks it first; events from before it is set are not
     * replayed.
     */
    private BgGroupClickListener listener;

    public interface BgGroupClickListener {
        void onShadowSelected();

        void onBlurProgress(int progress);

        void onBgSelected(WBRes res);

        void onBlurNone();

        void onMosicaNone();

        void onMosicaSelected();

        void onCancel();

        void onSure();
    }

    private Context context;
    private Palette palette;

    /**
     * palette may be null, in which case the background panel is built with its default
     * constructor instead of swatch colors.
     */
    public SquareBgGroupBarNewView(Context context, Palette palette) {
        super(context);
        this.context = context;
        this.palette = palette;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the inflated children its own, which the findViewById calls
        // below rely on.
        layoutInflater.inflate(R.layout.view_square_bg_new_bar, this, true);

        cancelButton = findViewById(R.id.fl_cancel);
        // Each button gets its own listener instance, but ButtonClickListener dispatches on the
        // view id, so all six behave as one shared handler.
        cancelButton.setOnClickListener(new ButtonClickListener());
        sureButton = findViewById(R.id.fl_sure);
        sureButton.setOnClickListener(new ButtonClickListener());
        blurButton = findViewById(R.id.fl_blur);
        blurButton.setOnClickListener(new ButtonClickListener());
        shadowButton = findViewById(R.id.fl_shadow);
        shadowButton.setOnClickListener(new ButtonClickListener());
        mosaicButton = findViewById(R.id.fl_mosaic);
        mosaicButton.setOnClickListener(new ButtonClickListener());
        bgButton = findViewById(R.id.fl_bg);
        bgButton.setOnClickListener(new ButtonClickListener());
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        blurIcon = (ImageView) findViewById(R.id.iv_blur);
        shadowIcon = (ImageView) findViewById(R.id.iv_shadow);
        mosaicIcon = (ImageView) findViewById(R.id.iv_mosica);
        bgIcon = (ImageView) findViewById(R.id.iv_bg);

        // Must run after the icon views are found, since it sets their images. currentMode is
        // already BLUR here because field initializers run before the constructor body calls
        // initView.
        loadBitmaps();

        // blurView is still null here, so this always builds and adds the blur panel.
        showBlurView();
    }

    public enum BgGroupMode {
        BLUR, SHADOW, MASICA, BG
    }

    /**
     * Decides which of the four icons loadBitmaps tints; the else branch there treats BG as the
     * fallback.
     */
    private BgGroupMode currentMode = BgGroupMode.BLUR;

    private FrameLayout contentLayout;
    private SquareBlurView blurView;
    private SquareShadowView shadowView;
    private SquareMosicaView mosaicView;
    private HorScrollGroupViewParent groupView;

    /**
     * Leaves contentLayout empty and all four panel fields null, so the next show method's null
     * check builds a fresh panel. Only groupView gets recycleGroup before it is dropped.
     */
    private void clearContent() {
        contentLayout.removeAllViews();

        if (blurView != null) {
            blurView = null;
        }
        if (shadowView != null) {
            shadowView = null;
        }
        if (mosaicView != null) {
            mosaicView = null;
        }

        if (groupView != null) {
            groupView.recycleGroup();
            groupView = null;
        }
    }

    private void showBlurView() {
        // Clicking the active mode again keeps its panel, but switching away clears it, so
        // returning builds a new blur panel and loses the previous seek bar position.
        if (blurView == null) {
            clearContent();
            blurView = new SquareBlurView(context);

            blurView.setOnSqureBlurChangelistener(new SquareBlurView.BlurChangeListener() {
                @Override
                public void onNoneSelected() {
                    // "None" turns the blur flag off; the next finished seek bar drag turns it
                    // back on.
                    blurEnabled = false;
                    if (listener != null) {
                        listener.onBlurNone();
                    }
                }

                @Override
                public void onBlurProgress(int progress) {
                    // Any reported progress, including zero, counts as blur being used.
                    blurEnabled = true;
                    if (listener != null) {
                        listener.onBlurProgress(progress);
                    }
                }
            });
            contentLayout.addView(blurView);
        }
    }

    private void showMosicaView() {
        if (mosaicView == null) {
            clearContent();

            mosaicView = new SquareMosicaView(context);

            mosaicView.setOnSqureMosicalistener(new SquareMosicaView.MosicaChangeListener() {

                @Override
                public void onNoneSelected() {
                    mosicaEnabled = false;
                    if (listener != null) {
                        listener.onMosicaNone();
                    }
                }

                @Override
                public void onMosicaSelected() {
                    mosicaEnabled = true;
                    if (listener != null) {
                        listener.onMosicaSelected();
                    }
                }
            });
            contentLayout.addView(mosaicView);
        }
    }

    private void showBgView() {
        // Same null-check pattern as the other panels: a repeated background click keeps the
        // existing group view.
        if (groupView == null) {
            clearContent();

            if (palette != null) {
                try {

                    // Palette returns null for a swatch it could not find, so getRgb can throw
                    // here; the catch then falls back to the default constructor, as if there were
                    // no palette.
                    int[] colors = new int[]{palette.getVibrantSwatch().getRgb(), palette.getLightVibrantSwatch().getRgb(),
                            palette.getDarkVibrantSwatch().getRgb()};
                    groupView = new HorScrollGroupViewParent(context, colors);
                } catch (Exception e) {
                    e.printStackTrace();
                    groupView = new HorScrollGroupViewParent(context);
                }
            } else {
                groupView = new HorScrollGroupViewParent(context);
            }

            groupView.setOnHorScrollGroupViewParentListener(new HorScrollGroupViewParent.OnParentActionListener() {
                @Override
                public void onResourceClicked(WBRes res) {
                    // Any resource click enables the background; within this class only cancel
                    // turns it off again.
                    bgEnabled = true;
                    if (listener != null) {
                        listener.onBgSelected(res);
                    }
                }
            });

            contentLayout.addView(groupView);
            // Read after addView because the parent then supplies default FrameLayout params if
            // the view has none, which the cast needs.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) groupView.getLayoutParams();
            params.gravity = Gravity.CENTER_VERTICAL;
            groupView.setLayoutParams(params);
        }
    }

    public class ButtonClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The four flags are cleared before onCancel so the listener sees them all false,
                // but only when a listener is set; with none, the flags stay as they were.
                case R.id.fl_cancel:
                    if (listener != null) {
                        blurEnabled = false;
                        shadowEnabled = false;
                        mosicaEnabled = false;
                        bgEnabled = false;
                        listener.onCancel();
                    }
                    break;
                case R.id.fl_sure:
                    if (listener != null) {
                        listener.onSure();
                    }
                    break;
                case R.id.fl_blur:
                    currentMode = BgGroupMode.BLUR;
                    loadBitmaps();
                    showBlurView();
                    break;
                case R.id.fl_shadow:
                    // Shadow swaps no panel: the previous one stays in contentLayout, and the
                    // shadow flag and listener call happen at once on each click.
                    currentMode = BgGroupMode.SHADOW;
                    shadowEnabled = true;
                    loadBitmaps();
                    if (listener != null) {
                        listener.onShadowSelected();
                    }
                    break;
                case R.id.fl_mosaic:
                    currentMode = BgGroupMode.MASICA;
                    loadBitmaps();
                    showMosicaView();
                    break;
                case R.id.fl_bg:
                    currentMode = BgGroupMode.BG;
                    loadBitmaps();
                    showBgView();
                    break;
            }
        }
    }

    // Returns a copy tinted with the selected color; the source bitmap is recycled.
    public Bitmap tintBitmap(Bitmap btm) {
        // Stays null when the input is null or already recycled, and callers store that null, so
        // the icon then shows nothing.
        Bitmap bitmap = null;
        if (btm != null && !btm.isRecycled()) {
            if (btm != null && !btm.isRecycled()) {
                bitmap = Bitmap.createBitmap(btm.getWidth(), btm.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(btm, 0, 0, null);
                // SRC_IN keeps only the drawn icon's shape. Each pixel takes the selected color,
                // scaled by that pixel's alpha, so a pixel at alpha 128 of 255 ends up about half
                // as opaque as the color, and transparent pixels stay transparent.
                canvas.drawColor(context.getResources().getColor(R.color.square_selected_color),
                        PorterDuff.Mode.SRC_IN);
                btm.recycle();
            }
        }
        return bitmap;
    }

    /**
     * Each view's image is cleared before its bitmap is recycled, so no view is left pointing at a
     * recycled bitmap. The fields keep the recycled bitmaps until loadBitmaps replaces them.
     */
    public void resetIcons() {
        setIconBitmap(blurIcon, blurBitmap);
        setIconBitmap(shadowIcon, shadowBitmap);
        setIconBitmap(mosaicIcon, mosaicBitmap);
        setIconBitmap(bgIcon, bgBitmap);
    }

    public void setIconBitmap(ImageView imageView, Bitmap bitmap) {
        if (imageView != null) {
            imageView.setImageBitmap(null);
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Decodes all four icons fresh on every call and recycles any previous bitmap first. One of
     * them is then swapped for its tinted copy: with mode MASICA, only the mosaic icon shows the
     * selected color and the other three stay plain.
     */
    public void loadBitmaps() {
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
        }
        blurBitmap = BitmapFactory.decodeResource(getResources(),
                org.syneno.libcolorphoto.R.drawable.blur);
        if (shadowBitmap != null && !shadowBitmap.isRecycled()) {
            shadowBitmap.recycle();
        }
        shadowBitmap = BitmapFactory.decodeResource(getResources(), org.aurona.admanager.R.drawable.shadow);
        if (mosaicBitmap != null && !mosaicBitmap.isRecycled()) {
            mosaicBitmap.recycle();
        }
        mosaicBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.mosaic);
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
        }
        bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.photoeditor_bground);

        if (currentMode == BgGroupMode.BLUR) {
            blurBitmap = tintBitmap(blurBitmap);
        } else if (currentMode == BgGroupMode.SHADOW) {
            shadowBitmap = tintBitmap(shadowBitmap);
        } else if (currentMode == BgGroupMode.MASICA) {
            mosaicBitmap = tintBitmap(mosaicBitmap);
        } else {
            bgBitmap = tintBitmap(bgBitmap);
        }
        // All four views are set together, after the tint, so a mode change always moves the
        // highlight from the old icon to the new one.
        blurIcon.setImageBitmap(blurBitmap);
        shadowIcon.setImageBitmap(shadowBitmap);
        mosaicIcon.setImageBitmap(mosaicBitmap);
        bgIcon.setImageBitmap(bgBitmap);
    }

    /**
     * The four getters return the flags as last set by panel events, the shadow button or cancel.
     */
    public boolean getUseBgStatus() {
        return bgEnabled;
    }

    public boolean getUseBlurStatus() {
        return blurEnabled;
    }

    public boolean getUseMosicaStatus() {
        return mosicaEnabled;
    }

    public boolean getUseShadowStatus() {
        return shadowEnabled;
    }

    public void setOnBgGroupClickedListener(BgGroupClickListener listener) {
        this.listener = listener;
    }
}
