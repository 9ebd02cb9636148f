/*
 * Runs the square photo editor: it loads one picture named by the launching intent, shows it in a
 * SizeViewRename canvas, and lets the user preview and commit fit modes, backgrounds (blur,
 * mosaic, color, shadow), filters, adjustments, frames, geometric edits, crop, stickers and text,
 * then renders and saves a JPEG. Each toolbar listener follows one cycle: clearBottomPanels, hide
 * the top bar, add its bar to bottomBar, then on confirm or cancel show the top bar and re-run
 * layoutImage and setTouchLocked with originalMode. Cancels restore values captured when the panel
 * opened. sourceBitmap, imageWidth/imageHeight, fullScale and the effect flags are shared by all
 * panels. Saving runs renderResultBitmap then saveImage, which may show an interstitial before the
 * share screen; leaving goes through finishWithAd.
 */
package com.syneno.photoeffect.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allinone.ads.Ad;
import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.activity.snap.ISShowTextStickerView;
import com.syneno.photoeffect.ad.AdDialog;
import com.syneno.photoeffect.ad.AdMobInterstitialSdk;
import com.syneno.photoeffect.ad.BatInterstitialSdk;
import com.syneno.photoeffect.ad.GiftAdPopup;
import com.syneno.photoeffect.ad.ProgressController;
import com.syneno.photoeffect.application.PhotoMakerupApplication;
import com.syneno.photoeffect.background.MaterialCache;
import org.syneno.bcollage.widget.collage.ViewTemplateAdjust;
import com.syneno.photoeffect.countdowntimer.view.ShowMessage;
import com.syneno.photoeffect.lib.EventLogger;
import com.syneno.photoeffect.lib.filterbar.SquareUILidowFilterView;
import com.syneno.photoeffect.material.bean.StickerGroup;
import com.syneno.photoeffect.material.ui.MaterialLibraryActivity;
import com.syneno.photoeffect.material.ui.StickerMaterialDetail;
import com.syneno.photoeffect.square.adjust.AdjustParams;
import com.syneno.photoeffect.square.adjust.SquareAdjustBarView;
import com.syneno.photoeffect.square.bg.SquareBgGroupBarNewView;
import com.syneno.photoeffect.square.fit.SquareFitLayoutView;
import com.syneno.photoeffect.stickervertical.VerStickerView;
import com.syneno.photoeffect.view.SizeViewRename;
import com.syneno.photoeffect.view.ViewCallback;
import com.syneno.photoeffect.widget.SquareEditBarView;
import com.syneno.photoeffect.widget.SquareFrameBarView;
import com.syneno.photoeffect.widget.blend.BlendView;
import com.syneno.photoeffect.widget.crop.CropActivity;
import com.syneno.photoeffect.widget.label.InstaTextView2;
import com.umeng.analytics.MobclickAgent;

import org.syneno.libsquare.fx.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.aurona.instafilter.resource.GPUFilterRes;
import org.aurona.instatextview.textview.InstaTextConfig;
import org.aurona.lib.activity.FragmentActivityTemplate;
import org.aurona.lib.activity.LoadingDialogFragment;
import org.aurona.lib.bitmap.AsyncBitmapLoader;
import org.aurona.lib.bitmap.BitmapLoader;
import org.aurona.lib.bitmap.BitmapUtil;
import org.aurona.lib.bitmap.OnBitmapLoadListener;
import org.aurona.lib.bitmap.output.save.SaveDIR;
import org.aurona.lib.bitmap.output.save.SaveDoneListener;
import org.aurona.lib.bitmap.output.save.SaveToSD;
import org.aurona.lib.cache.BitmapHolder;
import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.filter.gpu.father.GPUImageFilterGroup;
import org.aurona.lib.resource.WBColorRes;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.screen.DisplayUtil;
import org.aurona.lib.service.ImageMediaItem;
import org.aurona.lib.sticker.drawonview.StickerCanvasView;
import org.aurona.lib.widget.colorpicker.OnColorChangedListener;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements OnColorChangedListener so a color picker can set a plain color background directly
 * through onColorChanged, without going through the background bar.
 */
