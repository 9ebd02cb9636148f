/*
 * Drives a photo collage editor with two modes over one list of photo URIs: a grid mode drawn by
 * TemplateView and a free mode drawn by FreeView, switched by two class tabs. Only one of the two
 * views is visible at a time, and most actions (filters, rotation, stickers, sharing) check
 * visibility to decide which view to act on. Bottom bars open one tool panel at a time; each panel
 * saves the current settings when it opens, restores them on cancel and keeps them on confirm, and
 * closePanels tears every panel down. The decoded bitmaps, the blur source bitmap, the collage
 * pixel size and the height-to-width ratio are shared by both modes.
 */
package com.syneno.photoeffect.collage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.application.PhotoMakerupApplication;
import com.syneno.photoeffect.collage.toolbar.CollageAdjustView;
import com.syneno.photoeffect.collage.toolbar.CollageBgroundView;
import com.syneno.photoeffect.collage.toolbar.CollageFashionView;
import com.syneno.photoeffect.collage.toolbar.CollageModelView;
import com.syneno.photoeffect.free.res.BackgroundRes;
import com.syneno.photoeffect.free.res.Bg_Free_Manager;
import com.syneno.photoeffect.free.res.FreeFrameBorderManager;
import com.syneno.photoeffect.free.view.FreeView;
import com.syneno.photoeffect.free.view.ViewBgImageBg;
import com.syneno.photoeffect.free.view.ViewBgImageBlur;
import com.syneno.photoeffect.free.view.ViewBgImageBorder;
import com.syneno.photoeffect.free.view.ViewBgImageLayout;
import com.syneno.photoeffect.free.view.ViewFreeCommonBar;
import com.syneno.photoeffect.square.border.TBorderRes;
import com.syneno.photoeffect.widget.SquareFrameBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.aurona.instafilter.resource.FilterRes;
import org.aurona.instatextview.textview.InstaTextConfig;
import org.aurona.instatextview.textview.InstaTextView;
import org.aurona.lib.SysSnap.DragSnapView;
import org.aurona.lib.SysSnap.KeyboardLayout;
import org.aurona.lib.SysSnap.TagNewBarView;
import org.aurona.lib.activity.BaseActivity;
import org.aurona.lib.bitmap.AssetUtil;
import org.aurona.lib.bitmap.BitmapUtil;
import org.aurona.lib.border.res.WBBorderRes;
import org.aurona.lib.collagelib.resource.TemplateParser;
import org.aurona.lib.collagelib.resource.TemplateRes;
import org.aurona.lib.filter.cpu.normal.FastBlurFilter;
import org.aurona.lib.io.FileLocation;
import org.aurona.lib.io.UriUtil;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.screen.DisplayUtil;
import org.aurona.lib.sticker.enumoperations.StickerTypeOperation;
import org.aurona.lib.sticker.resource.manager.StickerManager;
import org.syneno.bcollage.CollageConfig;
import org.syneno.bcollage.filter.LibCollageFilterBarView;
import org.syneno.bcollage.frame.res.FrameBorderRes;
import org.syneno.bcollage.loader.CollageLoader;
import org.syneno.bcollage.resource.background.GradientBackgroundRes;
import org.syneno.bcollage.template.manager.CollageTemplateManager;
import org.syneno.bcollage.view.BgResourceConfig;
import org.syneno.bcollage.view.TemplateView;
import org.syneno.bcollage.widget.collage.BackKeyHandler;
import org.syneno.bcollage.widget.collage.TemplateTopBar;
import org.syneno.bcollage.widget.collage.TemplateTopBar.TemplateTopBarType;
import org.syneno.bcollage.widget.collage.ViewTemplateBottomBar;
import org.syneno.bcollage.widget.collage.ViewTemplateBottomBar.TemplateBottomItem;
import org.syneno.bcollage.widget.collage.ViewTemplatePhotoEditorBar;
import org.syneno.bcollage.widget.gradient.GradientBarView;
import org.syneno.libsticker.sticker.StickerNewBarView;

/**
 * Implements the editor-bar removal callback so TemplateView can ask the activity to drop a photo
 * editor bar from subFunctionContainer.
 */
public class TemplateCollageNewActivity extends BaseActivity implements TemplateView.OnEditorBarRemoveListener {

    private final String logTag = "TemplateCollageNew";

    /**
     * Host for most tool panels; clearPanels calls removeAllViews on it, so any panel added here
     * disappears whenever panels close. The sticker panel goes into rootLayout instead and the tag
     * bar into tagContainer.
     */
    public RelativeLayout subFunctionContainer;
    protected FrameLayout adBannerContainer;
    protected RelativeLayout rootLayout;
    private FrameLayout photoEditorContainer;
    protected TemplateTopBar topBar;
    protected CollageFashionView fashionPanel;
    private ViewBgImageBlur blurPanel;
    /**
     * Set to "FrameUse_" plus the frame name when a frame is picked in the frame panel;
     * shareCollage reads it.
     */
    protected String frameUseName = "";
    private String templateUseName = "";
    private ViewBgImageLayout layoutPanel;
    private ViewBgImageBg bgPanel;
    private ViewBgImageBorder borderPanel;
    /**
     * Drop-shadow switch for grid cells. Fashion mode 4 flips it, a template change re-applies it,
     * and resetShadow turns it off.
     */
    protected boolean shadowEnabled = false;
    /**
     * Pixel size of whichever collage view is on screen. initViews, initFreeView, setCollageRatio
     * and applyRatio recompute it, so 720 only holds until the first of these runs.
     */
    private int collageWidth = 720;
    int collageHeight = 720;
    /**
     * Request code that onActivityResult routes to handleStickerIntent; request code 3 is used
     * separately for picking a blur photo from the gallery.
     */
    private int requestCode = 291;
    /**
     * True while a tool panel or the photo editor bar is open; the back key closes panels when it
     * is set and otherwise asks whether to leave. clearPanels resets it.
     */
    public boolean inEditMode = false;
    /**
     * Collage height divided by width. Grid mode uses 1, 4/3 and 3/4 and free mode uses 1 and 4/3.
     * With a screen 1080 px wide, a ratio of 4/3 asks for a height of 1440 px.
     */
    float ratio = 1.0f;
    /**
     * Snapshot of ratio taken when the fashion panel opens; that panel's cancel puts the ratio
     * back to it.
     */
    float savedRatio = 1.0f;
    int animDuration = 300;
    boolean saving = false;
    private StickerNewBarView stickerPanel;
    private CollageModelView templateModelPanel;
    private CollageAdjustView adjustPanel;
    private CollageBgroundView backgroundPanel;
    private ViewTemplatePhotoEditorBar photoEditorBar;
    public ViewTemplateBottomBar bottomBar;
    public ViewFreeCommonBar freeBottomBar;
    private KeyboardLayout keyboardLayout;
    TagNewBarView tagBarView;
    private InputMethodManager inputMethodManager;
    EditText tagEditText;
    DragSnapView dragSnapView;
    /**
     * Last rendered output. It is recycled before every new share and in onDestroy, so a caller of
     * onShareBitmap must not keep it past the next share.
     */
    Bitmap resultBitmap = null;
    private View gridClassView;
    private TextView gridTextView;
    private View freeClassView;
    private TextView freeTextView;
    protected FrameBorderRes frameRes = null;
    private View backContainer;
    /**
     * Vertical pixels the collage may use: screen height in dp minus the space reserved for the
     * bars, converted to px.
     */
    int availableSize;
    int screenWidth;
    protected Handler handler = new Handler();
    /**
     * Committed blur strength as a percent; 20 becomes a ratio of 0.2. While the fashion panel is
     * open the live value is kept in savedBlurLevel and is copied back here only on confirm.
     */
    protected int blurLevel = 20;
    protected int shadowLevel = 10;
    protected int savedBlurLevel;
    protected int savedShadowLevel;
    private FrameBorderRes selectedFrame;
    private TextView messageText;
    /**
     * Toggled by toggleBlurPhoto while the fashion panel is open. Once it is set, the panel's blur
     * button opens the gallery instead. clearPanels clears it.
     */
    protected boolean blurPhotoPicked = false;
    private FrameLayout tagContainer;
    protected int topBarMargin = 50;
    private InstaTextView instaTextView;
    private int tagTopMargin = 0;
    /**
     * Set by onActivityResult for result code 257 and consumed in onResume, which then opens the
     * background panel.
     */
    private boolean pendingGradientAdd;
    /**
     * Set by onActivityResult for result code 256 and consumed in onResume, which then opens the
     * sticker panel.
     */
    private boolean pendingStickerAdd;
    private WBBorderRes borderRes;
    /**
     * Template parsed from the bundled TemplateInfo.xml asset. When it is non-null,
     * setupTemplateView uses it and fills every cell with the first photo instead of using the
     * template manager.
     */
    TemplateRes defaultTemplate = null;
    private GradientBarView gradientPanel;
    private LibCollageFilterBarView filterBarView;
    /**
     * Gradient currently applied to the grid background. gradientSelected is the committed one,
     * restored when the fashion panel is cancelled.
     */
    private GradientBackgroundRes gradientCurrent;
    private GradientBackgroundRes gradientSelected;
    /**
     * Decoded photos for the current mode. Every load recycles the previous list before replacing
     * it, and blurSourceBitmap may point at the first entry, which is why recycling code compares
     * against bitmaps.get(0).
     */
    private List<Bitmap> bitmaps;
    /**
     * Template on screen. pendingTemplate is the last confirmed template, which the template panel
     * restores on cancel.
     */
    TemplateRes currentTemplate;
    TemplateRes pendingTemplate;
    /**
     * Recycled and nulled by both clearPanels and onDestroy.
     */
    private Bitmap cachedBitmap;
    private int savedRotation = 0;
    private WBRes templateBgRes = null;
    private boolean tagEditing = false;
    /**
     * Photo URIs parsed from the "uris" intent extra in onCreate. Both modes reload their bitmaps
     * from this list.
     */
    List<Uri> photoUris;
    /**
     * Passed to getImageSize, which picks the decode size from the image count alone.
     */
    int maxSize = 960;
    int templateIndex = 0;
    private Float defaultBlurRatio = 0.2f;
    /**
     * True when the free-mode background is a blurred photo rather than a chosen background. In
     * that case refreshFreeCompose re-blurs instead of re-applying selectedBg, and applyRatio
     * leaves bgScaleType alone.
     */
    private Boolean blurEnabled = false;
    private View collageImageContainer;
    /**
     * Corner radius captured when the adjust panel opens; its cancel restores it together with
     * adjustStart (inner width) and adjustEnd (doubled outer width).
     */
    private float radius;
    private int adjustStart;
    private int adjustEnd;

