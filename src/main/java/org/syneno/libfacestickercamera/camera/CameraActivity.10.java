package org.syneno.libfacestickercamera.camera;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.aurona.instafilter.GPUFilterFactory;
import org.aurona.instafilter.res.GPUFilterRes;
import org.aurona.lib.activity.BaseActivity;
import org.syneno.libfacestickercamera.R;
import org.syneno.libfacestickercamera.core.camera.CameraController;
import org.syneno.libfacestickercamera.resource.onlinestore.manager.StickerGroupManager;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.OnlineStoreRes;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerGroupJsonParser;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerGroupRes;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import org.syneno.libfacestickercamera.settings.CameraSettings;
import org.syneno.libfacestickercamera.util.BitmapUtil;
import org.syneno.libfacestickercamera.view.RectOnCamera;
import org.syneno.libfacestickercamera.view.countdowntimer.ShowMessage;
import org.syneno.libfacestickercamera.widget.filterbar.FilterBarData;
import org.syneno.libfacestickercamera.widget.filterbar.FilterBarTheme2View;
import org.syneno.libfacestickercamera.widget.filterbar.FilterBarView;

// Camera screen: click listeners for the camera controls, the filter bar and sticker group
// merging, and the geometry helpers that place sticker corner points around the detected face.
public class CameraActivity extends BaseActivity implements RectOnCamera.AutoFocusCallback {
    private CameraController cameraController;

    protected FrameLayout bottomContainer;

