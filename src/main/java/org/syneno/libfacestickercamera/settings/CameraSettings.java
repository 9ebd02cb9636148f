/*
 * Process-wide camera options kept as static fields with plain setters and getters. Every caller
 * in the process reads and writes the same values, nothing is persisted, and the values go back to
 * the defaults below when the process restarts. No method locks or validates, so each setter
 * stores whatever it is given.
 */
package org.syneno.libfacestickercamera.settings;

import android.net.Uri;

import org.aurona.lib.filter.gpu.GPUFilterType;
import org.syneno.libfacestickercamera.Border.FSBorderInfo;
import org.syneno.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import org.syneno.libfacestickercamera.widget.CameraFisheyeBottomBar;

public class CameraSettings {

    /**
     * Stored as one float; the default 4f/3f is about 1.333.
     */
    private static float aspectRatio = 4f / 3f;
    /**
     * Stored as given; no range is checked.
     */
    private static int orientation = 0;
    private static boolean spareFlag = false;
    private static boolean mirrored = false;
    /**
     * gridVisible and autoSave start true; the other boolean options start false.
     */
    private static boolean gridVisible = true;
    private static boolean beautyOn = false;
    /**
     * Only a getter is provided, so from this class isLocked returns false.
     */
    private static boolean locked = false;
    /**
     * Starts at 0; setSizeLevel accepts any int.
     */
    private static int sizeLevel = 0;
    private static boolean frameVisible = false;
    private static boolean showBorder = false;
    /**
     * No initializer, so it stays null until setBorderType is called.
     */
    private static FSBorderInfo.BorderType borderType;
    private static FSFrameBorderManager.FrameShape frameShape = FSFrameBorderManager.FrameShape.RECTANGLE;

    private static GPUFilterType filterType = GPUFilterType.NOFILTER;

    private static Uri imageUri = null;


    private static boolean autoSave = true;

    private static CameraFisheyeBottomBar.FisheyeStyle fisheyeStyle = CameraFisheyeBottomBar.FisheyeStyle.FISHEYE_BLACK;

    /**
     * No initializer: getScale returns 0.0f until setScale is called.
     */
    private static float scale;

    public static void setAspectRatio(float ratio) {
        aspectRatio = ratio;
    }

    public static void setOrientation(int orientation) {
        CameraSettings.orientation = orientation;
    }

    public static void setImageUri(Uri uri) {
        imageUri = uri;
    }

    public static void setFilterType(GPUFilterType type) {
        filterType = type;
    }

    public static void setBorderType(FSBorderInfo.BorderType type) {
        borderType = type;
    }

    public static void setFrameShape(FSFrameBorderManager.FrameShape shape) {
        CameraSettings.frameShape = shape;
    }

    public static void setShowBorder(boolean showBorder) {
        CameraSettings.showBorder = showBorder;
    }


    public static boolean isShowBorder() {
        return showBorder;
    }

    public static void setScale(float scale) {
        CameraSettings.scale = scale;
    }

    public static void setSizeLevel(int value) {
        sizeLevel = value;
    }

    public static void setAutoSave(boolean autoSave) {
        CameraSettings.autoSave = autoSave;
    }

    public static boolean isLocked() {
        return locked;
    }

    public static float getAspectRatio() {
        return aspectRatio;
    }

    public static void setMirrored(boolean mirrored) {
        CameraSettings.mirrored = mirrored;
    }

    public static int getOrientation() {
        return orientation;
    }

    public static void setGridVisible(boolean visible) {
        CameraSettings.gridVisible = visible;
    }

    public static int getSizeLevel() {
        return sizeLevel;
    }

    public static void setFrameVisible(boolean visible) {
        frameVisible = visible;
    }

    public static GPUFilterType getFilterType() {
        return filterType;
    }

    public static void setBeautyOn(boolean on) {
        beautyOn = on;
    }

    public static boolean isAutoSave() {
        return autoSave;
    }

    public static float getScale() {
        return scale;
    }

    public static boolean isMirrored() {
        return mirrored;
    }

    public static boolean isGridVisible() {
        return gridVisible;
    }

    public static boolean isFrameVisible() {
        return frameVisible;
    }

    public static boolean isBeautyOn() {
        return beautyOn;
    }
}
