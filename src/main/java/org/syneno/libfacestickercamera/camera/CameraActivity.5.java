package org.syneno.libfacestickercamera.camera;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.aurona.lib.activity.BaseActivity;
import org.aurona.lib.http.AsyncHttpRequest;
import org.aurona.lib.resource.WBRes;
import org.syneno.libfacestickercamera.Border.FSBorderInfo;
import org.syneno.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import org.syneno.libfacestickercamera.Border.Resource.FSFrameBorderManager.FrameShape;
import org.syneno.libfacestickercamera.R;
import org.syneno.libfacestickercamera.sticker.StickerAdapter;
import org.syneno.libfacestickercamera.beauty.effect.BlendFilter;
import org.syneno.libfacestickercamera.beauty.effect.LutFilter;
import org.syneno.libfacestickercamera.beauty.effect.MultiTextureBlendFilter;
import org.syneno.libfacestickercamera.beauty.base.BaseTwoInputFilter;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import org.syneno.libfacestickercamera.image.BitmapLoader;
import org.syneno.libfacestickercamera.image.BitmapLoader2;
import org.syneno.libfacestickercamera.view.RectOnCamera;
import org.syneno.libfacestickercamera.widget.filterbar.FilterBarView;
import org.syneno.libfacestickercamera.widget.stickerbar.StickerBarView;

public class CameraActivity extends BaseActivity implements RectOnCamera.AutoFocusCallback {
    private float eyeScale = 0.1F;
    protected FSBorderInfo borderInfo;
    private boolean stickerApplied = false;
    private boolean showLayeredSticker = true;
    private float stickerType = 1.0F;
    private Bitmap bitmap;
    private StickerAdapter stickerAdapter;
    private WBStickerMaterialRes stickerMaterial;
    protected boolean isBusy = false;
    protected List<byte[]> frameDataList = new ArrayList<>();
    protected List<Boolean> flagList = new ArrayList<>();
    protected boolean barShown = false;
    int counter = 0;
    private float stickerScale = 1;
    private int borderSize = 0;
    /**
     * This is height divided by width of the target cell, as height_d = width_d * aspectRatio
     * below shows. It is a field, so a layout or mode not matched in cropToFrame keeps the value
     * from the previous call.
     */
    private float aspectRatio = 16f / 9f;
    private int gridMode = 0;
    private int verticalOffset = 0;
    private int previewWidth;
    private int previewHeight;
    private FilterBarView filterBar;
    private StickerBarView stickerBar;
    private BaseTwoInputFilter beautyEffectA;
    private MultiTextureBlendFilter filterSetB;
    private LutFilter contrastFilter;
    private BlendFilter blendFilter;
    private FrameShape frameShape = FrameShape.RECTANGLE;
    private FSFrameBorderManager frameBorderManager;
    private Bitmap defaultBackground;
    private BitmapLoader2 bitmapCache;
    private boolean networkAvailable;
    private ArrayList<Bitmap> bgBitmaps = new ArrayList<>();
    private ArrayList<Bitmap> bitmapListB = new ArrayList<>();
    private ArrayList<Bitmap> bitmapListC = new ArrayList<>();
    private ArrayList<Bitmap> bitmapListD = new ArrayList<>();
    private ArrayList<Bitmap> bitmapListE = new ArrayList<>();
    private ArrayList<Bitmap> bitmapListF = new ArrayList<>();
    private int frameIndex = 0;
    private int layerFrameIndex = 0;
    /**
     * Declared volatile so a change is visible across threads.
     */
    private volatile boolean releasing = false;
    private int stickerTimeFrame = 0;
    private int bgTimeFrame = 0;
    private int tongueTimeFrame = 0;
    private int faceType = 1;
    private boolean isLayeredSticker = false;
    private boolean hasBgMaterial = false;
    private boolean backgroundLoaded = false;
    private WBStickerMaterialRes lastSticker = null;
    /**
     * This caps how many single-image sticker bitmaps go into bitmapCache for each material.
     */
    private int beautyMaxLevel = 8;