    /**
     * Flips vignetteEnabled and its icon, then stores the new value through
     * CameraSettings.setMirrored. The filter is rebuilt only while inProgress is false.
     */
    private class VignetteToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            trackEvent("vignette");
            if (vignetteEnabled) {
                vignetteButton.setImageBitmap(vignetteOffBitmap);
                vignetteEnabled = false;
            } else {
                vignetteButton.setImageBitmap(vignetteOnBitmap);
                vignetteEnabled = true;
            }
            CameraSettings.setMirrored(vignetteEnabled);
            if (!inProgress) {
                resetFilter();
            }
        }
    }

    /**
     * The grid state is read from CameraSettings, not from a field, so each tap inverts whatever
     * was last saved and the saved value stays the single source of truth.
     */
    private class GridToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            trackEvent("gridline");
            if (!CameraSettings.isFrameVisible()) {
                gridView.setVisibility(View.VISIBLE);
                gridButton.setImageBitmap(gridOnBitmap);
                CameraSettings.setFrameVisible(true);
            } else {
                gridView.setVisibility(View.INVISIBLE);
                gridButton.setImageBitmap(gridOffBitmap);
                CameraSettings.setFrameVisible(false);
            }
        }
    }

    private class CaptureClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {

            showBorderPopup(v);
        }
    }

    class ShutterClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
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

    private class RandomFilterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (filterBarAdapter == null) {
                filterBarAdapter = new FilterBarData(getApplicationContext());

            }

            // count is one less than the item count, and nextInt(count) returns 0..count-1, so the
            // last adapter item is never picked. The adapter needs at least two items, because
            // nextInt throws IllegalArgumentException for a bound of zero or less.
            int count = filterBarAdapter.getCount() - 1;
            Random ra = new Random();
            int position = ra.nextInt(count);
            // avoid picking the same filter twice in a row
            if (lastFilterIndex == position) {
                // For example, 10 items give count 9 and positions 0..8. Repeating 8 bumps it to
                // 9, which equals count, so it falls back to 7.
                position++;
                if (position == count)
                    position -= 2;
            }
            lastFilterIndex = position;

            GPUFilterRes filterInfo = (GPUFilterRes) filterBarAdapter
                    .getItem(position);

            if (filterInfo != null) {
                currentFilterType = filterInfo.getFilterType();
                CameraSettings.setFilterType(currentFilterType);
                showMessage(filterInfo.getName());
                currentFilter = GPUFilterFactory
                        .createFilter(getApplicationContext(), filterInfo.getFilterType());
                resetFilter();
            }

        }
    }

    private class SettingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            trackEvent("setting");
            Intent intent = new Intent(CameraActivity.this, getSettingActivity());
            startActivity(intent);
        }

    }

    /**
     * Animates translationY from `from` to `to`. Only a slide that starts at 0 and ends at a
     * positive offset releases the bars and clears barShown, so any other animation leaves them
     * alive.
     */
    protected void animateTranslationY(final View view, float from, final float to, int duration) {
        ObjectAnimator ani = ObjectAnimator.ofFloat(view, "translationY", from, to);
        ani.setDuration(duration);
        ani.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // a bar that slid out of view is released
                if (filterBar != null && to > 0 && from == 0) {
                    filterBar.release();
                    filterBar = null;
                    barShown = false;
                }
                if (filterBarTheme != null && to > 0 && from == 0) {
                    filterBarTheme.release();
                    filterBarTheme = null;
                    barShown = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

        });
        ani.start();
    }

    @Override
    public void onHorizontalSwipe(boolean rightOrLeft) {

    }

    /**
     * Returns false when there is no controller, the parameters cannot be read or written, or the
     * camera reports no focus areas. Below ICE_CREAM_SANDWICH it returns true without touching the
     * camera. point must already be in the focus-area coordinate space, because it is offset
     * directly.
     */
    protected boolean focusOnPoint(Point point) {
        List<Camera.Area> focusList;
        if (cameraController == null)
            return false;
        Camera.Parameters cameraParameters;
        try {
            cameraParameters = cameraController.camera.getParameters();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            if (cameraParameters.getMaxNumFocusAreas() <= 0) {
                return false;
            }


            Log.i("LibStickerCamera", "onCameraFocus:" + point.x + "," + point.y);

            focusList = new ArrayList<Camera.Area>();
            // The area is a 600-unit square centred on point. For example, point (900, -800) gives
            // left 600, top -1100 clamped to -1000, right 1200 clamped to 1000, and bottom -500.
            int left = point.x - 300;
            int top = point.y - 300;
            int right = point.x + 300;
            int bottom = point.y + 300;

            // focus area coordinates are limited to [-1000, 1000]
            left = left < -1000 ? -1000 : left;
            top = top < -1000 ? -1000 : top;
            right = right > 1000 ? 1000 : right;
            bottom = bottom > 1000 ? 1000 : bottom;

            // Camera.Area weights run from 1 to 1000 and only matter relative to other areas; here
            // the list holds a single area.
            Camera.Area area = new Camera.Area(new Rect(left, top, right, bottom), 100);
            focusList.add(area);

            cameraParameters.setFocusAreas(focusList);

            try {
                cameraController.camera.setParameters(cameraParameters);
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }

        }
        return true;
    }

    protected void disableCameraBorder() {
        findViewById(R.id.camera_border).setEnabled(false);
    }

    public @Override
    void onVerticalSwipe() {

    }

    @Override
    public void onPinchStateChanged(boolean state) {
        isCapturing = state;
    }

    protected void disableControls() {
        findViewById(R.id.camera_border).setEnabled(false);
        this.panelB.setEnabled(false);
        this.modePanel.setEnabled(false);
        this.bottomRightView.setEnabled(false);
        this.captureView.setEnabled(false);
    }

    private List<StickerGroupRes> stickerGroups;
    private float faceRollAngle;
    protected boolean isBusy = false;
    protected float brightnessLevel = 0.0f;
    protected int sampleRate = 1;

    private boolean isCapturing = false;

    private ShowMessage messageView;

    private FilterBarView filterBar;

    private FilterBarTheme2View filterBarTheme;

    private View captureView;
    private View modePanel;
    private View panelB;
    private View bottomRightView;
    private ImageView brightnessView;
    private SeekBar beautySeekBar;
    private Bitmap brightBitmap;

    protected String filterName;
    protected boolean barShown = false;
    boolean flagY = false;
    private boolean flagAr = true;

    /**
     * These return null here. SettingClickListener builds its Intent from getSettingActivity, so
     * that button needs a class returned from an override.
     */
    public Class getHomeActivity() {
        return null;
    }

    public Class getEditActivity() {
        return null;
    }

    public Class getShareActivity() {
        return null;
    }

    public Class getSaveActivity() {
        return null;
    }

    public Class getGalleryActivity() {
        return null;
    }

    public Class getSettingActivity() {
        return null;
    }

    protected Class getPreviewActivity() {
        return null;
    }

    public void onStickerSelected(String resName) {
    }

    public void trackEvent(String key) {

    }

    protected void showMessage(String text) {
        messageView.setTextSize(50.0f);
        messageView.setMessage(text, 500, 1000);
        messageView.show();
    }

    protected void onEffectStart(String effectPath) {

    }

    protected void onEffectEnd(String effectPath) {

    }

    public void onTitleChanged(String title) {

    }

    /**
     * Rotation starts as identity (cos 1, sin 0) and aspectScale starts at 1. The corner helpers
     * read these fields instead of taking them as arguments, so the fields must hold the current
     * face values before the helpers are called.
     */
    private float cosRotation = 1;
    private float sinRotation = 0;
    private float aspectScale = 1;

    /**
     * Places two centres along the roll direction from pL: p0 at 0.474 × |pCL pCR| × aspectScale,
     * and p1 at -1.1 × |pL pR|. Each centre is spread sideways by x = 1.25·|pCL pL| on one side
     * and y = 1.25·|pCR pL| on the other. The five points come back in the order a, b, d, c, p0,
     * with d before c.
     */
    public List<PointF> computeLeftCornerPoints(PointF pL, PointF pR, PointF pCL, PointF pCR) {
        List<PointF> pts = new ArrayList<>();
        float d = distance(pL, pR);
        float xc = 0.474f * distance(pCL, pCR) * aspectScale;
        PointF p0 = computeOffsetPoint(pL, xc, faceRollAngle);
        PointF p1 = computeOffsetPoint(pL, -1.1f * d, faceRollAngle);
        float x = 1.25f * distance(pCL, pL);
        float y = 1.25f * distance(pCR, pL);
        float ax = p0.x - x * cosRotation;
        float ay = p0.y - x * sinRotation;
        float bx = p0.x + y * cosRotation;
        float by = p0.y + y * sinRotation;
        float cx = p1.x - x * cosRotation;
        float cy = p1.y - x * sinRotation;
        float dx = p1.x + y * cosRotation;
        float dy = p1.y + y * sinRotation;
        // a face rolled past 90 degrees flips the sides
        if (90 < faceRollAngle && faceRollAngle < 180) {
            // Both flip branches assign identical values, so the flip covers the open range (90,
            // 270) except exactly 180. Angles of exactly 90, 180 and 270 keep the unflipped
            // points.
            ax = p0.x + x * cosRotation;
            bx = p0.x - y * cosRotation;
            cx = p1.x + x * cosRotation;
            dx = p1.x - y * cosRotation;
            ay = p0.y + x * sinRotation;
            by = p0.y - y * sinRotation;
            cy = p1.y + x * sinRotation;
            dy = p1.y - y * sinRotation;

        }
        if (180 < faceRollAngle && faceRollAngle < 270) {
            ax = p0.x + x * cosRotation;
            bx = p0.x - y * cosRotation;
            cx = p1.x + x * cosRotation;
            dx = p1.x - y * cosRotation;
            ay = p0.y + x * sinRotation;
            by = p0.y - y * sinRotation;
            cy = p1.y + x * sinRotation;
            dy = p1.y - y * sinRotation;
        }
        pts.add(new PointF(ax, ay));
        pts.add(new PointF(bx, by));
        pts.add(new PointF(dx, dy));
        pts.add(new PointF(cx, cy));
        pts.add(new PointF(p0.x, p0.y));
        return pts;
    }

    /**
     * Shifts pCL and pCR by rh = 0.32 × |pCL pCR| × aspectScale along the pL-pR line. It always
     * returns two points, with pCL's shifted point first while flagAr is true.
     */
    public List<PointF> computeRightCornerPoints(PointF pL, PointF pR, PointF pCL, PointF pCR) {
        List<PointF> pts = new ArrayList<PointF>();
        float rh = 0.32F * distance(pCL, pCR) * aspectScale;
        float k = (pL.y - pR.y) / (pL.x - pR.x);
        // unit direction of the line through pL and pR
        float dx = (float) (1.0D / Math.sqrt(k * k + 1.0F));
        // For example, slope k = 0.75 gives dx = 1/sqrt(1.5625) = 0.8 and dy = 0.6, which is a
        // unit vector. pL and pR need different x values for k to be finite.
        float dy = dx * k;

        // On a falling line the x shift is negative, and on a rising line it is positive. In both
        // cases y gets +|dy·rh|. A roll angle in (90, 270) reverses both signs.
        if (k < 0.0F) {
            float e = pCL.x - dx * rh;
            float f = pCL.y + Math.abs(dy * rh);
            float g = pCR.x - dx * rh;
            float h = pCR.y + Math.abs(dy * rh);
            Log.i("lucaya", "rotateAF:" + faceRollAngle);
            if ((90.0F < faceRollAngle) && (faceRollAngle < 270.0F)) {
                e = pCL.x + dx * rh;
                f = pCL.y - Math.abs(dy * rh);
                g = pCR.x + dx * rh;
                h = pCR.y - Math.abs(dy * rh);
            }

            pts = new ArrayList<PointF>();
            if (flagAr) {
                pts.add(new PointF(e, f));
                pts.add(new PointF(g, h));
            } else {

                pts.add(new PointF(g, h));
                pts.add(new PointF(e, f));
            }

        } else {
            float e = pCL.x + dx * rh;
            float f = pCL.y + Math.abs(dy * rh);

            float g = pCR.x + dx * rh;
            float h = pCR.y + Math.abs(dy * rh);

            if ((90.0F < faceRollAngle) && (faceRollAngle < 270.0F)) {
                e = pCL.x - dx * rh;
                f = pCL.y - Math.abs(dy * rh);
                g = pCR.x - dx * rh;
                h = pCR.y - Math.abs(dy * rh);
            }

            pts = new ArrayList<PointF>();
            if (flagAr) {
                pts.add(new PointF(e, f));
                pts.add(new PointF(g, h));
            } else {

                pts.add(new PointF(g, h));
                pts.add(new PointF(e, f));
            }

        }
        return pts;
    }

    /**
     * Works like computeLeftCornerPoints but with 1.6 spreads. Here p0 sits at k × 1.98·d from pL
     * and p1 at 0.45·d. The four points come back as a, b, c, d, with no centre point.
     */
    public List<PointF> computeScalePoints(PointF pL, PointF pR, PointF pCL, PointF pCR) {
        List<PointF> pts = new ArrayList<>();
        float d = distance(pL, pR);
        float x = 1.6f * distance(pCL, pL);
        float y = 1.6f * distance(pCR, pL);
        float xy = x / y;
        float m = 1.98f * d;
        float n = 0.45f * d;
        // scale factor from the side ratio, clamped to [0.5, 2]
        float k;
        if (xy > 1) {
            k = xy > 2 ? 2 : xy;
            k = 1.31f - k * 0.31f;
        } else {
            k = xy < 0.5 ? 0.5f : xy;
            k = k * 0.62f + 0.38f;
        }

        // k lies in [0.69, 1]. It is 1 at xy = 1 and 0.69 at either clamp. For example, xy = 1.5
        // gives 1.31 − 0.465 = 0.845, and xy = 0.75 gives 0.465 + 0.38 = 0.845.
        float s = k * m;


        PointF p0 = computeOffsetPoint(pL, s, faceRollAngle);
        PointF p1 = computeOffsetPoint(pL, n, faceRollAngle);

        float ax = p0.x - x * cosRotation;
        float ay = p0.y - x * sinRotation;
        float bx = p0.x + y * cosRotation;
        float by = p0.y + y * sinRotation;
        float cx = p1.x - x * cosRotation;
        float cy = p1.y - x * sinRotation;
        float dx = p1.x + y * cosRotation;
        float dy = p1.y + y * sinRotation;
        if (90 < faceRollAngle && faceRollAngle < 180) {
            ax = p0.x + x * cosRotation;
            bx = p0.x - y * cosRotation;
            ay = p0.y + x * sinRotation;
            by = p0.y - y * sinRotation;
            cx = p1.x + x * cosRotation;
            dx = p1.x - y * cosRotation;
            cy = p1.y + x * sinRotation;
            dy = p1.y - y * sinRotation;
        }
        if (180 < faceRollAngle && faceRollAngle < 270) {
            ax = p0.x + x * cosRotation;
            bx = p0.x - y * cosRotation;
            ay = p0.y + x * sinRotation;
            by = p0.y - y * sinRotation;
            cx = p1.x + x * cosRotation;
            dx = p1.x - y * cosRotation;
            cy = p1.y + x * sinRotation;
            dy = p1.y - y * sinRotation;
        }

        pts.add(new PointF(ax, ay));
        pts.add(new PointF(bx, by));
        pts.add(new PointF(cx, cy));
        pts.add(new PointF(dx, dy));
        return pts;
    }

    // Maps coordinates in [0, 1] of slice id out of cnt to [-1, 1], flipping the y values.
    public float[] normalizeCoords(float[] src, float[] dest, int id, int cnt) {
        // Each x becomes 2x − 1 and each y becomes 1 − 2y, so (0.25, 0.25) maps to (-0.5, 0.5). A
        // slice holds src.length / cnt entries, rounded down. x and y are told apart by the
        // absolute index, so the slice length must be even for every slice to start on an x. dest
        // must be at least as long as src, and entries outside the slice keep their old values.
        for (int i = (src.length / cnt) * (id); i < (src.length / cnt) * (id + 1); i++) {
            if (i % 2 == 0) {
                if (src[i] >= 0.5f) {
                    dest[i] = (src[i] - 0.5f) / 0.5f;
                } else {
                    dest[i] = -(0.5f - src[i]) / 0.5f;
                }
            } else {
                if (src[i] >= 0.5f) {
                    dest[i] = -(src[i] - 0.5f) / 0.5f;
                } else {
                    dest[i] = (0.5f - src[i]) / 0.5f;
                }
            }
        }
        return dest;
    }

    // Like normalizeCoords, but skips two more entries after every y value.
    public float[] normalizeCoordsAlternating(float[] src, float[] dest, int id, int cnt) {
        // After each y, i advances by 3 in total, so the next index is even again. Of every four
        // entries, only the first two are mapped; the other two stay untouched in dest.
        for (int i = (src.length / cnt) * (id); i < (src.length / cnt) * (id + 1); i++) {
            if (i % 2 == 0) {
                if (src[i] >= 0.5f) {
                    dest[i] = (src[i] - 0.5f) / 0.5f;
                } else {
                    dest[i] = -(0.5f - src[i]) / 0.5f;
                }
            } else {
                if (src[i] >= 0.5f) {
                    dest[i] = -(src[i] - 0.5f) / 0.5f;
                } else {
                    dest[i] = (0.5f - src[i]) / 0.5f;
                }
                i = i + 2;
            }
        }
        return dest;
    }

    /**
     * Writes to getOriginalImageName() and reports only through uiHandler: one message code on
     * success and another when the write throws IOException.
     */
    public void saveBitmap(final Bitmap bitmap) {
        try {
            BitmapUtil.saveBitmap(getOriginalImageName(), bitmap);
            uiHandler.sendEmptyMessage(25186);
        } catch (IOException e) {
            e.printStackTrace();
            uiHandler.sendEmptyMessage(24929);
        }
    }

    /**
     * Merges only when stickerGroups already holds groups. local_group_list is that same list, so
     * new server groups are appended in place. A server group whose unique name matches a local
     * group adds only the resources whose unique name the local group lacks, and only to a local
     * group that already has at least one resource. Any exception is swallowed and leaves the
     * merge partly done. This includes a ClassCastException from a resource that is not
     * OnlineStoreRes or WBStickerMaterialRes.
     */
    public void mergeServerGroups(String jsonstr) {
        try {
            if (stickerGroups != null && stickerGroups.size() > 0) {
                List<StickerGroupRes> server_group_list = null;
                if (jsonstr != null && jsonstr.length() > 0) {
                    //Using json String
                    server_group_list = StickerGroupJsonParser
                            .parseGroupList(
                                    getApplicationContext(),
                                    jsonstr ,
                                    ".stickercamerajsoncache.txt" , false);
                }
                StickerGroupRes server_item_group_res;

                StickerGroupRes item_group_res;
                List<StickerGroupRes> local_group_list = stickerGroups;
                List<String> group_name_list = new ArrayList<String>();

                //Store the unique group names
                for (int i = 0; i < local_group_list.size(); i++) {
                    item_group_res = local_group_list.get(i);
                    group_name_list.add(item_group_res.getUniqueGroupName());
                }
                if (server_group_list != null && server_group_list.size() > 0) {
                    for (int j = 0; j < server_group_list.size(); j++) {
                        server_item_group_res = server_group_list.get(j);
                        if (group_name_list.contains(server_item_group_res
                                .getUniqueGroupName())) {
                            item_group_res = null;
                            // The name is known to be in group_name_list, which was built from
                            // this same list, so this search always stops on the matching group.
                            for (int k = 0; k < local_group_list.size(); k++) {
                                item_group_res = local_group_list.get(k);
                                if (item_group_res.getUniqueGroupName().compareTo(
                                        server_item_group_res.getUniqueGroupName()) == 0) {
                                    break;
                                }
                            }
                            List<String> resName_list = new ArrayList<String>();
                            if (item_group_res != null) {
                                if (item_group_res.getResList().size() > 0) {
                                    for (int k = 0; k < item_group_res
                                            .getResList().size(); k++) {
                                        OnlineStoreRes res = (OnlineStoreRes) item_group_res
                                                .getResList().get(k);
                                        resName_list.add(res.getUniqueName());
                                    }
                                }
                            }
                            if (item_group_res != null) {
                                if (item_group_res.getResList().size() > 0) {
                                    for (int k = 0; k < server_item_group_res
                                            .getResList().size(); k++) {
                                        WBStickerMaterialRes server_res = (WBStickerMaterialRes) server_item_group_res
                                                .getResList()
                                                .get(k);
                                        if (!resName_list.contains(server_res
                                                .getUniqueName())) {
                                            Log.i("lucaw",
                                                    "server_item_group_res  server_res.getUniqueName():"
                                                            + server_res.getUniqueName());
                                            item_group_res.addRes(server_res);
                                        }
                                    }
                                }
                            }

                        } else {
                            Log.i("lucaw",
                                    "group_name_list !contains(server_item_group_res.getUniqueGroupName()");
                            local_group_list.add(server_group_list.get(j));
                        }
                    }
                }
                if (stickerGroups == null || stickerGroups.size() <= 0) {
                    Toast.makeText(getApplicationContext(),
                            "data wrong,please try again later",
                            Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(this, "data wrong,please try again later",
                        Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Rebuilds stickerGroups from the asset groups returned by StickerGroupManager, followed by
     * the parsed JSON groups. A JSON group whose name matches an asset group has every resource
     * appended to it, with no name check. Other JSON groups are appended after the asset groups.
     * onLoadFinished is posted on every path, including an exception, so it runs after this method
     * returns, on the calling thread's looper, which therefore must exist.
     */
    public void loadLocalGroups(String jsonstr) {
        try {
            Log.i("lucanet", "handleJsonBindDataLocal");
            List<StickerGroupRes> server_group_list = null;
            if (jsonstr != null && jsonstr.length() > 0) {
                Log.i("lucanet",
                        "handleJsonBindDataLocal jsonStr != null 从本地json串中获取所有组资源的信息");
                server_group_list = StickerGroupJsonParser
                        .parseGroupList(
                                getApplicationContext(),
                                jsonstr,
                                ".stickercamerajsoncache.txt",
                                true);
            }

            List<StickerGroupRes> item_group_list = new StickerGroupManager(
                    getApplicationContext())
                    .getLocalGroupList();

            Log.i("lucanet",
                    "handleJsonBindDataLocal getLocalGroupList 从asset中获取所有组资源的信息");

            Log.i("lucanet",
                    "handleJsonBindDataLocal asset和本地Json合并为一组");

            // clear() empties the old list object itself, so anything still holding a reference to
            // it sees no groups.
            if (stickerGroups != null) {
                stickerGroups.clear();
                stickerGroups = null;
            }
            stickerGroups = new ArrayList<StickerGroupRes>();

            //当JSON中存在本地已有的组的资源 直接加入本地组中
            StickerGroupRes item_group_res;
            //当JSON中存在本地不存在的组 直接将对应的组加到总组数中
            StickerGroupRes server_item_group_res;

            List<StickerGroupRes> local_group_list = item_group_list;
            List<String> group_name_list = new ArrayList<String>();
            for (int i = 0; i < local_group_list.size(); i++) {
                stickerGroups.add(local_group_list.get(i));
                group_name_list.add(local_group_list.get(i)
                        .getUniqueGroupName());
            }

            Log.i("lucanet",
                    "handleJsonBindDataLocal 从json中解析出的 serverGroupList size:"
                            + (server_group_list == null ? 0 : server_group_list.size()));
            if (server_group_list != null && server_group_list.size() > 0) {
                for (int j = 0; j < server_group_list.size(); j++) {
                    Log.i("lucanet",
                            "handleJsonBindDataLocal serverGroupList i:" + j);

                    server_item_group_res = server_group_list.get(j);
                    if (group_name_list
                            .contains(server_item_group_res.getUniqueGroupName())) {
                        item_group_res = null;
                        for (int k = 0; k < local_group_list.size(); k++) {
                            item_group_res = local_group_list
                                    .get(k);
                            if (item_group_res
                                    .getUniqueGroupName()
                                    .compareTo(
                                            server_item_group_res
                                                    .getUniqueGroupName()) == 0) {
                                break;
                            }
                        }

                        if (item_group_res != null) {

                            for (int k = 0; k < server_item_group_res
                                    .getResList().size(); k++) {
                                item_group_res.addRes((WBStickerMaterialRes) server_item_group_res.getResList().get(k));
                            }

                        }

                    } else {
                        stickerGroups.add(server_group_list.get(j));
                    }
                }
            }

            // Both branches post onLoadFinished; the empty case also shows a toast.
            if (stickerGroups == null || stickerGroups.size() <= 0) {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoadFinished();
                    }
                });
                Toast.makeText(this, "data wrong,please try again later",
                        Toast.LENGTH_LONG).show();
            } else {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoadFinished();
                    }
                });
            }
        } catch (Exception e) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {

                    onLoadFinished();
                }
            });
        }
    }

    /**
     * 1.0 forces full window brightness, while -1 removes the override so the window follows the
     * system brightness. The bright icon is set only when raising.
     */
    void setScreenBrightness(boolean up) {
        PreferenceManager
                .getDefaultSharedPreferences(this);

        Window mWindow = getWindow();
        WindowManager.LayoutParams mParams = mWindow.getAttributes();

        if (up) {
            mParams.screenBrightness = 1.0f;
            brightnessView.setImageBitmap(brightBitmap);
        } else {
            mParams.screenBrightness = -1.0f;
        }
        mWindow.setAttributes(mParams);
    }

    /**
     * Needs a non-null controller and camera. Unlike focusOnPoint, nothing here catches
     * exceptions, so a RuntimeException from getParameters or setParameters, such as for a value
     * the camera rejects, reaches the caller.
     */
    public void setWhiteBalance(String whiteBalance) {

        Camera.Parameters cameraParameters = cameraController.camera
                .getParameters();

        cameraParameters.getSupportedWhiteBalance();

        cameraParameters.setWhiteBalance(whiteBalance);

        cameraController.camera.setParameters(cameraParameters);
    }
}
