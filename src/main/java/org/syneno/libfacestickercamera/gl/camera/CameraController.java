package org.syneno.libfacestickercamera.gl.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import java.util.List;

import org.syneno.libfacestickercamera.hardware.camera.PreviewSizeSelector;
import org.syneno.libfacestickercamera.render.GPUStickerImage;

/**
 * Opens the front or back camera, picks its preview and picture sizes for the screen, and hands
 * each preview frame to the sticker view, which passes it on to face detection and, when a capture
 * is requested, to the effect renderer.
 */
public class CameraController {

    /** Reports that the camera offers no preview size for the wanted ratio. */
    public interface CameraListener {
        void onCameraEvent();
    }

    public Camera camera;
    public int previewWidth;
    public int previewHeight;
    /** The sensor orientation of the open camera, in degrees. */
    public int orientation;
    /**
     * The sensor orientation again: the camera switch in CameraActivity turns the back camera by it
     * and the front camera by its complement, as the open path does.
     */
    public int cameraAngle;

    private final Context context;
    private final EffectRenderer effectRenderer;
    private final GPUStickerImage stickerImage;
    private CameraListener cameraListener;
    private Camera.CameraInfo cameraInfo;
    private int cameraId = -1;
    private boolean front = false;
    /** 0 picks the smallest picture size at least the preview size, 1 the largest one. */
    private int pictureSizeMode = 0;
    private float ratio = 1.7777f;
    private int screenWidth;
    private int screenHeight;
    private byte[] previewData;

    public CameraController(Context context, EffectRenderer effectRenderer, GPUStickerImage stickerImage) {
        this.context = context;
        this.effectRenderer = effectRenderer;
        this.stickerImage = stickerImage;
    }

    public void setCameraListener(CameraListener listener) {
        this.cameraListener = listener;
    }

    public void setPictureSize(int mode) {
        this.pictureSizeMode = mode;
    }

    /** Opens the camera that faces the chosen way (the back one first) and starts its preview. */
    public void openCamera(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        release();
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            return;
        }
        int wanted = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                id = i;
                break;
            }
        }
        Camera.getCameraInfo(id, info);
        cameraInfo = info;
        cameraId = id;
        front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        orientation = info.orientation;
        cameraAngle = info.orientation;
        camera = Camera.open(id);
        if (camera == null) {
            return;
        }
        applySizes();
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                previewData = data;
                stickerImage.onCameraFrame(data, previewWidth, previewHeight, effectRenderer);
            }
        });
        stickerImage.setCamera(camera, orientation, front);
        camera.startPreview();
    }

    private void applySizes() {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = PreviewSizeSelector.getInstance().getPreviewSize(parameters.getSupportedPreviewSizes(), screenWidth, ratio);
        if (size == null) {
            size = parameters.getPreviewSize();
            if (cameraListener != null) {
                cameraListener.onCameraEvent();
            }
        }
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            previewWidth = size.width;
            previewHeight = size.height;
        }
        Camera.Size picture = choosePictureSize(parameters.getSupportedPictureSizes());
        if (picture != null) {
            parameters.setPictureSize(picture.width, picture.height);
        }
        camera.setParameters(parameters);
    }

    private Camera.Size choosePictureSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size chosen = null;
        for (Camera.Size s : sizes) {
            long area = (long) s.width * s.height;
            if (pictureSizeMode == 1) {
                if (chosen == null || area > (long) chosen.width * chosen.height) chosen = s;
            } else if (area >= (long) previewWidth * previewHeight
                    && (chosen == null || area < (long) chosen.width * chosen.height)) {
                chosen = s;
            }
        }
        return chosen != null ? chosen : sizes.get(0);
    }

    /** Picks a preview size for the new ratio and restarts the preview with it. */
    public void updatePreviewSize(int width, int height, float ratio) {
        this.ratio = ratio;
        this.screenWidth = width;
        this.screenHeight = height;
        if (camera == null) {
            return;
        }
        try {
            camera.stopPreview();
            applySizes();
            camera.startPreview();
        } catch (RuntimeException e) {
            Log.e("CameraController", "preview size", e);
        }
    }

    /** Closes this camera and opens the one facing the other way. */
    public void switchCamera(int screenWidth, int screenHeight) {
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        front = !front;
        openCamera(screenWidth, screenHeight);
    }

    public boolean isFrontCamera() {
        return front;
    }

    /**
     * Every caller in CameraActivity reads this as "the open camera lights the scene with the
     * screen": the switch and flash buttons and the rotation rule treat it so. That camera is the
     * front one, so this answers true for the front camera, despite its name.
     */
    public boolean isBackCamera() {
        return camera != null && front;
    }

    public Camera.CameraInfo getCameraInfo() {
        return camera == null ? null : cameraInfo;
    }

    public String getFlashMode() {
        if (camera == null) {
            return null;
        }
        return camera.getParameters().getFlashMode();
    }

    /** Sets the flash mode when the camera offers it. */
    public void setFlashMode(String mode) {
        if (camera == null || mode == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // A flash without a torch mode is lit with "on" instead.
        if (modes != null && "torch".equals(mode) && !modes.contains(mode)) {
            mode = "on";
        }
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /** The latest preview frame (NV21), or null until the first one arrives. */
    public byte[] getPreviewData() {
        return previewData;
    }

    /** Forgets the last frame after a capture, so a new one is awaited. */
    public void reset() {
        previewData = null;
    }

    public void release() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        previewData = null;
    }
}
