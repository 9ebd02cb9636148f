/*
 * Builds and edits a photo collage from the image Uris passed in the launching intent, then
 * renders the result for sharing. onCreate parses the Uris, sizes the collage area from the
 * screen, and decodes the bitmaps through CollageLoader; its success callback fills the
 * TemplateView with a template. Each bottom-bar item opens one editing panel (template, adjust,
 * background, frame, sticker, text, common tools or snap tags). Every show method first calls
 * dismissPanel, which runs resetEditors to tear down and null every panel field, so at most one of
 * those panels exists at a time and a non-null field means that panel is open. Several members
 * share state: sourceBitmap, blurProgress, shadowEnabled, frameBorder and the collage size, and
 * onActivityResult hands pending work to onResume. Ads, hidden bottom items, bottom-item reporting
 * and the finished share bitmap go through overridable hooks that do nothing or return fixed
 * values here.
 */
package org.syneno.bcollage.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.aurona.instafilter.resource.FilterRes;
import org.aurona.instatextview.resource.manager.FontManager;
import org.aurona.instatextview.textview.InstaTextConfig;
import org.aurona.instatextview.textview.InstaTextView;
import org.aurona.lib.SysSnap.DragSnapView;
import org.aurona.lib.SysSnap.KeyboardLayout;
import org.aurona.lib.SysSnap.TagNewBarView;
import org.aurona.lib.activity.BaseActivity;
import org.aurona.lib.bitmap.BitmapLoader;
import org.aurona.lib.bitmap.BitmapUtil;
import org.aurona.lib.collagelib.resource.CollageTemplateParser;
import org.aurona.lib.collagelib.resource.CollageTemplateRes;
import org.aurona.lib.filter.cpu.normal.FastBlurFilter;
import org.aurona.lib.io.FileLocation;
import org.aurona.lib.io.IntentUriUtil;
import org.aurona.lib.resource.WBColorRes;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.sticker.enumoperations.StickerTypeOperation;
import org.aurona.lib.sticker.resource.manager.StickerManager;
import org.aurona.lib.util.DisplayUtil;
import org.syneno.bcollage.CollageConfig;
import org.syneno.bcollage.R;
import org.syneno.bcollage.bitmap.async.CollageLoadListener;
import org.syneno.bcollage.bitmap.async.CollageLoader;
import org.syneno.bcollage.filter.LibCollageFilterBarView;
import org.syneno.bcollage.frame.res.FrameBorderRes;
import org.syneno.bcollage.resource.background.GradientBackgroundRes;
import org.syneno.bcollage.resource.background.ImageBackgroundRes;
import org.syneno.bcollage.template.manager.CollageTemplateManager;
import org.syneno.bcollage.view.TemplateView;
import org.syneno.bcollage.widget.background.CollageBackgroundView;
import org.syneno.bcollage.widget.collage.BackKeyHandler;
import org.syneno.bcollage.widget.collage.CommonBarView;
import org.syneno.bcollage.widget.collage.TemplateTopBar;
import org.syneno.bcollage.widget.collage.ViewShadowBar;
import org.syneno.bcollage.widget.collage.ViewTemplateAdjust;
import org.syneno.bcollage.widget.collage.ViewTemplateBg;
import org.syneno.bcollage.widget.collage.ViewTemplateBottomBar;
import org.syneno.bcollage.widget.collage.ViewTemplateFilter;
import org.syneno.bcollage.widget.collage.ViewTemplateFrame;
import org.syneno.bcollage.widget.collage.ViewTemplateHorizonList;
import org.syneno.bcollage.widget.collage.ViewTemplatePhotoEditorBar;
import org.syneno.bcollage.widget.gradient.GradientBarView;
import org.syneno.libsticker.sticker.StickerNewBarView;

public class TemplateCollageActivity extends BaseActivity implements TemplateView.OnEditorBarRemoveListener, CommonBarView.OnCommonClickListener, ViewTemplateHorizonList.TemplateChangedListener {

    /**
     * Filled in onCreate from the "uris" string extra, in intent order; its size decides when the
     * template manager is built and whether the hint text can show.
     */
    List<Uri> imageUris;
    /**
     * Decoded bitmaps delivered by CollageLoader. Element 0 is the fallback blur source and the
     * only image used when templateInfo is set; onDestroy recycles the whole list.
     */
    List<Bitmap> bitmapList;

    /**
     * Template parsed from the bundled asset XML. When it is non-null, refreshCollage uses it
     * instead of templateManager.
     */
    CollageTemplateRes templateInfo;
    private CollageTemplateManager templateManager;
    /**
     * Only read as the style argument of getCollageWidth, whose result depends on the image count
     * alone.
     */
    int styleIndex;
    /**
     * Height divided by width of the collage box: initViews sets 1 and setAspectRatio changes it.
     * onCommonClicked compares it with exact float literals, so only those literals should be
     * stored.
     */
    float aspectRatio;
    /**
     * Pixel height left for the collage after subtracting the dp reserved for the bars in
     * initViews.
     */
    int availableHeight;
    int screenWidth;
    /**
     * Template currently shown. refreshCollage and onTemplateChanged set it, and setAspectRatio
     * applies it again at the new size.
     */
    CollageTemplateRes collageStyle;

    /**
     * Pixel size of the templateView box. It is always passed to setCollageStyle with the height
     * before the width.
     */
    int collageWidth;
    int collageHeight;

    /**
     * Set to true when shareCollage starts rendering.
     */
    boolean saving;
    /**
     * Duration of every panel's slide-in TranslateAnimation. This class never assigns it, so its
     * Java default of zero applies here.
     */
    int animDuration;

    protected TemplateTopBar topBar;
    protected CommonBarView commonBar;
    public ViewTemplateBottomBar bottomBar;
    private TextView messageText;
    /**
     * Holds the single active panel. resetEditors clears all of its children at once.
     */
    public RelativeLayout subFunctionLayout;
    /**
     * Holds the blur or shadow seek bar shown under the collage.
     */
    private FrameLayout seekbarLayout;
    /**
     * Holds only the per-photo editor bar added by addPhotoEditorBar.
     */
    private FrameLayout photoEditorLayout;
    public TemplateView templateView;
    /**
     * Created lazily by showBlurSeekBar and nulled by removeSeekBars. resetEditors only detaches
     * it, so it can be added again later.
     */
    protected SeekBar blurSeekBar;
    /**
     * Snapshot taken by removeSeekBars of whether the blur bar was on screen; a second tap on the
     * blur tool uses it to open the image picker instead of the bar.
     */
    protected boolean blurActive;
    /**
     * Last released blur position, 0 to 100. It survives the bar being recreated and is applied
     * again each time the bar is shown.
     */
    protected int blurProgress;
    protected SeekBar shadowSeekBar;
    /**
     * Last shadow position, 0 to 25. Each new shadow bar is seeded with it.
     */
    protected int shadowProgress;
    private ViewShadowBar shadowBar;
    private ViewTemplateHorizonList templateList;
    private ViewTemplateFrame frameBar;
    private ViewTemplateFilter filterBar;
    private LibCollageFilterBarView libFilterBar;
    private ViewTemplateBg backgroundBar;
    private ViewTemplateAdjust adjustBar;
    private StickerNewBarView stickerBar;
    private ViewTemplatePhotoEditorBar photoEditorBar;
    private CollageBackgroundView collageBackgroundView;

    /**
     * Shadow on or off. Common item 4 toggles it, and onTemplateChanged applies it again to each
     * new template.
     */
    protected boolean shadowEnabled;
    /**
     * Decides what the back key does: true closes the open panel, false asks before leaving.
     */
    public boolean panelOpen;

    /**
     * Created when the activity is constructed, so its posts run on that thread's Looper;
     * setAspectRatio uses it for the delayed frame reapply.
     */
    protected Handler handler = new Handler();

    private InstaTextView instaTextView;

    /**
     * Bitmap rendered by the last share. The activity keeps ownership and recycles it before the
     * next share and in onDestroy.
     */
    Bitmap resultBitmap;
    private GradientBarView gradientBar;

    /**
     * Labels built from the chosen resource names for the usage maps in shareCollage.
     */
    protected String frameName;
    private String templateName;