public class SquareActivity extends FragmentActivityTemplate
        implements OnColorChangedListener {

    /**
     * Each bottom-toolbar entry is a clickable container plus its label; initViews attaches one
     * listener per container, layoutToolbar gives each container an equal width, and
     * selectBottomItem changes the highlight and tag of a container.
     */
    View colorfulBgContainer;
    TextView colorfulBgText;

    View editContainer;
    TextView editText;

    View adjustContainer;
    TextView adjustText;

    View filterContainer;
    TextView filterText;

    View collageAdjustContainer;
    TextView collageAdjustText;

    View stickerContainer;
    TextView stickerText;

    View textContainer;
    View fitContainer;

    /**
     * Visible only when PhotoMakerupApplication.showAd is set; layoutImage adds 50 dp to the
     * reserved vertical space while it is visible, so the picture area shrinks to make room for
     * it.
     */
    FrameLayout adBanner;

    /**
     * The current working picture. Crop results, reloads and bitmaps returned from other screens
     * replace it, and the previous one is recycled first unless it is the same object.
     */
    private Bitmap sourceBitmap;
    /**
     * Output of renderResultBitmap, handed to SaveToSD; it is recycled before each new render and
     * again once the save finishes.
     */
    private Bitmap resultBitmap;

    /**
     * Slot per effect used by setEffectState: 0 adjust, 1 colorful background, 2 edit, 3 fill
     * scale, 4 frame, 5 frosted glass, 6 gradient, 7 shadow, 8 straw, 9 text, 10 mosaic, 11
     * transparent, 12 filter. Slots 13 and 14 are never written by setEffectState.
     */
    boolean[] effectFlags = new boolean[15];

    private ViewGroup rootLayout;

    /**
     * Straw mode flag for the picture view; resetStrawState clears it together with
     * pictureView.setStrawable(false) before most panels open.
     */
    boolean strawable = false;
    /**
     * Starting adjustment chain holding one brightness filter at 0.0; the same group object is
     * handed to every adjust bar created by AdjustClickListener.
     */
    private GPUImageFilterGroup filterGroup;

    /**
     * Filter committed by the filter bar's onSure; the filter bar's cancel re-applies it, or a
     * NOFILTER resource named "ORI" when nothing was committed yet.
     */
    WBRes currentFilterRes;

    private GPUFilterRes instaFilter = null;

    private int defaultLevel = 100;
    /**
     * One AdjustParams instance for the whole activity, passed to every new SquareAdjustBarView
     * through setSquareAdjustParams.
     */
    private AdjustParams adjustParams = new AdjustParams();

    /**
     * These four bitmaps are only recycled in onDestroy; recycleBitmap tolerates them being null.
     */
    private Bitmap cacheBitmap1;
    private Bitmap cacheBitmap2;
    private Bitmap cacheBitmap3;
    private Bitmap cacheBitmap4;

    private FrameLayout gifContainer;

    private List<Uri> uriList = new ArrayList<>();
    private List<Uri> imageUris;
    /**
     * After every picture replacement this list is cleared and then holds only the new
     * sourceBitmap; the filter listener falls back to its first entry, and onDestroy recycles
     * every entry.
     */
    private List<Bitmap> bitmapHistory = new java.util.ArrayList<>();
    private int sourceIndex = 0;
    private int targetIndex = 0;

    private FrameLayout topBar;
    private FrameLayout bottomBar;
    /**
     * URI of the picture being edited; resolveUriPath may rewrite it to a file URI, and the filter
     * listener reloads from it when no usable bitmap remains.
     */
    private Uri imageUri;
    /**
     * Set first from getImageSize (orientation-corrected) and then from the decoded or cropped
     * bitmap; the comparison imageHeight > imageWidth chooses the portrait or landscape branch in
     * the layout code.
     */
    private int imageWidth;
    private int imageHeight;

    private View lastView = null;
    private SquareAdjustBarView adjustBar;
    private SquareFrameBarView frameBar;
    private SquareUILidowFilterView filterView;
    private SquareEditBarView editBar;
    /**
     * Set to 1 when shadow is toggled and to 2 when mosaic is chosen.
     */
    private int blendMode = 0;

    /**
     * Background-mode flags: applyBlurBackground, onBgSelected and onMosicaSelected each set their
     * own flag and clear the others, and setShadowEffect clears blurActive.
     */
    private boolean colorBgPending = false;
    private boolean bgPicked = false;
    private boolean gradientActive = false;
    private boolean blurActive = false;
    private boolean shadowOn = false;
    private boolean textApplied = false;

    private boolean resultFlag = false;

    private boolean mosaicActive = false;
    /**
     * Guards the one-time 0.98 zoom that blur and mosaic backgrounds apply, so repeated background
     * choices do not keep shrinking the picture; toggleFillScale recomputes it.
     */
    private boolean scaleApplied = false;

    private FrameLayout highBarLayout;
    private FrameLayout stickerBarLayout;
    private VerStickerView stickerView;
    private StickerCanvasView stickerCanvas;
    private InstaTextView2 textView;
    private ViewTemplateAdjust collageAdjust;

    /**
     * Height in pixels of the picture area, recomputed by layoutImage; in the portrait original
     * layout it is the picture height, otherwise the screen width or the full edit height.
     */
    private int squareHeight = 0;
    /**
     * Running product of the edit bar's zoom steps, starting at 1.0; it decides whether the next
     * step multiplies by 1.1/0.9 or undoes an earlier step.
     */
    private float zoomScale = 1.0f;
    /**
     * saveSuccess and sharePath are written by messageHandler when it handles the save outcome
     * codes.
     */
    private boolean saveSuccess = false;
    private String sharePath;
    /**
     * Marks that the picture has changed; most edits set it, while the adjust and frame cancels
     * clear it.
     */
    private boolean dirty = false;
    /**
     * When true, onPause calls pictureView.reset() once and clears the flag.
     */
    private boolean pendingRelease = false;
    /**
     * Set by the exit ad dialog's confirm before saving.
     */
    private boolean saveOnExit = false;
    /**
     * Keeps saveImage to one save at a time; cleared when a save fails and in onResume.
     */
    private boolean saving = false;
    /**
     * Rotation and flip state captured when the edit bar is confirmed; the edit bar's cancel
     * rotates and flips the picture back to these values.
     */
    private float savedRotation = 0.0f;
    private boolean savedFlipH = false;
    private boolean savedFlipV = false;
    /**
     * exitAdReady is set by the exit ad listener once a supported interstitial has loaded and
     * decides whether finishWithAd shows it.
     */
    private boolean exitAdShown = false;
    private boolean exitAdReady = false;

    /**
     * True while the picture is shown at its own aspect ratio with touch locked and no square
     * background; false once a fit mode other than ORIGINAL or a background is committed.
     */
    private boolean originalMode = true;

    private SquareFitLayoutView fitView;
    private SquareBgGroupBarNewView bgBar;

    private ShowMessage messageView;

    private AdDialog adDialog;
    private NativeAd exitAd;
    private ProgressController progressController;

    /**
     * Used by finishWithAd to delay showing the exit interstitial.
     */
    Handler handler = new Handler();

    /**
     * Position of the last filter chosen; each new filter bar is created with it.
     */
    int filterIndex = 0;
    com.facebook.ads.NativeAd filterBarAd = null;
    boolean filterBarAdShown = false;

    /**
     * Every constant except CLEANALLEFFECT maps to one slot of effectFlags in setEffectState;
     * CLEANALLEFFECT clears all slots.
     */
    enum UsedEffectType {
        CLEANALLEFFECT,
        ADJUSTEFFECT,
        COLORFULBACKGROUNDEFFECT,
        EDITEFFECT,
        FILLSCALEEFFECT,
        FRAMEEFFECT,
        FROSTEDGLASSEFFECT,
        GRADIENTEFFECT,
        SHADOWNEFFECT,
        STRAWEFFECT,
        TEXTEFFECT,
        MOSAICEFFECT,
        TRANSPARENT,
        FILTEREFFECT
    }

    /**
     * committedFitState changes only when a panel is confirmed; currentFitState follows previews,
     * and cancels re-apply the committed one.
     */
    private SquareFitLayoutView.FitState committedFitState = SquareFitLayoutView.FitState.ORIGINAL;
    private SquareFitLayoutView.FitState currentFitState = SquareFitLayoutView.FitState.ORIGINAL;
    /**
     * Background resource captured when the background bar is confirmed; the bar's cancel restores
     * it, or falls back to the blur background while it is null.
     */
    private WBRes originalBgRes = null;

    /**
     * Maps save-outcome codes to user feedback: 17 shows the share toast and records the saved
     * path as the shared URI, 20 repeats the saved path, 19 reports a failure with the exception
     * text; saveImage sends 19 on failure.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17:
                    Toast shareToast = Toast.makeText(SquareActivity.this,
                            getResources().getString(R.string.share_to)
                                    + (String) msg.obj,
                            Toast.LENGTH_LONG);
                    shareToast.show();
                    saveSuccess = true;
                    sharePath = (String) msg.obj;
                    // The saved path becomes the application-wide shared URI so other screens can
                    // reach the output.
                    PhotoMakerupApplication.setSharedUri(Uri
                            .parse(sharePath));
                    break;
                case 20:
                    Toast t = Toast.makeText(
                            SquareActivity.this,
                            getResources().getString(
                                    R.string.warning_has_saved) + " "
                                    + sharePath, Toast.LENGTH_SHORT);
                    t.show();
                    break;
                case 19:
                    Toast toast = Toast.makeText(
                            SquareActivity.this,
                            getResources().getString(
                                    org.aurona.lib.R.string.warning_failed_save)
                                    + " "
                                    + (String) msg.obj, Toast.LENGTH_SHORT);
                    toast.show();
                    saveSuccess = false;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds a slide-up animation that starts verticalDpValue dp below its final spot and ends at
     * offset 0; for example 160 dp on a density-3 screen starts 480 px lower.
     */
    private TranslateAnimation createSlideAnimation(
            final int verticalDpValue, final int timeMillis) {
        int verticalValue = DisplayUtil.dip2px(SquareActivity.this,
                verticalDpValue);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                verticalValue, 0);
        translateAnimation.setDuration(timeMillis);
        return translateAnimation;
    }

    /**
     * Plain width/height pair; getImageSize returns (-1, -1) when it cannot resolve a file path.
     */
    public class Size {
        int width;
        int height;

        Size(int w, int h) {
            this.width = w;
            this.height = h;
        }

        public int getWidth() {
            return this.width;
        }

        public int getHeight() {
            return this.height;
        }
    }

    /**
     * Reads the on-disk size of the image without decoding pixels, then swaps width and height for
     * rotated photos. A file URI gives its path directly; a content URI is treated as ending in a
     * numeric MediaStore id whose path is looked up. Example: a 4000x3000 file with EXIF
     * orientation 90 returns Size(3000, 4000).
     */
    private Size getImageSize(Uri uri) {
        String path = null;
        if (uri == null) {
        } else {
            String scheme = uri.getScheme();
            if (scheme == null) {
            } else if (scheme.equalsIgnoreCase("file")) {
                path = uri.toString().substring(7);
            } else if (scheme.equalsIgnoreCase("content")) {
                String uriString = uri.toString();
                int pos = -1;
                int pre = 0;
                while (true) {
                    int index = uriString.indexOf('/', pre);
                    if (index < 0)
                        break;
                    pre = index + 1;
                    pos = index;
                }
                if (pos != -1) {
                    String id = uriString.substring(pos + 1);
                    try {
                        // A non-numeric last segment makes parseInt throw; the catch logs it and
                        // path stays null, so the method returns (-1, -1).
                        ImageMediaItem item = getImageMediaItem(Integer.parseInt(id));
                        if (item != null) {
                            path = item.getPath();
                        }
                    } catch (Exception e2) {
                        Log.e("SquareMaker",
                                "parseInt failed" + e2.getMessage());
                        e2.printStackTrace();
                    }
                }
            }
        }

        if (path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile only fills outWidth/outHeight and returns no
            // pixels; recycleBitmap accepts the null result.
            Bitmap bmp = BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            int width = options.outWidth;
            int height = options.outHeight;
            recycleBitmap(bmp);
            // -1 means the orientation could not be read; such images keep their stored width and
            // height.
            int orientation = -1;
            String scheme = uri.getScheme();
            if (scheme == null) {
            } else if (scheme.equalsIgnoreCase("file")) {
                String filePath = uri.getPath();
                try {
                    ExifInterface exif = new ExifInterface(filePath);
                    orientation = (int) BitmapLoader
                            .exifOrientationToDegrees(exif.getAttributeInt(
                                    ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_NORMAL));
                } catch (Exception e3) {
                }
            } else if (scheme.equalsIgnoreCase("content")) {
                // Content URIs first ask BitmapLoader for the orientation; if that throws, the
                // path is resolved and the EXIF tag read instead, and a second failure leaves -1.
                try {
                    orientation = BitmapLoader
                            .getOrientation(SquareActivity.this, uri);
                } catch (Exception e1) {
                    try {
                        String filePath = BitmapLoader
                                .getPath(SquareActivity.this, uri);

                        ExifInterface exif = new ExifInterface(
                                filePath);
                        orientation = (int) BitmapLoader
                                .exifOrientationToDegrees(exif.getAttributeInt(
                                        ExifInterface.TAG_ORIENTATION,
                                        ExifInterface.ORIENTATION_NORMAL));
                    } catch (Exception e) {
                        orientation = -1;
                    }
                }
            }
            Size size = null;
            // Any known orientation other than 0 or 180, for instance 90 or 270, swaps the sides.
            if (orientation != -1) {
                if (orientation == 0 || orientation == 180) {
                    size = new Size(width, height);
                } else {
                    size = new Size(height, width);
                }
            } else {
                size = new Size(width, height);
            }

            return size;
        } else {
            return new Size(-1, -1);
        }
    }

    /**
     * Writes one effect flag. Setting one background effect (colorful, frosted, gradient, straw,
     * mosaic) true clears the other four, and shadow and transparent clear each other; setting a
     * flag false touches nothing else.
     */
    private void setEffectState(UsedEffectType effectType, boolean val) {
        switch (effectType) {
            case CLEANALLEFFECT:
                for (int i = 0; i < effectFlags.length; i++) {
                    effectFlags[i] = false;
                }
                break;
            case ADJUSTEFFECT:
                effectFlags[0] = val;
                break;
            case COLORFULBACKGROUNDEFFECT:
                effectFlags[1] = val;
                if (val) {
                    effectFlags[5] = false;
                    effectFlags[6] = false;
                    effectFlags[8] = false;
                    effectFlags[10] = false;
                }
                break;
            case EDITEFFECT:
                effectFlags[2] = val;
                break;
            case FILLSCALEEFFECT:
                effectFlags[3] = val;
                break;
            case FRAMEEFFECT:
                effectFlags[4] = val;
                break;
            case FROSTEDGLASSEFFECT:
                effectFlags[5] = val;
                if (val) {
                    effectFlags[1] = false;
                    effectFlags[6] = false;
                    effectFlags[8] = false;
                    effectFlags[10] = false;
                }
                break;
            case GRADIENTEFFECT:
                effectFlags[6] = val;
                if (val) {
                    effectFlags[1] = false;
                    effectFlags[5] = false;
                    effectFlags[8] = false;
                    effectFlags[10] = false;
                }
                break;
            case SHADOWNEFFECT:
                effectFlags[7] = val;
                if (val) {
                    effectFlags[11] = false;
                }
                break;
            case STRAWEFFECT:
                effectFlags[8] = val;
                if (val) {
                    effectFlags[1] = false;
                    effectFlags[5] = false;
                    effectFlags[6] = false;
                    effectFlags[10] = false;
                }
                break;
            case TEXTEFFECT:
                effectFlags[9] = val;
                break;
            case MOSAICEFFECT:
                effectFlags[10] = val;

                if (val) {
                    effectFlags[1] = false;
                    effectFlags[5] = false;
                    effectFlags[6] = false;
                    effectFlags[8] = false;
                }
                break;
            case TRANSPARENT:
                effectFlags[11] = val;
                if (val) {
                    effectFlags[7] = false;
                }
                break;
            case FILTEREFFECT:
                effectFlags[12] = val;
                break;
            default:
                break;
        }

    }

    /**
     * Shorthand for turning an effect flag on through setEffectState's exclusion rules.
     */
    private void markEffect(UsedEffectType effectType) {
        setEffectState(effectType, true);
    }

    /**
     * Previews a fit mode. Each branch lays out the view first, then moves or zooms the picture;
     * the moves are posted 100 ms later so they run after the layout requested by layoutImage. Any
     * state not matched earlier is handled by the last branch as the opposite edge of LEFT.
     */
    private void applyFitState(SquareFitLayoutView.FitState fitState) {
        currentFitState = fitState;
        if (fitState == SquareFitLayoutView.FitState.ORIGINAL) {
            layoutImage(true);
            setTouchLocked(true);
            pictureView.setOrignial();
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // zoom takes a relative factor, so dividing the target by the current scale
                    // lands on it; at scale 1.25 this calls zoom(0.8) to return to 1.0.
                    pictureView.zoom(1.0f / pictureView.getSizeScale());
                }
            }, 100);
        } else if (fitState == SquareFitLayoutView.FitState.FULL) {
            layoutImage(false);
            setTouchLocked(false);
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    pictureView.setCenter();
                    // FULL zooms to fullScale, the picture's long-to-short side ratio, so the
                    // shorter side fills the square.
                    pictureView.zoom(fullScale / pictureView.getSizeScale());
                }
            }, 100);
        } else if (fitState == SquareFitLayoutView.FitState.FIT) {
            layoutImage(false);
            setTouchLocked(false);
            pictureView.setOrignial();
        } else if (fitState == SquareFitLayoutView.FitState.LEFT) {
            layoutImage(false);
            setTouchLocked(false);
            pictureView.setOrignial();
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Portrait pictures slide against the left or right edge, landscape and square
                    // ones against the top or bottom.
                    if (imageWidth < imageHeight) {
                        pictureView.setLeft();
                    } else {
                        pictureView.setTop();
                    }
                }
            }, 100);
        } else {
            layoutImage(false);
            setTouchLocked(false);
            pictureView.setOrignial();
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (imageWidth < imageHeight) {
                        pictureView.setRight();
                    } else {
                        pictureView.setBottom();
                    }
                }
            }, 100);
        }
    }

    /**
     * selectedView/selectedText remember the highlighted toolbar item for selectBottomItem.
     */
    View selectedView = null;
    TextView selectedText = null;
    private SizeViewRename pictureView;
    /**
     * Non-null while the crop overlay is open; onKeyDown gives it the first chance to handle back.
     */
    CropActivity cropActivity;
    /**
     * Value of the "function_name" extra; "sticker" makes scheduleStickerOpen open the sticker
     * panel after the picture loads.
     */
    private String functionName;
    /**
     * Filled asynchronously by extractPalette; the background bar receives whatever value it holds
     * when the bar opens, possibly null.
     */
    Palette palette = null;

    /**
     * initViews must run before anything touches pictureView or the bars. The URI comes from the
     * "SelectPicturePath2" extra, then the "uri" extra, then the intent data. functionName is
     * assigned after loadImage returns, and scheduleStickerOpen reads it from the load callback,
     * so the sticker panel opens only if that callback runs after this method sets it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On API 20 and above the navigation bar is made translucent.
        if (Build.VERSION.SDK_INT > 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_square);
        Log.i("SquareMaker", "onCreate");
        initViews();

        initNativeAd();
        loadSaveAd();
        initGifHeader();
        rootLayout = (ViewGroup) findViewById(R.id.square_root_layout);

        Intent sourceIntent = getIntent();
        imageUri = (Uri) sourceIntent.getParcelableExtra("SelectPicturePath2");
        if (imageUri == null)
            imageUri = (Uri) sourceIntent.getParcelableExtra("uri");
        if (imageUri == null)
            imageUri = sourceIntent.getData();
        if (imageUri != null) {
            try {
                // Any exception while resolving leaves imageUri as it was, because resolveUriPath
                // assigns it only after a path is found.
                resolveUriPath();
            } catch (Exception ignored) {
            }
            loadImage(imageUri, true);
        }

        functionName = sourceIntent.getStringExtra("function_name");
    }

    /**
     * Opens the sticker panel 500 ms after the picture is shown when the launcher asked for the
     * sticker function.
     */
    private void scheduleStickerOpen() {
        if (!TextUtils.isEmpty(functionName)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (functionName.equals("sticker")) {
                        showStickerPanel(false);
                    }
                }
            }, 500);
        }
    }

    /**
     * On KitKat and later, turns document and content URIs into file URIs by reading the
     * MediaStore data column. Media document ids look like "type:id" and the part after ':'
     * becomes the _id selection; download document ids are numeric and appended to the public
     * downloads URI; other content URIs are queried as they are. A null data path makes new File
     * throw, which the caller swallows.
     */
    private void resolveUriPath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (DocumentsContract.isDocumentUri(SquareActivity.this,
                    imageUri)) {
                String documentId = DocumentsContract
                        .getDocumentId(imageUri);

                if ("com.android.providers.media.documents"
                        .equals(imageUri.getAuthority())) {
                    String elem = documentId.split(":")[1];
                    String selection = "_id=" + elem;
                    String dataPath = queryDataPath(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            selection);

                    imageUri = Uri.fromFile(new File(dataPath));
                } else if ("com.android.providers.downloads.documents"
                        .equals(imageUri.getAuthority())) {

                    Uri contentUri = ContentUris
                            .withAppendedId(
                                    Uri.parse("content://downloads/public_downloads"),
                                    Long.valueOf(documentId));
                    String dataPath = queryDataPath(contentUri, null);
                    imageUri = Uri.fromFile(new File(dataPath));
                }

            } else if ("content".equalsIgnoreCase(imageUri.getScheme())) {
                String dataPath = queryDataPath(imageUri, null);
                imageUri = Uri.fromFile(new File(dataPath));
            }
        }
    }

    /**
     * Binds every toolbar container to its listener, sizes the touch view and prepares the sticker
     * canvas, text view and adjust filter group. It runs before loadImage, so imageWidth and
     * imageHeight are still 0 and the non-portrait branch of the size calculation is taken.
     */
    private void initViews() {
        adBanner = (FrameLayout) findViewById(R.id.ad_banner);
        if (PhotoMakerupApplication.showAd) {
            adBanner.setVisibility(View.VISIBLE);
        } else {
            adBanner.setVisibility(View.GONE);
        }
        fitContainer = findViewById(R.id.fit_container);
        fitContainer.setOnClickListener(new FitClickListener());

        findViewById(R.id.square_back).setOnClickListener(new BackClickListener());
        findViewById(R.id.square_share).setOnClickListener(new SaveClickListener());

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.square_bg_container).getLayoutParams();
        // Changes the layout params object in place; the background container sits flush with the
        // bottom.
        params.bottomMargin = 0;

        colorfulBgText = (TextView) findViewById(R.id.square_colorfulbg_container_text);
        colorfulBgContainer = findViewById(R.id.square_colorfulbg_container);
        colorfulBgContainer.setOnClickListener(new BackgroundClickListener(true));

        editText = (TextView) findViewById(R.id.square_edit_container_text);
        editContainer = findViewById(R.id.square_edit_container);
        editContainer.setOnClickListener(new EditClickListener());

        adjustText = (TextView) findViewById(R.id.square_adjust_container_text);
        adjustContainer = findViewById(R.id.square_adjust_container);
        adjustContainer.setOnClickListener(new AdjustClickListener());
        filterText = (TextView) findViewById(R.id.square_filter_container_text);
        filterContainer = findViewById(R.id.square_filter_container);
        filterContainer.setOnClickListener(new FilterClickListener());
        collageAdjustText = (TextView) findViewById(R.id.square_collage_adjust_container_text);
        collageAdjustContainer = findViewById(R.id.square_collage_adjust_container);
        collageAdjustContainer.setOnClickListener(new FrameClickListener());
        stickerText = (TextView) findViewById(R.id.square_sticker_container_text);
        stickerContainer = findViewById(R.id.square_sticker_container);
        stickerContainer.setOnClickListener(new StickerClickListener());
        highBarLayout = (FrameLayout) findViewById(R.id.highbarlayout);
        stickerBarLayout = (FrameLayout) findViewById(R.id.square_sticker_bar);

        topBar = (FrameLayout) findViewById(R.id.square_topbar);
        bottomBar = (FrameLayout) findViewById(R.id.second_bar_bottom);

        textView = (InstaTextView2) findViewById(R.id.square_instatextview);

        InstaTextConfig.init(this);
        stickerCanvas = (StickerCanvasView) findViewById(org.syneno.libbeautiful.R.id.sticker_canvas_view);
        stickerCanvas.initCanvas();
        final TextView textLabel = (TextView) findViewById(R.id.square_text_container_text);
        textContainer = findViewById(R.id.square_text_container);
        // The text entry shows the text view and adds a new text item at once instead of opening a
        // bottom bar.
        textContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(SquareActivity.this,
                        "text");
                selectBottomItem(v, textLabel);
                textView.setVisibility(View.VISIBLE);
                textView.addText();
            }
        });

        int screenWidth = DisplayUtil.getScreenWidth(this);
        int topMargin = 0;
        if (originalMode) {

            // Height left for the picture: screen height minus 114 dp of toolbars and 30 px; on a
            // 1920 px density-3 screen that is 1920 - 342 - 30 = 1548.
            int editHeight = DisplayUtil.getScreenHeight(this)
                    - DisplayUtil.dip2px(this, 114.0f)
                    - 30;

            if (imageHeight > imageWidth) {
                int screenHeight = (int) (screenWidth * fullScale);
                if (screenHeight > editHeight) {
                    squareHeight = editHeight;
                } else {
                    squareHeight = screenHeight;
                }
                float editWidth = (screenWidth - squareHeight / fullScale) / 2.0f;
                topMargin = DisplayUtil.dip2px(SquareActivity.this, 50.0f) + (editHeight - squareHeight) / 2;
            } else {
                int screenHeight = (int) (screenWidth / fullScale);
                squareHeight = screenWidth;
                topMargin = DisplayUtil.dip2px(SquareActivity.this, 50.0f) + (editHeight - screenHeight) / 2;
            }
        } else {
            int editHeight = DisplayUtil.getScreenHeight(this)
                    - DisplayUtil.dip2px(this, 114.0f);
            squareHeight = editHeight;
            topMargin = (editHeight - screenWidth) / 2 + DisplayUtil.dip2px(SquareActivity.this, 50.0f);
        }

        FrameLayout.LayoutParams squareTopParams;
        squareTopParams = (FrameLayout.LayoutParams) findViewById(R.id.square_top_touch_view).getLayoutParams();
        squareTopParams.width = screenWidth;
        squareTopParams.height = screenWidth;
        squareTopParams.topMargin = topMargin;
        // Returning false means the overlay never consumes touches, so gestures reach the picture
        // view beneath it.
        findViewById(R.id.square_top_touch_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        pictureView = (SizeViewRename) findViewById(R.id.squareImageView);

        pictureView.setSizeRotationEnable(true);
        pictureView.setSizeScaleEnable(true);
        pictureView.fillWhiteBackground();

        if (pictureView != null) {
            // Connects the text view's sticker layer and the sticker canvas in both directions, so
            // stickers added through the text view are drawn on the canvas.
            ISShowTextStickerView showTextView = (ISShowTextStickerView) textView.getShowTextView();
            stickerCanvas.setStickerCallBack(showTextView);
            showTextView.setStickerCanvasView(stickerCanvas);

        }
        // A brightness filter at 0.0 is the neutral starting adjustment.
        List<GPUImageFilter> filterList = new LinkedList<GPUImageFilter>();
        filterList.add(new GPUImageBrightnessFilter(0.0f));

        filterGroup = new GPUImageFilterGroup(filterList);
        messageView = (ShowMessage) findViewById(org.syneno.libbeautiful.R.id.show_message);
        if (imageUris == null) {
            imageUris = new ArrayList<>();
        }
        // Starts with every background flag off and the picture marked dirty.
        blurActive = false;
        shadowOn = false;
        colorBgPending = false;
        bgPicked = false;
        gradientActive = false;
        strawable = false;
        dirty = true;
        scaleApplied = false;
        // Preloads background materials so the background bar has them ready.
        MaterialCache.preloadMaterials(this, "background");
        setupLayout();
        blendView = (BlendView) findViewById(R.id.blend_iv);
        gifContainer = (FrameLayout) findViewById(R.id.include_gif);
    }

    /**
     * Loads the picture scaled to a width derived from its real size: above 1200 it is cut to
     * 1200, or 960 on devices not flagged as large-memory, and below 200 it is raised to 200.
     * Example: 4000 px wide gives 1200 or 960; 150 px gives 200. With show true the result becomes
     * the first picture; with show false it replaces sourceBitmap.
     */
    private void loadImage(final Uri uri, final boolean show) {
        Size size = getImageSize(uri);
        int outputWidth = size.getWidth();
        imageWidth = size.getWidth();
        imageHeight = size.getHeight();
        // A width below 1 means getImageSize found no path; AdConfigHelper then supplies the
        // "high" maximum size instead.
        if (outputWidth < 1) {
            outputWidth = AdConfigHelper.getMaxImageSize(
                    this, "high");
        }
        // The failure branch runs only when outputWidth is still -1 after that fallback: it
        // toasts, reopens the photo selector and closes this screen.
        if (outputWidth != -1) {
            if (outputWidth > 1200) {
                if (!PhotoMakerupApplication.largeMemoryDevice) {
                    outputWidth = 960;
                } else {
                    outputWidth = 1200;
                }

            } else if (outputWidth < 200) {
                outputWidth = 200;
            }

            AsyncBitmapLoader.loadBitmap(
                    this,
                    uri,
                    outputWidth,
                    new OnBitmapLoadListener() {

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            // A null bitmap keeps the earlier dimensions.
                            if (bitmap != null) {
                                imageWidth = bitmap.getWidth();
                                imageHeight = bitmap.getHeight();
                            }
                            // First display: palette generation, picture, default blur background,
                            // layout for the current mode, then the optional sticker panel.
                            if (show) {
                                extractPalette(bitmap);
                                setBitmap(bitmap);
                                applyBlurBackground();

                                layoutImage(originalMode);
                                setTouchLocked(originalMode);
                                scheduleStickerOpen();

                            } else if (bitmap != sourceBitmap) {
                                if (pictureView != null) {
                                    pictureView.setPictureImageBitmap(bitmap,
                                            false);
                                }
                                if (bitmapHistory == null)
                                    bitmapHistory = new ArrayList<Bitmap>();
                                bitmapHistory.clear();
                                recycleBitmap(sourceBitmap);
                                sourceBitmap = bitmap;
                                bitmapHistory.add(sourceBitmap);
                                dirty = true;
                            }
                        }
                    });
        } else {
            if (show) {
                Toast t = Toast.makeText(this, getResources().getString(
                        org.syneno.libbeautiful.R.string.loadPicFailure), Toast.LENGTH_SHORT);
                t.show();
                Intent loadIntent = new Intent(this, PhotoSelectorActivity.class);
                loadIntent.putExtra("isShowIndex", false);

                startActivity(loadIntent);
                finish();
            }
        }
    }

    /**
     * Shows a short overlay message in text size 30; the adjust bar uses it to display the value
     * being changed.
     */
    private void showMessage(String message) {
        messageView.setTextSize(30.0f);
        messageView.setMessage(message, 500,
                1000);
        messageView.show();
    }

    /**
     * Every panel opener calls this first so only one bar is on screen: it empties bottomBar,
     * brings back the main toolbar row, releases each bar that is open and nulls its reference so
     * the next click builds a fresh one.
     */
    private void clearBottomPanels(boolean bringTopBar) {
        resetStrawState();
        bottomBar.removeAllViews();
        // Each opened bar hides the toolbar row with INVISIBLE; this undoes that.
        findViewById(R.id.square_bottom_layout).setVisibility(View.VISIBLE);

        if (fitView != null) {
            fitView.clearImages();
            fitView = null;
        }

        if (editBar != null) {
            editBar = null;
        }

        if (adjustBar != null) {
            adjustBar.release();
            adjustBar = null;
        }
        if (collageAdjust != null) {
            collageAdjust = null;
        }

        if (bgBar != null) {
            bgBar.resetIcons();
            bgBar = null;
        }
        if (filterView != null) {
            filterView.release();
            filterView = null;
        }
        if (frameBar != null) {
            frameBar.release();
            frameBar = null;
        }
    }

    private void showTopBar() {
        topBar.setVisibility(View.VISIBLE);
        gifContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the top bar together with the gif header; layoutImage checks the top bar's visibility
     * and subtracts 50 dp from the reserved height while it is gone.
     */
    private void hideTopBar() {
        topBar.setVisibility(View.GONE);
        gifContainer.setVisibility(View.GONE);
    }

    /**
     * Assigns without recycling the previous bitmap, so it is meant for the first load; a recycled
     * or null bitmap is stored but not shown.
     */
    void setBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            pictureView.setPictureImageBitmap(sourceBitmap);

        }
    }

    /**
     * Null- and recycled-safe recycle, so callers may pass any bitmap field in any state.
     */
    private void recycleBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /**
     * Renders the output: in original mode at the picture's own size, otherwise as a square whose
     * side is the source's longer side (3000x2000 gives 3000). The text layer's bitmap is then
     * stretched over the whole result with anti-aliasing and bitmap filtering, and recycled after
     * drawing. Null results only toast, leaving resultBitmap null.
     */
    private void renderResultBitmap() {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Bitmap is null",
                    Toast.LENGTH_SHORT).show();
        } else {

            // The previous render is recycled before being replaced.
            recycleBitmap(resultBitmap);
            if (originalMode) {
                resultBitmap = pictureView.getSizeBitmap(imageWidth, imageHeight);
            } else {
                int themMax = 0;
                themMax = sourceBitmap.getWidth() > sourceBitmap.getHeight() ? sourceBitmap
                        .getWidth() : sourceBitmap.getHeight();
                resultBitmap = pictureView.getSquareBitmap(themMax);
            }
            if (resultBitmap == null) {
                Toast.makeText(getApplicationContext(), "Bitmap is null",
                        Toast.LENGTH_SHORT).show();
            } else {

                Canvas canvas = new Canvas(resultBitmap);
                PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0,
                        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                canvas.setDrawFilter(filter);
                Bitmap btextbmp = textView.getResultBitmap();
                if (btextbmp != null) {
                    canvas.drawBitmap(btextbmp, new Rect(0, 0,
                            btextbmp.getWidth(), btextbmp.getHeight()),
                            new RectF(0, 0, resultBitmap.getWidth(),
                                    resultBitmap.getHeight()), null);
                    if (!btextbmp.isRecycled()) {
                        btextbmp.recycle();
                    }
                }
            }
        }
    }

    /**
     * Sizes the scrolling toolbar so 5.5 items fit in a screen width: on a 1080 px screen 1080 /
     * 5.5 = 196 (truncated), the strip is 196 × 8 = 1568 px and each of the eight items gets 196
     * px. Text and sticker layers stay hidden until used.
     */
    private void layoutToolbar() {
        int toolWidth = (int) (DisplayUtil.getScreenWidth(this) / 5.5f) * 8;
        findViewById(R.id.squareTools).getLayoutParams().width = toolWidth;
        findViewById(R.id.squareTools).requestLayout();
        findViewById(R.id.fit_container).getLayoutParams().width = toolWidth / 8;
        findViewById(R.id.square_colorfulbg_container).getLayoutParams().width = toolWidth / 8;
        findViewById(R.id.square_adjust_container).getLayoutParams().width = toolWidth / 8;
        findViewById(R.id.square_filter_container).getLayoutParams().width = toolWidth / 8;
        findViewById(R.id.square_edit_container).getLayoutParams().width = toolWidth / 8;
        findViewById(R.id.square_sticker_container).getLayoutParams().width = toolWidth / 8;
        findViewById(R.id.square_text_container).getLayoutParams().width = toolWidth / 8;
        findViewById(R.id.square_collage_adjust_container).getLayoutParams().width = toolWidth / 8;

        textView.setVisibility(View.INVISIBLE);
        stickerCanvas.setVisibility(View.INVISIBLE);
    }

    /**
     * Set from pictureView.getFullScale() by layoutImage and openFitPanel and 0 until then.
     * layoutImage uses it as the long-to-short side ratio: portrait height = width × fullScale,
     * landscape height = width ÷ fullScale.
     */
    private float fullScale = 0;

    private void setupLayout() {
        layoutToolbar();
    }

    // Switches between fit-to-screen and fill display of the picture
    private void toggleFillScale() {
        // The edit bar icon is set to the type being switched to, because the check runs before
        // toggleDisplayType. scaleApplied ends true only for non-square sources, so for them the
        // one-time 0.98 background shrink is skipped afterwards.
        if (pictureView != null) {
            if (pictureView.getDisplayType() == ImageViewTouchBase.DisplayType.FIT_TO_SCREEN) {
                if (editBar != null) {
                    editBar.setFillScaleType(2);
                }
            } else if (editBar != null) {
                editBar.setFillScaleType(1);
            }
            pictureView.toggleDisplayType();
            dirty = true;
            scaleApplied = false;
            if (sourceBitmap != null && sourceBitmap.getWidth() != sourceBitmap.getHeight()) {
                scaleApplied = true;
            }
            markEffect(UsedEffectType.FILLSCALEEFFECT);
        }
    }

    /**
     * Shadow width 15 turns the shadow on and 0 turns it off, with the matching flag; it also
     * leaves blur mode and straw mode.
     */
    private void setShadowEffect(boolean show) {
        if (show) {
            pictureView.setShadow(15);
            markEffect(UsedEffectType.SHADOWNEFFECT);
        } else {
            pictureView.setShadow(0);
            setEffectState(UsedEffectType.SHADOWNEFFECT, false);
        }
        blurActive = false;
        dirty = true;
        resetStrawState();
    }

    private BlendView blendView;

    /**
     * Sizes the blend view to the square layout: a portrait picture gets screenWidth/fullScale
     * wide by screenWidth high, a landscape one the reverse.
     */
    private void updateBlendView(int screenWidth) {
        if (imageHeight > imageWidth) {
            blendView.setBlendImageViewWAH((int) (screenWidth / fullScale), screenWidth);
        } else {
            blendView.setBlendImageViewWAH(screenWidth, (int) (screenWidth / fullScale));
        }
    }

    /**
     * Leaves straw mode both in the activity flag and in the picture view; the view may still be
     * null during early setup.
     */
    private void resetStrawState() {
        strawable = false;
        if (pictureView != null)
            pictureView.setStrawable(false);
    }

    /**
     * Locked means original mode: the picture cannot be dragged and the square background is
     * hidden; unlocked shows the background and allows moving the picture.
     */
    private void setTouchLocked(boolean locked) {
        if (locked) {
            pictureView.setLockTouch(true);
            pictureView.setBackGroundVisibility(false);
        } else {
            pictureView.setLockTouch(false);
            pictureView.setBackGroundVisibility(true);
        }
    }

    /**
     * Sizes the picture view, text area, sticker canvas and blend view for the current mode.
     * Reserved height is 114 dp, minus 50 dp without the top bar, plus 50 dp with the ad banner.
     * Portrait original layout uses the smaller of width × fullScale and the edit area; landscape
     * uses the screen width. The square layout makes the picture view a screen-width square.
     */
    private void layoutImage(boolean original) {
        int dip = 0;
        if (pictureView != null) {
            fullScale = pictureView.getFullScale();
            int screenWidth;
            if (original) {
                screenWidth = DisplayUtil.getScreenWidth(this);
                dip = 114;
                if (findViewById(R.id.square_topbar).getVisibility() != View.VISIBLE) {
                    dip -= 50;
                }
                if (adBanner.getVisibility() == View.VISIBLE) {
                    dip += 50;
                }
                // Example with a 1080x1920 density-3 screen, top bar shown and no banner: 1920 -
                // 342 - 30 = 1548 px of edit area.
                int editAreaHeight = DisplayUtil.getScreenHeight(this)
                        - DisplayUtil.dip2px(SquareActivity.this, dip)
                        - 30;
                int screenHeight = 0;
                if (imageHeight > imageWidth) {

                    // A 16:9 portrait picture (fullScale 1.777) would need 1080 × 1.777 = 1920 px,
                    // more than 1548, so it is capped at 1548 px and displayed 1548 / 1.777 = 871
                    // px wide.
                    screenHeight = (int) (screenWidth * fullScale);
                    if (screenHeight > editAreaHeight) {
                        squareHeight = editAreaHeight;
                        findViewById(R.id.squareImageView)
                                .getLayoutParams().height = editAreaHeight;
                    } else {
                        squareHeight = screenHeight;
                        findViewById(R.id.squareImageView)
                                .getLayoutParams().height = screenHeight;
                    }
                    // Horizontal inset of the narrower picture inside the screen width: (1080 -
                    // 871) / 2 ≈ 104 px for the example above; the text area uses the same bounds.
                    float editWidth = (screenWidth - (squareHeight / fullScale)) / 2;
                    // 15 px plus half the unused height centres the text rectangle vertically over
                    // the picture.
                    int editHeight = 15 + (editAreaHeight - squareHeight) / 2;

                    Log.e("TAG", editAreaHeight + "  " + squareHeight);
                    if (textView != null) {
                        textView.setTextSize(new RectF(editWidth, editHeight,
                                screenWidth - editWidth, editHeight + squareHeight));
                    }
                    Log.e("TAG", findViewById(R.id.squareImageView)
                            .getLayoutParams().height + "    " + findViewById(R.id.squareImageView)
                            .getTop() + "   " + squareHeight + editHeight);
                    findViewById(R.id.squareImageView).requestLayout();

                    // The sticker canvas and blend view take the picture's displayed size so
                    // overlays line up with the image.
                    stickerCanvas.getLayoutParams().width = (int) (squareHeight / fullScale);
                    stickerCanvas.getLayoutParams().height = squareHeight;
                    stickerCanvas.invalidate();
                    blendView.setBlendImageViewWAH((int) (squareHeight / fullScale), squareHeight);
                } else {

                    // Landscape pictures span the full width; a 4:3 picture (fullScale 1.333) on a
                    // 1080 px screen is 810 px high.
                    screenHeight = (int) (screenWidth / fullScale);
                    squareHeight = screenWidth;
                    findViewById(R.id.squareImageView)
                            .getLayoutParams().height = screenWidth;

                    int editHeight = 15 + (editAreaHeight - screenHeight) / 2;
                    if (textView != null) {
                        textView.setTextSize(new RectF(0, editHeight, screenWidth, editHeight + screenHeight));
                    }

                    findViewById(R.id.squareImageView).requestLayout();
                    stickerCanvas.getLayoutParams().width = screenWidth;
                    stickerCanvas.getLayoutParams().height = screenHeight;
                    stickerCanvas.invalidate();
                    blendView.setBlendImageViewWAH(screenWidth, screenHeight);
                }

            } else {
                screenWidth = DisplayUtil.getScreenWidth(this);
                dip = 114;
                if (topBar.getVisibility() != View.VISIBLE) {
                    dip -= 50;
                }
                if (adBanner.getVisibility() == View.VISIBLE) {
                    dip += 50;
                }
                int editHeight = DisplayUtil.getScreenHeight(this)
                        - DisplayUtil.dip2px(SquareActivity.this, dip);
                squareHeight = editHeight;
                findViewById(R.id.squareImageView)
                        .getLayoutParams().height = screenWidth;
                // Half the space left above and below the screen-width square, used to place the
                // text area over the square.
                int topMargin = (editHeight - screenWidth) / 2;
                if (textView != null) {
                    textView.setTextSize(new RectF(0, topMargin, screenWidth, topMargin + screenWidth));
                }
                findViewById(R.id.squareImageView).requestLayout();

                stickerCanvas.getLayoutParams().width = screenWidth;
                stickerCanvas.getLayoutParams().height = screenWidth;
                stickerCanvas.invalidate();
                updateBlendView(screenWidth);
            }

        }
    }

    /**
     * Returns the MediaStore data path of the first row, or null when the query gives no cursor,
     * no rows or no such column; the cursor is closed in every case.
     */
    public String queryDataPath(Uri uri, String selection) {
        Cursor cursor = getContentResolver().query(uri, null, selection, null,
                null);
        String dataPath = null;
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataIndex >= 0) {
                    dataPath = cursor.getString(dataIndex);
                }
            }
        } finally {
            cursor.close();
        }
        return dataPath;
    }

    @Override
    public void onColorChanged(int backgroundColor) {
        ColorDrawable colorDrawable = new ColorDrawable(backgroundColor);
        pictureView.setSquareBackground(colorDrawable, SizeViewRename.BGType.COLOR);
    }

    /**
     * Back is always consumed. The crop overlay handles it first; if it declines, the crop
     * reference is dropped and handling continues. An open sticker panel is closed and the text
     * layer and top bar shown again; otherwise the exit flow runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cropActivity != null) {
                if (cropActivity.handleBackPressed()) {
                    cropActivity = null;
                    return true;
                } else {
                    cropActivity = null;
                }
            }
            if (stickerView != null) {
                clearSticker();
                textView.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.VISIBLE);
            } else {
                onEditBack();
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Looks up one image row by _id and copies id, bucket, path, date added and orientation into
     * an ImageMediaItem. Any failure is logged and yields null, as does a query with no rows; the
     * cursor is closed either way.
     */
    public ImageMediaItem getImageMediaItem(int dataID) {
        ImageMediaItem item = null;
        Cursor c = null;
        try {

            ContentResolver cr = PhotoMakerupApplication
                    .getAppContext()
                    .getContentResolver();
            String[] projection = new String[]{MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN,
                    MediaStore.Images.ImageColumns.BUCKET_ID,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED};

            StringBuffer whereClause = new StringBuffer();

            whereClause
                    .append("(")
                    .append(MediaStore.MediaColumns._ID)
                    .append(" = ")
                    .append(String.valueOf(dataID))
                    .append(")");
            c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, whereClause.toString(), null, null);

            if (c.moveToFirst()) {

                int idColumn = c.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
                int bucketIdColumn = c.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);

                int bucketDisplayNameColumn = c
                        .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                int dataColumn = c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                int dateColumn = c
                        .getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED);
                int orientationColumn = c
                        .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);

                item = new ImageMediaItem();
                item.setId(c.getString(idColumn));
                item.setBucketId(c.getString(bucketIdColumn));
                item.setBucketDisplayName(c.getString(bucketDisplayNameColumn));
                item.setPath(c.getString(dataColumn));
                item.setDateAdded(c.getLong(dateColumn));
                item.setOrientation(c.getInt(orientationColumn));

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SquareMaker", "Read images db failed" + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return item;
    }

    /**
     * Starts loading the exit interstitial through two third-party SDK adapters and creates the
     * exit dialog. exitAdReady becomes true only when the loaded object is one of the two
     * interstitial classes that finishWithAd knows how to show. The dialog's confirm saves and
     * then closes; cancel closes without saving.
     */
    protected void initNativeAd() {
        exitAd = new NativeAd(this,
                "EXIT_AD_PLACEMENT_ID");
        exitAd.setThirdPartySDKs(new IThirdPartySDK[]{
                new BatInterstitialSdk(this, exitAd),
                new AdMobInterstitialSdk(this,
                        exitAd)});
        exitAd.setAdListener(new com.allinone.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (exitAd.getAdObject() instanceof InterstitialAd) {
                    exitAdReady = true;
                } else if (exitAd.getAdObject() instanceof com.allinone.ads.InterstitialAd) {
                    exitAdReady = true;
                }
            }

            @Override
            public void onError(Ad ad, String error) {
                exitAdReady = false;
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        exitAd.loadAd();
        adDialog = new AdDialog(this);
        adDialog.setCallback(new AdDialog.Callback() {
            @Override
            public void onConfirm() {
                saveOnExit = true;
                renderResultBitmap();
                // Passing true makes onSaveDone finish the activity instead of opening the share
                // screen or an ad.
                saveImage(true);
            }

            @Override
            public void onCancel() {
                adDialog.destroy();
                finish();
            }
        });
    }

    /**
     * Opens the fit panel after leaving straw mode.
     */
    private class FitClickListener
            implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            EventLogger.logClick(SquareActivity.this,

                    "fit");

            resetStrawState();
            openFitPanel();
        }
    }

    /**
     * Default background for a newly loaded picture and for reverting: blur at strength 0.2, blur
     * flag on, mosaic and picked background off, frosted-glass effect flag on, and the one-time
     * 0.98 shrink applied if not done yet.
     */
    public void applyBlurBackground() {
        blurActive = true;
        mosaicActive = false;
        bgPicked = false;
        markEffect(UsedEffectType.FROSTEDGLASSEFFECT);
        if (!scaleApplied) {
            pictureView.zoom(0.98f);
            scaleApplied = true;
        }
        strawable = false;
        markEffect(UsedEffectType.FROSTEDGLASSEFFECT);
        if (pictureView != null)
            pictureView.setBlurBackground(0.2f);

        dirty = true;
        markEffect(UsedEffectType.FROSTEDGLASSEFFECT);
    }

    /**
     * Builds the fit panel with the committed fit state as starting choice; the last constructor
     * argument is true for portrait or square pictures. Previews go through applyFitState; confirm
     * commits the state and sets originalMode; cancel re-applies the committed state when the
     * preview differs.
     */
    private void openFitPanel() {
        clearBottomPanels(true);
        hideTopBar();

        if (pictureView != null) {
            fullScale = pictureView.getFullScale();

            if (fitView != null) {

                fitView.clearImages();
                fitView = null;
            } else {
                fitView = new SquareFitLayoutView(
                        this, committedFitState, imageWidth > imageHeight ? false : true);

                fitView.setOnSquareFitLayoutViewListener(new SquareFitLayoutView.OnSquareFitLayoutViewListener() {
                    @Override
                    public void onCancel() {
                        clearBottomPanels(true);
                        showTopBar();
                        if (currentFitState != committedFitState) {
                            applyFitState(committedFitState);
                        }
                        currentFitState = committedFitState;
                        layoutImage(originalMode);
                        setTouchLocked(originalMode);
                    }

                    // Maps a 0–100 slider to a zoom: 50 is scale 1.0, and each step adds
                    // (fullScale - 1) / 50, so 100 reaches fullScale; below 50 the offset is 49.5.
                    // Example fullScale 1.5: step 0.01, 100 gives 1.5, 0 gives 0.505. A square
                    // picture (fullScale 1) uses a step of 0.01 instead of 0.
                    @Override
                    public void onProgressChanged6(int percent) {
                        setTouchLocked(false);
                        float scale = (fullScale - 1) / 50;
                        float currentScale = 1;
                        if (scale == 0) {
                            if (percent >= 50) {
                                currentScale = (percent - 50.0f) / 100.0f + 1.0f;
                            } else {
                                currentScale = (percent - 49.5f) / 100.0f + 1.0f;
                            }
                        } else {
                            if (percent >= 50) {
                                currentScale = scale * (percent - 50.0f) + 1.0f;
                            } else {
                                currentScale = scale * (percent - 49.5f) + 1.0f;
                            }
                        }
                        // Divided by the current scale because zoom is relative.
                        pictureView.zoom(currentScale / pictureView.getSizeScale());
                    }

                    @Override
                    public void onFitStateChanged(final SquareFitLayoutView.FitState fitState) {
                        applyFitState(fitState);
                    }

                    @Override
                    public void onConfirm() {
                        // Only a confirmed ORIGINAL state keeps the picture-only layout; any other
                        // state switches to the square canvas.
                        if (fitView.getCurrentFitState() == SquareFitLayoutView.FitState.ORIGINAL) {
                            originalMode = true;
                        } else {
                            originalMode = false;
                        }
                        committedFitState = currentFitState;
                        clearBottomPanels(true);
                        showTopBar();
                        layoutImage(originalMode);
                    }
                });
                if (bottomBar.indexOfChild(fitView) < 0) {
                    bottomBar.addView(fitView);
                    findViewById(R.id.square_bottom_layout).setVisibility(View.INVISIBLE);
                }

                fitView.startAnimation(createSlideInAnimation(160));
            }

        }
    }

    /**
     * The sticker and text entries only clear the previous highlight and become the remembered
     * selection, without getting a highlight of their own. Other entries toggle between tag
     * "select" with the highlight drawable and tag "no" with none when clicked twice, or move the
     * highlight from the previous item.
     */
    void selectBottomItem(View view, TextView textView) {
        if (stickerContainer == view || textContainer == view) {
            if (selectedView != null) {
                selectedView.setBackgroundDrawable(null);
                selectedView.setTag("no");
                selectedText.setTextColor(getResources().getColor(
                        R.color.bottom_text_color));
            }
            selectedView = view;
            selectedText = textView;
        } else {
            if (selectedView == view) {
                if (view.getTag().equals("select")) {
                    view.setBackgroundDrawable(null);
                    view.setTag("no");
                    textView.setTextColor(getResources().getColor(
                            R.color.bottom_text_color));
                } else {
                    view.setBackgroundResource(R.drawable.img_bottom_item_select);
                    view.setTag("select");
                    textView.setTextColor(getResources().getColor(
                            R.color.bottom_text_color));
                }
            } else {
                if (selectedView != null) {
                    selectedView.setBackgroundDrawable(null);
                    selectedView.setTag("no");
                    selectedText.setTextColor(getResources().getColor(
                            R.color.bottom_text_color));
                }
                view.setBackgroundResource(R.drawable.img_bottom_item_select);
                view.setTag("select");
                textView.setTextColor(getResources().getColor(
                        R.color.bottom_text_color));
            }
            selectedView = view;
            selectedText = textView;
        }
    }

    /**
     * Opens the filter bar using the first available picture: sourceBitmap, the first history
     * entry, or a fresh 1200 px load from imageUri. Choices apply live at full strength and record
     * their index; confirm stores the picture view's current filter; cancel re-applies the stored
     * filter.
     */
    class FilterClickListener
            implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            EventLogger.logClick(SquareActivity.this,

                    "filter");
            resetStrawState();
            clearBottomPanels(true);
            hideTopBar();
            if (filterView != null) {
                clearBottomPanels(true);
            } else {
                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    filterView = new SquareUILidowFilterView(SquareActivity.this, filterIndex);
                } else if (bitmapHistory != null
                        && bitmapHistory.size() > 0
                        && bitmapHistory.get(0) != null
                        && !bitmapHistory.get(0).isRecycled()) {
                    filterView = new SquareUILidowFilterView(SquareActivity.this, filterIndex);
                } else if (imageUri != null) {
                    sourceBitmap = BitmapUtil.loadBitmap(
                            SquareActivity.this, imageUri, 1200);
                    filterView = new SquareUILidowFilterView(SquareActivity.this, filterIndex);
                }

                // Thumbnail side in pixels: 58 × density / 1.5, so 116 px at density 3.
                int size = (int) (getResources().getDisplayMetrics().density * 58 / 1.5);
                Bitmap temp = BitmapUtil.scaleBitmap(sourceBitmap, size,
                        size);

                filterView.setFiterBitmap(temp);
                filterView.setFilterBarAd(filterBarAd, filterBarAdShown);
                filterView.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.SquareUIToolBarListener() {
                    @Override
                    public void onCancel() {
                        clearBottomPanels(true);
                        showTopBar();
                        // Nothing committed yet means cancel applies a no-filter resource, which
                        // removes any previewed filter.
                        if (currentFilterRes == null) {
                            GPUFilterRes
                                    instaFilter = new GPUFilterRes();
                            instaFilter
                                    .setContext(SquareActivity.this);
                            instaFilter.setName("ORI");

                            instaFilter
                                    .setFilterType(GPUFilterType.NOFILTER);
                            currentFilterRes = instaFilter;
                        }
                        pictureView.setFilter(
                                currentFilterRes, 1.0f,
                                new ViewCallback() {

                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onFailure(
                                            String error) {
                                    }
                                });
                        layoutImage(originalMode);
                        setTouchLocked(originalMode);
                    }

                    @Override
                    public void onFilterSelected(WBRes filterRes2, int locationX, String name) {

                        filterIndex = locationX;
                        pictureView
                                .setFilter(
                                        (GPUFilterRes) filterRes2,
                                        1.0f, new ViewCallback() {

                                            @Override
                                            public void onSuccess() {
                                            }

                                            @Override
                                            public void onFailure(
                                                    String error) {
                                            }
                                        });
                        dirty = true;
                        markEffect(UsedEffectType.FILTEREFFECT);
                    }

                    @Override
                    public void onSure() {
                        currentFilterRes = pictureView.getCurFilterRes();
                        clearBottomPanels(true);
                        showTopBar();

                        layoutImage(originalMode);
                        setTouchLocked(originalMode);
                    }
                });
                if (bottomBar.indexOfChild(filterView) < 0) {
                    bottomBar.addView(filterView);
                    findViewById(R.id.square_bottom_layout).setVisibility(View.INVISIBLE);
                }

                filterView.startAnimation(createSlideInAnimation(160));
            }

        }
    }

    /**
     * Opens the background bar; the constructor flag only decides whether the click is logged as
     * "blur". Opening switches the preview to FIT so the background is visible around the picture.
     * Confirm leaves original mode and records both the background and fit state; cancel clears
     * every effect flag and restores them.
     */
    class BackgroundClickListener implements View.OnClickListener {
        boolean blurEnabled = false;

        public BackgroundClickListener(boolean blurEnabled) {
            this.blurEnabled = blurEnabled;
        }

        @Override
        public void onClick(View v) {
            if (blurEnabled)
                EventLogger.logClick(SquareActivity.this,
                        "blur");

            resetStrawState();
            hideTopBar();
            clearBottomPanels(true);
            if (bgBar != null) {
                bgBar.resetIcons();
                bgBar = null;
            } else {
                currentFitState = SquareFitLayoutView.FitState.FIT;
                applyFitState(currentFitState);

                bgBar = new SquareBgGroupBarNewView(SquareActivity.this, palette);

                bgBar.setOnBgGroupClickedListener(new SquareBgGroupBarNewView.BgGroupClickListener() {
                    @Override
                    public void onSure() {
                        originalMode = false;
                        clearBottomPanels(true);
                        showTopBar();
                        originalBgRes = pictureView.getCurBgRes();
                        committedFitState = currentFitState;
                        applyFitState(committedFitState);
                    }

                    @Override
                    public void onBlurProgress(int progress) {
                        // The first slider move switches into blur mode, with the same steps as
                        // applyBlurBackground; later moves only change the strength, for example
                        // progress 35 gives 0.35.
                        if (!blurActive) {
                            blurActive = true;
                            mosaicActive = false;
                            bgPicked = false;
                            markEffect(UsedEffectType.FROSTEDGLASSEFFECT);
                            if (!scaleApplied) {
                                pictureView.zoom(0.98f);
                                scaleApplied = true;
                            }
                            strawable = false;
                            markEffect(UsedEffectType.FROSTEDGLASSEFFECT);
                        }
                        dirty = true;
                        markEffect(UsedEffectType.FROSTEDGLASSEFFECT);
                        float blur = progress / 100.0f;
                        if (pictureView != null) {
                            pictureView.setBlurBackground(blur);
                        }
                    }

                    // A chosen color or image background replaces blur and mosaic and marks the
                    // colorful-background effect, which clears the other background effect flags.
                    @Override
                    public void onBgSelected(WBRes colorBG) {
                        markEffect(UsedEffectType.COLORFULBACKGROUNDEFFECT);
                        colorBgPending = false;
                        blurActive = false;
                        mosaicActive = false;
                        bgPicked = true;
                        dirty = true;
                        if (pictureView != null) {
                            pictureView.setSquareBackGround(colorBG);
                        }
                    }

                    @Override
                    public void onCancel() {
                        originalMode = false;
                        clearBottomPanels(true);
                        showTopBar();
                        mosaicActive = false;
                        bgPicked = false;
                        bgPicked = false;
                        markEffect(UsedEffectType.CLEANALLEFFECT);
                        if (originalBgRes == null) {
                            // With no background confirmed earlier, cancel falls back to the
                            // default blur background.
                            applyBlurBackground();
                        } else {
                            pictureView.setSquareBackGround(originalBgRes);
                        }
                        shadowOn = false;
                        setShadowEffect(shadowOn);
                        currentFitState = committedFitState;
                        applyFitState(currentFitState);
                        // Reverting to a committed ORIGINAL state returns to the picture-only
                        // layout.
                        if (currentFitState == SquareFitLayoutView.FitState.ORIGINAL) {
                            originalMode = true;
                        }
                    }

                    // "No blur" clears the effect flags and paints a plain white background.
                    @Override
                    public void onBlurNone() {
                        markEffect(UsedEffectType.CLEANALLEFFECT);
                        WBColorRes colorBG = new WBColorRes();
                        colorBG.setContext(SquareActivity.this);
                        colorBG.setColorID(org.aurona.lib.R.color.white);
                        pictureView.setSquareBackGround(colorBG);
                    }

                    // Each press flips the shadow on or off.
                    @Override
                    public void onShadowSelected() {
                        blendMode = 1;
                        dirty = true;
                        mosaicActive = false;
                        bgPicked = false;
                        shadowOn = !shadowOn;
                        setShadowEffect(shadowOn);
                    }

                    @Override
                    public void onMosicaNone() {
                        mosaicActive = false;
                        applyBlurBackground();
                    }

                    // Applies mosaic strength 4 once; later presses do nothing until another
                    // background choice clears mosaicActive.
                    @Override
                    public void onMosicaSelected() {
                        if (!mosaicActive) {
                            mosaicActive = true;
                            blurActive = false;
                            bgPicked = false;
                            shadowOn = false;
                            blendMode = 2;
                            if (!scaleApplied) {
                                pictureView.zoom(0.98f);
                                scaleApplied = true;
                            }
                            if (pictureView != null) {
                                pictureView.setMosaicBackground(4);
                            }
                            dirty = true;
                            markEffect(UsedEffectType.MOSAICEFFECT);
                        }
                    }
                });
                if (bottomBar.indexOfChild(bgBar) < 0) {
                    bottomBar.addView(bgBar);
                    findViewById(R.id.square_bottom_layout).setVisibility(View.INVISIBLE);
                }

                bgBar.startAnimation(createSlideInAnimation(160));
            }

        }
    }

    /**
     * Opens the frame bar, capturing the border in use so cancel can put it back. Every border
     * change shows a progress dialog that frameCallback dismisses when the view reports success or
     * failure; only success marks the frame effect.
     */
    class FrameClickListener
            implements View.OnClickListener {
        private WBRes frameRes;

        private ViewCallback frameCallback = new ViewCallback() {
            @Override
            public void onSuccess() {
                dismissProcessDialog();
                markEffect(UsedEffectType.FRAMEEFFECT);
            }

            @Override
            public void onFailure(String error) {
                Log.e("SquareMaker", error);
                dismissProcessDialog();
            }
        };

        @Override
        public void onClick(View v) {
            EventLogger.logClick(SquareActivity.this,

                    "frame");

            clearBottomPanels(true);
            hideTopBar();
            if (frameBar != null) {
                clearBottomPanels(true);
            } else {
                frameBar = new SquareFrameBarView(SquareActivity.this);
                frameRes = pictureView.getCurBorderRes();
                frameBar.setShowController(true);

                frameBar
                        .setOnSquareFrameChangedListener(new SquareFrameBarView.OnSquareFrameChangedListener() {
                            @Override
                            public void onFrameSelected(WBRes frame) {
                                showProcessDialog();
                                pictureView.setBorder(frame, frameCallback);

                            }

                            @Override
                            public void onSure() {
                                dirty = true;
                                clearBottomPanels(true);
                                showTopBar();
                                layoutImage(originalMode);
                                setTouchLocked(originalMode);
                            }

                            @Override
                            public void onCancel() {
                                dirty = false;
                                // With no border at open, cancel applies the bar's first entry, which is
                                // no border (setBorder ignores null).
                                if (frameRes == null) {
                                    frameRes = frameBar
                                            .getFrameIconManager()
                                            .getRes(
                                                    0);
                                }
                                pictureView.setBorder(frameRes, frameCallback);
                                clearBottomPanels(true);
                                showTopBar();
                                layoutImage(originalMode);
                                setTouchLocked(originalMode);
                            }
                        });

                if (bottomBar.indexOfChild(frameBar) < 0) {
                    bottomBar.addView(frameBar);
                    findViewById(R.id.square_bottom_layout).setVisibility(View.INVISIBLE);
                }

                frameBar.startAnimation(createSlideInAnimation(160));
            }

        }
    }

    /**
     * Every panel slides in over 200 ms.
     */
    private TranslateAnimation createSlideInAnimation(
            final int verticalDpValue) {
        return createSlideAnimation(verticalDpValue, 200);
    }

    /**
     * Highlights the sticker entry and opens the sticker panel in normal mode.
     */
    class StickerClickListener
            implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            EventLogger.logClick(SquareActivity.this,

                    "sticker");
            selectBottomItem(v, stickerText);

            showStickerPanel(true);
        }
    }

    /**
     * Clears any previous sticker panel, then adds a new VerStickerView to the high bar with the
     * text layer and top bar hidden. Adding more opens the material library (request 1638) and a
     * group download opens its detail screen (request 1911). Chosen stickers are loaded one by one
     * and added to the text view's sticker layer when each bitmap arrives.
     */
    private void showStickerPanel(boolean isNormal) {
        clearSticker();
        if (stickerView != null) {
            textView.setVisibility(View.INVISIBLE);
            topBar.setVisibility(View.GONE);

        } else {

            ISShowTextStickerView showTextView = (ISShowTextStickerView) textView
                    .getShowTextView();
            stickerView = new VerStickerView(SquareActivity.this, isNormal);
            textView.setVisibility(View.INVISIBLE);
            hideTopBar();

            highBarLayout.addView(stickerView);
            stickerView
                    .setOnStickerNewChooseListener(new VerStickerView.StickerChooseListener() {
                        @Override
                        public void onAddMore() {

                            Intent it = new Intent(
                                    SquareActivity.this,
                                    MaterialLibraryActivity.class);
                            it.putExtra(
                                    MaterialLibraryActivity.FOR_RESULT_KEY,
                                    true);
                            startActivityForResult(
                                    it,
                                    1638);
                        }

                        @Override
                        public void onGroupDownload(StickerGroup sticker) {
                            Intent it = new Intent(
                                    SquareActivity.this,
                                    StickerMaterialDetail.class);
                            it.putExtra("sticker", sticker);
                            it.putExtra(
                                    MaterialLibraryActivity.FOR_RESULT_KEY,
                                    true);
                            startActivityForResult(
                                    it, 1911);
                        }

                        @Override
                        public void onStickersChosen(List<WBRes> stickers) {
                            // An empty choice closes the panel and shows the text layer and top
                            // bar again; the loop below then has nothing to add.
                            if (stickers.size() == 0) {
                                clearSticker();
                                textView.setVisibility(View.VISIBLE);
                                topBar.setVisibility(View.VISIBLE);
                            }
                            // The limit is checked against stickers already on the canvas before
                            // adding: with 11 present nothing is added and a toast shows the limit
                            // of 10; with 10 present every newly chosen sticker is added.
                            if (((ISShowTextStickerView) textView.getShowTextView()).getStickerCount() > 10) {
                                String message = String.format(
                                        getResources().getString(
                                                org.syneno.bcollage.R.string.max_selected_sticker_cnt),
                                        10);
                                Toast.makeText(SquareActivity.this,
                                        message,
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            for (WBRes revealEntity : stickers) {
                                final WBImageRes imageRes = (WBImageRes) revealEntity;
                                imageRes.getImageBitmap(SquareActivity.this,
                                        new WBImageRes.OnResImageLoadListener() {
                                            @Override
                                            public void onImageLoadFaile() {
                                                Toast.makeText(
                                                        SquareActivity.this,
                                                        "Resource Load faile !",
                                                        Toast.LENGTH_LONG)
                                                        .show();
                                            }

                                            @Override
                                            public void onImageLoadFinish(Bitmap bmp) {
                                                if (textView != null) {
                                                    ISShowTextStickerView showTextView = (ISShowTextStickerView) textView
                                                            .getShowTextView();
                                                    if (showTextView != null) {
                                                        showTextView
                                                                .addBitmapSticker(bmp);

                                                    }
                                                }

                                            }
                                        });
                            }
                        }

                        @Override
                        public void onCancel() {
                            clearSticker();
                            textView.setVisibility(View.VISIBLE);
                            showTopBar();
                            layoutImage(originalMode);
                            setTouchLocked(originalMode);
                        }
                    });
        }

    }

    /**
     * Opens the edit bar with its fill icon matching the current display type (1 for
     * fit-to-screen, 2 otherwise). Actions: 1/2 zoom, 3/4 rotate ±90° outside original mode, 5/6
     * flip, 7 reset, 8 crop, 9 fill toggle. Confirm records rotation and flips as the new
     * baseline; cancel returns to that baseline.
     */
    class EditClickListener
            implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            EventLogger.logClick(SquareActivity.this,
                    "edit");
            resetStrawState();
            clearBottomPanels(true);
            hideTopBar();
            if (editBar != null) {
                editBar = null;
                clearBottomPanels(true);
            } else {
                if (editBar == null) {
                    editBar = new SquareEditBarView(SquareActivity.this);
                    if (pictureView != null) {
                        if (pictureView.getDisplayType() == ImageViewTouchBase.DisplayType.FIT_TO_SCREEN) {
                            if (editBar != null) {
                                editBar.setFillScaleType(1);
                            }
                        } else if (editBar != null) {
                            editBar.setFillScaleType(2);
                        }
                    }
                    editBar.setOnSizeEditBarViewListener(new SquareEditBarView.OnSizeEditListener() {
                        @Override
                        public void onCancel() {
                            showTopBar();
                            clearBottomPanels(true);
                            layoutImage(originalMode);
                            setTouchLocked(originalMode);
                            // Rotating by the difference between the saved and current angle
                            // returns to the saved angle; for example saved 0 and current 90
                            // rotates by -90.
                            pictureView.setSizeRotation(savedRotation
                                    - pictureView.getSizeRatation());
                            if (savedFlipH != pictureView.getIsFlipH()) {
                                pictureView.setSizeReversal(180.0f);
                            }
                            if (savedFlipV != pictureView.getIsFlipV()) {
                                pictureView.setSizeReversal(0.0f);
                            }
                        }

                        @Override
                        public void onSizeSelected(int action) {
                            try {
                                String key = "Edit_" + String.valueOf(action);
                                new HashMap<String, String>().put(key, key);
                            } catch (Exception e) {
                            }
                            markEffect(UsedEffectType.EDITEFFECT);
                            switch (action) {
                                case 1:
                                    // Zoom-in multiplies by 1.1 at or above scale 1.0; below 0.95
                                    // it undoes one 0.9 step instead, so steps taken in the two
                                    // directions cancel out. Example: 1.0 → out 0.9 → out 0.81 →
                                    // in 0.9.
                                    if (zoomScale >= 1.0f) {
                                        pictureView.zoom(1.1f);
                                        zoomScale = zoomScale * 1.1f;
                                        break;
                                    }
                                    if (zoomScale < 0.95f) {
                                        pictureView.zoom(1.1111112f);
                                        zoomScale = zoomScale * 1.0f / 0.9f;
                                    }
                                    break;
                                case 2:
                                    // Mirror of the zoom-in rule: at or below 1.0 multiply by 0.9,
                                    // above 1.05 undo one 1.1 step.
                                    if (zoomScale <= 1.0f) {
                                        pictureView.zoom(0.9f);
                                        zoomScale = zoomScale * 0.9f;
                                        break;
                                    }
                                    if (zoomScale > 1.05f) {
                                        pictureView.zoom(0.9090909f);
                                        zoomScale = zoomScale * 1.0f / 1.1f;
                                    }
                                    break;
                                case 3:
                                    if (!originalMode) {
                                        pictureView.setSizeRotation(90.0f);
                                    }
                                    break;
                                case 4:
                                    if (!originalMode) {
                                        pictureView.setSizeRotation(-90.0f);
                                    }
                                    break;
                                case 5:
                                    pictureView.setSizeReversal(180.0f);
                                    break;
                                case 6:
                                    pictureView.setSizeReversal(0.0f);
                                    break;
                                case 7:
                                    pictureView.setOrignial();
                                    break;
                                case 8:
                                    // The crop overlay reads the source through the static
                                    // BitmapHolder; a different bitmap coming back replaces the
                                    // source, updates the dimensions and lays out again.
                                    BitmapHolder.bitmap = sourceBitmap;
                                    cropActivity = new CropActivity(SquareActivity.this,
                                            rootLayout);
                                    cropActivity.setOnResultBmpListener(new CropActivity.OnResultBmpListener() {
                                        @Override
                                        public void onResultBmp(Bitmap bitmap) {
                                            if (bitmap != sourceBitmap) {
                                                if (pictureView != null) {
                                                    pictureView.setPictureImageBitmap(bitmap, false);
                                                    imageWidth = bitmap.getWidth();
                                                    imageHeight = bitmap.getHeight();
                                                }
                                                if (bitmapHistory == null)
                                                    bitmapHistory = new ArrayList<Bitmap>();
                                                bitmapHistory.clear();
                                                recycleBitmap(sourceBitmap);
                                                sourceBitmap = bitmap;
                                                bitmapHistory.add(sourceBitmap);
                                                dirty = true;
                                                layoutImage(originalMode);
                                                setTouchLocked(originalMode);
                                            }
                                        }
                                    });
                                    break;
                                case 9:
                                    toggleFillScale();
                                    break;
                                default:
                                    break;
                            }
                            dirty = true;
                        }

                        @Override
                        public void onSure() {
                            showTopBar();
                            clearBottomPanels(true);
                            savedRotation = pictureView.getSizeRatation();
                            savedFlipH = pictureView.getIsFlipH();
                            savedFlipV = pictureView.getIsFlipV();
                            layoutImage(originalMode);
                            setTouchLocked(originalMode);
                        }
                    });
                }
                if (bottomBar.indexOfChild(editBar) < 0) {
                    bottomBar.addView(editBar);
                    findViewById(R.id.square_bottom_layout).setVisibility(View.INVISIBLE);
                }

                editBar.startAnimation(createSlideInAnimation(70));
            }
        }
    }

    /**
     * Opens the adjust bar with the shared parameters and filter group, capturing the picture
     * view's current adjust filter for cancel. Changes apply live through onFilterGroupChanged;
     * cancel restores the captured filter, or a neutral brightness group when there was none.
     */
    class AdjustClickListener
            implements View.OnClickListener {

        private GPUImageFilter adjustFilter;

        @Override
        public void onClick(View v) {
            EventLogger.logClick(SquareActivity.this,

                    "adjust");

            resetStrawState();
            if (adjustBar != null) {
                clearBottomPanels(true);
            } else {

                clearBottomPanels(true);
                hideTopBar();

                adjustBar = new SquareAdjustBarView(SquareActivity.this);

                adjustBar.setSquareAdjustParams(adjustParams);
                adjustBar.setFilterGroup(filterGroup);

                adjustFilter = pictureView.getCurAdjustFilter();

                adjustBar.setOnAdjustBarViewListener(new SquareAdjustBarView.AdjustBarListener() {
                    @Override
                    public void onSure() {
                        dirty = true;
                        clearBottomPanels(true);
                        showTopBar();
                        layoutImage(originalMode);
                        setTouchLocked(originalMode);
                    }

                    @Override
                    public void onProgressChanged5(int processType) {
                        showMessage(" " + processType + " ");
                    }

                    @Override
                    public void onFilterGroupChanged(GPUImageFilterGroup filterGroup) {
                        if (pictureView != null) {
                            pictureView.setAdjustFilter(filterGroup);
                            markEffect(UsedEffectType.ADJUSTEFFECT);
                        }
                    }

                    @Override
                    public void onCancel() {
                        dirty = false;
                        if (adjustFilter == null) {
                            List<GPUImageFilter> filterList = new LinkedList<GPUImageFilter>();
                            filterList.add(new GPUImageBrightnessFilter(0.0f));

                            adjustFilter = new GPUImageFilterGroup(
                                    filterList);
                        }
                        if (pictureView != null) {
                            pictureView.setAdjustFilter(adjustFilter);
                        }

                        clearBottomPanels(true);
                        showTopBar();
                        layoutImage(originalMode);
                        setTouchLocked(originalMode);
                    }
                });
                if (bottomBar.indexOfChild(adjustBar) < 0) {
                    bottomBar.addView(adjustBar);
                    findViewById(R.id.square_bottom_layout).setVisibility(View.INVISIBLE);
                }

                adjustBar.startAnimation(createSlideInAnimation(160));
            }

        }

    }

    /**
     * Closes any open panel, hides and empties the background container, renders the result and
     * saves it normally (not as part of leaving).
     */
    class SaveClickListener
            implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            EventLogger.logAction(SquareActivity.this, "edit_save");
            clearBottomPanels(true);

            findViewById(R.id.square_bg_container)
                    .setVisibility(View.INVISIBLE);
            ((FrameLayout) findViewById(R.id.square_bg_container))
                    .removeAllViews();

            renderResultBitmap();
            saveImage(false);
        }
    }

    /**
     * Removes the sticker panel from the high bar, clears the toolbar highlight through
     * selectBottomItem and lets the sticker view release its resources.
     */
    private void clearSticker() {
        highBarLayout.removeAllViews();
        if (stickerView != null) {
            selectBottomItem(stickerContainer, stickerText);
            stickerView.releaseResources();
            stickerView = null;
        }
    }

    /**
     * Pauses the analytics agent, drops the edit bar reference and performs the one-shot picture
     * reset requested by pendingRelease before asking for a garbage collection.
     */
    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        if (editBar != null) {
            editBar = null;
        }
        if (pendingRelease) {

            if (pictureView != null) {
                pictureView.reset();
            }
            pendingRelease = false;
        }

        System.gc();
        super.onPause();
    }

    /**
     * Releases everything in an order where failures stay local: crop overlay and ad dialog errors
     * are swallowed so later cleanup still runs. The source bitmap is recycled only when
     * PhotoMakerupApplication.isFeatureAvailable() is true; any bitmap left in the application's
     * shared slot is cleared and recycled.
     */
    @Override
    protected void onDestroy() {
        try {
            if (cropActivity != null) {
                cropActivity.dispose();
                cropActivity = null;
            }
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        try {
            if (Build.VERSION.SDK_INT > 14) {
                adDialog.destroy();
            }
        } catch (Exception e) {
        } catch (Throwable e) {
        }

        lastView = null;
        recycleBitmap(cacheBitmap1);
        recycleBitmap(cacheBitmap2);
        recycleBitmap(cacheBitmap3);
        recycleBitmap(cacheBitmap4);
        clearBottomPanels(true);

        if (PhotoMakerupApplication.isFeatureAvailable()) {
            if (sourceBitmap != null) {
                recycleBitmap(sourceBitmap);
            }
        }
        sourceBitmap = PhotoMakerupApplication.getSharedBitmap();
        if (sourceBitmap != null) {
            PhotoMakerupApplication.setSharedBitmap(null);
            recycleBitmap(sourceBitmap);
        }
        recycleBitmap(resultBitmap);

        if (editBar != null) {
            editBar = null;
        }

        if (pictureView != null) {
            pictureView.resetAll();
            resetStrawState();
        }

        if (textView != null) {
            textView.releaseView();
            textView = null;
        }

        if (imageUris != null) {
            imageUris.clear();
        }

        if (bitmapHistory != null) {
            // The count is read once because each remove(0) shrinks the list; the loop recycles
            // every entry.
            int all = bitmapHistory.size();
            for (int i = 0; i < all; i++) {
                Bitmap bitmap = bitmapHistory.remove(0);
                recycleBitmap(bitmap);
            }
        }

        if (filterView != null) {
            filterView.release();
            filterView = null;
        }

        System.gc();
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        Log.i("SquareMaker", "onResume");
        super.onResume();

        MobclickAgent.onResume(this);

        // A save leaves saving set until the screen resumes, which happens after returning from
        // the share screen.
        saving = false;
        if (resultFlag) {
            resultFlag = false;
        }
    }

    /**
     * Handles result codes returned by other screens: 257 sets resultFlag; 512 and 513 take the
     * shared bitmap as new source and mark adjust or filter; 273 closes this screen and returns
     * home clearing the stack; 516 takes an edited shared bitmap, keeps the current source, or
     * returns to the picture selector; 517 reloads from the returned URI; 1638 and 1640 refresh an
     * open sticker panel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 257) {
            resultFlag = true;
        } else if (resultCode != 512 && resultCode != 513) {
            if (resultCode == 273) {
                finish();
                Intent homeIntent = new Intent();
                homeIntent.setClass(this, MainActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                homeIntent.putExtra("backhome", true);
                startActivity(homeIntent);
            } else if (resultCode == 516) {
                final Bitmap bitmapEditResult = PhotoMakerupApplication.getSharedBitmap();
                if (bitmapEditResult != null && !bitmapEditResult.isRecycled()) {
                    if (sourceBitmap != bitmapEditResult) {
                        if (pictureView != null) {
                            pictureView.setPictureImageBitmap(bitmapEditResult, false);
                        }
                        if (bitmapHistory == null)
                            bitmapHistory = new ArrayList<Bitmap>();
                        bitmapHistory.clear();
                        recycleBitmap(sourceBitmap);
                        sourceBitmap = bitmapEditResult;
                        bitmapHistory.add(sourceBitmap);
                        dirty = true;
                    }
                    // The shared slot is emptied so the same bitmap is not taken a second time.
                    PhotoMakerupApplication.setSharedBitmap(null);
                } else if (pictureView != null && sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    pictureView.setPictureImageBitmap(sourceBitmap, false);
                } else {
                    Intent selectIntent = new Intent(this, PhotoSelectorActivity.class);
                    selectIntent.putExtra("isShowIndex", false);
                    startActivity(selectIntent);
                    finish();
                }
            } else if (resultCode == 517) {
                loadImage(data.getData(), false);
            } else if ((resultCode == 1638 || resultCode == 1640) && stickerView != null) {
                stickerView.setNormalShow(false);
                stickerView.release();
            }
        } else {
            Bitmap sharedBitmap = PhotoMakerupApplication.getSharedBitmap();
            if (sharedBitmap != null && !sharedBitmap.isRecycled()) {
                if (sourceBitmap != sharedBitmap) {

                    if (pictureView != null) {
                        pictureView.setPictureImageBitmap(sharedBitmap, false);
                    }

                    recycleBitmap(sourceBitmap);
                    sourceBitmap = sharedBitmap;
                    dirty = true;

                    if (resultCode == 512) {
                        markEffect(UsedEffectType.ADJUSTEFFECT);
                    } else {
                        markEffect(UsedEffectType.FILTEREFFECT);
                    }
                }
                PhotoMakerupApplication.setSharedBitmap(null);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * With a loaded exit ad and permission from AdConfigHelper, shows a loading dialog for one
     * second, then shows whichever interstitial class was loaded and closes the screen; otherwise
     * shows the exit dialog, whose buttons save-and-exit or just exit.
     */
    private void finishWithAd() {
        if (exitAdReady && AdConfigHelper.shouldShowInterstitial(this)) {
            showLoadingDialog();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                    if (exitAd.getAdObject() instanceof InterstitialAd) {
                        InterstitialAd interstitialAd = (InterstitialAd) exitAd.getAdObject();
                        interstitialAd.show();
                    } else if (exitAd.getAdObject() instanceof com.allinone.ads.InterstitialAd) {
                        com.allinone.ads.InterstitialAd interstitialAd = (com.allinone.ads.InterstitialAd) exitAd.getAdObject();
                        interstitialAd.show();
                    }
                    finish();
                }
            }, 1000);
        } else if (adDialog != null) {
            adDialog.show();
        }
    }

    /**
     * Sets the header gif through AdConfigHelper; tapping it opens the gift popup inside the main
     * container.
     */
    private void initGifHeader() {
        final GiftAdPopup giftAdPopup = new GiftAdPopup(this, true);
        GifImageView gifView = (GifImageView) findViewById(R.id.home_top_gif);
        AdConfigHelper.updateGifAdImage(this, getResources(), gifView);
        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameLayout container = (FrameLayout) findViewById(R.id.ll_main_container);
                giftAdPopup.show(container);
            }
        });
    }

    /**
     * saveAdReady is set by the save interstitial listener; savedUri holds the last saved image
     * for sharing after the ad closes.
     */
    private boolean saveAdReady = false;
    private Uri savedUri;

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            onEditBack();
        }
    }

    /**
     * Shared by the back button and the back key.
     */
    public void onEditBack() {
        EventLogger.logAction(SquareActivity.this, "edit_back");
        finishWithAd();
    }

    private void loadSaveAd() {
        initSaveInterstitial();
    }

    private NativeAd saveAd;

    /**
     * Replaces any dialog fragment still showing with a new one labelled "Loading ad...";
     * exceptions such as showing after state is saved are swallowed.
     */
    public void showLoadingDialog() {
        try {
            if (dialogFragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                if (fragmentTransaction != null) {
                    fragmentTransaction
                            .remove(dialogFragment);
                    fragmentTransaction.addToBackStack(null);

                    fragmentTransaction.commit();
                }
                dialogFragment = null;
            }
            if (dialogFragment == null) {
                dialogFragment = new LoadingDialogFragment();
                dialogFragment.setProgressStyle(0);
                Bundle b = new Bundle();
                b.putString("text", "Loading ad...");
                dialogFragment.setArguments(b);
            }
            dialogFragment.show(getSupportFragmentManager(),
                    "Loading...");
        } catch (Exception e) {
        }
    }

    /**
     * Same as showLoadingDialog but labelled "Saving...".
     */
    public void showSavingDialog() {
        try {
            if (dialogFragment != null) {
                FragmentTransaction t = getSupportFragmentManager().beginTransaction();

                if (t != null) {
                    t.remove(dialogFragment);

                    t.addToBackStack(null);
                    t.commit();
                }
                dialogFragment = null;
            }
            if (dialogFragment == null) {
                dialogFragment = new LoadingDialogFragment();
                dialogFragment.setProgressStyle(0);
                Bundle b = new Bundle();
                b.putString("text", "Saving...");
                dialogFragment.setArguments(b);
            }
            dialogFragment.show(getSupportFragmentManager(), "Saving...");
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses with state loss allowed, also removes the fragment in a transaction and forgets
     * it; errors are swallowed.
     */
    public void dismissDialog() {
        try {
            if (dialogFragment != null) {
                dialogFragment.dismissAllowingStateLoss();
                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                if (dialogFragment != null && t != null) {
                    t.remove(dialogFragment);

                    t.addToBackStack(null);
                    t.commit();
                }
                dialogFragment = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Generates the palette in the background; palette stays null until onGenerated runs.
     */
    public void extractPalette(final Bitmap bitmap) {
        try {
            Palette.generateAsync(bitmap, new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette2) {

                    palette = palette2;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the save interstitial with the same two SDK adapters; saveAdReady becomes true only
     * when one of the two known interstitial classes is loaded.
     */
    protected void initSaveInterstitial() {
        saveAd = new NativeAd(this,
                "SAVE_AD_PLACEMENT_ID");

        saveAd.setThirdPartySDKs(
                new IThirdPartySDK[]{new BatInterstitialSdk(
                        this, saveAd),
                        new AdMobInterstitialSdk(this, saveAd)});
        saveAd.setAdListener(new com.allinone.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (saveAd.getAdObject() instanceof InterstitialAd) {
                    saveAdReady = true;
                } else if (saveAd.getAdObject() instanceof com.allinone.ads.InterstitialAd) {
                    saveAdReady = true;
                }
            }

            @Override
            public void onError(Ad ad, String error) {
                saveAdReady = false;
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    /**
     * Opens the share screen with the saved URI as a string (request 272) and resets the progress
     * controller if there is one.
     */
    private void shareImage(Uri savedUri) {
        if (savedUri != null) {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("uri", savedUri.toString());

            startActivityForResult(intent, 272);

        }
        if (progressController != null) {
            progressController.resetProgress();
        }
    }


    /**
     * Saves resultBitmap as JPEG into the app's pictures folder, one save at a time. A failure
     * clears saving and reports code 19 through messageHandler. On success the render is recycled;
     * leaving finishes at once, otherwise a ready Google interstitial is shown first and sharing
     * starts when it closes, and in every other case sharing starts immediately.
     */
    private void saveImage(final boolean saveOnExit) {
        if (!saving) {
            saving = true;
            showSavingDialog();
            SaveToSD.saveImage(this, resultBitmap,
                    SaveDIR.PICTURESAPPDIR,
                    Bitmap.CompressFormat.JPEG, new SaveDoneListener() {
                        @Override
                        public void onSavingException(final Exception e) {
                            saving = false;
                            dismissDialog();
                            messageHandler.sendMessage(messageHandler.obtainMessage(19,
                                    e == null ? "" : e.getMessage()));
                        }

                        @Override
                        public void onSaveDone(String output, final Uri savedUri2) {
                            savedUri = savedUri2;
                            recycleBitmap(resultBitmap);
                            dismissDialog();

                            if (saveAdReady && AdConfigHelper.shouldShowInterstitial(SquareActivity.this) && !saveOnExit) {
                                if (saveAd.getAdObject() instanceof InterstitialAd) {
                                    InterstitialAd interstitialAd = (InterstitialAd) saveAd.getAdObject();
                                    interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                        @Override
                                        public void onAdLoaded() {

                                        }

                                        @Override
                                        public void onAdFailedToLoad(int i) {

                                        }

                                        @Override
                                        public void onAdOpened() {

                                        }

                                        @Override
                                        public void onAdLeftApplication() {

                                        }

                                        @Override
                                        public void onAdClosed() {
                                            // The ad counts as used; the flag must be set true
                                            // again by a later load before it is shown a second
                                            // time.
                                            saveAdReady = false;
                                            shareImage(savedUri);
                                        }
                                    });
                                    interstitialAd.show();
                                } else {
                                    // A loaded ad of the other interstitial class is not shown
                                    // here; sharing starts directly.
                                    shareImage(savedUri2);
                                }
                            } else {
                                if (saveOnExit) {
                                    finish();
                                } else {
                                    shareImage(savedUri2);
                                }
                            }
                        }
                    });
        }
    }

}