    public FreeView freeView;
    public TemplateView templateView;
    private SquareFrameBarView frameBarPanel;
    /**
     * Background layout for free mode: BG_11 for a square canvas and BG_43 otherwise. BG_NOFG is
     * passed only while the blur panel clears the background.
     */
    public BgScaleType bgScaleType = BgScaleType.BG_11;
    /**
     * Background applied in free mode. pendingBg is the copy taken when the background panel
     * opens, used by cancel and by the blur panel's fallback.
     */
    private BackgroundRes selectedBg;
    private BackgroundRes pendingBg;
    /**
     * Index of the free-mode border in the border manager. pendingBorderIndex is the value
     * captured when the border panel opens.
     */
    private int borderIndex = 0;
    private FreeFrameBorderManager borderManager;
    Bitmap composeBitmap = null;
    /**
     * applyFreeBlur always stores its ratio in savedBlurRatio. currentBlurRatio is copied from it
     * when the blur panel opens and is not changed by the slider, so on cancel it still holds the
     * pre-panel blur.
     */
    private float currentBlurRatio = 0, savedBlurRatio = 0;
    /**
     * Layout index captured when the layout panel opens, so cancel can tell whether a different
     * layout was tried.
     */
    private int composeIndex = 0;
    /**
     * Small source image for blurred backgrounds: a 300x300 scale of the first photo, or a photo
     * picked from the gallery. Both modes share it.
     */
    protected Bitmap blurSourceBitmap;
    private CollageTemplateManager templateResManager;
    /**
     * Optional back-key handler that gets the key first in onKeyDown; clearPanels drops it.
     */
    BackKeyHandler keyHandler;

    /**
     * Free-mode background layouts; see bgScaleType.
     */
    public enum BgScaleType {BG_11, BG_43, BG_NOFG}

    private int pendingBorderIndex = 0;