    /**
     * Image whose blurred copy becomes the background. It may be the same object as
     * bitmapList.get(0), which is why each recycle of it compares against that element first.
     */
    protected Bitmap sourceBitmap;
    /**
     * Recycled and cleared on every editor reset and on destroy.
     */
    private Bitmap cachedBitmap;

    private View imageContainer;
    /**
     * Request code compared first in onActivityResult; a match sends the result's extras to
     * addStickerFromIntent.
     */
    private int stickerRequestCode;

    /**
     * The tag fields are assigned only in initTagBar, and only when the layout has a snap_layout
     * and templateView supplies a DragSnapView.
     */
    TagNewBarView tagNewBarView;
    FrameLayout snapLayout;
    DragSnapView dragSnapView;
    KeyboardLayout keyboardLayout;
    EditText tagEditText;
    InputMethodManager inputMethodManager;
    /**
     * Pixel top margin of the tag edit text, computed from 103dp in initTagBar.
     */
    int tagMarginTop;
    boolean tagEditing;

    /**
     * Last frame chosen in the frame panel. onResume and setAspectRatio apply it again.
     */
    protected FrameBorderRes frameBorder;

    /**
     * A null list from getUnshowBottomItems, the default here, leaves every bottom item visible.
     */
    private void hideUnusedBottomItems() {
        List<ViewTemplateBottomBar.TemplateBottomItem> items = this.getUnshowBottomItems();
        if (items != null) {
            bottomBar.setUnShowItems(items);
        }
    }

    /**
     * Returns null on any exception, such as a missing or malformed asset, which sends
     * refreshCollage down the template-manager path.
     */
    private CollageTemplateRes loadTemplateInfo() {
        CollageTemplateRes info;
        try {
            info = CollageTemplateParser.parse(BitmapLoader.openAsset(this, "collagetemplate/TemplateInfo.xml"),
                    new CollageTemplateRes());
            info.setImageType(FileLocation.SDCARD);
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }

        return info;
    }

    /**
     * Where an ad banner sits. It picks the reserved height in initViews and the layout applied in
     * onCreate and applyAdLayout.
     */
    public enum EnumAd {
        TopAD,
        BottomAD,
        NoAD
    }

    /**
     * Hook that returns false here, so applyAdLayout does nothing and the photo editor bar stays
     * 111dp tall.
     */
    public boolean hasAd() {
        return false;
    }

    /**
     * Hook: subclasses return the bottom items to hide; null hides none.
     */
    public List<ViewTemplateBottomBar.TemplateBottomItem> getUnshowBottomItems() {
        return null;
    }

    /**
     * Hook that returns NoAD here, so onCreate applies applyNoAdLayout and initViews reserves
     * 175dp.
     */
    public EnumAd getAdType() {
        return EnumAd.NoAD;
    }

    /**
     * Must run after setContentView and after imageUris is filled, because it reads the image
     * count; it also sizes the collage box as a square.
     */
    protected void initViews() {

        subFunctionLayout = (RelativeLayout) findViewById(R.id.ly_sub_function);
        seekbarLayout = (FrameLayout) findViewById(R.id.seekbarlayout);

        photoEditorLayout = (FrameLayout) findViewById(R.id.ly_photoeditor);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);

        // With two or more images the manager can be built now. A single image waits for
        // onLoadSuccess so the first bitmap's size can be passed in.
        if (this.imageUris.size() > 1) {
            templateManager = new CollageTemplateManager(this, this.imageUris.size());
        }

        bottomBar = (ViewTemplateBottomBar) findViewById(R.id.viewTemplateBottomBar1);
        // Each item opens or toggles its panel, then passes a short tag string to the
        // onBottomItemSelected hook, which does nothing here.
        bottomBar.setOnTemplateBottomBarItemClickListener(new ViewTemplateBottomBar.BottomItemClickListener() {

            @Override
            public void onItemSelected(ViewTemplateBottomBar.TemplateBottomItem item) {
                if (item == ViewTemplateBottomBar.TemplateBottomItem.Template) {
                    showTemplatePanel();
                    onBottomItemSelected("layout");
                } else if (item == ViewTemplateBottomBar.TemplateBottomItem.Adjust) {
                    showAdjustPanel();
                    onBottomItemSelected("adjuest");
                } else if (item == ViewTemplateBottomBar.TemplateBottomItem.Background) {
                    showBackgroundPanel();
                    onBottomItemSelected("border");
                } else if (item == ViewTemplateBottomBar.TemplateBottomItem.label) {
                    showLabelPanel();
                    onBottomItemSelected("text");
                } else if (item == ViewTemplateBottomBar.TemplateBottomItem.Frame) {
                    showFramePanel();
                    onBottomItemSelected("frame");
                } else if (item == ViewTemplateBottomBar.TemplateBottomItem.Sticker) {
                    showStickerPanel();
                    onBottomItemSelected("sticker");
                } else if (item == ViewTemplateBottomBar.TemplateBottomItem.Common) {
                    showCommonPanel();
                    onBottomItemSelected("popular");
                } else if (item == ViewTemplateBottomBar.TemplateBottomItem.Snap) {
                    // Passing false clears any tag text left from an earlier edit.
                    showTagBar(false);
                    onBottomItemSelected("snap");
                }
            }

        });

        topBar = (TemplateTopBar) findViewById(R.id.templateTopBar);
        topBar.setOnTemplateTopBarListener(new TemplateTopBar.OnTopBarListener() {

            @Override
            public void onTopItemClick(TemplateTopBar.TemplateTopBarType type) {
                if (type == TemplateTopBar.TemplateTopBarType.TOP_SHARE) {
                    shareCollage();
                }
            }

        });

        // The back arrow always asks for confirmation, even when a panel is open; the hardware
        // back key closes the panel first.
        View v = (View) findViewById(R.id.ly_back_container);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

        templateView = (TemplateView) findViewById(R.id.templateView);
        templateView.setFilterOnClickListener(this);

        messageText = (TextView) findViewById(R.id.txtmessage);
        // With a single image there is nothing to exchange, so the hint stays hidden;
        // onExchangeHint applies the same rule before showing it.
        if (imageUris != null && imageUris.size() == 1) {
            messageText.setVisibility(View.INVISIBLE);
        }


        templateView.textHideListener = new TemplateView.OnTextHideListener() {

            @Override
            public void onTextHide(View titleView, String title) {
                messageText.setVisibility(View.INVISIBLE);
            }
        };

        templateView.exchangeHintListener = new TemplateView.OnExchangeHintListener() {

            @Override
            public void onExchangeHint(View titleView, int state, String title) {
                String newMessage = getString(R.string.exchangeimage);
                messageText.setText(newMessage);
                if (imageUris != null && imageUris.size() != 1) {
                    messageText.setVisibility(View.VISIBLE);
                }
            }
        };

        // Tapping a photo in the collage adds the photo editor bar; the view asking for removal
        // closes every panel.
        templateView.editorBarListener = new TemplateView.OnEditorBarListener() {

            @Override
            public void onAddEditorBar(RelativeLayout ly) {
                Log.d("TemplateCollageActivity", "addEditorBar");
                addPhotoEditorBar();
            }

            @Override
            public void onRemoveEditorBar(RelativeLayout ly) {
                dismissPanel();
            }

        };

        imageContainer = (View) findViewById(R.id.collage_image_container);


        // Dp reserved for the top and bottom bars: 175 with no ad, 225 with one, plus 110 when
        // CollageConfig asks for extra space. Example: a 640dp screen with no ad and no extra
        // space leaves 465dp, converted to pixels.
        int height = 175;

        if (getAdType() != EnumAd.NoAD) {
            height = 225;
        }

        if (CollageConfig.needExtraSpace(this)) {
            height += 110;
        }