    class ShutterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            openShareActivity();
        }
    }

    private class BottomFilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onStickerSelected("bottom_filter");
            hideLevelSeekBar();
            showFilterBar();
        }
    }

    private class SettingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            trackEvent("setting");
            Intent intent = new Intent(CameraActivity.this, getSettingActivity());
            startActivity(intent);
        }
    }

    /**
     * Swaps the active sticker material. Every bitmap from the previous material is recycled,
     * every filter texture is reset to defaultBackground, and then the new set is loaded. Type 3
     * loads layered face, ear and ya frames and returns early. Type 4 loads part1 and part2. Any
     * other type caches single images in bitmapCache.
     */
    private void applyMaterial(final WBStickerMaterialRes wbStickerMaterialRes) throws IOException {
        // This is assigned before any early return, so lastSticker points at this material even
        // when its params file yields nothing.
        lastSticker = wbStickerMaterialRes;
        if (wbStickerMaterialRes.getContentType() == WBRes.LocationType.ONLINE) {
            try {
                String filePath = wbStickerMaterialRes.getContentFilePath() + "/params/params.txt";
                String json_string = readTextFile(filePath);
                // A null read returns before anything is released, so the previous material stays
                // loaded and stickerApplied is left unchanged.
                if (json_string == null) {
                    return;
                }
                Log.i("lucaw", "readLocalJson  json_string:" + json_string);
                WBStickerMaterialRes jsonObject = JSON.parseObject(json_string, WBStickerMaterialRes.class);
                Log.i("lucaw", "accessParse string:" + jsonObject.toString() + "     frame:" + jsonObject.getSticker_time_frame());
                // The bg and sticker folders come from the content path, not from the JSON. A
                // content path "X" gives "X/bg" and "X/stickers".
                wbStickerMaterialRes.setBg_file(wbStickerMaterialRes.getContentFilePath() + "/bg");
                wbStickerMaterialRes.setSticker_file(wbStickerMaterialRes.getContentFilePath() + "/stickers");
                wbStickerMaterialRes.setBg_time_frame(jsonObject.getBg_time_frame());
                wbStickerMaterialRes.setSticker_time_frame(jsonObject.getSticker_time_frame());
                wbStickerMaterialRes.setTongue_time_frame(jsonObject.getTongue_time_frame());
                wbStickerMaterialRes.setEyeScale(jsonObject.getEyeScale());
                wbStickerMaterialRes.setStickerScale(jsonObject.getStickerScale());
                wbStickerMaterialRes.setFaceType(jsonObject.getFaceType());
                wbStickerMaterialRes.setStickerType(jsonObject.getStickerType());
                wbStickerMaterialRes.setPointsFace(jsonObject.getPointsFace());
                wbStickerMaterialRes.setPointsEar(jsonObject.getPointsEar());
                wbStickerMaterialRes.setPointsTooth(jsonObject.getPointsTooth());

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        stickerApplied = true;
        // releasing is volatile, so other threads see this write without locking.
        releasing = true;

        // Each list is recycled before it is cleared. Clearing alone would drop the references
        // without freeing the pixel memory. Null entries are skipped because a failed decode adds
        // null to the lists.
        for (int ii = 0; ii < bitmapListF.size(); ii++) {
            Bitmap tempBM = bitmapListF.get(ii);
            if (tempBM != null && !tempBM.isRecycled()) {
                tempBM.recycle();
            }
        }

        for (int ii = 0; ii < bitmapListE.size(); ii++) {
            Bitmap tempBM = bitmapListE.get(ii);
            if (tempBM != null && !tempBM.isRecycled()) {
                tempBM.recycle();
            }
        }

        for (int ii = 0; ii < bgBitmaps.size(); ii++) {
            Bitmap tempBM = bgBitmaps.get(ii);
            if (tempBM != null && !tempBM.isRecycled()) {
                tempBM.recycle();
            }
        }

        for (int ii = 0; ii < bitmapListB.size(); ii++) {
            Bitmap tempBM = bitmapListB.get(ii);
            if (tempBM != null && !tempBM.isRecycled()) {
                tempBM.recycle();
            }
        }

        for (int ii = 0; ii < bitmapListD.size(); ii++) {
            Bitmap tempBM = bitmapListD.get(ii);
            if (tempBM != null && !tempBM.isRecycled()) {
                tempBM.recycle();
            }
        }

        for (int ii = 0; ii < bitmapListC.size(); ii++) {
            Bitmap tempBM = bitmapListC.get(ii);
            if (tempBM != null && !tempBM.isRecycled()) {
                tempBM.recycle();
            }
        }

        bitmapListB.clear();
        bitmapListD.clear();
        bitmapListC.clear();
        bgBitmaps.clear();
        bitmapListE.clear();
        bitmapListF.clear();


        stickerType = wbStickerMaterialRes.getStickerType();
        stickerScale = wbStickerMaterialRes.getStickerScale();
        eyeScale = wbStickerMaterialRes.getEyeScale();

        // Every filter is pointed at defaultBackground before new bitmaps load, so no filter keeps
        // a texture from the lists just recycled.
        if (contrastFilter != null) {
            contrastFilter.setBitmap(defaultBackground);
        }
        if (blendFilter != null) {
            blendFilter.setFirstTexture(defaultBackground);
            blendFilter.setSecondTexture(defaultBackground);
            blendFilter.setThirdTexture(defaultBackground);
        }
        if (beautyEffectA != null) {
            beautyEffectA.setBitmap(defaultBackground);
        }
        if (filterSetB != null) {
            filterSetB.setFirstTexture(defaultBackground);
            filterSetB.setSecondTexture(defaultBackground);
        }


        // The layered path runs only when a sticker folder is set. Without one, a type 3 material
        // falls through to the non-layered path below.
        if (stickerType == 3) {
            Log.i("lucasticker", "currentStickerType == 3");
            showLayeredSticker = true;
            stickerTimeFrame = wbStickerMaterialRes.getSticker_time_frame();
            bgTimeFrame = wbStickerMaterialRes.getBg_time_frame();
            tongueTimeFrame = wbStickerMaterialRes.getTongue_time_frame();
            if (stickerMaterial.getSticker_file() != null) {
                if (stickerMaterial.getContentType() == WBRes.LocationType.ASSERT) {
                    AssetManager assetManager1 = getAssets();
                    // AssetManager.list returns bare names, so each name is prefixed with its
                    // folder. An empty or missing folder yields no entries and adds nothing.
                    String[] assets1 = assetManager1.list(wbStickerMaterialRes.getSticker_file() + "/face");
                    for (int t = 0; t < assets1.length; t++) {
                        Resources res1 = getApplicationContext().getResources();
                        Bitmap bitmap22 = BitmapLoader.loadFromAssets(res1, wbStickerMaterialRes.getSticker_file() + "/face/" + assets1[t]);
                        bitmapListB.add(bitmap22);
                    }

                    AssetManager assetManager2 = getAssets();
                    String[] assets2 = assetManager2.list(wbStickerMaterialRes.getSticker_file() + "/ear");
                    for (int t = 0; t < assets2.length; t++) {
                        Resources res2 = getApplicationContext().getResources();
                        Bitmap bitmap2 = BitmapLoader.loadFromAssets(res2, wbStickerMaterialRes.getSticker_file() + "/ear/" + assets2[t]);
                        bitmapListC.add(bitmap2);
                        Log.i("lucasticker", "ear path:" + wbStickerMaterialRes.getSticker_file() + "/ear/" + assets2[t]);
                    }

                    AssetManager assetManager3 = getAssets();
                    String[] assets3 = assetManager3.list(wbStickerMaterialRes.getSticker_file() + "/ya");
                    for (int t = 0; t < assets3.length; t++) {
                        Resources res3 = getApplicationContext().getResources();
                        Bitmap bitmap3 = BitmapLoader.loadFromAssets(res3, wbStickerMaterialRes.getSticker_file() + "/ya/" + assets3[t]);
                        bitmapListD.add(bitmap3);
                        Log.i("lucasticker", "ya path:" + wbStickerMaterialRes.getSticker_file() + "/ya/" + assets3[t]);
                    }
                } else {
                    File rootfile = new File(stickerMaterial.getSticker_file() + "/face");
                    File[] files = rootfile.listFiles();
                    // listFiles returns null when the path is not a readable directory, so that
                    // list stays empty. BitmapFactory.decodeFile returns null for undecodable
                    // files, and that null is stored as is.
                    if (files != null) {
                        for (int i2 = 0; i2 < files.length; i2++) {
                            Bitmap faceBitmap = BitmapFactory.decodeFile(files[i2].getPath());
                            bitmapListB.add(faceBitmap);
                        }
                    }

                    rootfile = new File(stickerMaterial.getSticker_file() + "/ear");
                    files = rootfile.listFiles();
                    if (files != null) {
                        for (int i2 = 0; i2 < files.length; i2++) {
                            Bitmap faceBitmap = BitmapFactory.decodeFile(files[i2].getPath());
                            bitmapListC.add(faceBitmap);
                        }
                    }

                    rootfile = new File(stickerMaterial.getSticker_file() + "/ya");
                    files = rootfile.listFiles();
                    if (files != null) {
                        for (int i2 = 0; i2 < files.length; i2++) {
                            Bitmap faceBitmap = BitmapFactory.decodeFile(files[i2].getPath());
                            bitmapListD.add(faceBitmap);
                        }
                    }
                }

                isLayeredSticker = true;

                // Both indices restart so playback of the new set begins at its first frame.
                frameIndex = 0;
                layerFrameIndex = 0;

                resetFilter();
                return;
            }
        }


        isLayeredSticker = false;

        // The scales are reapplied only when the face type changes. If beautyEffectA is null,
        // faceType keeps its old value, so the change is tried again on the next call. Types
        // outside 1 to 6 update faceType but leave the scales untouched.
        if (faceType != wbStickerMaterialRes.getFaceType()) {
            if (beautyEffectA != null) {
                faceType = wbStickerMaterialRes.getFaceType();
                if (faceType == 1) {
                    beautyEffectA.setFirstScale(0.96f);
                    beautyEffectA.setSecondScale(0.9f);
                    beautyEffectA.setThirdScale(0.95f);
                    beautyEffectA.setFourthScale(0.9f);
                } else if (faceType == 2) {
                    beautyEffectA.setFirstScale(1.04f);
                    beautyEffectA.setSecondScale(0.87f);
                    beautyEffectA.setThirdScale(0.98f);
                    beautyEffectA.setFourthScale(0.8f);
                } else if (faceType == 3) {
                    beautyEffectA.setFirstScale(0.0f);
                    beautyEffectA.setSecondScale(0.98f);
                    beautyEffectA.setThirdScale(1.35f);
                    beautyEffectA.setFourthScale(0f);
                } else if (faceType == 4) {
                    beautyEffectA.setFirstScale(0.96f);
                    beautyEffectA.setSecondScale(0.0f);
                    beautyEffectA.setThirdScale(0.95f);
                    beautyEffectA.setFourthScale(0.9f);
                } else if (faceType == 5) {
                    beautyEffectA.setFirstScale(1.08f);
                    beautyEffectA.setSecondScale(0.85f);
                    beautyEffectA.setThirdScale(0.98f);
                    beautyEffectA.setFourthScale(0.8f);
                } else if (faceType == 6) {
                    beautyEffectA.setFirstScale(1.09f);
                    beautyEffectA.setSecondScale(0.0f);
                    beautyEffectA.setThirdScale(1.01f);
                    beautyEffectA.setFourthScale(0f);
                }
            }
        }

        frameIndex = 0;
        layerFrameIndex = 0;

        // The shared cache is fetched again if it was never taken or has since been released.
        if (bitmapCache == null || bitmapCache.isReleased()) {
            bitmapCache = BitmapLoader2.getInstance();
        }

        if (stickerMaterial.getBg_file() != null) {
            hasBgMaterial = true;
            Log.i("lucabug", "添加前景素材");
            if (stickerMaterial.getContentType() == WBRes.LocationType.ASSERT) {
                Log.i("lucabug", "添加前景素材 ASSERT");
                AssetManager assetManager1 = getApplication().getAssets();
                String[] assets1 = assetManager1.list(wbStickerMaterialRes.getBg_file());
                for (int t = 0; t < assets1.length; t++) {
                    Resources res1 = getApplicationContext().getResources();
                    Bitmap bitmap22 = BitmapLoader.loadFromAssets(res1, wbStickerMaterialRes.getBg_file() + "/" + assets1[t]);
                    bgBitmaps.add(bitmap22);
                }
            } else {
                File path1 = new File(stickerMaterial.getBg_file());
                File[] assets1 = path1.listFiles();
                if (assets1 != null) {
                    for (int t = 0; t < assets1.length; t++) {
                        // contains matches ".data" anywhere in the path, so a name like
                        // "a.data.png" is also decoded.
                        if (assets1[t].getPath().contains(".data"))
                            bgBitmaps.add(BitmapFactory.decodeFile(assets1[t].getPath()));
                    }
                }
            }
            if (beautyEffectA != null) {
                beautyEffectA.setBitmap(defaultBackground);
            }
            backgroundLoaded = true;
        } else if (beautyEffectA != null) {
            beautyEffectA.setBitmap(defaultBackground);
            backgroundLoaded = false;
            hasBgMaterial = false;
        }

        if (stickerMaterial.getSticker_file() != null) {
            if (stickerType == 4) {
                if (stickerMaterial.getContentType() == WBRes.LocationType.ASSERT) {
                    AssetManager assetManager1 = getAssets();
                    String[] assets1 = assetManager1.list(wbStickerMaterialRes.getSticker_file() + "/part1");
                    for (int t = 0; t < assets1.length; t++) {
                        Resources res1 = getApplicationContext().getResources();
                        Bitmap bitmap22 = BitmapLoader.loadFromAssets(res1, wbStickerMaterialRes.getSticker_file() + "/part1/" + assets1[t]);
                        bitmapListE.add(bitmap22);
                    }

                    AssetManager assetManager2 = getAssets();
                    String[] assets2 = assetManager2.list(wbStickerMaterialRes.getSticker_file() + "/part2");
                    for (int t = 0; t < assets2.length; t++) {
                        Resources res2 = getApplicationContext().getResources();
                        Bitmap bitmap2 = BitmapLoader.loadFromAssets(res2, wbStickerMaterialRes.getSticker_file() + "/part2/" + assets2[t]);
                        bitmapListF.add(bitmap2);
                    }
                } else {
                    File path1 = new File(stickerMaterial.getSticker_file() + "/part1/");
                    File[] assets1 = path1.listFiles();

                    if (assets1 != null) {
                        for (int t = 0; t < assets1.length; t++) {
                            Bitmap bitmap22 = BitmapFactory.decodeFile(assets1[t].getPath());
                            bitmapListE.add(bitmap22);
                        }
                    }

                    File path2 = new File(stickerMaterial.getSticker_file() + "/part2/");
                    File[] assets2 = path2.listFiles();

                    if (assets2 != null) {
                        for (int t = 0; t < assets2.length; t++) {
                            Bitmap bitmap2 = BitmapFactory.decodeFile(assets2[t].getPath());
                            bitmapListF.add(bitmap2);
                        }
                    }
                }
            } else {
                if (stickerMaterial.getContentType() == WBRes.LocationType.ASSERT) {
                    AssetManager assetManager = getAssets();
                    String[] temp = assetManager.list(lastSticker.getSticker_file());
                    // At most beautyMaxLevel images are cached. With 12 entries, only the first 8
                    // in listing order are kept.
                    for (int j = 0; j < beautyMaxLevel && j < temp.length; j++) {
                        Resources res = getApplicationContext().getResources();
                        Bitmap bitmap2 = BitmapLoader.loadFromAssets(res, wbStickerMaterialRes.getSticker_file() + "/" + temp[j]);
                        if (bitmap2 != null && !bitmap2.isRecycled()) {
                            bitmapCache.put(wbStickerMaterialRes.getSticker_file() + "/" + temp[j], bitmap2);
                        }
                    }
                } else {
                    File path = new File(stickerMaterial.getSticker_file());
                    File[] files = path.listFiles();
                    if (files != null) {
                        // File.listFiles guarantees no order, so which files fall within the cap
                        // can vary.
                        for (int j = 0; j < beautyMaxLevel && j < files.length; j++) {
                            Bitmap bitmap2 = BitmapFactory.decodeFile(files[j].getPath());
                            if (bitmap2 != null && !bitmap2.isRecycled()) {
                                bitmapCache.put(lastSticker.getSticker_file() + "/" + files[j], bitmap2);
                            }
                        }
                    }
                }
            }
        }

        // The time frames are copied on the non-layered path as well, so both paths end with the
        // timing of the new material.
        stickerTimeFrame = wbStickerMaterialRes.getSticker_time_frame();
        bgTimeFrame = wbStickerMaterialRes.getBg_time_frame();
        tongueTimeFrame = wbStickerMaterialRes.getTongue_time_frame();
        resetFilter();
    }

    // Crops the captured pixels to the aspect ratio of the current border cell and scales the result.
    private boolean cropToFrame(int[] buffer, int mode, int width, int height) {
        boolean ok = false;
        Matrix m = new Matrix();
        Bitmap bm = null;
        bm = Bitmap.createBitmap(buffer, width, height, Bitmap.Config.ARGB_8888);
        if (bm != null) {
            // This is the width of the full, uncropped capture. It sizes the composite that mode 1
            // creates further down.
            borderSize = bm.getWidth();

            if (frameShape == FrameShape.SQUARE) {
                if (borderInfo.getLayoutType() == 6) {
                    if (mode == 1) aspectRatio = 2f;
                    else aspectRatio = 1f;
                }
                if (borderInfo.getLayoutType() == 7) {
                    if (mode == 1) aspectRatio = 0.5f;
                    else aspectRatio = 1f;
                }
                if (borderInfo.getLayoutType() == 10) {
                    if (mode == 1) aspectRatio = 3f / 4f;
                    else if (mode == 2) aspectRatio = 3f / 2f;
                    else if (mode == 3) aspectRatio = 1f;
                    else aspectRatio = 1f;
                }
                // In layout 11, a mode outside 1 to 3 leaves aspectRatio as it was.
                if (borderInfo.getLayoutType() == 11) {
                    if (mode == 1) aspectRatio = 4f / 3f;
                    else if (mode == 2) aspectRatio = 2f / 3f;
                    else if (mode == 3) aspectRatio = 2f;
                }
                if (borderInfo.getLayoutType() == 12) {
                    if (mode == 1) aspectRatio = 2f / 3f;
                    else aspectRatio = 1f / 3f;
                }

                // 根据最长边缩放，然后再进行裁剪
                boolean isWidth = previewWidth >= previewHeight / aspectRatio ? true : false;
                // 原始分辨率与裁剪区域的边框距离
                gridMode = 0;
                verticalOffset = 0;
                // If the preview is wider than the cell shape, the sides are trimmed; otherwise
                // the top and bottom are. For example, a 1080x1920 preview with aspectRatio 1
                // needs a height of 1080, so verticalOffset = (1920 - 1080) / 2 = 420.
                if (isWidth) {
                    gridMode = Math.abs((int) ((previewWidth - previewHeight / aspectRatio) / 2f));
                } else {
                    verticalOffset = Math.abs((int) ((previewHeight - previewWidth * aspectRatio) / 2f));
                }

            } else if (frameShape == FrameShape.RECTANGLE) {
                // The rectangle cells are 4/3 taller than the square ones. For example, layout 6
                // in mode 1 gives 2 * 4/3, about 2.67.
                if (borderInfo.getLayoutType() == 6) {
                    if (mode == 1) aspectRatio = 2f;
                    else aspectRatio = 1f;
                    aspectRatio = aspectRatio * 4 / 3f;
                }
                if (borderInfo.getLayoutType() == 7) {
                    if (mode == 1) aspectRatio = 0.5f;
                    else aspectRatio = 1f;
                    aspectRatio = aspectRatio * 4 / 3f;
                }
                if (borderInfo.getLayoutType() == 10) {

                    if (mode == 1) aspectRatio = 3f / 4f;
                    else if (mode == 2) aspectRatio = 3f / 2f;
                    else if (mode == 3) aspectRatio = 1f;
                    else aspectRatio = 1f;
                    aspectRatio = aspectRatio * 4 / 3f;
                }
                if (borderInfo.getLayoutType() == 11) {

                    if (mode == 1) aspectRatio = 4f / 3f;
                    else if (mode == 2) aspectRatio = 2f / 3f;
                    else if (mode == 3) aspectRatio = 2f;
                    aspectRatio = aspectRatio * 4 / 3f;
                }
                if (borderInfo.getLayoutType() == 12) {

                    if (mode == 1) aspectRatio = 2f / 3f;
                    else aspectRatio = 1f / 3f;
                    aspectRatio = aspectRatio * 4 / 3f;
                }

                // 根据最长边缩放，然后再进行裁剪
                boolean isWidth = previewWidth >= previewHeight / aspectRatio ? true : false;

                // 原始分辨率与裁剪区域的边框距离
                gridMode = 0;
                verticalOffset = 0;
                if (isWidth) {
                    gridMode = Math.abs((int) ((previewWidth - previewHeight / aspectRatio) / 2f));
                } else {
                    verticalOffset = Math.abs((int) ((previewHeight - previewWidth * aspectRatio) / 2f));
                }

            }

            // The margin found in preview pixels is scaled into capture pixels. For example, a
            // 720x1280 capture, a 1080x1920 preview and aspectRatio 1 give ratio 0.667, sY 280,
            // and a 720-wide span, so sX is 0.
            float ratio = 1;
            int sX = 0;
            int sY = 0;
            if (aspectRatio >= 1) {
                ratio = (float) bm.getHeight() / previewHeight;
                sY = Math.abs((int) (verticalOffset * ratio));
                float temp = (bm.getHeight() - sY * 2) / aspectRatio;
                sX = (int) ((bm.getWidth() - temp) / 2f);
            } else {
                ratio = (float) bm.getWidth() / (previewWidth);
                sX = Math.abs((int) (gridMode * ratio));
                float temp = (bm.getWidth() - sX * 2) * aspectRatio;
                sY = (int) ((bm.getHeight() - temp) / 2f);
            }

            // The starts are clamped because Bitmap.createBitmap rejects a negative x or y. The
            // bounds checks below keep x + width and y + height inside the source, which it also
            // requires.
            if (sY < 0) sY = 0;
            if (sX < 0) sX = 0;
            int tx = 0;
            int ty = 0;
            // The crop size follows the same scaling. In the example above, ty = 1280 - 560 = 720
            // and tx = 720 / 1 = 720, so the crop is 720x720 at (0, 280).
            if (aspectRatio >= 1) {
                ty = (int) (previewHeight * ratio - sY * 2);
                tx = (int) (ty / aspectRatio);
            } else {
                tx = (int) (previewWidth * ratio - sX * 2);
                ty = (int) (tx * aspectRatio);
            }
            Bitmap sbmp = null;
            if ((sX + tx) > bm.getWidth()) {
                if ((sY + ty) > bm.getHeight()) {
                    sbmp = Bitmap.createBitmap(bm, sX, 0, bm.getWidth(), bm.getHeight());
                } else {
                    sbmp = Bitmap.createBitmap(bm, sX, sY, bm.getWidth(), ty);
                }
                sbmp = Bitmap.createBitmap(bm, 0, sY, bm.getWidth(), ty);
            } else {
                if ((sY + ty) > bm.getHeight()) {
                    sbmp = Bitmap.createBitmap(bm, sX, 0, tx, bm.getHeight());
                } else {
                    sbmp = Bitmap.createBitmap(bm, sX, sY, tx, ty);
                }
            }

            // Bitmap.createBitmap may return the source itself when the crop covers it whole. The
            // identity check stops the result from being recycled along with its source.
            if (bm != null && bm != sbmp && !bm.isRecycled()) {
                bm.recycle();
            }

            // The crop is scaled so its width equals computeBorderSize(mode), and the height
            // follows aspectRatio. For example, a 720-wide crop with a 540 target scales by 0.75,
            // and aspectRatio 1 makes the result 540x540.
            int width_d = computeBorderSize(mode);
            float scale = width_d / (sbmp.getWidth() + 0.0f);
            m.postScale(scale, scale, 0, 0);
            int height_d = (int) (width_d * aspectRatio);
            Bitmap bitmap_dest = Bitmap.createBitmap(width_d, height_d, Bitmap.Config.ARGB_8888);
            if (!bitmap_dest.isRecycled()) {
                Canvas canvas = new Canvas(bitmap_dest);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                canvas.drawBitmap(sbmp, m, null);// 画图片

                if (sbmp != null && sbmp != bitmap_dest && !sbmp.isRecycled()) {
                    sbmp.recycle();
                }

                // Mode 1 discards the previous composite and allocates a new one from borderSize.
                // A width of 720 gives 720x960 for RECTANGLE and 720x720 otherwise.
                if (mode == 1) {

                    int newSize = borderSize;

                    if (bitmap != null) {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        bitmap = null;
                    }
                    if (frameShape == FrameShape.RECTANGLE) {
                        bitmap = Bitmap.createBitmap(newSize, (int) (newSize * 4 / 3f), Bitmap.Config.ARGB_8888);
                    } else {
                        bitmap = Bitmap.createBitmap(newSize, newSize, Bitmap.Config.ARGB_8888);
                    }
                }

                drawLayout(bitmap_dest, mode);
                // This only requests a collection after several large bitmaps were released. It
                // guarantees nothing.
                System.gc();
                ok = true;
            }
        }
        return ok;
    }


    /**
     * Cached stickers load first so the adapter has content when offline. The server list is
     * requested only when the network is available.
     */
    private void loadOnlineStickers() {

        // 从缓存文件中读取，如果联网就从联网读取
        loadCachedStickers();
        networkAvailable = NetHelper.isNetworkAvailable(this);
        setupStickerAdapter();
        if (!networkAvailable) {
            Toast.makeText(CameraActivity.this, getResources().getString(R.string.warning_failed_connectnet_new), Toast.LENGTH_LONG).show();
        } else {
            String url = NetHelper.buildRequestUrl("photomakeup", "stickercamera", getApplicationContext());
            AsyncHttpRequest.request(url, new AsyncHttpRequest.Listener() {
                @Override
                public void onRequestDidFinishLoad(final String result) {
                    logLongText(result, "lucaw");
                    // new Handler() binds to the looper of the thread running this callback, and
                    // the merge and refresh run on that looper.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty response leaves the cached list unchanged.
                            if (result != null && result.length() > 0) {

                                mergeServerGroups(result);
                                stickerAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                @Override
                public void onRequestDidFailedStatus(Exception fault) {
                    try {
                        fault.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * The manager is rebuilt from the current frameShape, so call this after frameShape changes.
     */
    private void initFrameBorder() {
        if (frameBorderManager != null) {
            frameBorderManager = null;
        }

        frameBorderManager = new FSFrameBorderManager(frameShape);
    }


}
