/*
 * Runs a color-splash photo editor screen. onCreate reads a picture Uri from the intent extra
 * "SelectPicturePath" and measures the picture's longer side to choose a decode size. It then
 * loads the bitmap asynchronously and hands it to the ColorSplashView through setSourceBitmap,
 * which also dismisses the progress dialog that onCreate shows last. setupViews wires the mode
 * buttons, brush styles, brush-width seekbar, undo/redo/reset controls and a recent-color palette
 * saved in the "LocalColor" preferences. Those listeners share fields such as paintStyle,
 * seekBarVisible, hasSpareSpace, moveMode and recentColors. onBack, onResultReady, prepareLayout
 * and canShowAdBanner are empty here, so a subclass can override them.
 */
package org.syneno.libcolorphoto.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import org.aurona.lib.activity.BaseActivity;
import org.aurona.lib.bitmap.AsyncBitmapLoader;
import org.aurona.lib.bitmap.OnBitmapLoadListener;
import org.aurona.lib.screen.DisplayUtil;
import org.aurona.lib.service.ImageMediaItem;
import org.syneno.libcolorphoto.R;
import org.syneno.libcolorphoto.application.ColorPhotoApplication;
import org.syneno.libcolorphoto.colorgallery.ColorGalleryData;
import org.syneno.libcolorphoto.colorsplash.ColorPickerDialog;
import org.syneno.libcolorphoto.colorsplash.ColorSplashImageView;
import org.syneno.libcolorphoto.colorsplash.ColorSplashView;
import org.syneno.libcolorphoto.colorsplash.PaintColorBarView;
import com.syneno.photoeffect.widget.NoRecycleImageView;

public class ColorSplashActivity extends BaseActivity {
    ColorSplashView splashView;

    FrameLayout bottomBar;

    private Uri pictureUri;
    boolean originalMode = false;
    /**
     * Set true by the move button and false by every resetModeSelection call; each change is
     * passed to splashView.setMoveMode.
     */
    boolean moveMode = false;
    int splashMode = 1;
    /**
     * The decoded picture from AsyncBitmapLoader; onDestroy recycles it after releasing the splash
     * view.
     */
    Bitmap sourceBitmap = null;
    /**
     * Set when OK is pressed. The same object is also stored in BitmapIoCache under
     * "colorphoto_share_img", and onDestroy only drops this reference without recycling it.
     */
    Bitmap resultBitmap = null;
    Uri shareUri = null;
    boolean hasResult = false;
    /**
     * Initial color offered to ColorPickerDialog; setupColorPalette starts it at recentColors[0],
     * and the color bar or picker updates it.
     */
    int currentColor = 0xFFFFFF;
    /**
     * Created in setupColorPalette. The recolor button adds it to bottomBar, and hideColorBar
     * removes it again once the slide-down animation ends.
     */
    PaintColorBarView colorBar = null;

    /**
     * Last three colors picked in ColorPickerDialog, newest first, saved as "color1".."color3";
     * slot 2 is dropped when a new color arrives.
     */
    private int[] recentColors = {0, 0, 0};
    /**
     * True only when a large screen leaves more than 25 dp beside the square splash view; when
     * false, paint-style clicks toggle the seekbar container.
     */
    private boolean hasSpareSpace = true;
    private boolean seekBarVisible = true;
    /**
     * Brush style 1 to 4 last sent to splashView; setupPaintStyles resets it to 0 so that the
     * initial style-4 click passes its "!= 4" guard.
     */
    private int paintStyle = 0;