    /**
     * Builds the grid-mode UI and sizes TemplateView. photoUris must already be filled, as
     * onCreate does. The template manager is built here only for two or more photos; for a single
     * photo it is built after loading, when the photo's size is known.
     */
    protected void initViews() {
        initClassTabs();
        adBannerContainer = (FrameLayout) findViewById(R.id.ad_banner);
        if (PhotoMakerupApplication.showAd) {
            adBannerContainer.setVisibility(View.VISIBLE);
        } else {
            adBannerContainer.setVisibility(View.GONE);
        }
        subFunctionContainer = (RelativeLayout) findViewById(R.id.ly_sub_function);
        photoEditorContainer = (FrameLayout) findViewById(R.id.ly_photoeditor);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        if (photoUris.size() > 1) {
            templateResManager = new CollageTemplateManager(this, photoUris.size());
        }
        bottomBar = (ViewTemplateBottomBar) findViewById(R.id.viewTemplateBottomBar1);
        // Each grid bottom item opens its own panel. Snap opens the tag bar with clearing enabled,
        // so the tag text starts empty.
        bottomBar.setOnTemplateBottomBarItemClickListener(new ViewTemplateBottomBar.BottomItemClickListener() {

            @Override
            public void onItemSelected(TemplateBottomItem item) {
                if (item == TemplateBottomItem.Template) {
                    toggleTemplatePanel();
                } else if (item == TemplateBottomItem.Adjust) {
                    toggleAdjustPanel();
                } else if (item == TemplateBottomItem.Background) {
                    toggleBackgroundPanel();
                } else if (item == TemplateBottomItem.label) {
                    toggleLabelPanel();
                } else if (item == TemplateBottomItem.Frame) {
                    toggleFramePanel();
                } else if (item == TemplateBottomItem.Sticker) {
                    toggleStickerPanel();
                } else if (item == TemplateBottomItem.Common) {
                    toggleCommonPanel();
                } else if (item == TemplateBottomItem.Snap) {
                    showTagBar(false);
                }

            }
        });

        topBar = (TemplateTopBar) findViewById(R.id.templateTopBar);
        // Only the share item of the top bar is handled; other item types are ignored.
        topBar.setOnTemplateTopBarListener(new TemplateTopBar.OnTopBarListener() {

            @Override
            public void onTopItemClick(TemplateTopBarType type) {
                if (type == TemplateTopBarType.TOP_SHARE) {
                    shareCollage();
                }
            }
        });
        backContainer = findViewById(R.id.ly_back_container);
        backContainer.setOnClickListener(new ClickListener());
        templateView = (TemplateView) findViewById(R.id.templateView);
        templateView.setFilterOnClickListener(this);
        messageText = (TextView) findViewById(R.id.txtmessage);
        // With a single photo there is nothing to swap, so the message line starts hidden and
        // onExchangeHint below never shows it.
        if (photoUris != null && photoUris.size() == 1) {
            messageText.setVisibility(View.INVISIBLE);
        }
        templateView.textHideListener = new TemplateView.OnTextHideListener() {

            @Override
            public void onTextHide(View view, String text) {
                messageText.setVisibility(View.INVISIBLE);
            }
        };
        templateView.exchangeHintListener = new TemplateView.OnExchangeHintListener() {

            @Override
            public void onExchangeHint(View view, int viewpos, String text) {
                String changePicText = getString(org.syneno.libsquare.R.string.exchangeimage);
                messageText.setText(changePicText);
                if (photoUris != null && photoUris.size() != 1) {
                    messageText.setVisibility(View.VISIBLE);
                }
            }
        };
        // Selecting a grid cell opens the photo editor bar and locks the mode tabs; removing the
        // bar closes all panels, which unlocks them again.
        templateView.editorBarListener = new TemplateView.OnEditorBarListener() {

            @Override
            public void onAddEditorBar(RelativeLayout templatePhotoEditorBar) {
                Log.d(logTag, "addEditorBar");
                showPhotoEditorBar();
                disableTabs();
            }

            @Override
            public void onRemoveEditorBar(RelativeLayout layout) {
                closePanels();
            }
        };
        collageImageContainer = findViewById(R.id.collage_image_container);
        // Height in dp reserved for the top and bottom bars; 50 dp more is kept free when the ad
        // banner is visible.
        int barHeight = 200;
        if (adBannerContainer.getVisibility() == View.VISIBLE) {
            barHeight = 250;
        }
        // Example: a screen 640 dp tall with 200 dp of bars leaves 440 dp, which at a density of 3
        // is 1320 px.
        availableSize = DisplayUtil.dip2px(this, DisplayUtil
                .screenHeightDp(this) - barHeight);
        screenWidth = DisplayUtil.screenWidth(this);
        // ratio is 1 here, so both branches make a square. If the free height exceeds the width,
        // the square is as wide as the screen, for example 1080x1080. Otherwise its side is the
        // free height.
        if (availableSize > (int) (screenWidth + 0.5f)) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) templateView
                    .getLayoutParams();
            lp.width = screenWidth;
            lp.height = (int) (screenWidth + 0.5f);
            ratio = 1.0f;
            collageWidth = lp.width;
            collageHeight = lp.height;
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) templateView
                    .getLayoutParams();
            lp.width = (int) (availableSize + 0.5f);
            lp.height = availableSize;
            ratio = 1.0f;
            collageWidth = lp.width;
            collageHeight = lp.height;
        }
    }

    /**
     * Wires the grid and free tabs to ClickListener. The highlight depends on the grid bottom
     * bar's visibility at this point.
     */
    private void initClassTabs() {
        gridClassView = findViewById(R.id.class_grid);
        gridTextView = (TextView) findViewById(R.id.tv_grid);
        gridClassView.setOnClickListener(new ClickListener());
        freeClassView = findViewById(R.id.class_free);
        freeTextView = (TextView) findViewById(R.id.tv_free);
        freeClassView.setOnClickListener(new ClickListener());
        updateTabHighlight();
    }

    /**
     * Sets up free mode. It calls closePanels, which touches templateView, the containers and the
     * bottom bar, so it must run after initViews. The size rule matches initViews but always
     * reserves 200 dp, whether or not the banner shows.
     */
    private void initFreeView() {
        closePanels();
        freeView = (FreeView) findViewById(R.id.freeView);
        freeView.setViewFreePhotoEditorBarOnClickListener(new FreeViewListener());
        availableSize = DisplayUtil.dip2px(this, DisplayUtil.screenHeightDp(this) - 200);
        screenWidth = DisplayUtil.screenWidth(this);
        if (availableSize > (int) (screenWidth + 0.5f)) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) freeView.getLayoutParams();
            lp.width = screenWidth;
            lp.height = (int) (screenWidth + 0.5f);
            ratio = 1.0f;
            collageWidth = lp.width;
            collageHeight = lp.height;
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) freeView.getLayoutParams();
            lp.width = (int) (availableSize + 0.5f);
            lp.height = availableSize;
            ratio = 1.0f;
            collageWidth = lp.width;
            collageHeight = lp.height;
        }
        freeBottomBar = (ViewFreeCommonBar) findViewById(R.id.viewfreecommonbar);
        freeBottomBar.setOnCommonClickedListener(new ViewFreeCommonBar.CommonBarListener() {
            @Override
            public void onItemClicked(int position) {
                // Position 5 switches between 1 and 4/3. Any other ratio, such as 3/4 left over
                // from grid mode, leaves the size unchanged, though the event is still tracked.
                if (position == 5) {
                    // ratio
                    if (ratio == 1.0f) {
                        applyRatio(4f / 3f);
                    } else if (ratio == 4f / 3f) {
                        applyRatio(1.0f);
                    }
                    trackEvent("Collage_Free", "free_ratio");
                } else if (position == 3) {
                    // blur background
                    closePanels();
                    hideTopBar();
                    currentBlurRatio = savedBlurRatio;
                    // Clears the free background with BG_NOFG before the blur panel opens; the
                    // blur applied a few steps later then fills it.
                    freeView.setComposeBackground(null, collageWidth, collageHeight, BgScaleType.BG_NOFG);
                    blurPanel = new ViewBgImageBlur(TemplateCollageNewActivity.this);
                    blurPanel.setOnFreedomBlurStyleListener(new ViewBgImageBlur.BlurListener() {
                        @Override
                        public void onCancel() {
                            // currentBlurRatio still holds the blur from before the panel opened.
                            // If it was zero, the chosen background is restored, with selectedBg
                            // used when no background panel has set pendingBg. Otherwise the
                            // earlier blur is re-applied.
                            if (currentBlurRatio == 0) {
                                blurEnabled = false;
                                savedBlurRatio = 0;
                                if (pendingBg == null) {
                                    pendingBg = selectedBg;
                                }
                                if (bgScaleType == BgScaleType.BG_11) {
                                    freeView.setFreeComposeInfo(pendingBg, collageWidth, collageHeight, BgScaleType.BG_11);
                                } else {
                                    freeView.setFreeComposeInfo(pendingBg, collageWidth, collageHeight, BgScaleType.BG_43);
                                }
                            } else {
                                savedBlurRatio = currentBlurRatio;
                                blurEnabled = true;
                                applyFreeBlur(currentBlurRatio);
                            }
                            closePanels();
                            showTopBar();

                        }

                        @Override
                        public void onBlurChanged(float blurRatio) {

                            applyFreeBlur(blurRatio);
                        }

                        @Override
                        public void onSure() {
                            closePanels();
                            showTopBar();

                        }

                        @Override
                        public void onBlurImageClick() {
                            Intent picPhoto = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            picPhoto.setType("image/*");
                            // Request code 3 comes back through onActivityResult, which loads the
                            // picked photo into blurSourceBitmap and refreshes the blur.
                            startActivityForResult(picPhoto, 3);
                        }
                    });
                    // The slider takes a percent, so a stored ratio of 0.35 becomes 35. It is set
                    // before applyFreeBlur below overwrites savedBlurRatio.
                    if (savedBlurRatio != 0) {
                        blurPanel.setBlurSeekBarRatio((int) (savedBlurRatio * 100));
                    }
                    if (blurSourceBitmap == null) {
                        // The 300x300 scaled copy is cached and reused by both modes until a
                        // gallery photo replaces it or onDestroy recycles it.
                        blurSourceBitmap = BitmapUtil.scaleBitmap(bitmaps.get(0), 300, 300);
                    }
                    blurPanel.setBlurImage(blurSourceBitmap);
                    blurPanel.setImgAddVisible(true);
                    subFunctionContainer.addView(blurPanel);
                    disableTabs();

                    blurEnabled = true;
                    // Opening the panel always applies the committed blurLevel, 0.2 by default, so
                    // the blur shows before the slider is touched.
                    applyFreeBlur(blurLevel / 100f);
                    trackEvent("Collage_Free", "free_blur");
                } else if (position == 1) {
                    showBgPanel();
                    trackEvent("Collage_Free", "free_bg");
                } else if (position == 2) {
                    showBorderPanel();
                    trackEvent("Collage_Free", "free_frame");
                } else if (position == 6) {
                    Log.i("devlog", "COMMON_TEXT");
                    toggleLabelPanel();
                    trackEvent("Collage_Free", "free_text");
                } else if (position == 4) {
                    toggleStickerPanel();
                    trackEvent("Collage_Free", "free_sticker");
                } else if (position == 0) {
                    showLayoutPanel();
                    trackEvent("Collage_Free", "free_layout");
                }
            }
        });

    }

    /**
     * Offers the layouts for the current image count and canvas shape. The compose index is
     * captured after the panel is added; cancel re-composes only if another layout was applied
     * while it was open.
     */
    private void showLayoutPanel() {
        hideTopBar();
        closePanels();
        layoutPanel = new ViewBgImageLayout(getApplicationContext(), freeView.imageCount, bgScaleType);
        subFunctionContainer.addView(layoutPanel);
        disableTabs();
        composeIndex = freeView.getComposeIndex();
        layoutPanel.setOnTemplateFreedomPlateStyleListener(new ViewBgImageLayout.LayoutListener() {

            @Override
            public void onCancel() {
                if (composeIndex != freeView.getComposeIndex()) {
                    freeView.clearCompose();
                    freeView.setComposeIndex(composeIndex);
                    freeView.compose(collageWidth, collageHeight);
                    freeView.invalidate();

                }

                closePanels();
                showTopBar();
            }

            // The parameter shadows the saved composeIndex field, so trying a layout does not
            // change the value cancel restores.
            @Override
            public void onLayoutSelected(int composeIndex) {
                freeView.clearCompose();
                freeView.setComposeIndex(composeIndex);
                freeView.compose(collageWidth, collageHeight);
                freeView.invalidate();

            }

            @Override
            public void onSure() {
                closePanels();
                showTopBar();

            }

        });


    }

    /**
     * Copies selectedBg into pendingBg so cancel can restore it. Picking a background turns
     * blurEnabled off, so later ratio changes re-apply that background instead of a blur.
     */
    private void showBgPanel() {
        hideTopBar();
        closePanels();
        bgPanel = new ViewBgImageBg(this);
        subFunctionContainer.addView(bgPanel);
        disableTabs();
        pendingBg = selectedBg;
        bgPanel.setOnFreeImageBg_Listener(new ViewBgImageBg.BgListener() {

            @Override
            public void onCancel() {
                selectedBg = pendingBg;
                // The current bgScaleType chooses between the square and 4:3 compose layouts.
                if (bgScaleType == BgScaleType.BG_11) {
                    freeView.setFreeComposeInfo(pendingBg, collageWidth, collageHeight, BgScaleType.BG_11);
                } else {
                    freeView.setFreeComposeInfo(pendingBg, collageWidth, collageHeight, BgScaleType.BG_43);
                }
                closePanels();
                showTopBar();
            }

            @Override
            public void onBgSelected(BackgroundRes object) {
                selectedBg = object;
                blurEnabled = false;
                if (bgScaleType == BgScaleType.BG_11) {
                    freeView.setFreeComposeInfo(object, collageWidth, collageHeight, BgScaleType.BG_11);
                } else {
                    freeView.setFreeComposeInfo(object, collageWidth, collageHeight, BgScaleType.BG_43);
                }
            }

            @Override
            public void onSure() {
                closePanels();
                showTopBar();

            }
        });
    }

    /**
     * Creates the border manager once; later calls keep the existing instance.
     */
    private void initBorderManager() {
        if (borderManager == null)
            borderManager = new FreeFrameBorderManager(this, 9);
    }

    /**
     * Applies the first background the manager returns as the square default. It relies on
     * freeView and the collage size set by initFreeView.
     */
    private void initDefaultBg() {
        selectedBg = (BackgroundRes) new Bg_Free_Manager(this, 13).getBackgrounds().get(0);
        freeView.setFreeComposeInfo(selectedBg, collageWidth, collageHeight, BgScaleType.BG_11);
    }

    /**
     * Border panel for free mode. The index at opening is saved for cancel. A border named "ori"
     * is shown as no border by passing null to the free view.
     */
    private void showBorderPanel() {
        hideTopBar();
        closePanels();
        borderPanel = new ViewBgImageBorder(getApplicationContext(), 9);
        pendingBorderIndex = borderIndex;
        borderPanel.setOnFreedomBorderStyleListener(new ViewBgImageBorder.BorderListener() {
            @Override
            public void onCancel() {
                if (borderIndex != pendingBorderIndex) {
                    borderIndex = pendingBorderIndex;
                    WBBorderRes br = borderManager != null ? borderManager.getBorder(borderIndex) : null;
                    if (br == null)
                        return;
                    borderRes = br;
                    if ("ori".equals(borderRes.getName())) {
                        freeView.setStickerBorderRes(null);
                    } else {
                        freeView.setStickerBorderRes(borderRes);
                    }

                }
                closePanels();
                showTopBar();

            }

            @Override
            public void onBorderSelected(int index) {
                borderIndex = index;
                WBBorderRes br = borderManager != null ? borderManager.getBorder(borderIndex) : null;
                if (br != null) {
                    borderRes = br;
                    if ("ori".equals(borderRes.getName())) {
                        freeView.setStickerBorderRes(null);
                    } else {
                        freeView.setStickerBorderRes(borderRes);
                    }
                }
            }

            @Override
            public void onSure() {
                closePanels();
                showTopBar();
            }
        });
        subFunctionContainer.addView(borderPanel);
        disableTabs();
    }

    /**
     * The grid tab is highlighted while the grid bottom bar is visible, and the free tab
     * otherwise. setBounds is needed because setCompoundDrawables draws a drawable only within the
     * bounds already set on it.
     */
    void updateTabHighlight() {
        Drawable selectedUnderline = getResources().getDrawable(R.drawable.collage_class_bg);
        selectedUnderline.setBounds(0, 0, selectedUnderline.getMinimumWidth(), selectedUnderline.getMinimumHeight());
        Drawable plainUnderline = getResources().getDrawable(R.drawable.null_bg);
        plainUnderline.setBounds(0, 0, plainUnderline.getMinimumWidth(), plainUnderline.getMinimumHeight());
        if (findViewById(R.id.viewTemplateBottomBar1).getVisibility() == View.VISIBLE) {
            //网格
            freeTextView.setTextColor(getResources().getColor(org.syneno.bcollage.R.color.adjust_text_color));
            gridTextView.setTextColor(getResources().getColor(R.color.square_selected_color));
            gridTextView.setCompoundDrawables(null, null, null, selectedUnderline);
            freeTextView.setCompoundDrawables(null, null, null, plainUnderline);
        } else {
            gridTextView.setTextColor(getResources().getColor(org.syneno.bcollage.R.color.adjust_text_color));
            freeTextView.setTextColor(getResources().getColor(R.color.square_selected_color));
            freeTextView.setCompoundDrawables(null, null, null, selectedUnderline);
            gridTextView.setCompoundDrawables(null, null, null, plainUnderline);
        }
    }

    /**
     * Handles the two mode tabs and the back button. The visibility checks make a tap on the mode
     * already shown do nothing. Each switch clears stickers from the mode being left, moves the
     * text layer, and reloads every photo from its URI.
     */
    public class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.class_grid://网格
                    if (bottomBar.getVisibility() != View.VISIBLE) {
                        trackEvent("Collage_Activity", "Grid");
                        bottomBar.setVisibility(View.VISIBLE);
                        freeBottomBar.setVisibility(View.GONE);

                        updateTabHighlight();
                        // Leaving free mode: free-mode stickers are cleared and the text layer is
                        // moved onto the grid view's sticker surface.
                        attachStickerToFree();
                        loadPhotosForCollage();
                    }
                    break;

                case R.id.class_free://自由
                    if (freeBottomBar.getVisibility() != View.VISIBLE) {
                        trackEvent("Collage_Activity", "Free");
                        bottomBar.setVisibility(View.GONE);
                        freeBottomBar.setVisibility(View.VISIBLE);
                        updateTabHighlight();
                        attachStickerToTemplate();
                        loadPhotosForFree();
                    }
                    break;
                case R.id.ly_back_container:
                    confirmExit();
                    break;
                default:
                    break;

            }
        }

    }

    /**
     * Acts only when the free view has a sticker surface. It clears that surface and rebinds the
     * text view to the grid view's surface when one exists.
     */
    private void attachStickerToFree() {
        if (freeView.getSfcView_faces() != null) {
            freeView.getSfcView_faces().clearStickers();
            freeView.getSfcView_faces().invalidate();
            if (templateView.getSfcView_faces() != null) {
                instaTextView.getShowTextView().setStickerCanvasView(templateView.getSfcView_faces());
                templateView.bindShowTextView(instaTextView.getShowTextView());
            }
        }
    }

    /**
     * Mirror of attachStickerToFree: it clears the grid view's stickers and moves the text layer
     * to the free view's surface.
     */
    private void attachStickerToTemplate() {
        if (templateView.getSfcView_faces() != null) {
            templateView.getSfcView_faces().clearStickers();
            templateView.getSfcView_faces().invalidate();
            if (freeView.getSfcView_faces() != null) {
                instaTextView.getShowTextView().setStickerCanvasView(freeView.getSfcView_faces());
                freeView.bindShowTextView(instaTextView.getShowTextView());
            }
        }
    }

    /**
     * Callbacks from FreeView: selecting a photo opens the shared photo editor bar and locks the
     * tabs, and cancelling the selection closes panels.
     */
    public class FreeViewListener implements FreeView.OnPhotoEditorBarClickListener {
        public FreeViewListener() {
            super();
        }

        @Override
        public void onCancelSelect() {
            closePanels();

        }

        @Override
        public void onImageSelected(Bitmap bitmap, Uri imageUri) {
            showPhotoEditorBar();
            disableTabs();
        }
    }

    /**
     * Adds a sticker named in the result intent. The type string "1", "2" or "3" maps to EMOJI,
     * HEART or CUTE. "0" returns without a message, while a non-numeric or other value shows a
     * toast. The loaded bitmap always goes to the grid view.
     */
    private void handleStickerIntent(Intent data) {
        closePanels();
        String resourceName = data.getStringExtra("stickerResName");
        String stickerTypeString = data.getStringExtra("stickerType");
        if (resourceName != null && resourceName.length() > 0 && stickerTypeString != null && stickerTypeString.length() > 0) {
            int stickerType = 0;
            try {
                stickerType = Integer.valueOf(stickerTypeString);
                if (stickerType == 0) {
                    return;
                }
            } catch (Exception e) {
                Toast toast = Toast.makeText(this, "Sticker Add faile !",
                        Toast.LENGTH_LONG);
                toast.show();
                return;

            }
            StickerTypeOperation.StickerType stickerTypeEnum = StickerTypeOperation.StickerType.EMOJI;
            if (stickerType == 1) {
                stickerTypeEnum = StickerTypeOperation.StickerType.EMOJI;
            } else if (stickerType == 2) {
                stickerTypeEnum = StickerTypeOperation.StickerType.HEART;
            } else if (stickerType == 3) {
                stickerTypeEnum = StickerTypeOperation.StickerType.CUTE;
            } else {
                Toast toast = Toast.makeText(this, "Sticker Add faile !",
                        Toast.LENGTH_LONG);
                toast.show();
                return;
            }
            StickerTypeOperation stickerTypeOperation = new StickerTypeOperation(this);
            StickerManager stickerOp = stickerTypeOperation.getStickerManager(stickerTypeEnum);
            if (stickerOp != null) {
                stickerOp.setContext(this);
                stickerOp.init();
                stickerOp.getRes(resourceName).getImageBitmap(this, new WBImageRes.OnResImageLoadListener() {
                    @Override
                    public void onImageLoadFaile() {
                        Toast toast = Toast.makeText(TemplateCollageNewActivity.this,
                                "Resource Load faile !", Toast.LENGTH_LONG);
                        toast.show();
                    }

                    @Override
                    public void onImageLoadFinish(Bitmap bmp) {
                        templateView.addSticker(bmp);
                    }
                });
            }
        }
    }

    /**
     * Called by TemplateView when its editor bar should be dropped from the panel host.
     */
    @Override
    public void onEditorBarRemove(RelativeLayout templatePhotoEditorBar) {
        subFunctionContainer.removeView(templatePhotoEditorBar);
    }

    /**
     * Re-applies the free background after a size change: the saved blur when blurEnabled is set,
     * otherwise selectedBg in the layout for the current bgScaleType.
     */
    private void refreshFreeCompose(int width, int heigth) {
        if (blurEnabled) {
            applyFreeBlur(savedBlurRatio);
        } else if (bgScaleType == BgScaleType.BG_11) {
            freeView.setFreeComposeInfo(selectedBg, width, heigth, BgScaleType.BG_11);
        } else {
            freeView.setFreeComposeInfo(selectedBg, width, heigth, BgScaleType.BG_43);
        }
    }

    /**
     * Parses the bundled template XML. Any exception gives null, and setupTemplateView then falls
     * back to the template manager.
     */
    private TemplateRes loadTemplateInfo() {
        TemplateRes templateRes;
        try {
            templateRes = TemplateParser.parse(AssetUtil.readAsset(this,
                    "collagetemplate/TemplateInfo.xml"), new TemplateRes());
            templateRes.setIconFileLocation(FileLocation.SDCARD);
        } catch (Exception e) {
            templateRes = null;
        }
        return templateRes;
    }

    /**
     * getUnShowItems returns null in this class, so nothing is hidden unless a subclass returns a
     * list.
     */
    public void hideUnusedBottomItems() {
        List<TemplateBottomItem> items = getUnShowItems();
        if (items != null) {
            bottomBar.setUnShowItems(items);
        }
    }

    /**
     * The sticker panel is added to rootLayout rather than subFunctionContainer, so clearPanels
     * removes it by hand. A second call while it is open closes it. Its height comes from
     * DisplayUtil.getPanelHeight.
     */
    public void toggleStickerPanel() {
        if (stickerPanel != null) {
            closePanels();
            showTopBar();
        } else {
            hideTopBar();
            closePanels();
            inEditMode = true;
            stickerPanel = new StickerNewBarView(this);
            hideTopBar();
            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) stickerPanel
                    .getLayoutParams();
            int px = DisplayUtil.getPanelHeight(this);
            if (relParams == null) {
                relParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, px);
            }
            stickerPanel.setLayoutParams(relParams);
            rootLayout.addView(stickerPanel);
            stickerPanel.setOnStickerNewChooseListener(new StickerNewBarView.OnStickerChooseListener() {
                @Override
                public void onClose() {
                    closePanels();
                    showTopBar();
                }

                @Override
                public void onStickersChosen(List<WBRes> resList) {
                    // An empty choice just closes the panel. Each chosen sticker loads on its own,
                    // and the first bitmap to arrive on the visible view closes the panel.
                    if (resList.size() == 0) {
                        closePanels();
                        showTopBar();
                    }
                    for (WBRes res : resList) {
                        WBImageRes imageRes = (WBImageRes) res;
                        imageRes.getImageBitmap(TemplateCollageNewActivity.this, new WBImageRes.OnResImageLoadListener() {
                            @Override
                            public void onImageLoadFaile() {
                                Toast toast = Toast.makeText(TemplateCollageNewActivity.this,
                                        "Resource Load faile !", Toast.LENGTH_LONG);
                                toast.show();
                            }

                            @Override
                            public void onImageLoadFinish(Bitmap bmp) {
                                if (templateView.getVisibility() == View.VISIBLE) {

                                    if (templateView.getSfcView_faces() != null) {
                                        templateView.addSticker(bmp);
                                        closePanels();
                                        showTopBar();
                                    }
                                } else if (freeView.getVisibility() == View.VISIBLE) {

                                    if (freeView.getSfcView_faces() != null) {
                                        freeView.addSticker(bmp);
                                        closePanels();
                                        showTopBar();
                                    }
                                }

                            }
                        });
                    }
                }
            });

        }

    }

    /**
     * Adds a text item right away. The bottom bar's label item stays highlighted for 500 ms and is
     * then cleared by a posted task.
     */
    public void toggleLabelPanel() {
        closePanels();
        bottomBar.setInSelectorStat(TemplateBottomItem.label, true);
        if (instaTextView != null) {
            instaTextView.addText();
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    bottomBar.setInSelectorStat(TemplateBottomItem.label,
                            false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 500);
    }

    /**
     * The frame shown now is captured before deciding whether to open or close, so cancel can
     * restore it. A second call while the panel is open closes it.
     */
    public void toggleFramePanel() {
        selectedFrame = templateView.getBorderRes();
        if (frameBarPanel != null) {
            closePanels();
            bottomBar.setInSelectorStat(TemplateBottomItem.Frame, false);
        } else {
            hideTopBar();
            closePanels();
            bottomBar.setInSelectorStat(TemplateBottomItem.Frame, true);
            inEditMode = true;
            frameBarPanel = new SquareFrameBarView(this);
            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) frameBarPanel
                    .getLayoutParams();
            if (relParams == null) {
                relParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            frameBarPanel.setLayoutParams(relParams);
            TranslateAnimation ta = new TranslateAnimation(0, 0,
                    frameBarPanel.getMeasuredHeight(), 0);
            ta.setDuration(300);
            subFunctionContainer.addView(frameBarPanel);
            disableTabs();
            frameBarPanel.setShowController(true);
            frameBarPanel.setOnSquareFrameChangedListener(new SquareFrameBarView.OnSquareFrameChangedListener() {
                @Override
                public void onSure() {
                    closePanels();
                    showTopBar();
                }

                // Copies the picked square border's four edge and four corner image paths into a
                // FrameBorderRes, which is the type TemplateView draws. A null pick changes
                // nothing.
                @Override
                public void onFrameSelected(WBRes frameRes) {
                    templateView.clearSelection();

                    if (frameRes != null) {
                        TBorderRes tb = (TBorderRes) frameRes;
                        FrameBorderRes fres = new FrameBorderRes();
                        fres.setName(tb.getName());
                        fres.setLeftImage(tb.getLeftEdgePath());
                        fres.setRightImage(tb.getRightEdgePath());
                        fres.setTopImage(tb.getTopEdgePath());
                        fres.setBottomImage(tb.getBottomEdgePath());
                        fres.setLeftTopImage(tb.getTopLeftCornerPath());
                        fres.setRightTopImage(tb.getTopRightCornerPath());
                        fres.setLeftBottomImage(tb.getBottomLeftCornerPath());
                        fres.setRightBottomImage(tb.getBottomRightCornerPath());

                        TemplateCollageNewActivity.this.frameRes = fres;
                        templateView.setFrameBorder(TemplateCollageNewActivity.this.frameRes);
                        frameUseName = "FrameUse_" + frameRes.getName();
                    }
                }

                @Override
                public void onCancel() {
                    // If no frame was set before the panel opened, cancel falls back to the frame
                    // manager's first entry instead of leaving the last frame tried.
                    if (selectedFrame == null) {
                        TBorderRes tb = (TBorderRes) frameBarPanel.getFrameIconManager().getRes(0);
                        selectedFrame = new FrameBorderRes();
                        selectedFrame.setName(tb.getName());
                        selectedFrame.setLeftImage(tb.getLeftEdgePath());
                        selectedFrame.setRightImage(tb.getRightEdgePath());
                        selectedFrame.setTopImage(tb.getTopEdgePath());
                        selectedFrame.setBottomImage(tb.getBottomEdgePath());
                        selectedFrame.setLeftTopImage(tb.getTopLeftCornerPath());
                        selectedFrame.setRightTopImage(tb.getTopRightCornerPath());
                        selectedFrame.setLeftBottomImage(tb.getBottomLeftCornerPath());
                        selectedFrame.setRightBottomImage(tb.getBottomRightCornerPath());
                    }
                    templateView.setFrameBorder(selectedFrame);
                    closePanels();
                    showTopBar();
                }
            });
            frameBarPanel.startAnimation(ta);
        }
    }

    /**
     * Fashion panel for grid mode: ratio, blur background, gradient and shadow. Ratio, shadow and
     * blur are saved on opening. While the panel is open, slider changes go to savedShadowLevel
     * and savedBlurLevel, and confirm copies them into shadowLevel and blurLevel.
     */
    protected void toggleCommonPanel() {
        if (fashionPanel != null) {
            closePanels();
            fashionPanel = null;
        } else {
            hideTopBar();
            closePanels();
            if (fashionPanel == null) {
                fashionPanel = new CollageFashionView(this);
                if (blurSourceBitmap == null) {
                    blurSourceBitmap = BitmapUtil.scaleBitmap(bitmaps.get(0), 300, 300);
                }
                fashionPanel.setBlurImage(blurSourceBitmap);
                fashionPanel.setImgAddVisible(false);
                subFunctionContainer.addView(fashionPanel, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                disableTabs();
                savedRatio = ratio;
                savedShadowLevel = shadowLevel;
                savedBlurLevel = blurLevel;
                fashionPanel.setOnCollageFashionChangeListener(new CollageFashionView.FashionListener() {

                    @Override
                    public void onCancel() {
                        // Cancel restores the ratio and the committed gradient. Without a
                        // committed gradient it shows a 0.2 blur first. Shadow and blur then
                        // return to their committed levels if the sliders moved.
                        if (ratio != savedRatio) {
                            ratio = savedRatio;
                            setCollageRatio(ratio);
                        }
                        if (gradientSelected != null) {
                            gradientCurrent = gradientSelected;
                            templateView.clearSelection();
                            templateView.setViewGradientBackground(gradientCurrent.getGradientDrawable());
                        } else {
                            applyBlurRatio(0.2f);
                        }
                        if (shadowLevel != savedShadowLevel) {
                            savedShadowLevel = shadowLevel;
                            templateView.setShadowValue(savedShadowLevel);
                        }
                        if (blurLevel != savedBlurLevel) {
                            savedBlurLevel = blurLevel;
                            float blurRatio = savedBlurLevel / 100f;
                            applyBlurRatio(blurRatio);
                        }

                        closePanels();
                        showTopBar();

                    }

                    @Override
                    public void onShadowChanged(int level) {
                        savedShadowLevel = level;
                        templateView.setShadowValue(level);
                    }

                    @Override
                    public void onSure() {
                        savedRatio = ratio;
                        if (gradientCurrent != null) {
                            gradientSelected = gradientCurrent;
                        }
                        shadowLevel = savedShadowLevel;
                        blurLevel = savedBlurLevel;
                        closePanels();
                        showTopBar();
                    }

                    @Override
                    public void onBlurChanged(int level) {
                        savedBlurLevel = level;
                        applyBlurRatio(level / 100f);
                    }

                    @Override
                    public void onModeSelected(int type) {
                        if (type == 0) {
                            resetShadow();
                        }
                        if (type == 1) {
                            // cycle 1:1 -> 4:3 -> 3:4
                            if (ratio == 1.0f) {
                                setCollageRatio(4f / 3f);
                            } else if (ratio == 4f / 3f) {
                                setCollageRatio(3f / 4f);
                            } else {
                                setCollageRatio(1.0f);
                            }
                        } else if (type == 2) {
                            // The first tap calls toggleBlurPhoto, which sets blurPhotoPicked and
                            // shows the blur. Later taps in the same session open the gallery with
                            // request code 3.
                            if (blurSourceBitmap != null && blurPhotoPicked) {
                                Intent picPhoto = new Intent(Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                picPhoto.setType("image/*");
                                startActivityForResult(picPhoto, 3);
                            } else {
                                toggleBlurPhoto();
                            }
                        } else if (type == 3) {
                            toggleGradientPanel();
                        } else if (type == 4) {
                            // Flips the shadow flag and pushes it to the grid view.
                            if (!shadowEnabled) {
                                shadowEnabled = true;
                            } else {
                                shadowEnabled = false;
                            }
                            templateView.setShadow(shadowEnabled);
                        }
                    }
                });
            }
        }

    }

    /**
     * Renders the visible collage at the configured "middle" output size and hands it to
     * onShareBitmap. In grid mode, tags are drawn onto the result 100 ms after it is ready. In
     * free mode, onBgPosSelected first gets the background panel's position, or 0 when no panel
     * exists.
     */
    public void shareCollage() {
        saving = true;
        if (frameUseName != null && frameUseName != "") {
            HashMap<String, String> eventValues = new HashMap<String, String>();
            eventValues.put("FrameUse", frameUseName);
        }
        if (templateUseName != null && templateUseName != "") {
            HashMap<String, String> eventValues = new HashMap<String, String>();
            eventValues.put("TemplateUse", templateUseName);
        }
        int scale = CollageConfig.getOutputSize("middle");
        if (resultBitmap != null) {
            if (!resultBitmap.isRecycled()) {
                resultBitmap.recycle();
            }
            resultBitmap = null;
        }
        if (templateView.getVisibility() == View.VISIBLE) {
            templateView.createResultBitmap(scale, new TemplateView.OnBitmapReadyListener() {

                @Override
                public void onBitmapReady(Bitmap bmp) {
                    resultBitmap = bmp;
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (resultBitmap != null) {
                                Canvas canvas = new Canvas(resultBitmap);
                                if (dragSnapView != null) {
                                    dragSnapView.drawTags(canvas);
                                }
                                onShareBitmap(resultBitmap);
                            }
                        }
                    }, 100);
                }
            });
        } else if (freeView.getVisibility() == View.VISIBLE) {
            if (bgPanel == null) {
                onBgPosSelected(0);
            } else {
                onBgPosSelected(bgPanel.getCurrentSelectPos());
            }
            freeView.createResultBitmap(scale, new FreeView.OnBitmapReadyListener() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    resultBitmap = bitmap;
                    onShareBitmap(bitmap);
                }
            });
        }
    }

    /**
     * Decode edge length by image count, smaller on low-memory devices. For example, 4 photos give
     * 600 normally and 400 on a low-memory device. Counts outside 1 to 9 give 612 either way.
     */
    public int getImageSize(int requestedSize, int imageCount) {
        // smaller decode sizes on low-memory devices
        boolean large = !CollageConfig.isLowMemory;
        int size;
        switch (imageCount) {
            case 1:
                size = large ? 960 : 800;
                break;
            case 2:
                size = large ? 800 : 600;
                break;
            case 3:
                size = large ? 700 : 500;
                break;
            case 4:
                size = large ? 600 : 400;
                break;
            case 5:
                size = large ? 520 : 340;
                break;
            case 6:
                size = large ? 460 : 300;
                break;
            case 7:
                size = large ? 450 : 300;
                break;
            case 8:
                size = large ? 430 : 280;
                break;
            case 9:
                size = large ? 400 : 260;
                break;
            default:
                size = 612;
                break;
        }
        return size;
    }

    public List<TemplateBottomItem> getUnShowItems() {
        return null;
    }

    /**
     * Grid-mode sizing: height is width times ratio. Example: a 1080 px screen width with ratio
     * 4/3 wants 1440 px. If availableSize is 1320 it is not larger, so the width becomes
     * 1320/(4/3)+0.5, truncated to 990, and the height becomes 1320.
     */
    public void setCollageRatio(float ratio) {
        this.ratio = ratio;
        if (availableSize > (int) (screenWidth * this.ratio + 0.5f)) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) templateView
                    .getLayoutParams();
            lp.width = screenWidth;
            lp.height = (int) (screenWidth * this.ratio + 0.5f);
            collageWidth = lp.width;
            collageHeight = lp.height;
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) templateView
                    .getLayoutParams();
            lp.width = (int) (availableSize
                    / this.ratio + 0.5f);
            lp.height = availableSize;
            collageWidth = lp.width;
            collageHeight = lp.height;
        }
        // setCollageStyle takes height before width. The rotation is re-applied so the cells are
        // laid out again at the new size.
        templateView.setCollageStyle(currentTemplate, collageHeight, collageWidth);
        templateView.setRotationDegree(templateView.getRotaitonDegree());
        // After 10 ms the frame border is rebuilt at the new pixel size and the rotation is
        // applied once more.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (frameRes != null) {
                    templateView.setFrameBorderWithSize(frameRes,
                            collageWidth, collageHeight);
                }
                templateView.setRotationDegree(templateView.getRotaitonDegree());

            }
        }, 10);

    }

    /**
     * Empty in this class; shareCollage calls it with the free background position before
     * rendering.
     */
    void onBgPosSelected(int pos) {
    }

    /**
     * Empty in this class; receives every rendered collage from shareCollage.
     */
    public void onShareBitmap(Bitmap bitmap) {
    }

    /**
     * Empty in this class; the panels and tabs report each user action through it.
     */
    protected void trackEvent(String event, String action) {
    }

    /**
     * Shows the tag input. Passing true also clears its text through showKeyboard.
     */
    public void showTagEditor(boolean showkeyboard) {
        // Tag text is drawn in white on a translucent black background.
        dragSnapView.setTagTextColor(Color.WHITE);
        dragSnapView.setTagBgColor(Color.parseColor("#88000000"));
        tagEditText.setVisibility(View.VISIBLE);
        showKeyboard(showkeyboard);

    }

    /**
     * Grid-mode blur background. It uses the first photo when there is no usable blur source,
     * scales to 300x300, and blurs with radius ratio times 55, so 0.2 gives 11. A ratio of 0 skips
     * the blur and shows the plain scaled photo.
     */
    protected void applyBlurRatio(float ratio) {
        if (bitmaps != null && bitmaps.size() > 0) {
            if (blurSourceBitmap == null || blurSourceBitmap.isRecycled()) {
                blurSourceBitmap = bitmaps.get(0);
            }
            Bitmap orgBmp = BitmapUtil.scaleBitmap(blurSourceBitmap, 300, 300);
            Log.i("blur", "BlurStart");
            if (ratio != 0)
                orgBmp = FastBlurFilter.blur(orgBmp, (int) (ratio * 55), true);
            Log.i("blur", "BlurEnd");
            if (orgBmp != null && !orgBmp.isRecycled()) {
                BitmapDrawable blurDrawable = new BitmapDrawable(getResources(), orgBmp);
                blurDrawable.setDither(true);
                templateView.setBackgroundBitmapDrawable(blurDrawable, orgBmp);
            }
        }

    }

    /**
     * The edit text is made focusable before focus is requested, because hideTagEditor turns
     * focusability off.
     */
    public void showKeyboard(boolean clearText) {
        if (clearText) {
            tagEditText.setText("");
        }
        tagEditText.setFocusable(true);
        tagEditText.setFocusableInTouchMode(true);
        tagEditText.requestFocus();
        inputMethodManager.showSoftInput(tagEditText, 0);
    }

    /**
     * Turns off the shadow and sets a white background on the grid view.
     */
    private void resetShadow() {
        shadowEnabled = false;
        templateView.setShadow(false);
        templateView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Photo editor callbacks. Each one acts on whichever collage view is visible: filters go to
     * the selected photo, flipImage(0) mirrors, flipImage(-180) flips, and rotations use steps of
     * plus or minus 90.
     */
    private ViewTemplatePhotoEditorBar.OnPhotoEditorListener editorlistener = new ViewTemplatePhotoEditorBar.OnPhotoEditorListener() {

        @Override
        public void onClose() {
            closePanels();
        }

        @Override
        public void onFilterChanged(WBRes resource, String currentCategoryName, int position, int currentType) {
            Log.d(logTag, "resourceFilterChanged");
            if (templateView.getVisibility() == View.VISIBLE) {
                templateView.setFilter((FilterRes) resource);
            } else if (freeView.getVisibility() == View.VISIBLE) {
                freeView.setFilter((FilterRes) resource);
            }
        }

        @Override
        public void onMirror() {
            if (templateView.getVisibility() == View.VISIBLE) {
                templateView.flipImage(0);
            } else if (freeView.getVisibility() == View.VISIBLE) {
                freeView.flipImage(0);
            }
        }

        @Override
        public void onFlip() {
            if (templateView.getVisibility() == View.VISIBLE) {
                templateView.flipImage(-180);
            } else if (freeView.getVisibility() == View.VISIBLE) {
                freeView.flipImage(-180);
            }
        }

        @Override
        public void onRotateRight() {
            if (templateView.getVisibility() == View.VISIBLE) {
                templateView.rotateImage(90);
            } else if (freeView.getVisibility() == View.VISIBLE) {
                freeView.rotateImage(90);
            }

        }

        @Override
        public void onRotateLeft() {
            if (templateView.getVisibility() == View.VISIBLE) {
                templateView.rotateImage(-90);
            } else if (freeView.getVisibility() == View.VISIBLE) {
                freeView.rotateImage(-90);
            }

        }
    };

    /**
     * Uses clearPanels(false) so that closing other panels does not cancel the cell edit that
     * opened this bar. The bar is 111 dp tall, or 141 dp when isAdShown is true, and slides up
     * from its own height.
     */
    private void showPhotoEditorBar() {
        Log.d(logTag, "AddPhotoEditor()");
        clearPanels(false);
        inEditMode = true;
        photoEditorBar = new ViewTemplatePhotoEditorBar(this, null);
        photoEditorBar.setOnViewFreePhotoEditorBarListener(editorlistener);
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) photoEditorBar
                .getLayoutParams();
        int px = DisplayUtil.dip2px(this, 111.0f);
        if (isAdShown()) {
            px = DisplayUtil.dip2px(this, 141.0f);
        }
        if (frameParams == null) {
            frameParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, px);
        }
        photoEditorBar.setLayoutParams(frameParams);
        TranslateAnimation ta = new TranslateAnimation(0, 0, px, 0);
        ta.setDuration(animDuration);
        // Rotation buttons appear only in grid mode.
        if (templateView.getVisibility() == View.VISIBLE) {
            photoEditorBar.setRatationVisible(true);
        } else if (freeView.getVisibility() == View.VISIBLE) {
            photoEditorBar.setRatationVisible(false);
        }
        photoEditorContainer.addView(photoEditorBar);
        photoEditorBar.startAnimation(ta);
    }

    /**
     * Re-enables the mode tabs; clearPanels calls it, so the tabs unlock whenever panels close.
     */
    void enableTabs() {
        gridClassView.setClickable(true);
        freeClassView.setClickable(true);
    }

    /**
     * Locks the mode tabs while a panel is open so the visible view cannot change under it.
     */
    void disableTabs() {
        gridClassView.setClickable(false);
        freeClassView.setClickable(false);
    }

    /**
     * The gif box container is shown and hidden together with the top bar.
     */
    protected void showTopBar() {
        topBar.setVisibility(View.VISIBLE);
        findViewById(R.id.gif_box_container).setVisibility(View.VISIBLE);
    }

    protected void hideTopBar() {
        topBar.setVisibility(View.GONE);
        findViewById(R.id.gif_box_container).setVisibility(View.GONE);
    }

    /**
     * Without the asset template, the manager is built for the loaded photo count if none exists
     * yet, and its first template is applied to all photos. With the asset template, its image
     * count decides how many cells exist, and each cell gets the first photo.
     */
    private void setupTemplateView() {
        if (defaultTemplate == null) {
            if (templateResManager == null) {
                templateResManager = new CollageTemplateManager(this, bitmaps.size());
            }
            currentTemplate = templateResManager.getRes(0);
            pendingTemplate = currentTemplate;

            if (currentTemplate == null) {
                HashMap<String, String> eventValues = new HashMap<String, String>();
                eventValues.put("TemplateResIsNull", "TemplateResIsNull_" + bitmaps.size());
            }

            // Nothing is laid out when the manager has no template for this photo count.
            if (currentTemplate != null && bitmaps.size() > 0) {
                templateView.imageCount = (bitmaps.size());
                templateView.setCollageStyle(currentTemplate, collageHeight, collageWidth);

                templateView.setBitmapList(bitmaps);
                templateView.setCollageImages(bitmaps, true);
            }
        } else {
            templateView.imageCount = (defaultTemplate.getImageCount());
            List<Bitmap> newBitmaps = new ArrayList<Bitmap>();
            for (int i = 0; i < templateView.imageCount; i++) {
                newBitmaps.add(bitmaps.get(0));
            }
            currentTemplate = defaultTemplate;
            templateView.setCollageStyle(defaultTemplate, collageHeight,
                    collageWidth);
            templateView.setBitmapList(newBitmaps);
            templateView.setCollageImages(newBitmaps, true);
        }
    }

    /**
     * Hands the photos and their URIs to the free view and composes it at the current collage
     * size; an empty list leaves it untouched.
     */
    private void setupFreeView() {
        if (bitmaps.size() > 0) {
            freeView.imageCount = (bitmaps.size());
            freeView.setBitmapList(bitmaps, photoUris);

            freeView.compose(collageWidth, collageHeight);

        }
    }

    /**
     * Order matters here. initViews and initFreeView size both views. initTagBar needs
     * templateView. Photo loading then starts asynchronously. initDefaultBg uses the free-mode
     * size. The text layer binds to the grid surface last, because grid mode is shown first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.c_activity_template_new);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Translucent navigation is requested only above API level 19.
        if (Build.VERSION.SDK_INT > 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        CollageConfig.init(this);
        // Each string in the "uris" extra is parsed into a Uri in order.
        List<String> uriStrings = getIntent().getStringArrayListExtra("uris");
        photoUris = new ArrayList<Uri>();
        for (int i = 0; i < uriStrings.size(); i++) {
            photoUris.add(Uri.parse(uriStrings.get(i)));
        }
        initViews();
        initFreeView();
        initTagBar();
        loadPhotosForCollage();
        initBorderManager();
        initDefaultBg();
        instaTextView = (InstaTextView) findViewById(R.id.instaTextView);
        InstaTextConfig.init(this);
        instaTextView.getShowTextView().setStickerCanvasView(templateView.getSfcView_faces());
        templateView.bindShowTextView(instaTextView.getShowTextView());
        hideUnusedBottomItems();
        adjustForAd();
        BgResourceConfig.setBaseUrl("http://bg.example/public/getBg?bg_name=");
    }

    /**
     * Re-applies the frame and rotation when returning. Any pending request from onActivityResult
     * then closes panels and opens the sticker or background panel, and the flag is cleared so it
     * runs once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (frameRes != null) {
            templateView.setFrameBorder(frameRes);
        }
        templateView.resume();
        if (bitmaps != null && templateResManager != null
                && templateView != null) {
            templateView.setRotationDegree(templateView.getRotaitonDegree());
        }

        if (pendingStickerAdd) {
            hideTopBar();
            closePanels();

            toggleStickerPanel();
            pendingStickerAdd = false;
        }
        if (pendingGradientAdd) {
            hideTopBar();
            closePanels();

            toggleBackgroundPanel();
            pendingGradientAdd = false;
        }

    }

    /**
     * Returns false in this class, so adjustForAd makes no change and the editor bar uses the 111
     * dp height.
     */
    public boolean isAdShown() {
        return false;
    }

    /**
     * Leave-confirmation dialog. The positive button only dismisses it, and the negative button
     * dismisses it and finishes the activity.
     */
    public void confirmExit() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(org.syneno.libcolorphoto.R.string.com_back_title));
        dialog.setMessage(getResources().getString(org.syneno.libcolorphoto.R.string.com_back_message));
        dialog.setPositiveButton(
                getResources().getString(org.syneno.libcolorphoto.R.string.com_back_canel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });

        dialog.setNegativeButton(getResources().getString(org.syneno.libcolorphoto.R.string.com_back_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        finish();
                    }
                });
        dialog.create().show();
    }

    /**
     * Request code 291 adds a sticker, and request code 3 loads a new blur source. Both pending
     * flags are reset on every result and then set again from result codes 256 and 257, whatever
     * the request code was.
     */
    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        if (resultcode == Activity.RESULT_OK) {
            if (requestcode == requestCode) {
                handleStickerIntent(data);

            } else if (requestcode == 3) {
                Uri uri = data.getData();
                if (bitmaps != null) {
                    Bitmap orgbmp = bitmaps.get(0);

                    // Without a data URI, UriUtil tries the extras. If that also fails, the "data"
                    // extra bitmap becomes the blur source.
                    if (uri == null) {
                        if (data.getExtras() != null) {
                            uri = UriUtil.getUriFromIntent(data);
                            if (uri == null) {
                                Bundle extras = data.getExtras();
                                // The old blur source is recycled only when it is not the first
                                // photo, since that bitmap is still used by the collage.
                                if (blurSourceBitmap != orgbmp && blurSourceBitmap != null && !blurSourceBitmap.isRecycled()) {
                                    blurSourceBitmap.recycle();
                                    blurSourceBitmap = null;
                                }
                                blurSourceBitmap = (Bitmap) extras.get("data");
                                toggleBlurPhoto();

                                return;
                            }
                        }
                    }
                    if (uri != null) {
                        if (blurSourceBitmap != null && !blurSourceBitmap.isRecycled()) {
                            if (orgbmp != null && blurSourceBitmap != orgbmp) {
                                blurSourceBitmap.recycle();
                                blurSourceBitmap = null;
                            }
                            if (orgbmp == null) {
                                blurSourceBitmap.recycle();
                                blurSourceBitmap = null;
                            }
                        }

                        // The picked photo is decoded with 400 as the size argument to
                        // BitmapUtil.loadBitmap, then toggleBlurPhoto refreshes the panel and
                        // background of the visible mode.
                        blurSourceBitmap = BitmapUtil.loadBitmap(TemplateCollageNewActivity.this, uri, 400);
                        toggleBlurPhoto();
                    } else {
                        Toast toast = Toast.makeText(this, "The image does not exist!",
                                Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        }
        pendingGradientAdd = false;
        pendingStickerAdd = false;
        if (resultcode == 256) {
            pendingStickerAdd = true;
        }
        if (resultcode == 257) {
            pendingGradientAdd = true;
        }
    }

    /**
     * Toggles the tag bar in tagContainer. Passing false clears the tag text before it opens.
     * onTagDone saves the text into the snap view and closes everything.
     */
    public void showTagBar(boolean withoutclear) {
        if (tagBarView != null) {
            closePanels();
        } else {
            closePanels();
            tagBarView = new TagNewBarView(this, tagEditText, inputMethodManager);

            hideTopBar();
            tagEditing = true;
            if (withoutclear == false) {
                clearTagText();
            }
            tagBarView.setOnTagNewListenerListener(new TagNewBarView.OnTagNewListener() {

                @Override
                public void onEditTag() {
                    showTagEditor(false);
                }

                @Override
                public void onTagDone() {
                    tagBarView.hideBar();
                    hideTagEditor();
                    closePanels();
                }
            });
            tagContainer.addView(tagBarView);
            showTopBar();
            tagBarView.showBar();
        }
    }

    /**
     * Only when ads are shown and the banner is visible: the top and bottom bars grow to 80 dp,
     * the banner sits 80 dp down and is 100 dp tall, and topBarMargin becomes 80.
     */
    protected void adjustForAd() {
        if (isAdShown() && adBannerContainer.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams topParams = (FrameLayout.LayoutParams) topBar.getLayoutParams();
            topParams.height = DisplayUtil.dip2px(this, 80.0f);
            topBar.updateLayout();
            RelativeLayout.LayoutParams bottomparas = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
            bottomparas.height = DisplayUtil.dip2px(this, 80.0f);
            bottomBar.setContainerHeight();

            RelativeLayout.LayoutParams adLayout = (RelativeLayout.LayoutParams) findViewById(R.id.ad_banner).getLayoutParams();
            adLayout.topMargin = DisplayUtil.dip2px(this, 80.0f);
            adLayout.height = DisplayUtil.dip2px(this, 100.0f);
            topBarMargin = 80;
        }

    }

    /**
     * Full close: like clearPanels(true), so an open photo edit is also cancelled on the grid
     * view.
     */
    public void closePanels() {
        clearPanels(true);
    }

    /**
     * Tears down every panel that exists and resets the edit flags. isReset decides whether
     * closing the photo editor bar also cancels the grid view's cell edit. The top bar is shown
     * again only when the sticker panel was open; other callers call showTopBar themselves.
     */
    public void clearPanels(boolean isReset) {
        templateView.clearSelection();
        subFunctionContainer.removeAllViews();

        // 编辑滤镜条
        if (photoEditorBar != null) {
            photoEditorBar.dispose();
            photoEditorBar = null;
            if (isReset) {
                templateView.cancelEdit();
            }
        }
        photoEditorContainer.removeAllViews();

        // adjust
        if (adjustPanel != null) {
            adjustPanel.clear();
            adjustPanel = null;
        }

        // 模板
        if (templateModelPanel != null) {
            // Errors from clearing the template panel are swallowed, and the field is then left
            // set.
            try {
                templateModelPanel.clear();
                templateModelPanel = null;
            } catch (Exception e) {
            } catch (Throwable e) {
            }
        }

        // 底框
        if (frameBarPanel != null) {

            frameBarPanel.release();
            frameBarPanel = null;

        }

        if (stickerPanel != null) {
            rootLayout.removeView(stickerPanel);

            stickerPanel.dispose();
            stickerPanel = null;
            showTopBar();
        }
        // 背景
        if (backgroundPanel != null) {
            backgroundPanel.clear();
            backgroundPanel = null;
        }

        // The fashion panel has no cleanup call; the view itself is removed with the other
        // contents of subFunctionContainer.
        if (fashionPanel != null) {
            fashionPanel = null;
        }
        if (filterBarView != null) {
            filterBarView.dispose();
            filterBarView = null;
        }

        if (tagBarView != null) {
            tagContainer.removeView(tagBarView);
            tagBarView.hideBar();
            tagBarView = null;
        }

        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
        }
        cachedBitmap = null;

        bottomBar.clearSelection();

        inEditMode = false;
        keyHandler = null;
        blurPhotoPicked = false;
        if (blurPanel != null) {
            blurPanel.reset();
            blurPanel = null;
        }
        if (layoutPanel != null) {
            layoutPanel.release();
            layoutPanel = null;
        }
        if (borderPanel != null) {
            borderPanel.release();
            borderPanel = null;
        }
        enableTabs();

    }

    /**
     * Frees the bitmaps this activity holds: the grid view's source bitmaps, the rendered result,
     * the blur source and the loaded photos. Panels are closed before the superclass runs.
     */
    @Override
    protected void onDestroy() {
        if (templateView != null) {
            templateView.releaseImages();
            templateView.release();

            if (templateView.srcBitmaps != null) {
                for (int i = 0; i < templateView.srcBitmaps.size(); i++) {
                    Bitmap bmp = templateView.srcBitmaps.get(i);
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
            }
        }

        if (resultBitmap != null) {
            if (!resultBitmap.isRecycled()) {
                resultBitmap.recycle();
            }
            resultBitmap = null;
        }
        if (blurSourceBitmap != null) {
            if (!blurSourceBitmap.isRecycled()) {
                blurSourceBitmap.recycle();
            }
            blurSourceBitmap = null;
        }

        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                if (bitmaps.get(i) != null && !bitmaps.get(i).isRecycled()) {
                    bitmaps.get(i).recycle();
                }
            }
            bitmaps.clear();
            bitmaps = null;
        }
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
        }
        cachedBitmap = null;

        closePanels();

        super.onDestroy();
    }

    /**
     * The text view handles back first, for example to close its editor. Next comes keyHandler if
     * one is set. Then an open panel is closed, or the leave dialog is shown. The method returns
     * false in every case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (instaTextView != null) {
                if (instaTextView.handleBackKey()) {
                    return false;
                }
            }
            if (keyHandler == null) {
                if (inEditMode) {
                    closePanels();
                    showTopBar();
                } else {
                    confirmExit();
                }
            } else {
                if (!keyHandler.handleKeyDown(keyCode, event)) {
                    if (inEditMode) {
                        closePanels();
                        showTopBar();
                    } else {
                        confirmExit();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Switches to grid mode and reloads every photo at the size for the image count. A progress
     * dialog shows during loading. When loading finishes, the previous photos are recycled and
     * replaced.
     */
    protected void loadPhotosForCollage() {
        if (freeView != null) {
            freeView.setVisibility(View.GONE);
        }
        defaultTemplate = loadTemplateInfo();
        int size = getImageSize(maxSize, photoUris.size());
        CollageLoader.loadBitmaps(this, photoUris, size, new CollageLoader.OnLoadListener() {
            @Override
            public void onLoadStart() {
                showProcessDialog();
            }

            @Override
            public void onLoadFinish(List<Bitmap> list) {
                templateView.setVisibility(View.VISIBLE);
                if (bitmaps != null && bitmaps.size() > 0) {
                    for (Bitmap bitmap : bitmaps) {
                        bitmap.recycle();
                    }
                    bitmaps.clear();
                }
                bitmaps = list;
                if (bitmaps != null && bitmaps.size() >= 1) {
                    // With a single photo, the template manager is rebuilt with the photo's width
                    // and height when those are known, and with the count alone otherwise.
                    if (bitmaps.size() == 1) {
                        if (list.get(0) != null && list.get(0).getWidth() > 0) {
                            templateResManager = new CollageTemplateManager(TemplateCollageNewActivity.this,
                                    bitmaps.size(), list.get(0).getWidth(), list.get(0).getHeight());
                        } else {
                            templateResManager = new CollageTemplateManager(TemplateCollageNewActivity.this,
                                    bitmaps.size());
                        }
                    }
                    setupTemplateView();
                    dismissProcessDialog();
                } else {
                    // The progress dialog is dismissed on this path as well.
                    Toast.makeText(TemplateCollageNewActivity.this, "Image is not exist!", Toast.LENGTH_LONG).show();
                    dismissProcessDialog();
                }
            }

            @Override
            public void onLoadFail() {
                dismissProcessDialog();
            }
        });
    }

    /**
     * Same loading flow as loadPhotosForCollage, but it shows the free view and tells it the crop
     * size before loading.
     */
    protected void loadPhotosForFree() {
        if (templateView != null) {
            templateView.setVisibility(View.GONE);
        }
        int size = getImageSize(maxSize, photoUris.size());
        freeView.setCropSize(size);
        CollageLoader.loadBitmaps(this, photoUris, size, new CollageLoader.OnLoadListener() {
            @Override
            public void onLoadStart() {
                showProcessDialog();
            }

            @Override
            public void onLoadFinish(List<Bitmap> list) {
                freeView.setVisibility(View.VISIBLE);
                if (bitmaps != null && bitmaps.size() > 0) {
                    for (Bitmap bitmap : bitmaps) {
                        bitmap.recycle();
                    }
                    bitmaps.clear();
                }
                bitmaps = list;
                if (bitmaps != null && bitmaps.size() >= 1) {
                    if (bitmaps.size() == 1) {
                        if (list.get(0) != null && list.get(0).getWidth() > 0) {
                            templateResManager = new CollageTemplateManager(TemplateCollageNewActivity.this,
                                    bitmaps.size(), list.get(0).getWidth(), list.get(0).getHeight());
                        } else {
                            templateResManager = new CollageTemplateManager(TemplateCollageNewActivity.this,
                                    bitmaps.size());
                        }
                    }
                    setupFreeView();
                    dismissProcessDialog();
                } else {
                    Toast.makeText(TemplateCollageNewActivity.this, "Image is not exist!", Toast.LENGTH_LONG).show();
                    dismissProcessDialog();
                }
            }

            @Override
            public void onLoadFail() {
                dismissProcessDialog();
            }
        });
    }

    /**
     * Free-mode sizing, with the same rule as setCollageRatio. The ratio button is marked selected
     * for any ratio other than 1. While a blur is active, bgScaleType keeps its value.
     */
    public void applyRatio(float rate) {
        findViewById(R.id.bt_item_ratio).setSelected(rate != 1.0f);
        ratio = rate;
        if (!blurEnabled) {
            if (ratio == 1.0f) {
                bgScaleType = BgScaleType.BG_11;
            } else {
                bgScaleType = BgScaleType.BG_43;
            }
        }
        if (availableSize > (int) (screenWidth * ratio + 0.5f)) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) freeView.getLayoutParams();
            lp.width = screenWidth;
            lp.height = (int) (screenWidth * ratio + 0.5f);
            collageWidth = lp.width;
            collageHeight = lp.height;
            freeView.setLayoutParams(lp);
            refreshFreeCompose(collageWidth, collageHeight);
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) freeView.getLayoutParams();
            lp.width = (int) (availableSize / ratio + 0.5f);
            lp.height = availableSize;
            collageWidth = lp.width;
            collageHeight = lp.height;
            freeView.setLayoutParams(lp);
            refreshFreeCompose(collageWidth, collageHeight);
        }
        // After 5 ms the free view's border is refreshed with a null resource.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                freeView.refreshBorder((WBBorderRes) null);

            }
        }, 5);
        // Tells the text layer the new free canvas bounds so text stays within the photo area.
        instaTextView.setPhotoFreeSufaceSize(new RectF(0, 0, collageWidth, collageHeight));
    }

    /**
     * Free-mode twin of applyBlurRatio that also records the ratio in savedBlurRatio. For example,
     * 0.35 gives a blur radius of 19 on the 300x300 copy of the blur source.
     */
    private void applyFreeBlur(float blurRatio) {
        savedBlurRatio = blurRatio;

        if (bitmaps != null && bitmaps.size() > 0) {
            if (blurSourceBitmap == null || blurSourceBitmap.isRecycled()) {
                blurSourceBitmap = bitmaps.get(0);
            }
            Bitmap orgBmp = BitmapUtil.scaleBitmap(blurSourceBitmap, 300, 300);
            if (blurRatio != 0)
                orgBmp = FastBlurFilter.blur(orgBmp, (int) (blurRatio * 55), true);
            if (orgBmp != null && !orgBmp.isRecycled()) {
                BitmapDrawable blurDrawable = new BitmapDrawable(getResources(), orgBmp);
                blurDrawable.setDither(true);
                freeView.setBackgroundBitmapDrawable(blurDrawable, orgBmp);
            }
        }

    }

    /**
     * Sets up tag editing only when the layout has a snap layer and the grid view provides a drag
     * snap view. Otherwise tagEditText and inputMethodManager stay null.
     */
    private void initTagBar() {
        tagTopMargin = DisplayUtil.dip2px(this, 103);
        if (findViewById(R.id.snap_layout) != null) {
            tagContainer = (FrameLayout) findViewById(R.id.snap_layout);
            dragSnapView = templateView.getDragSnapView();
            if (dragSnapView != null) {
                dragSnapView.setOnSnapListener(new DragSnapView.OnSnapListener() {

                    @Override
                    public void onSnapUpdated() {
                        onDragSnapDone();
                    }

                    @Override
                    public void onTagClicked(TextView choice) {

                        // Clicking an existing tag copies its text into the editor with the cursor
                        // at the end. When that tag is selected, the editor opens without clearing
                        // the text.
                        if (dragSnapView.containsTag(choice)) {
                            tagEditText.setText("");
                            tagEditText.setText(choice.getText());
                            tagEditText.setSelection(tagEditText.length());
                        }
                        if (dragSnapView.isTagSelected(choice)) {
                            tagEditText.setVisibility(View.VISIBLE);
                            openTagEditor();
                            showKeyboard(false);
                        }
                    }
                });
                tagEditText = (EditText) findViewById(R.id.edit_tag_text);
                tagEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // The Done action closes the tag bar and editor only while the bar is
                        // open, but the action is always reported as handled.
                        if (actionId == EditorInfo.IME_ACTION_DONE && tagBarView != null) {
                            tagBarView.hideBar();
                            hideTagEditor();
                            closePanels();
                        }
                        return true;
                    }
                });
                tagEditText.setOnKeyListener(new View.OnKeyListener() {

                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        boolean handled = false;
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (tagBarView != null) {
                                tagBarView.hideBar();
                            }
                            hideTagEditor();
                            closePanels();
                            handled = true;
                        }
                        return handled;
                    }
                });
                inputMethodManager = (InputMethodManager) tagEditText.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                keyboardLayout = (KeyboardLayout) findViewById(R.id.root_tag_text);
                // Keyboard size changes are forwarded so the open tag bar can reposition above the
                // keyboard.
                keyboardLayout.setOnSizeChangedListener(new KeyboardLayout.OnSizeChangedListener() {

                    @Override
                    public void onSizeChanged(boolean visible, int w, int h, int oldw) {
                        if (tagBarView != null) {
                            tagBarView.onKeyboardChanged(w, h, oldw);
                        }
                    }
                });
                tagEditText.setGravity(Gravity.CENTER);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tagEditText.getLayoutParams();
                lp.topMargin = tagTopMargin;
                tagEditText.setLayoutParams(lp);

            }
        }
    }

    public void clearTagText() {

        tagEditText.setText("");

    }

    public void openTagEditor() {
        showTagBar(true);

    }

    public void onDragSnapDone() {

    }

    /**
     * Empty text leaves the tag unchanged. Otherwise the text is written to the drag snap view.
     * The editor is then made unfocusable, hidden, and the soft keyboard is dismissed if the input
     * method is active.
     */
    public void hideTagEditor() {
        if (tagEditText.getText() != null && tagEditText.getText().length() > 0) {
            dragSnapView.setTagText(tagEditText.getText());
        }
        tagEditText.setFocusable(false);
        tagEditText.setFocusableInTouchMode(false);

        tagEditText.setVisibility(View.INVISIBLE);
        tagEditing = false;
        if (inputMethodManager != null
                && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(tagEditText
                    .getApplicationWindowToken(), 0);
        }
    }

    public void toggleAdjustPanel() {
        // Rotation, radius and border widths are captured before the panel opens, so onCancel can
        // restore them. getOuterWidth gives half the stored outer width.
        savedRotation = templateView.getRotaitonDegree();
        radius = templateView.getRadius();
        adjustStart = (int) templateView.getInnerWidth();
        adjustEnd = (int) (templateView.getOuterWidth() * 2);
        if (adjustPanel != null) {
            closePanels();
            bottomBar.setInSelectorStat(TemplateBottomItem.Adjust, false);
        } else {
            hideTopBar();
            closePanels();
            inEditMode = true;
            bottomBar.setInSelectorStat(TemplateBottomItem.Adjust, true);
            // The slider shows rotation shifted by 15, so a rotation of 0 sits at slider value 15.
            adjustPanel = new CollageAdjustView(this, templateView.getRotaitonDegree() + 15, (int) templateView.getOuterWidth(), (int) templateView.getInnerWidth(), (int) templateView.getRadius());
            subFunctionContainer.addView(adjustPanel, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            disableTabs();
            adjustPanel.setOnTemplateModelChangedListener(new CollageAdjustView.AdjustListener() {
                @Override
                public void onCancel() {
                    templateView.setRotationDegree(savedRotation);
                    templateView.setRadius((int) radius);
                    // Cancel puts back the inner and outer widths from before the panel opened.
                    templateView.setBorderWidth(0, adjustStart, adjustEnd);
                    closePanels();
                    showTopBar();
                }

                @Override
                public void onOuterChanged(int skew) {
                    // The outer slider value is stored doubled, consistent with getOuterWidth
                    // returning half: a value of 6 stores 12. The rotation is re-applied to lay
                    // the cells out again.
                    templateView.setBorderWidth(skew, -1, skew * 2);
                    templateView.setRotationDegree(templateView.getRotaitonDegree());
                }

                @Override
                public void onSure() {
                    closePanels();
                    showTopBar();
                }

                @Override
                public void onInnerChanged(int gap) {
                    templateView.setBorderWidth(gap, gap, -1);
                    templateView.setRotationDegree(templateView.getRotaitonDegree());
                }

                @Override
                public void onCornerChanged(int dpValue) {
                    // The corner slider is in dp; at density 3, a value of 10 sets a radius of 30
                    // px.
                    int px = DisplayUtil.dip2px(TemplateCollageNewActivity.this, (float) dpValue);
                    templateView.setRadius(px);
                }

                @Override
                public void onRotationChanged(int rotatation) {
                    // snap values near the middle of the seek bar to zero rotation
                    if (rotatation >= 13 && rotatation <= 17) {
                        rotatation = 15;
                    }
                    // Subtracting 15 turns the slider value into degrees, so 20 gives 5 degrees
                    // and 14 snaps to 0.
                    templateView.setRotationDegree(rotatation - 15);
                }
            });
        }
    }

    /**
     * Template picker for grid mode. Trying a template resets the rotation to 0 and re-applies the
     * shadow. Cancel goes back to pendingTemplate, and confirm makes the tried template the new
     * pendingTemplate.
     */
    public void toggleTemplatePanel() {
        Log.d(logTag, "onTemplateItemClicked");
        if (templateModelPanel != null) {
            closePanels();
            bottomBar.setInSelectorStat(TemplateBottomItem.Template, false);
        } else {
            hideTopBar();
            closePanels();
            inEditMode = true;
            bottomBar.setInSelectorStat(TemplateBottomItem.Template, true);
            templateModelPanel = new CollageModelView(this, templateResManager);
            templateModelPanel.setOnTemplateModelChangedListener(new CollageModelView.TemplateListener() {

                @Override
                public void onCancel() {
                    currentTemplate = pendingTemplate;
                    templateView.clearSelection();
                    templateUseName = "template_" + currentTemplate.getName();

                    templateView.setCollageStyle(currentTemplate,
                            collageHeight, collageWidth);
                    templateView.setRotationDegree(0);
                    templateView.setShadow(shadowEnabled);
                    closePanels();
                    showTopBar();
                }

                @Override
                public void onTemplateChanged(Bitmap selectedImage, WBRes resource) {
                    templateView.clearSelection();
                    currentTemplate = (TemplateRes) resource;
                    templateUseName = "template_" + resource.getName();

                    templateView.setCollageStyle(currentTemplate,
                            collageHeight, collageWidth);
                    templateView.setRotationDegree(0);
                    templateView.setShadow(shadowEnabled);

                }

                @Override
                public void onSure() {
                    closePanels();
                    pendingTemplate = currentTemplate;
                    showTopBar();
                }
            });
            subFunctionContainer.addView(templateModelPanel, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            disableTabs();
        }
    }

    /**
     * Background picker for grid mode. Confirm records the grid view's background resource, and
     * cancel restores it. Before any confirmed background, cancel calls toggleBlurPhoto instead.
     */
    public void toggleBackgroundPanel() {
        if (backgroundPanel != null) {
            closePanels();
            bottomBar.setInSelectorStat(TemplateBottomItem.Background, false);
        } else {
            hideTopBar();
            closePanels();
            bottomBar.setInSelectorStat(TemplateBottomItem.Background, true);
            inEditMode = true;
            backgroundPanel = new CollageBgroundView(this);
            subFunctionContainer.addView(backgroundPanel);
            disableTabs();

            backgroundPanel.setOnCollageBgroundChange(new CollageBgroundView.BackgroundListener() {
                @Override
                public void onCancel() {
                    if (templateBgRes == null) {
                        toggleBlurPhoto();
                    } else {
                        templateView.setTemplateBackGround(templateBgRes);
                    }
                    closePanels();
                    showTopBar();


                }

                @Override
                public void onBackgroundSelected(WBRes bgRes, int currentTemplateIndex) {
                    templateView.setTemplateBackGround(bgRes);
                }

                @Override
                public void onSure() {
                    templateBgRes = templateView.getCurBgRes();
                    closePanels();
                    showTopBar();
                }
            });
        }
    }


    /**
     * Refreshes the blur after a new source image for the visible mode. In grid mode this happens
     * only while the fashion panel is open, and it also flips blurPhotoPicked. In free mode it
     * happens only while the blur panel is open, and it resets the slider to blurLevel.
     */
    protected void toggleBlurPhoto() {
        if (templateView.getVisibility() == View.VISIBLE) {
            if (fashionPanel != null) {
                blurPhotoPicked = !blurPhotoPicked;
                if (blurSourceBitmap != null) {
                    fashionPanel.setBlurImage(blurSourceBitmap);
                }
                applyBlurRatio(savedBlurLevel / 100f);
            }
        } else if (freeView.getVisibility() == View.VISIBLE) {
            if (blurPanel != null) {
                if (blurSourceBitmap != null) {
                    blurPanel.setBlurImage(blurSourceBitmap);
                }
                blurPanel.setBlurSeekBarRatio(blurLevel);
                applyFreeBlur(blurLevel / 100f);
            }
        }
    }

    /**
     * Gradient bar opened from the fashion panel and added on top of it in subFunctionContainer. A
     * second call removes and disposes it. The current gradient is recorded as selected when it
     * opens.
     */
    protected void toggleGradientPanel() {
        if (gradientPanel != null) {
            subFunctionContainer.removeView(gradientPanel);
            gradientPanel.dispose();
            gradientPanel = null;
        } else {
            gradientPanel = new GradientBarView(this, null);
            gradientSelected = gradientCurrent;

            gradientPanel.setOnGradientBgChangedListener(new GradientBarView.OnGradientBgChangedListener() {
                @Override
                public void onClose() {
                    if (gradientPanel != null) {
                        subFunctionContainer.removeView(gradientPanel);
                        gradientPanel = null;

                    }
                }

                @Override
                public void onHueChanged(float hueValue) {
                    // A hue change updates the grid view's hue and redraws the gradient with it.
                    templateView.setHueValue(hueValue);
                    templateView.refreshGradient();
                }

                @Override
                public void onGradientSelected(WBRes gradientRes) {
                    // Selecting and clicking a gradient both apply it at once; neither changes
                    // gradientSelected, which only the fashion panel's confirm updates.
                    templateView.clearSelection();
                    gradientCurrent = (GradientBackgroundRes) gradientRes;
                    templateView.setViewGradientBackground(gradientCurrent.getGradientDrawable());
                }

                @Override
                public void onGradientClicked(WBRes gradientRes) {
                    templateView.clearSelection();
                    gradientCurrent = (GradientBackgroundRes) gradientRes;
                    templateView.setViewGradientBackground(gradientCurrent.getGradientDrawable());
                }
            });
            subFunctionContainer.addView(gradientPanel);
        }

    }
}