        availableHeight = DisplayUtil.dip2px(this, DisplayUtil.getScreenHeightDp(this) - height);
        screenWidth = DisplayUtil.getScreenWidth(this);
        // The collage starts as a square limited by whichever side is shorter. Example: width 1080
        // and availableHeight 1395 give 1080x1080; availableHeight 900 gives 900x900.
        if (availableHeight > (int) (screenWidth * 1 + 0.5f)) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) templateView.getLayoutParams();
            lp.width = screenWidth;
            lp.height = (int) (screenWidth * 1 + 0.5f);
            aspectRatio = 1;
            collageWidth = lp.width;
            collageHeight = lp.height;
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) templateView.getLayoutParams();
            lp.width = (int) (availableHeight * 1 + 0.5f);
            lp.height = availableHeight;
            aspectRatio = 1;
            collageWidth = lp.width;
            collageHeight = lp.height;
        }
    }

    protected RelativeLayout rootLayout;

    /**
     * Decode width per image, shrinking as the count rises and shrinking further when
     * CollageConfig.isLowMemory is set. Example: 4 images give 600, or 400 on low memory. Counts
     * outside 1 to 9, including 0, keep 612.
     */
    public int getCollageWidth(int style, int count) {
        int width = 612;
        boolean isPhone = !CollageConfig.isLowMemory;
        switch (count) {
            case 1:
                width = isPhone ? 960 : 800;
                break;
            case 2:
                width = isPhone ? 800 : 600;
                break;
            case 3:
                width = isPhone ? 700 : 500;
                break;
            case 4:
                width = isPhone ? 600 : 400;
                break;
            case 5:
                width = isPhone ? 520 : 340;
                break;
            case 6:
                width = isPhone ? 460 : 300;
                break;
            case 7:
                width = isPhone ? 450 : 300;
                break;
            case 8:
                width = isPhone ? 430 : 280;
                break;
            case 9:
                width = isPhone ? 400 : 260;
                break;

        }

        return width;
    }

    /**
     * Order matters: the window feature must be requested before setContentView,
     * CollageConfig.init must run before initViews and getCollageWidth read it, and initViews must
     * run before initTagBar, which reads templateView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.c_activity_template);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        CollageConfig.init(this);

        Intent intent = getIntent();
        // The intent must carry a "uris" string list; each entry is parsed into a Uri in order.
        List<String> list = intent.getStringArrayListExtra("uris");
        imageUris = new ArrayList<Uri>();
        for (int i = 0; i < list.size(); ++i) {
            imageUris.add(Uri.parse(list.get(i)));
        }

        // Keeps every font whose typeface loads non-null and installs the list on InstaTextView
        // before any text view is used.
        List<Typeface> typefaceList = new LinkedList<Typeface>();
        FontManager fontManager = new FontManager(this);
        int n = fontManager.getCount();
        for (int i = 0; i < n; i++) {
            Typeface tf = fontManager.getRes(i).getFontTypeface(this);
            if (tf != null) {
                typefaceList.add(tf);
            }
        }
        InstaTextView.setTfList(typefaceList);


        initViews();
        initTagBar();

        // Loaded before decoding starts so that refreshCollage, called from the load callback, can
        // choose its path.
        templateInfo = loadTemplateInfo();
        int width = getCollageWidth(styleIndex, imageUris.size());
        // Bitmaps are decoded at the width chosen for the image count. The listener shows the
        // progress dialog on start and closes it on success, on an empty result, or on failure.
        CollageLoader.loadBitmaps(this, imageUris, width, new CollageLoadListener() {

            @Override
            public void onLoadSuccess(List<Bitmap> bitmaps) {
                bitmapList = bitmaps;
                // A null or empty result leaves the collage unbuilt, shows a toast, and dismisses
                // the progress dialog.
                if (bitmapList != null && bitmapList.size() >= 1) {
                    // A single image passes its width and height to the manager when the width is
                    // positive; otherwise the count-only constructor is used.
                    if (bitmapList.size() == 1) {
                        if (bitmaps.get(0) != null && bitmaps.get(0).getWidth() > 0) {
                            templateManager = new CollageTemplateManager(TemplateCollageActivity.this, bitmapList.size(), bitmaps.get(0).getWidth(), bitmaps.get(0).getHeight());
                        } else {
                            templateManager = new CollageTemplateManager(TemplateCollageActivity.this, bitmapList.size());
                        }
                    }
                    // Builds the collage first, then opens the template list, which needs
                    // templateManager to be set by now.
                    refreshCollage();
                    showTemplatePanel();
                    dismissProcessDialog();

                } else {
                    Toast.makeText(TemplateCollageActivity.this, "Image is not exist!", Toast.LENGTH_LONG).show();
                    dismissProcessDialog();
                }
            }

            @Override
            public void onLoadFail() {
                dismissProcessDialog();
            }

            @Override
            public void onLoadStart() {
                showProcessDialog();
            }

        });
        // The show-text view draws onto the templateView's getSfcView_faces view and is bound back
        // to templateView, so both views refer to each other.
        instaTextView = (InstaTextView) findViewById(R.id.instaTextView);
        InstaTextConfig.init(this);
        instaTextView.getShowTextView().setStickerCanvasView(this.templateView.getSfcView_faces());
        templateView.bindShowTextView(instaTextView.getShowTextView());

        // TopAD gets applyTopAdLayout; BottomAD gets neither of these two layouts.
        if (this.getAdType() == EnumAd.NoAD) {
            this.applyNoAdLayout();
        } else if (this.getAdType() == EnumAd.TopAD) {
            this.applyTopAdLayout();
        }

        hideUnusedBottomItems();
        // Only acts when hasAd is true and the type is TopAD.
        applyAdLayout();
    }

    /**
     * Grows the top and bottom bars to 80dp, lifts the seek bar panel 180dp above the bottom, and
     * places the 100dp banner just below the top bar. The offset is recorded in dp.
     */
    protected void applyAdLayout() {
        if (hasAd() && getAdType() == EnumAd.TopAD) {
            FrameLayout.LayoutParams dlp = (FrameLayout.LayoutParams) topBar.getLayoutParams();
            dlp.height = DisplayUtil.dip2px(this, 80);
            topBar.applyAdHeight();

            RelativeLayout.LayoutParams dblp = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
            dblp.height = DisplayUtil.dip2px(this, 80);
            bottomBar.setContainerHeight();

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) seekbarLayout.getLayoutParams();

            lp.bottomMargin = DisplayUtil.dip2px(this, 180);

            View ads = (View) findViewById(R.id.ad_banner);
            RelativeLayout.LayoutParams alp = (RelativeLayout.LayoutParams) ads.getLayoutParams();
            alp.topMargin = DisplayUtil.dip2px(this, 80);
            alp.height = DisplayUtil.dip2px(this, 100);
            topOffset = 80;
        }
    }

    /**
     * Dp height of the top-ad strip. Only applyAdLayout sets it, to 80.
     */
    protected int topOffset;

    /**
     * Leaves 134dp under the image container and the seek bar panel, and 50dp above the container
     * for the top ad.
     */
    protected void applyTopAdLayout() {


        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        if (lp != null) {
            lp.bottomMargin = DisplayUtil.dip2px(this, 134);
            lp.topMargin = DisplayUtil.dip2px(this, 50);
        }
        View seekBarPanel = (View) findViewById(R.id.seekbarlayout);

        RelativeLayout.LayoutParams seekBarLP = (RelativeLayout.LayoutParams) seekBarPanel.getLayoutParams();
        if (seekBarLP != null) {
            seekBarLP.bottomMargin = DisplayUtil.dip2px(this, 134);
        }
        // The params are changed in place; setting them again asks the panel to lay out with the
        // new margin.
        seekBarPanel.setLayoutParams(seekBarLP);
    }

    /**
     * Keeps the same 134dp bottom margins as the top-ad layout. The banner is made INVISIBLE, so
     * it still takes its space in the layout.
     */
    protected void applyNoAdLayout() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        if (lp != null) {
            lp.bottomMargin = DisplayUtil.dip2px(this, 134);
        }

        View seekBarPanel = (View) findViewById(R.id.seekbarlayout);
        RelativeLayout.LayoutParams seekBarLP = (RelativeLayout.LayoutParams) seekBarPanel.getLayoutParams();
        if (seekBarLP != null) {
            seekBarLP.bottomMargin = DisplayUtil.dip2px(this, 134);
        }
        seekBarPanel.setLayoutParams(seekBarLP);
        findViewById(R.id.ad_banner).setVisibility(View.INVISIBLE);
    }

    /**
     * Two paths. Without templateInfo it uses the manager's first template, built from the bitmap
     * count, and applies it only if it exists and bitmaps were loaded. With templateInfo, every
     * slot of that template gets the first bitmap.
     */
    private void refreshCollage() {
        if (templateInfo == null) {
            if (this.templateManager == null) {
                templateManager = new CollageTemplateManager(this, this.bitmapList.size());
            }
            this.collageStyle = templateManager.getRes(0);

            if (collageStyle == null) {
                Map logMaps = new HashMap();
                logMaps.put("TemplateResIsNull", "TemplateResIsNull_" + this.bitmapList.size());
            }

            if (this.collageStyle != null && this.bitmapList.size() > 0) {
                this.templateView.imageCount = bitmapList.size();
                this.templateView.setCollageStyle(this.collageStyle, this.collageHeight,
                        this.collageWidth);
                this.templateView.setBitmapList(bitmapList);
                this.templateView.setCollageImages(bitmapList, true);
            }
        } else {
            this.templateView.imageCount = templateInfo.getImageCount();
            // Example: a template with 4 slots and 3 loaded bitmaps yields a list of four
            // references to bitmapList.get(0).
            List<Bitmap> bitmapReplaceList = new ArrayList<Bitmap>();
            for (int i = 0; i < templateView.imageCount; ++i) {
                bitmapReplaceList.add(this.bitmapList.get(0));
            }
            this.collageStyle = this.templateInfo;
            this.templateView.setCollageStyle(this.templateInfo, this.collageHeight,
                    this.collageWidth);
            this.templateView.setBitmapList(bitmapReplaceList);
            this.templateView.setCollageImages(bitmapReplaceList, true);
        }


    }

    /**
     * Fits a box of the given height/width ratio into screenWidth by availableHeight. Example:
     * width 1080, height 1300, ratio 0.75 gives 1080x810; ratio 1.3333334 would need 1440 rows, so
     * the height is capped at 1300 and the width becomes 975.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        if (availableHeight > (int) (screenWidth * aspectRatio + 0.5f)) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) templateView.getLayoutParams();
            lp.width = screenWidth;
            lp.height = (int) (screenWidth * aspectRatio + 0.5f);
            this.collageWidth = lp.width;
            this.collageHeight = lp.height;
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) templateView.getLayoutParams();
            lp.width = (int) (availableHeight / aspectRatio + 0.5f);
            lp.height = availableHeight;
            this.collageWidth = lp.width;
            this.collageHeight = lp.height;
        }

        // The current template is laid out again at the new size, then its current rotation is
        // applied again.
        templateView.setCollageStyle(this.collageStyle, this.collageHeight, this.collageWidth);
        templateView.setRotationDegree(templateView.getRotaitonDegree());

        // Frame and rotation are applied again from a post that runs at least 10 ms later, after
        // this call and the layout change return. The frame is applied only if one was chosen.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (frameBorder != null) {
                    templateView.setFrameBorderWithSize(frameBorder, collageWidth, collageHeight);
                }
                templateView.setRotationDegree(templateView.getRotaitonDegree());
            }
        }, 10);
    }

    /**
     * Starts a share: shows the progress dialog, frees the previous result, and asks templateView
     * to render at the "middle" output size. The finished bitmap reaches onBitmapReady after a 100
     * ms post.
     */
    private void shareCollage() {
        showProcessDialog();
        saving = true;

        Map logMaps = new HashMap();
        if (frameName != null && frameName != "") {
            logMaps.put("FrameUse", frameName);
        }

        logMaps = new HashMap();
        if (templateName != null && templateName != "") {
            logMaps.put("TemplateUse", templateName);
        }

        int saveWidth = CollageConfig.getOutputSize("middle");

        // Only one rendered result is kept alive; the old one is freed before rendering again.
        if (resultBitmap != null) {
            if (!resultBitmap.isRecycled()) {
                resultBitmap.recycle();
            }
            resultBitmap = null;
        }


        templateView.createResultBitmap(saveWidth, new TemplateView.OnBitmapReadyListener() {

            @Override
            public void onBitmapReady(Bitmap bitmap) {
                resultBitmap = bitmap;

                // A Handler built with no arguments binds to the calling thread's Looper, so this
                // callback must arrive on a thread that has one.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {


                        // Tags are drawn only onto a live bitmap, but onBitmapReady is called even
                        // when the result is null or recycled.
                        if (resultBitmap != null && !resultBitmap.isRecycled()) {
                            Canvas canvas = new Canvas(resultBitmap);

                            // draw the snap tags onto the saved image
                            if (dragSnapView != null) {
                                dragSnapView.drawTags(canvas);
                            }
                        }

                        TemplateCollageActivity.this.onBitmapReady(resultBitmap);
                    }
                }, 100);


            }
        });
    }

    /**
     * Hook for subclasses to save or share the rendered bitmap, which may be null. The activity
     * still owns it and recycles it on the next share or in onDestroy.
     */
    public void onBitmapReady(Bitmap bitmap) {

    }

    /**
     * Called by the template list. The resource must be a CollageTemplateRes. The new layout
     * starts with no rotation and keeps the current shadow setting.
     */
    @Override
    public void onTemplateChanged(Bitmap bitmap, WBRes res) {
        templateView.clearSelection();
        collageStyle = (CollageTemplateRes) res;

        templateName = "template_" + res.getName();

        templateView.setCollageStyle(collageStyle, collageHeight, collageWidth);
        templateView.setRotationDegree(0);
        templateView.setShadow(shadowEnabled);

    }

    /**
     * Detaches the given bar from the panel container only; it does not clear the other panel
     * fields.
     */
    @Override
    public void onEditorBarRemove(RelativeLayout ly) {
        subFunctionLayout.removeView(ly);
    }


    /**
     * The central teardown. It empties the panel containers, releases each panel, nulls its field,
     * and frees the cached bitmap. removeTemplate true also cancels the current photo edit, but
     * only when a photo editor bar was open.
     */
    public void resetEditors(boolean removeTemplate) {
        templateView.clearSelection();
        subFunctionLayout.removeAllViews();

        if (photoEditorBar != null) {
            photoEditorBar.dispose();
            photoEditorBar = null;
            if (removeTemplate) {
                templateView.cancelEdit();
            }
        }

        photoEditorLayout.removeAllViews();

        seekbarLayout.removeAllViews();
        // Hook, empty here. The blur bar is only detached, so showBlurSeekBar can attach it again.
        resetSeekBar(blurSeekBar);

        // These two bars need no release call; clearing the containers above has already removed
        // them.
        shadowBar = null;
        if (adjustBar != null) {
            adjustBar = null;
        }

        // Any exception or error from release is swallowed so that the rest of the teardown still
        // runs.
        if (templateList != null) {
            try {
                templateList.release();
                templateList = null;
            } catch (Exception e) {
            } catch (Throwable e) {
            }
        }

        if (backgroundBar != null) {
            backgroundBar.dispose();
            backgroundBar = null;
        }

        if (frameBar != null) {
            frameBar.release();
            frameBar = null;
        }

        // The sticker bar lives in rootLayout, not subFunctionLayout, so it is removed on its own
        // and the top bar it hid is shown again.
        if (stickerBar != null) {
            rootLayout.removeView(stickerBar);
            stickerBar.dispose();
            stickerBar = null;
            topBar.setVisibility(View.VISIBLE);
        }

        if (collageBackgroundView != null) {
            collageBackgroundView.releaseAdapters();
            collageBackgroundView = null;
        }

        if (commonBar != null) {
            commonBar = null;
        }

        if (filterBar != null) {
            filterBar.release();
            filterBar = null;
        }

        if (libFilterBar != null) {
            libFilterBar.dispose();
            libFilterBar = null;
        }

        // The tag bar lives in snapLayout, which the container clears above do not touch.
        if (tagNewBarView != null) {
            snapLayout.removeView(tagNewBarView);
            tagNewBarView.hideBar();
            tagNewBarView = null;
        }

        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
        }
        cachedBitmap = null;

        // Clearing keyHandler stops the back key from being routed to a panel that no longer
        // exists.
        bottomBar.clearSelection();

        panelOpen = false;
        keyHandler = null;

        seekbarLayout.removeAllViews();
        // Resetting this means the next blur tap shows the seek bar again instead of opening the
        // picker.
        blurActive = false;
        topBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hook called during reset with the blur bar, which may be null; it does nothing here.
     */
    protected void resetSeekBar(SeekBar bar) {
    }

    /**
     * Receives the tag of each bottom item the user taps; it does nothing here.
     */
    protected void onBottomItemSelected(String item) {

    }

    /**
     * Full reset that also cancels any open photo edit.
     */
    public void dismissPanel() {
        resetEditors(true);
    }

    /**
     * Toggle. If the list is open it closes and the item is deselected; otherwise every panel
     * closes and a 70dp list is added, fed from templateManager and reporting back through
     * onTemplateChanged.
     */
    public void showTemplatePanel() {

        Log.d("TemplateCollageActivity", "onTemplateItemClicked");
        if (templateList != null) {
            dismissPanel();
            bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Template, false);
        } else {
            dismissPanel();
            panelOpen = true;
            bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Template, true);
            templateList = new ViewTemplateHorizonList(this, null);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) templateList.getLayoutParams();
            int h = DisplayUtil.dip2px(this, 70);
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
            }
            templateList.setLayoutParams(layoutParams);

            // Starts the panel shifted down by its own height and slides it to its place.
            TranslateAnimation ta = new TranslateAnimation(0, 0, h, 0);
            ta.setDuration(animDuration);

            subFunctionLayout.addView(templateList);
            templateList.setManager(templateManager);
            templateList.setOnTemplateChangedListener(this);

            templateList.startAnimation(ta);
        }
    }

    /**
     * Toggle that opens sliders seeded from the current outer width, inner width, radius and
     * rotation. Rotation is shifted by 15 so that slider value 15 means no tilt; example: rotation
     * -5 shows as 10.
     */
    public void showAdjustPanel() {

        if (adjustBar != null) {
            dismissPanel();
            bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Adjust, false);
        } else {
            dismissPanel();
            panelOpen = true;
            bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Adjust, true);
            adjustBar = new ViewTemplateAdjust(this);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adjustBar.getLayoutParams();
            int h = DisplayUtil.dip2px(this, 80);
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
            }
            adjustBar.setLayoutParams(layoutParams);

            TranslateAnimation ta = new TranslateAnimation(0, 0, h, 0);
            ta.setDuration(animDuration);

            subFunctionLayout.addView(adjustBar);
            adjustBar.setOuterValue((int) templateView.getOuterWidth());
            adjustBar.setInnerValue((int) templateView.getInnerWidth());
            adjustBar.setCornerValue((int) templateView.getRadius());
            adjustBar.setRotationValue(templateView.getRotaitonDegree() + 15);

            // Type 1 sends value as the first width and value*2 as the third argument, with -1 in
            // the second. Type 2 sends value in the first two, with -1 in the third. Type 3
            // converts dp to pixels for the corner radius. Any other type sets rotation.
            adjustBar.onAdjustChangeListener = new ViewTemplateAdjust.OnAdjustChangeListener() {

                @Override
                public void onAdjustChanged(int type, int value) {
                    templateView.clearSelection();
                    if (type == 1) {
                        templateView.setBorderWidth(value, -1, value * 2);
                        // Rotation is applied again after each border change.
                        templateView.setRotationDegree(templateView.getRotaitonDegree());
                    } else if (type == 2) {
                        templateView.setBorderWidth(value, value, -1);
                        templateView.setRotationDegree(templateView.getRotaitonDegree());
                    } else if (type == 3) {
                        int realValue = DisplayUtil.dip2px(TemplateCollageActivity.this, value);
                        templateView.setRadius(realValue);
                    } else {
                        // snap rotation values close to the middle to zero
                        if (value >= 13 && value <= 17) {
                            value = 15;
                        }
                        // Example: 22 gives 7 degrees, and 16 is pulled to 15, giving 0.
                        templateView.setRotationDegree(value - 15);
                    }
                }
            };
            adjustBar.startAnimation(ta);
        }


    }

    /**
     * Toggle. The chosen resource is applied by its class: a color, a gradient drawable, or an
     * image background. Only the color and gradient cases clear the photo selection.
     */
    public void showBackgroundPanel() {

        if (collageBackgroundView != null) {
            dismissPanel();
            bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Background, false);
        } else {
            dismissPanel();
            bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Background, true);
            panelOpen = true;
            collageBackgroundView = new CollageBackgroundView(this, null);

            int h = DisplayUtil.dip2px(this, 120);

            TranslateAnimation ta = new TranslateAnimation(0, 0, h, 0);
            ta.setDuration(animDuration);

            subFunctionLayout.addView(collageBackgroundView);
            collageBackgroundView.setOnNewBgItemClickListener(new CollageBackgroundView.OnBgItemClickListener() {

                @Override
                public void onBackgroundSelected(WBRes res, int position) {
                    if (res instanceof WBColorRes) {
                        WBColorRes colorRes = (WBColorRes) res;
                        templateView.clearSelection();
                        templateView.setBackgroundColor(colorRes.getColorValue());
                    } else if (res instanceof GradientBackgroundRes) {
                        GradientBackgroundRes gradientRes = (GradientBackgroundRes) res;
                        templateView.clearSelection();
                        templateView.setViewGradientBackground(gradientRes.getGradientDrawable());
                    } else if (res instanceof ImageBackgroundRes) {
                        ImageBackgroundRes imageRes = (ImageBackgroundRes) res;
                        templateView.setTemplateBackGround(imageRes);
                    }
                }

            });
            collageBackgroundView.startAnimation(ta);
        }
    }

    /**
     * Toggle. The chosen frame is stored in frameBorder so that onResume and setAspectRatio can
     * apply it again; a null choice changes nothing.
     */
    public void showFramePanel() {

        if (frameBar != null) {
            dismissPanel();
            bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Frame, false);
        } else {
            dismissPanel();
            bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Frame, true);
            panelOpen = true;
            frameBar = new ViewTemplateFrame(this, null);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameBar.getLayoutParams();
            int h = DisplayUtil.dip2px(this, 70);
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
            }
            frameBar.setLayoutParams(layoutParams);

            TranslateAnimation ta = new TranslateAnimation(0, 0, h, 0);
            ta.setDuration(animDuration);

            subFunctionLayout.addView(frameBar);
            frameBar.setOnTemplateFrameSeletorListener(new ViewTemplateFrame.FrameSelectorListener() {

                @Override
                public void onFrameSelected(WBRes res) {
                    templateView.clearSelection();

                    if (res != null) {

                        frameBorder = (FrameBorderRes) res;
                        templateView.setFrameBorder(frameBorder);

                        frameName = "FrameUse_" + res.getName();
                    }
                }
            });

            frameBar.startAnimation(ta);
        }
    }

    /**
     * Not a toggle: it closes any panel, adds a new text item, and highlights the label item for
     * 500 ms only.
     */
    public void showLabelPanel() {
        dismissPanel();
        bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.label, true);
        if (instaTextView != null) {
            instaTextView.addText();
        }
        Handler hander = new Handler();
        hander.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Any exception from the delayed deselect is printed rather than thrown.
                try {
                    bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.label, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    /**
     * Uses resetEditors(false), so replacing an existing editor bar does not cancel the photo edit
     * in progress. The bar goes in photoEditorLayout: 111dp tall, or 141dp when hasAd is true.
     */
    private void addPhotoEditorBar() {
        Log.d("TemplateCollageActivity", "AddPhotoEditor()");
        resetEditors(false);
        panelOpen = true;

        photoEditorBar = new ViewTemplatePhotoEditorBar(this, null);
        photoEditorBar.setOnViewFreePhotoEditorBarListener(new ViewTemplatePhotoEditorBar.OnPhotoEditorListener() {

            @SuppressWarnings("unused")
            @Override
            public void onClose() {
                dismissPanel();
            }

            @SuppressWarnings("unused")
            @Override
            public void onFilterChanged(WBRes filter, String type, int position, int stype) {
                Log.d("TemplateCollageActivity", "resourceFilterChanged");
                templateView.setFilter((FilterRes) filter);
            }

            @SuppressWarnings("unused")
            @Override
            public void onMirror() {
                // flipImage takes 0 for mirror and -180 for flip; rotations turn the image 90
                // degrees either way.
                templateView.flipImage(0);
            }

            @SuppressWarnings("unused")
            @Override
            public void onFlip() {
                templateView.flipImage(-180);
            }

            @SuppressWarnings("unused")
            @Override
            public void onRotateRight() {
                templateView.rotateImage(90);
            }

            @SuppressWarnings("unused")
            @Override
            public void onRotateLeft() {
                templateView.rotateImage(-90);
            }
        });

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) photoEditorBar.getLayoutParams();
        int h = DisplayUtil.dip2px(this, 111);
        if (hasAd()) {
            h = DisplayUtil.dip2px(this, 141);
        }
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h);
        }
        photoEditorBar.setLayoutParams(layoutParams);

        TranslateAnimation ta = new TranslateAnimation(0, 0, h, 0);
        ta.setDuration(animDuration);

        photoEditorLayout.addView(photoEditorBar);
        photoEditorBar.startAnimation(ta);
    }

    /**
     * Only RESULT_OK results are processed. The sticker code adds a sticker, and code 3 is the
     * gallery pick launched from the blur tool. The pending panel flags are recalculated on every
     * call, whatever the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == stickerRequestCode) {
                addStickerFromIntent(data);
            } else if (requestCode == 3) {
                // The picked image is read from the result Uri, then from IntentUriUtil, and as a
                // last resort from the "data" bitmap extra.
                Uri newUri = data.getData();
                if (bitmapList != null) {
                    Bitmap oldone = bitmapList.get(0);
                    if (newUri == null && data.getExtras() != null) {
                        newUri = IntentUriUtil.getUri(data);

                        if (newUri == null) {
                            Bundle extras = data.getExtras();
                            // The previous source is recycled only when it is not
                            // bitmapList.get(0), which the collage still shows.
                            if (sourceBitmap != oldone && sourceBitmap != null && !sourceBitmap.isRecycled()) {
                                sourceBitmap.recycle();
                                sourceBitmap = null;
                            }
                            sourceBitmap = (Bitmap) extras.get("data");
                            showBlurSeekBar();
                            return;
                        }
                    }
                    if (newUri != null) {
                        // Together these two checks recycle the previous source unless it is the
                        // first collage bitmap itself.
                        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                            if (oldone != null && sourceBitmap != oldone) {
                                sourceBitmap.recycle();
                                sourceBitmap = null;
                            }

                            if (oldone == null) {
                                sourceBitmap.recycle();
                                sourceBitmap = null;
                            }
                        }

                        // The new source is loaded from the Uri with 400 as the size argument,
                        // then shown and blurred at the remembered strength.
                        sourceBitmap = BitmapUtil.sampleLoad(this, newUri, 400);
                        showBlurSeekBar();
                    } else {
                        Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        // Both flags are cleared first so that an old request never reopens a panel; onResume,
        // which follows this callback, consumes whichever flag result code 256 or 257 sets.
        pendingBackgroundOpen = false;
        pendingStickerOpen = false;
        if (resultCode == 256) {
            pendingStickerOpen = true;
        }

        if (resultCode == 257) {
            pendingBackgroundOpen = true;
        }
    }

    /**
     * Needs non-empty "stickerResName" and "stickerType" extras. Type "1" maps to EMOJI, "2" to
     * HEART and "3" to CUTE. "0" returns silently, and any other number or non-number shows a
     * failure toast.
     */
    private void addStickerFromIntent(Intent data) {
        dismissPanel();

        String resName = data.getStringExtra("stickerResName");
        String strType = data.getStringExtra("stickerType");

        if (resName != null && resName.length() > 0 && strType != null && strType.length() > 0) {

            StickerTypeOperation.StickerType type = StickerTypeOperation.StickerType.EMOJI;
            int iType = 0;
            try {
                iType = Integer.valueOf(strType);
                if(iType==0){
                    return ;
                }
            } catch (Exception ex) {
                Toast.makeText(this, "Sticker Add faile !", Toast.LENGTH_LONG).show();
                return;
            }

            if (iType == 1) {
                type = StickerTypeOperation.StickerType.EMOJI;
            } else if (iType == 2) {
                type = StickerTypeOperation.StickerType.HEART;
            } else if (iType == 3) {
                type = StickerTypeOperation.StickerType.CUTE;
            } else {
                Toast.makeText(this, "Sticker Add faile !", Toast.LENGTH_LONG).show();
                return;
            }

            // The manager for that type is initialized, then the named resource's bitmap loads and
            // is added to the collage as a sticker.
            StickerTypeOperation stickerTypeOperation = new StickerTypeOperation(this);
            StickerManager sticker = stickerTypeOperation.getStickerManager(type);

            if (sticker != null) {
                sticker.setContext(this);
                sticker.init();

                sticker.getRes(resName).getImageBitmap(this, new WBImageRes.OnResImageLoadListener() {
                    public void onImageLoadFaile() {
                        Toast toast = Toast.makeText(TemplateCollageActivity.this, "Resource Load faile !", Toast.LENGTH_LONG);
                        toast.show();
                    }

                    public void onImageLoadFinish(Bitmap bitmap) {
                        templateView.addSticker(bitmap);
                    }
                });
            }

        }

    }


    /**
     * Frees every bitmap this activity holds before super.onDestroy. The isRecycled checks skip
     * bitmaps already freed in an earlier step, since sourceBitmap can be the same object as an
     * element of bitmapList.
     */
    @Override
    protected void onDestroy() {
        if (templateView != null) {
            templateView.release();
            templateView.releaseImages();
            if (templateView.srcBitmaps != null) {
                for (int i = 0; i < templateView.srcBitmaps.size(); i++) {
                    Bitmap bitmap = templateView.srcBitmaps.get(i);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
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

        if (sourceBitmap != null) {
            if (!sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }
            sourceBitmap = null;
        }

        if (bitmapList != null) {
            for (int i = 0; i < bitmapList.size(); i++) {
                if (bitmapList.get(i) != null && !bitmapList.get(i).isRecycled()) {
                    bitmapList.get(i).recycle();
                }
            }
            bitmapList.clear();
            bitmapList = null;
        }

        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
        }
        cachedBitmap = null;

        // Panels are torn down after the bitmaps so that their adapters are released too.
        dismissPanel();
        super.onDestroy();
    }

    /**
     * Back-key priority: the text view first, then keyHandler, then closing an open panel, and
     * finally the exit dialog. Other keys are not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (instaTextView != null && instaTextView.handleBackKey()) {
                return handled;
            }

            if (keyHandler != null) {
                if (keyHandler.handleKeyDown(keyCode, event)) {
                    return handled;
                }
            }

            if (panelOpen) {
                dismissPanel();
            } else {
                confirmExit();
            }
        }
        return handled;
    }

    /**
     * Extra back-key handler checked before panels; resetEditors clears it.
     */
    BackKeyHandler keyHandler;

    /**
     * Applies the saved frame and rotation again once the view resumes, then opens any panel that
     * onActivityResult asked for, clearing each request flag after use.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (frameBorder != null) {
            this.templateView.setFrameBorder(frameBorder);
        }

        templateView.resume();

        if (bitmapList != null && templateManager != null && templateView != null) {
            templateView.setRotationDegree(templateView.getRotaitonDegree());
        }

        if (pendingStickerOpen) {
            dismissPanel();
            showStickerPanel();
            pendingStickerOpen = false;
        }

        if (pendingBackgroundOpen) {
            dismissPanel();
            showBackgroundPanel();
            pendingBackgroundOpen = false;
        }
    }

    /**
     * Toggle for the common tools bar. Opening it needs bitmapList loaded, because the blur
     * preview falls back to bitmapList.get(0) when no source was chosen.
     */
    protected void showCommonPanel() {
        if (commonBar != null) {
            dismissPanel();
            commonBar = null;
        } else {
            dismissPanel();
            if (commonBar == null) {
                commonBar = new CommonBarView(this);
                commonBar.setOnCommonClickedListener(this);
            }
            panelOpen = true;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commonBar.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }

            // The bar is added and animated only if it is not already a child.
            if (subFunctionLayout.indexOfChild(commonBar) < 0) {
                int h = DisplayUtil.dip2px(this, 70);

                TranslateAnimation ta = new TranslateAnimation(0, 0, h, 0);
                ta.setDuration(animDuration);
                subFunctionLayout.addView(commonBar, layoutParams);
                commonBar.startAnimation(ta);
            }

            bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Common, true);
            if (sourceBitmap == null) {
                sourceBitmap = bitmapList.get(0);
            }
            commonBar.setBlurImage(sourceBitmap);
            // The add-image control is shown only while the blur seek bar is up: showBlurSeekBar
            // turns it on and removeSeekBars turns it off.
            commonBar.setImgAddVisible(false);
        }

    }

    /**
     * Set from result codes 256 and 257 in onActivityResult, consumed by onResume.
     */
    boolean pendingStickerOpen;
    boolean pendingBackgroundOpen;

    /**
     * Toggle for a full-screen-height sticker picker placed in rootLayout above everything, with
     * the top bar hidden while it is open.
     */
    public void showStickerPanel() {

        if (stickerBar != null) {
            dismissPanel();
            topBar.setVisibility(View.VISIBLE);
        } else {
            dismissPanel();
            panelOpen = true;
            stickerBar = new StickerNewBarView(this);
            topBar.setVisibility(View.INVISIBLE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stickerBar.getLayoutParams();
            int h = DisplayUtil.getScreenHeight(this);
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
            }
            stickerBar.setLayoutParams(layoutParams);

            rootLayout.addView(stickerBar);

            stickerBar.setOnStickerNewChooseListener(new StickerNewBarView.OnStickerChooseListener() {

                @Override
                public void onStickersChosen(List<WBRes> reses) {
                    // An empty choice just closes the picker. Otherwise each chosen image resource
                    // loads and is added as a sticker; the first one to finish closes the picker,
                    // and later ones are still added as long as the sticker canvas exists.
                    if (reses.size() == 0) {
                        dismissPanel();
                        topBar.setVisibility(View.VISIBLE);
                    }

                    for (WBRes res : reses) {
                        WBImageRes imageRes = (WBImageRes) res;
                        imageRes.getImageBitmap(TemplateCollageActivity.this, new WBImageRes.OnResImageLoadListener() {

                            public void onImageLoadFaile() {
                                Toast toast = Toast.makeText(TemplateCollageActivity.this, "Resource Load faile !", Toast.LENGTH_LONG);
                                toast.show();
                            }

                            public void onImageLoadFinish(Bitmap bitmap) {
                                if (templateView.getSfcView_faces() != null) {
                                    templateView.addSticker(bitmap);
                                    dismissPanel();
                                    topBar.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onClose() {
                    dismissPanel();
                    topBar.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    /**
     * removeSeekBars runs first and records whether the blur bar was showing. Item 0 removes the
     * shadow and resets the background, 1 cycles the ratio, 2 handles blur, 3 opens gradients, and
     * 4 toggles the shadow.
     */
    @Override
    public void onCommonClicked(int itemName) {
        removeSeekBars();

        if (itemName == 0) {
            resetShadow();
        }

        if (itemName == 1) {
            // cycle through 1:1, 4:3 and 3:4
            if (aspectRatio == 1) {
                setAspectRatio(1.3333334f);
            } else if (aspectRatio == 1.3333334f) {
                setAspectRatio(0.75f);
            } else {
                setAspectRatio(1f);
            }
        } else if (itemName == 2) {
            // Example: the first tap finds no bar, so blurActive is false and the bar appears. A
            // second tap finds it showing, and because applyBlur has set sourceBitmap, it opens
            // the gallery with request code 3.
            if (sourceBitmap == null || !blurActive) {
                showBlurSeekBar();
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 3);
            }
        } else if (itemName == 3) {
            Log.d("wei", "CommonClicked: gradient is called");
            showGradientPanel();
        } else if (itemName == 4) {
            // The shadow bar was already removed above; off opens a new bar and turns the shadow
            // on, on turns it off.
            if (!shadowEnabled) {
                showShadowSeekBar();
            } else {
                shadowEnabled = false;
                templateView.setShadow(shadowEnabled);
            }
        }
    }

    /**
     * Also restores a white background, replacing any blur, color or gradient.
     */
    private void resetShadow() {
        shadowEnabled = false;
        templateView.setShadow(shadowEnabled);
        templateView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Value runs from 0 to 1. The source, or else the first bitmap, is scaled to 300x300 and
     * blurred with radius value*55; example: progress 40 gives 0.4 and radius 22. Zero skips the
     * blur, so the plain scaled image becomes the background.
     */
    protected void applyBlur(float value) {

        if (bitmapList != null && bitmapList.size() > 0) {
            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                sourceBitmap = bitmapList.get(0);
            }
            Bitmap bmp = BitmapUtil.scaleBitmap(sourceBitmap, 300, 300);
            Log.i("blur", "BlurStart");
            if (value != 0) {
                bmp = FastBlurFilter.blur(bmp, (int) (value * 55), true);
            }
            Log.i("blur", "BlurEnd");

            if (bmp != null && !bmp.isRecycled()) {
                BitmapDrawable bg = new BitmapDrawable(this.getResources(), bmp);
                bg.setDither(true);
                templateView.setBackgroundBitmapDrawable(bg, bmp);

            }
        }
    }

    /**
     * Updates the common bar preview, builds the 0 to 100 bar once, attaches it if detached, and
     * always applies the remembered strength at once, so a newly picked source shows blurred
     * straight away.
     */
    protected void showBlurSeekBar() {
        if (sourceBitmap != null) {
            if (commonBar != null) {
                commonBar.setBlurImage(sourceBitmap);
            }
        }

        if (blurSeekBar == null) {
            blurSeekBar = new SeekBar(this);
            blurSeekBar.setMax(100);
            blurSeekBar.setProgress(blurProgress);
            blurSeekBar.setThumb(getResources().getDrawable(R.drawable.collage_xml_seekthumb));
            blurSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.collage_xml_seekbar));
            blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                    // The blur is computed once, when the finger lifts, and the position is kept
                    // for next time.
                    blurProgress = blurSeekBar.getProgress();
                    float value = blurSeekBar.getProgress() / 100f;
                    applyBlur(value);
                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {

                }

                @Override
                public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                    // While dragging nothing is applied except at 0, which shows the unblurred
                    // image at once; other values wait for release.
                    float value = blurSeekBar.getProgress() / 100f;
                    if (value != 0) {
                        return;
                    }
                    applyBlur(value);
                }
            });
        }

        ViewGroup.LayoutParams layoutParams = blurSeekBar.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (seekbarLayout.indexOfChild(blurSeekBar) < 0) {
            seekbarLayout.addView(blurSeekBar, layoutParams);
            if (commonBar != null) {
                commonBar.setImgAddVisible(true);
            }
        }

        applyBlur(blurProgress / 100f);

    }

    /**
     * Records blurActive before removing the blur bar. Both bars are nulled so that the next show
     * builds them fresh from the remembered progress.
     */
    protected void removeSeekBars() {
        if (blurSeekBar != null) {
            blurActive = seekbarLayout.indexOfChild(blurSeekBar) >= 0;
            blurSeekBar.destroyDrawingCache();
            seekbarLayout.removeView(blurSeekBar);
            if (commonBar != null) {
                commonBar.setImgAddVisible(false);

            }
            blurSeekBar = null;
        } else {
            blurActive = false;
        }
        if (shadowSeekBar != null) {
            shadowSeekBar.destroyDrawingCache();
            seekbarLayout.removeView(shadowSeekBar);
            shadowSeekBar = null;
        }

        if (shadowBar != null) {
            shadowBar.destroyDrawingCache();
            seekbarLayout.removeView(shadowBar);
            shadowBar = null;
        }
    }

    /**
     * Turns the shadow on and shows a 0 to 25 bar that updates templateView on every change.
     */
    protected void showShadowSeekBar() {
        shadowEnabled = true;
        if (shadowSeekBar == null) {
            shadowSeekBar = new SeekBar(this);
            shadowSeekBar.setMax(25);
            shadowSeekBar.setProgress(shadowProgress);
            shadowSeekBar.setThumb(getResources().getDrawable(R.drawable.collage_xml_seekthumb));
            shadowSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.collage_xml_seekbar));
            shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {


                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    shadowProgress = progress;
                    templateView.setShadowValue(progress);
                }
            });
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shadowSeekBar.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        if (seekbarLayout.indexOfChild(shadowSeekBar) < 0) {
            seekbarLayout.addView(shadowSeekBar, layoutParams);
        }

        templateView.setShadow(shadowEnabled);
    }


    /**
     * Toggle for the snap tag bar. It needs initTagBar to have found snap_layout and the edit
     * text; hasNewTag false clears the previous text.
     */
    public void showTagBar(boolean hasNewTag) {
        if (tagNewBarView != null) {
            dismissPanel();
        } else {
            dismissPanel();
            tagNewBarView = new TagNewBarView(this, tagEditText, inputMethodManager);
            topBar.setVisibility(View.INVISIBLE);
            tagEditing = true;
            if (!hasNewTag) {
                clearTagText();
            }
            tagNewBarView.setOnTagNewListenerListener(new TagNewBarView.OnTagNewListener() {

                @Override
                public void onEditTag() {
                    showTagInput(false);
                }

                @Override
                public void onTagDone() {
                    tagNewBarView.hideBar();
                    hideTagInput();
                    dismissPanel();
                }
            });
            snapLayout.addView(tagNewBarView);
            topBar.setVisibility(View.VISIBLE);
            tagNewBarView.showBar();
        }
    }

    /**
     * Opens the tag bar but keeps the current text, used when an existing tag is tapped.
     */
    public void showTagBarWithFocus() {
        showTagBar(true);
    }


    /**
     * Shows the input over the collage with white tag text on a translucent black tag background,
     * then focuses it and opens the keyboard.
     */
    public void showTagInput(boolean isSelectText) {
        dragSnapView.setTagTextColor(Color.WHITE);
        dragSnapView.setTagBgColor(Color.parseColor("#88000000"));
        tagEditText.setVisibility(View.VISIBLE);

        focusTagInput(isSelectText);
    }

    /**
     * Only non-empty text is committed, so an empty field leaves the existing tag text unchanged.
     * The field then loses focus, hides, and the keyboard closes if the input method is active.
     */
    public void hideTagInput() {
        if (tagEditText.getText() != null && tagEditText.getText().length() > 0) {
            dragSnapView.setTagText(tagEditText.getText());
        }
        tagEditText.setFocusable(false);
        tagEditText.setFocusableInTouchMode(false);
        tagEditText.setVisibility(View.INVISIBLE);
        tagEditing = false;

        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(tagEditText.getApplicationWindowToken(), 0);
        }
    }

    public void clearTagText() {
        tagEditText.setText("");
    }


    /**
     * With clean true the field is emptied before focus and the keyboard are requested.
     */
    public void focusTagInput(boolean clean) {
        if (clean) {
            tagEditText.setText("");
        }

        tagEditText.setFocusable(true);
        tagEditText.setFocusableInTouchMode(true);
        tagEditText.requestFocus();
        inputMethodManager.showSoftInput(tagEditText, 0);
    }

    /**
     * Hook called whenever the snap view reports an update; it does nothing here.
     */
    public void onSnapChanged() {

    }

    /**
     * Wires tag editing to the templateView's DragSnapView. The whole setup is skipped when the
     * layout has no snap_layout or no snap view is returned, and the tag fields then stay null.
     */
    private void initTagBar() {
        tagMarginTop = DisplayUtil.dip2px(this, 103);

        if (findViewById(R.id.snap_layout) != null) {
            snapLayout = (FrameLayout) findViewById(R.id.snap_layout);

            dragSnapView = this.templateView.getDragSnapView();

            if (dragSnapView != null) {
                dragSnapView.setOnSnapListener(new DragSnapView.OnSnapListener() {

                    @Override
                    public void onSnapUpdated() {
                        onSnapChanged();
                    }

                    @Override
                    public void onTagClicked(TextView v) {
                        // A tag owned by the snap view loads its text into the field with the
                        // cursor at the end; a selected tag also opens the tag bar in editing
                        // mode.
                        if (dragSnapView.containsTag(v)) {
                            tagEditText.setText("");
                            tagEditText.setText(v.getText());
                            tagEditText.setSelection(tagEditText.length());
                        }

                        if (dragSnapView.isTagSelected(v)) {

                            tagEditText.setVisibility(View.VISIBLE);
                            showTagBarWithFocus();
                            focusTagInput(false);
                        }
                    }
                });


                tagEditText = (EditText) findViewById(R.id.edit_tag_text);

                // Every editor action is consumed; only Done closes tag editing, and only while
                // the tag bar exists.
                tagEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            if (tagNewBarView != null) {
                                tagNewBarView.hideBar();
                                hideTagInput();
                                dismissPanel();
                            }
                        }
                        return true;
                    }
                });

                // The back key inside the field closes tag editing and the panels instead of
                // reaching onKeyDown.
                tagEditText.setOnKeyListener(new View.OnKeyListener() {

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean handle = false;
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (tagNewBarView != null) {
                                tagNewBarView.hideBar();
                            }
                            hideTagInput();
                            dismissPanel();
                            handle = true;
                        }
                        return handle;
                    }


                });

                inputMethodManager = (InputMethodManager) tagEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboardLayout = (KeyboardLayout) findViewById(R.id.root_tag_text);

                // Keyboard size changes are passed to the tag bar so it can follow the keyboard.
                keyboardLayout.setOnSizeChangedListener(new KeyboardLayout.OnSizeChangedListener() {

                    @Override
                    public void onSizeChanged(boolean keyboardShown, int w, int h, int oldh) {
                        if (tagNewBarView != null) {
                            tagNewBarView.onKeyboardChanged(w, h, oldh);
                        }
                    }
                });

                // The field is centered and placed 103dp from the top.
                tagEditText.setGravity(Gravity.CENTER);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tagEditText.getLayoutParams();
                lp.topMargin = tagMarginTop;
                tagEditText.setLayoutParams(lp);
            }
        }
    }

    /**
     * One gradient bar is reused across calls. resetEditors detaches it but keeps the field, so it
     * is removed from any old parent before being added, because a view that already has a parent
     * cannot be added again.
     */
    protected void showGradientPanel() {
        if (gradientBar == null) {
            gradientBar = new GradientBarView(this, null);
            gradientBar.setOnGradientBgChangedListener(new GradientBarView.OnGradientBgChangedListener() {

                @Override
                public void onClose() {
                    if (gradientBar != null) {
                        subFunctionLayout.removeView(gradientBar);

                        subFunctionLayout.removeView(gradientBar);
                        gradientBar = null;
                    }
                }

                @Override
                public void onHueChanged(float value) {

                    // Hue changes are applied and the gradient is redrawn; clicking or selecting a
                    // gradient both apply its drawable.
                    templateView.setHueValue(value);
                    templateView.refreshGradient();
                }

                @Override
                public void onGradientClicked(WBRes gradientImage) {

                    templateView.clearSelection();
                    GradientBackgroundRes gradientRes = (GradientBackgroundRes) gradientImage;
                    templateView.setViewGradientBackground(gradientRes.getGradientDrawable());
                }


                @Override
                public void onGradientSelected(WBRes gradientImage) {
                    templateView.clearSelection();
                    GradientBackgroundRes gradientRes = (GradientBackgroundRes) gradientImage;
                    templateView.setViewGradientBackground(gradientRes.getGradientDrawable());
                }

            });
        }
        int h = DisplayUtil.dip2px(this, 120);

        ViewGroup oldParent = (ViewGroup) gradientBar.getParent();
        if (oldParent != null) {
            oldParent.removeView(gradientBar);
        }
        this.subFunctionLayout.addView(gradientBar);
    }

    /**
     * Asks before leaving. The positive button only closes the dialog, while the negative button
     * closes it and finishes the activity.
     */
    public void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.com_back_title));
        builder.setMessage(getResources().getString(R.string.com_back_message)
        );
        builder.setPositiveButton(getResources().getString(R.string.com_back_canel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.com_back_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                    }
                });


        AlertDialog newDialog = builder.create();
        newDialog.show();
    }
}