    /**
     * Null-safe and skips bitmaps that are already recycled, so it can be called on a field that
     * was never set.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * setupSplashView runs first because most listeners and setupPaintStyles use splashView;
     * setupColorPalette runs last and creates colorBar, which the recolor listener reads only
     * later, at click time.
     */
    private void setupViews() {
        setupSplashView();
        setupBottomBar();
        setupActionButtons();
        setupUndoRedoButtons();
        setupPaintStyles();
        setupColorPalette();

        if (ScreenSizeHelper.isLargeScreen(this)) {
            splashView.getLayoutParams().width = DisplayUtil.screenWidth(this);
            // Space left after the square splash view (screen width tall) and 230 dp of controls.
            // Example at density 2 on 720x1280 px: 1280 - 720 - 460 = 100 px, which exceeds both
            // 20 px (10 dp) and 50 px (25 dp), so both margins are applied and hasSpareSpace
            // becomes true.
            int rest = DisplayUtil.screenHeight(this) - DisplayUtil.screenWidth(this) - DisplayUtil.dip2px(this, 230.0F);
            if (rest > 0) {
                if (rest > DisplayUtil.dip2px(this, 10.0F)) {
                    LinearLayout bannerRootLayout = (LinearLayout) this.findViewById(R.id.color_splash_ad_banner);
                    LinearLayout.LayoutParams rootLayoutParams = (LinearLayout.LayoutParams) bannerRootLayout.getLayoutParams();
                    rootLayoutParams.topMargin = DisplayUtil.dip2px(this, 5.0F);
                }
                if (rest > DisplayUtil.dip2px(this, 25.0F)) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) splashView.getLayoutParams();
                    layoutParams.bottomMargin = DisplayUtil.dip2px(this, 20.0F);
                    hasSpareSpace = true;
                } else {
                    hasSpareSpace = false;
                }
            } else {
                hasSpareSpace = false;
            }
            LinearLayout bannerRootLayout = (LinearLayout) this.findViewById(R.id.color_splash_ad_banner);
            canShowAdBanner(bannerRootLayout);

        } else {
            hasSpareSpace = false;
            findViewById(R.id.color_splash_ad_banner).setVisibility(View.GONE);
        }

        // These lines run after setupPaintStyles has already clicked style 4. At that point
        // hasSpareSpace still held its initial true, so no toggle ran; they put the seekbar flag
        // into its "shown" starting state whatever the screen size.
        paintStyle = 4;
        seekBarVisible = false;
        findViewById(R.id.color_splash_seekbar_container).setVisibility(View.VISIBLE);
    }

    /**
     * Makes the splash view a square of screen width and starts it with brush style 4.
     */
    private void setupSplashView() {
        splashView = (ColorSplashView) findViewById(R.id.color_splash_view);
        ViewGroup.LayoutParams params = splashView.getLayoutParams();
        params.width = DisplayUtil.screenWidth(this);
        params.height = DisplayUtil.screenWidth(this);
        splashView.setPaintBrushStyle(4);

        // Each callback enables or disables both a button's container and its icon, so the icon's
        // enabled state follows the click target.
        splashView.setControlEnableListener(new ColorSplashImageView.ControlEnableListener() {
            @Override
            public void onUndoAvailabilityChanged(boolean available) {
                findViewById(R.id.color_splash_undu_paint_container).setEnabled(available);
                findViewById(R.id.color_splash_undo_paint).setEnabled(available);
            }

            @Override
            public void onRedoAvailabilityChanged(boolean available) {
                findViewById(R.id.color_splash_redu_paint_container).setEnabled(available);
                findViewById(R.id.color_splash_redu_paint).setEnabled(available);
            }

            @Override
            public void onModifiedChanged(boolean modified) {
                findViewById(R.id.color_splash_reset_container).setEnabled(modified);
                findViewById(R.id.color_splash_reset).setEnabled(modified);
            }

            @Override
            public void onResetAvailabilityChanged(boolean available) {
                findViewById(R.id.color_splash_position_reset_container).setEnabled(available);
                findViewById(R.id.color_splash_position_reset).setEnabled(available);
            }

            @Override
            public void onStrokeCommitted() {

            }
        });
    }

    /**
     * Every mode button calls resetModeSelection before selecting itself, so exactly one mode is
     * highlighted at a time and move mode is switched off on each change; "original" is
     * highlighted at start.
     */
    private void setupBottomBar() {
        bottomBar = (FrameLayout) findViewById(R.id.color_splash_bottom_bar);
        findViewById(R.id.color_splash_original_linear).setSelected(true);
        findViewById(R.id.color_splash_original_linear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                originalMode = false;
                if (splashView != null) {
                    splashView.setOriginalMode();
                }
                resetModeSelection();
                findViewById(R.id.color_splash_original_linear).setSelected(true);
            }
        });

        findViewById(R.id.color_splash_gray_Linear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (splashView != null) {
                    splashView.setSplashMode();
                }
                resetModeSelection();
                findViewById(R.id.color_splash_gray_Linear).setSelected(true);
            }
        });

        findViewById(R.id.color_splash_recolor_linear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (splashView != null) {
                    splashView.setPaintMode();
                }

                // The bar has no layout params before its first add; on later clicks it reuses the
                // params kept from the earlier add.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) colorBar.getLayoutParams();
                if (params == null) {
                    params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                params.gravity = Gravity.CENTER;
                // Adding a view that already has a parent throws, so the bar is added only when it
                // is not yet a child; hideColorBar removes it, which lets it be added again.
                if (bottomBar.indexOfChild(colorBar) < 0) {
                    bottomBar.addView(colorBar, params);
                }

                int height = DisplayUtil.dip2px(ColorSplashActivity.this, 110.0F);
                // Slides the bar up from 110 dp below its place to its final position over 200 ms.
                Animation tranAnim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, height, Animation.ABSOLUTE, 0);
                tranAnim.setDuration(200);
                colorBar.startAnimation(tranAnim);

                resetModeSelection();
                findViewById(R.id.color_splash_recolor_linear).setSelected(true);
            }
        });

        findViewById(R.id.color_splash_moveControl_linear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // resetModeSelection sets moveMode to false, so move mode must be set true after
                // that call, not before.
                resetModeSelection();
                if (splashView != null) {
                    moveMode = true;
                    splashView.setMoveMode(moveMode);
                }
                findViewById(R.id.color_splash_moveControl_linear).setSelected(true);
            }
        });
    }

    /**
     * OK records whether the image was modified, takes the result bitmap, stores it in
     * BitmapIoCache and passes it to onResultReady; back delegates to onBack.
     */
    private void setupActionButtons() {
        findViewById(R.id.color_splash_ok_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (splashView != null) {
                    hasResult = splashView.isModified();
                    resultBitmap = splashView.getResultBitmap();
                    org.aurona.lib.io.BitmapIoCache.put("colorphoto_share_img", resultBitmap);
                    onResultReady(resultBitmap);
                }
            }
        });

        findViewById(R.id.color_splash_back_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
    }

    /**
     * The four controls start disabled, and only the ControlEnableListener set in setupSplashView
     * turns them on again.
     */
    private void setupUndoRedoButtons() {
        findViewById(R.id.color_splash_undu_paint_container).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (splashView != null) {
                    splashView.undo();
                }
            }
        });
        findViewById(R.id.color_splash_redu_paint_container).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (splashView != null) {
                    splashView.redo();
                }
            }
        });
        findViewById(R.id.color_splash_reset_container).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (splashView != null) {
                    splashView.reset();
                }
            }
        });
        findViewById(R.id.color_splash_position_reset_container).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (splashView != null) {
                    splashView.resetPosition();
                }
            }
        });

        findViewById(R.id.color_splash_undu_paint_container).setEnabled(false);
        findViewById(R.id.color_splash_redu_paint_container).setEnabled(false);
        findViewById(R.id.color_splash_reset_container).setEnabled(false);
        findViewById(R.id.color_splash_position_reset_container).setEnabled(false);

        findViewById(R.id.color_splash_undo_paint).setEnabled(false);
        findViewById(R.id.color_splash_redu_paint).setEnabled(false);
        findViewById(R.id.color_splash_reset).setEnabled(false);
        findViewById(R.id.color_splash_position_reset).setEnabled(false);
    }

    /**
     * The four listeners differ only in their style number and icon id. A click on a new style
     * sends it to splashView, moves the highlight and sets seekBarVisible true. When hasSpareSpace
     * is false, each click then flips seekBarVisible and sets the seekbar container's visibility
     * with it, so repeated clicks on the same style alternate the container.
     */
    private void setupPaintStyles() {
        OnClickListener paintStyleListener1 = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (splashView != null && paintStyle != 1) {
                    paintStyle = 1;
                    splashView.setPaintBrushStyle(paintStyle);
                    resetPaintStyleSelection();
                    findViewById(R.id.color_splash_paint_style1).setSelected(true);
                    seekBarVisible = true;
                }

                if (!hasSpareSpace) {
                    if (!seekBarVisible) {
                        seekBarVisible = true;
                        findViewById(R.id.color_splash_seekbar_container).setVisibility(View.INVISIBLE);
                    } else {
                        seekBarVisible = false;
                        findViewById(R.id.color_splash_seekbar_container).setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        OnClickListener paintStyleListener2 = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (splashView != null && paintStyle != 2) {
                    paintStyle = 2;
                    splashView.setPaintBrushStyle(paintStyle);
                    resetPaintStyleSelection();
                    findViewById(R.id.color_splash_paint_style2).setSelected(true);
                    seekBarVisible = true;
                }

                if (!hasSpareSpace) {
                    if (!seekBarVisible) {
                        seekBarVisible = true;
                        findViewById(R.id.color_splash_seekbar_container).setVisibility(View.INVISIBLE);
                    } else {
                        seekBarVisible = false;
                        findViewById(R.id.color_splash_seekbar_container).setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        OnClickListener paintStyleListener3 = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (splashView != null && paintStyle != 3) {
                    paintStyle = 3;
                    splashView.setPaintBrushStyle(paintStyle);
                    resetPaintStyleSelection();
                    findViewById(R.id.color_splash_paint_style3).setSelected(true);
                    seekBarVisible = true;
                }

                if (!hasSpareSpace) {
                    if (!seekBarVisible) {
                        seekBarVisible = true;
                        findViewById(R.id.color_splash_seekbar_container).setVisibility(View.INVISIBLE);
                    } else {
                        seekBarVisible = false;
                        findViewById(R.id.color_splash_seekbar_container).setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        OnClickListener paintStyleListener4 = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (splashView != null && paintStyle != 4) {
                    paintStyle = 4;
                    splashView.setPaintBrushStyle(paintStyle);
                    resetPaintStyleSelection();
                    findViewById(R.id.color_splash_paint_style4).setSelected(true);
                    seekBarVisible = true;
                }

                if (!hasSpareSpace) {
                    if (!seekBarVisible) {
                        seekBarVisible = true;
                        findViewById(R.id.color_splash_seekbar_container).setVisibility(View.INVISIBLE);
                    } else {
                        seekBarVisible = false;
                        findViewById(R.id.color_splash_seekbar_container).setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        findViewById(R.id.color_splash_paint_style1_container).setOnClickListener(paintStyleListener1);
        findViewById(R.id.color_splash_paint_style2_container).setOnClickListener(paintStyleListener2);
        findViewById(R.id.color_splash_paint_style3_container).setOnClickListener(paintStyleListener3);
        findViewById(R.id.color_splash_paint_style4_container).setOnClickListener(paintStyleListener4);
        // With paintStyle at 0, performClick runs the style-4 listener's full branch: it sets the
        // brush on the view and highlights the style-4 icon.
        paintStyle = 0;
        findViewById(R.id.color_splash_paint_style4_container).performClick();

        SeekBar seekBar = (SeekBar) findViewById(R.id.color_splash_seekbrushWidth);
        // Stroke width is progress + 10 px, so the range is 10 to 90 dp in px plus 10. At density
        // 2, max = 180 and the starting progress of 120 gives a 130 px stroke.
        int max = DisplayUtil.dip2px(this, 90);
        seekBar.setMax(max);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                if (splashView != null) {
                    splashView.hideStrokePreview();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                if (splashView != null) {
                    splashView.setStrokeWidth(progress + 10);
                    splashView.showStrokePreview();
                }
            }
        });
        // Moving the progress from 0 calls onProgressChanged, which shows the stroke preview, so
        // it is hidden right afterwards.
        seekBar.setProgress(max * 2 / 3);

        if (splashView != null) {
            splashView.hideStrokePreview();
        }
    }

    /**
     * Loads the saved colors into both recentColors and ColorGalleryData.customColors, shows a
     * first-run prompt, and builds the color bar with its picker flow.
     */
    private void setupColorPalette() {
        // The same file is written below. Unset slots default to 0xFFFFFFF5.
        SharedPreferences setting = getSharedPreferences("LocalColor", MODE_PRIVATE);
        recentColors[0] = setting.getInt("color1", 0xFFFFFFF5);
        recentColors[1] = setting.getInt("color2", 0xFFFFFFF5);
        recentColors[2] = setting.getInt("color3", 0xFFFFFFF5);

        currentColor = recentColors[0];

        ColorGalleryData.customColors[0] = recentColors[0];
        ColorGalleryData.customColors[1] = recentColors[1];
        ColorGalleryData.customColors[2] = recentColors[2];
        ColorGalleryData.refresh();

        if (splashView != null) {
            splashView.setColorSplashColor(ColorGalleryData.getColor(0));
        }

        // "isShowPrompt" is set to 1 before the prompt is shown, so the prompt appears on the
        // first run only, even if the user never taps it.
        int flag = setting.getInt("isShowPrompt", 0);

        if (flag == 0) {
            SharedPreferences.Editor editor = getSharedPreferences("LocalColor", MODE_PRIVATE).edit();
            editor.putInt("isShowPrompt", 1);
            editor.commit();
            final NoRecycleImageView promptView = (NoRecycleImageView) findViewById(R.id.prompt_imageview);
            promptView.setBackgroundResource(R.drawable.color_splash_prompt);
            promptView.setVisibility(View.VISIBLE);
            // The prompt is a square of screen width minus 60 dp; a tap clears its image and
            // background and hides it.
            promptView.getLayoutParams().width = DisplayUtil.screenWidth(this) - DisplayUtil.dip2px(this, 60.0F);
            promptView.getLayoutParams().height = DisplayUtil.screenWidth(this) - DisplayUtil.dip2px(this, 60.0F);
            promptView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    promptView.setBackgroundResource(0);
                    promptView.setImageBitmap(null);
                    promptView.setVisibility(View.GONE);
                }
            });
        }

        colorBar = new PaintColorBarView(this);
        colorBar.setOnPaintColorChangListener(new PaintColorBarView.OnPaintColorChangeListener() {
            @Override
            public void onColorChange(int color) {
                if (splashView != null) {
                    splashView.setColorSplashColor(color);
                }
                currentColor = color;
            }

            @Override
            public void onMoreColorClick() {
                ColorPickerDialog dialog = new ColorPickerDialog(ColorSplashActivity.this, currentColor, new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int paintcolor) {
                        splashView.setColorSplashColor(paintcolor);
                        currentColor = paintcolor;//保存当前使用的颜色

                        // Moves the history down one slot and puts the new color in front.
                        // Example: [A, B, C] becomes [P, A, B] and C is lost. The result is saved,
                        // copied to ColorGalleryData, and the bar is pointed at slot 0.
                        recentColors[2] = recentColors[1];
                        recentColors[1] = recentColors[0];
                        recentColors[0] = paintcolor;

                        SharedPreferences.Editor editor = getSharedPreferences("LocalColor", MODE_PRIVATE).edit();
                        editor.putInt("color1", recentColors[0]);
                        editor.putInt("color2", recentColors[1]);
                        editor.putInt("color3", recentColors[2]);
                        editor.commit();

                        ColorGalleryData.customColors[0] = recentColors[0];
                        ColorGalleryData.customColors[1] = recentColors[1];
                        ColorGalleryData.customColors[2] = recentColors[2];
                        ColorGalleryData.refresh();

                        //立即刷新颜色条控件
                        colorBar.setPointToIndex(0);
                        colorBar.refresh();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
            }

            @Override
            public void onHide() {
                hideColorBar();
            }
        });
        // Registering a listener makes the bar clickable, so taps on it are handled by the bar and
        // do not reach the views beneath it.
        colorBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });
    }

    /**
     * Empty; onCreate calls it after the picture load starts and before setupViews.
     */
    protected void prepareLayout() {

    }

    /**
     * Returns the longer side of the picture in pixels, from its file or else from its content
     * stream, or -1 when its bounds cannot be read.
     */
    private int getImageMaxSide(Uri ur) {
        int size = -1;
        String path = null;

        if (ur != null) {
            String scheme = ur.getScheme();
            if (scheme != null)
                if (scheme.equalsIgnoreCase("file")) {
                    path = ur.getPath();
                } else if (scheme.equalsIgnoreCase("content")) {
                    String uriStr = ur.toString();
                    int lso = -1;
                    while (true) {
                        int next = uriStr.indexOf('/', lso + 1);
                        if (next < 0) {
                            break;
                        } else {
                            lso = next;
                        }
                    }
                    if (lso != -1) {
                        String srid = uriStr.substring(lso + 1);
                        try {
                            int sourceID = Integer.parseInt(srid);
                            ImageMediaItem imageItem = queryImageItem(sourceID);
                            if (imageItem != null) {
                                path = imageItem.getPath();
                            }
                        } catch (Exception e) {
                            Log.e("ColorPhoto", "parseInt failed" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
        }
        if (path != null) {
            // Bounds-only decoding fills outWidth and outHeight without loading pixels and returns
            // no bitmap. On a decode error both are -1, so size becomes -1.
            BitmapFactory.Options ops = new BitmapFactory.Options();
            ops.inJustDecodeBounds = true;
            Bitmap bm = BitmapFactory.decodeFile(path, ops);
            ops.inJustDecodeBounds = false;
            int widthRatio = ops.outWidth;
            int heightRatio = ops.outHeight;
            size = widthRatio >= heightRatio ? widthRatio : heightRatio;
            recycleBitmap(bm);
        } else if (ur != null && "content".equalsIgnoreCase(ur.getScheme())) {
            size = getStreamMaxSide(ur);
        }

        return size;
    }

    /**
     * Measures bounds from the content stream; any exception, including a failed open, yields -1,
     * and the stream is closed in finally with close errors ignored.
     */
    private int getStreamMaxSide(Uri ur) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(ur);
            BitmapFactory.Options ops = new BitmapFactory.Options();
            ops.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, ops);
            return ops.outWidth >= ops.outHeight ? ops.outWidth : ops.outHeight;
        } catch (Exception e) {
            return -1;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Looks up one MediaStore image by numeric _ID and maps the first row to an ImageMediaItem.
     * The id is an int, so the built selection is always of the form "(_id = N)". No matching row
     * returns null. A null cursor or a missing required column throws inside the try, which also
     * returns null. dateAdded is filled from DATE_ADDED.
     */
    public ImageMediaItem queryImageItem(int imageId) {
        ImageMediaItem qqimageItem = null;
        Cursor cursor = null;
        try {
            ContentResolver cr = getContentResolver();
            String[] projection = new String[]{Media._ID,
                    Media.DATA,
                    Media.DATE_TAKEN,
                    Media.BUCKET_ID,
                    Media.BUCKET_DISPLAY_NAME,
                    Media.ORIENTATION,
                    Media.SIZE,
                    Media.DATE_ADDED,
                    Media.DATE_MODIFIED
            };
            StringBuffer whereBuffer = new StringBuffer();
            whereBuffer.append("(").append(Media._ID).append(" = ").append(imageId + "").append(")");

            cursor = cr.query(Media.EXTERNAL_CONTENT_URI, projection, whereBuffer.toString(), null, null);
            if (cursor.moveToFirst()) {
                int columnId = cursor.getColumnIndexOrThrow(Media._ID);
                // These two columns use getColumnIndex, which returns -1 instead of throwing when
                // a column is absent, unlike the others.
                int bucketColumnId = cursor.getColumnIndex(Media.BUCKET_ID);
                int nameColumnId = cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME);
                int dataColumnId = cursor.getColumnIndexOrThrow(Media.DATA);
                int takenColumnId = cursor.getColumnIndexOrThrow(Media.DATE_ADDED);
                int orientationColumnId = cursor.getColumnIndexOrThrow(Media.ORIENTATION);

                qqimageItem = new ImageMediaItem();
                qqimageItem.setId(cursor.getString(columnId));
                qqimageItem.setBucketId(cursor.getString(bucketColumnId));
                qqimageItem.setBucketDisplayName(cursor.getString(nameColumnId));
                qqimageItem.setPath(cursor.getString(dataColumnId));
                qqimageItem.setDateAdded(cursor.getLong(takenColumnId));
                qqimageItem.setOrientation(cursor.getInt(orientationColumnId));
            }
        } catch (Exception e) {
            qqimageItem = null;
            e.printStackTrace();
            Log.e("ColorPhoto", "Read images db failed" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return qqimageItem;
    }

    /**
     * Clears the application's share data, drops the result reference, releases the splash view
     * and then recycles the source bitmap.
     */
    @Override
    protected void onDestroy() {
        ColorPhotoApplication.setShareData(null);

        resultBitmap = null;
        if (splashView != null) {
            splashView.release(true);
        }

        recycleBitmap(sourceBitmap);

        super.onDestroy();
    }

    /**
     * Called by the back button and by the hardware back key; as shown it does nothing, so the
     * screen stays open unless a subclass closes it.
     */
    public void onBack() {
        // 取消按钮执行的函数，比如gone掉本界面等
    }

    /**
     * Receives splashView's result bitmap when OK is pressed, after it is cached in BitmapIoCache.
     */
    public void onResultReady(Bitmap result) {
        // 保存按钮执行的函数，比如保存结果图片等。
    }

    /**
     * Runs from the loader callback; the progress dialog is dismissed even when the bitmap is null
     * or recycled, and then the view is left without a source.
     */
    void setSourceBitmap(Bitmap bitmap) {
        dismissProcessDialog();
        sourceBitmap = bitmap;
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            if (splashView != null) {
                splashView.setSrcBitmap(sourceBitmap);
            }
        }
    }

    /**
     * Slides the bar 110 dp down over 200 ms and detaches it only when the animation ends, so the
     * recolor button's indexOfChild check can add it again later.
     */
    void hideColorBar() {
        int height = DisplayUtil.dip2px(this, 110.0F);
        Animation tranAnim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, height);
        tranAnim.setDuration(200);
        tranAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomBar.removeView(colorBar);
            }
        });
        colorBar.startAnimation(tranAnim);
    }

    /**
     * Clears all four mode highlights and always turns move mode off.
     */
    void resetModeSelection() {
        findViewById(R.id.color_splash_original_linear).setSelected(false);
        findViewById(R.id.color_splash_gray_Linear).setSelected(false);
        findViewById(R.id.color_splash_recolor_linear).setSelected(false);
        findViewById(R.id.color_splash_moveControl_linear).setSelected(false);

        moveMode = false;
        splashView.setMoveMode(moveMode);

    }

    void resetPaintStyleSelection() {
        findViewById(R.id.color_splash_paint_style1).setSelected(false);
        findViewById(R.id.color_splash_paint_style2).setSelected(false);
        findViewById(R.id.color_splash_paint_style3).setSelected(false);
        findViewById(R.id.color_splash_paint_style4).setSelected(false);
    }

    /**
     * setupViews calls this on large screens and ignores its result; here it returns true.
     */
    public boolean canShowAdBanner(LinearLayout adbanner) {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For result code 273, it runs the back button's handler (onBack), sets the slide-out
        // transition and finishes; any other result is ignored.
        if (resultCode == 273) {
            findViewById(R.id.color_splash_back_container).performClick();
            overridePendingTransition(R.anim.activity_move_in_left, R.anim.activity_move_out_right);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.cp_lib_activity_color_splash);

        pictureUri = getIntent().getParcelableExtra("SelectPicturePath");
        if (pictureUri != null) {
            int maxSide = getImageMaxSide(pictureUri);
            // Clamps the decode size: above 1200 px it drops to 1200 px, or to 960 px when
            // ColorPhotoApplication.isLargeMemory is false; below 200 px it is raised to 200.
            // Example: a 4000 px photo decodes at 1200 px on a large-memory device, and a 150 px
            // one at 200 px.
            if (maxSide != -1) {
                if (maxSide > 1200) {
                    if (ColorPhotoApplication.isLargeMemory) {
                        maxSide = 1200;
                    } else {
                        maxSide = 960;
                    }
                } else if (maxSide < 200) {
                    maxSide = 200;
                }
                AsyncBitmapLoader.load(this, pictureUri, maxSide, new OnBitmapLoadListener() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        setSourceBitmap(bitmap);
                    }
                });
            } else {
                Toast.makeText(this, this.getResources().getString(R.string.loadPicFailure), Toast.LENGTH_SHORT).show();
                // finish() does not return from onCreate, so setupViews and the progress dialog
                // still run for an unreadable picture.
                this.finish();
            }
        }

        prepareLayout();
        setupViews();
        showProcessDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key skips the default finish, so leaving the screen depends on
        // onBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            overridePendingTransition(R.anim.activity_move_in_left, R.anim.activity_move_out_right);
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
