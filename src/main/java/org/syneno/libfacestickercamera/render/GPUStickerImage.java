package org.syneno.libfacestickercamera.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.filter.gpu.util.Rotation;
import org.aurona.lib.filter.gpu.util.TextureRotationUtil;
import org.syneno.libfacestickercamera.beauty.GroupFilter;
import org.syneno.libfacestickercamera.gl.camera.EffectRenderer;
import org.syneno.libfacestickercamera.video.VideoRecorder;

/**
 * The live camera view: draws each camera frame through the current filter chain on a
 * GLSurfaceView, hands every preview frame to its listener (face detection), delivers a captured
 * picture when the camera screen asks for one, and records the shown frames to video.
 */
public class GPUStickerImage {

    public enum ScaleType {CENTER_INSIDE, CENTER_CROP}

    public interface OnDrawListener {
        void onDrawFinished();
    }

    public interface OnPreviewListener {
        void onPreviewFrame(byte[] data);

        /** The captured picture as ARGB ints, width * height of them. */
        void onPictureTaken(int[] pixels, int width, int height);
    }

    public interface OnScaleChangedListener {
        void onScaleChanged();
    }

    private static final float[] CUBE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    private final Context context;
    private GLSurfaceView glSurfaceView;
    private ScaleType scaleType = ScaleType.CENTER_CROP;
    private OnDrawListener onDrawListener;
    private OnPreviewListener onPreviewListener;
    private OnScaleChangedListener onScaleChangedListener;
    private volatile GPUImageFilter filter = new GPUImageFilter();
    private GPUImageFilter pickedFilter;
    private boolean filterChanged = true;
    private boolean stickerEnabled = true;
    private boolean renderPaused = false;
    private Camera camera;
    private int rotation;
    private boolean mirror;
    private VideoRecorder videoRecorder;
    private final Renderer renderer = new Renderer();

    public GPUStickerImage(Context context) {
        this.context = context;
    }

    public void setGLSurfaceView(GLSurfaceView view, boolean translucent) {
        glSurfaceView = view;
        glSurfaceView.setEGLContextClientVersion(2);
        if (translucent) {
            glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        }
        glSurfaceView.setRenderer(renderer);
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    /** The scale type applies from the next layout; the listener hears when it has. */
    public void setScaleType(ScaleType type) {
        scaleType = type;
        requestLayoutScale();
    }

    public void setOnScaleChangedListener(OnScaleChangedListener listener) {
        onScaleChangedListener = listener;
        requestLayoutScale();
    }

    private void requestLayoutScale() {
        if (glSurfaceView != null && onScaleChangedListener != null) {
            final OnScaleChangedListener listener = onScaleChangedListener;
            glSurfaceView.post(new Runnable() {
                @Override
                public void run() {
                    listener.onScaleChanged();
                }
            });
        }
    }

    public void setOnDrawListener(OnDrawListener listener) {
        onDrawListener = listener;
    }

    public void setOnPreviewListener(OnPreviewListener listener) {
        onPreviewListener = listener;
    }

    public void setStickerEnabled(boolean enabled) {
        stickerEnabled = enabled;
    }

    public boolean isStickerEnabled() {
        return stickerEnabled;
    }

    public void setRenderPaused(boolean paused) {
        renderPaused = paused;
        if (glSurfaceView != null) {
            if (paused) {
                glSurfaceView.onPause();
            } else {
                glSurfaceView.onResume();
            }
        }
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    /**
     * Installs a whole chain; it is set up on the GL thread before the next frame. The picked
     * colour filter stays in a rebuilt group, right after the group's first (camera) pass.
     */
    public synchronized void setFilter(GPUImageFilter newFilter) {
        if (newFilter instanceof GroupFilter && pickedFilter != null
                && !((GroupFilter) newFilter).containsFilter(pickedFilter)) {
            List<GPUImageFilter> filters = ((GroupFilter) newFilter).getFilters();
            filters.add(filters.isEmpty() ? 0 : 1, pickedFilter);
        }
        filter = newFilter == null ? new GPUImageFilter() : newFilter;
        filterChanged = true;
        requestRender();
    }

    /** Installs the group with the picked colour filter in it. */
    public synchronized void setFilter(GPUImageFilter picked, GroupFilter group) {
        pickedFilter = picked;
        setFilter(group);
    }

    /** Swaps the picked colour filter for another, keeping its place in the installed group. */
    public synchronized void switchFilter(GPUImageFilter oldFilter, GPUImageFilter newFilter) {
        pickedFilter = newFilter;
        if (filter instanceof GroupFilter) {
            List<GPUImageFilter> filters = ((GroupFilter) filter).getFilters();
            int index = filters.indexOf(oldFilter);
            if (index >= 0) {
                if (newFilter == null) {
                    filters.remove(index);
                } else {
                    filters.set(index, newFilter);
                }
                filterChanged = true;
                requestRender();
                return;
            }
        }
        setFilter(filter);
    }

    /** The camera whose frames are shown: turned by its sensor orientation, and mirrored for the front one. */
    public void setCamera(Camera camera, int rotation, boolean mirror) {
        this.camera = camera;
        this.rotation = rotation;
        this.mirror = mirror;
        renderer.attachCamera();
    }

    /**
     * One preview frame (NV21) from the camera: it goes to the preview listener; when the camera
     * screen has asked for a picture, the effect renderer makes it from this frame.
     */
    public void onCameraFrame(byte[] data, int width, int height, EffectRenderer effectRenderer) {
        if (onPreviewListener != null) {
            onPreviewListener.onPreviewFrame(data);
        }
        if (effectRenderer != null && effectRenderer.takeCaptureRequest()) {
            Bitmap picture;
            synchronized (this) {
                picture = effectRenderer.renderFrame(data, width, height, rotation, mirror, filter);
                // The offscreen render set the chain up for its own size: set it up again for the view.
                filterChanged = true;
            }
            if (picture != null && onPreviewListener != null) {
                int[] pixels = new int[picture.getWidth() * picture.getHeight()];
                picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
                onPreviewListener.onPictureTaken(pixels, picture.getWidth(), picture.getHeight());
                picture.recycle();
            }
        }
        if (videoRecorder != null && effectRenderer != null) {
            Bitmap frame;
            synchronized (this) {
                frame = effectRenderer.renderFrame(data, width, height, rotation, mirror, filter);
                filterChanged = true;
            }
            if (frame != null) {
                videoRecorder.addFrame(frame);
                frame.recycle();
            }
        }
        requestRender();
        // With no GL surface there is nothing to draw this frame on, so it is done at once.
        if (!renderer.hasSurface() && onDrawListener != null) {
            onDrawListener.onDrawFinished();
        }
    }

    public void startRecording(File file, int width, int height) {
        stopRecording(false);
        try {
            videoRecorder = new VideoRecorder(file, width, height);
            videoRecorder.start();
        } catch (IOException e) {
            Log.e("GPUStickerImage", "start recording", e);
            videoRecorder = null;
        }
    }

    /** Ends the recording; true when one was running and its file was finished. */
    public boolean stopRecording(boolean discard) {
        VideoRecorder recorder = videoRecorder;
        videoRecorder = null;
        if (recorder == null) {
            return false;
        }
        return recorder.stop(discard);
    }

    private void requestRender() {
        if (glSurfaceView != null && !renderPaused) {
            glSurfaceView.requestRender();
        }
    }

    /** Draws the camera's external texture through the filter chain (runs on the GL thread only). */
    private class Renderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
        private int cameraTexture = -1;
        private SurfaceTexture surfaceTexture;
        private int outputWidth;
        private int outputHeight;
        private final FloatBuffer cubeBuffer = floatBuffer(CUBE);
        private FloatBuffer textureBuffer = floatBuffer(TextureRotationUtil.TEXTURE_NO_ROTATION);

        boolean hasSurface() {
            return surfaceTexture != null;
        }

        void attachCamera() {
            Camera cam = camera;
            if (cam == null || surfaceTexture == null) {
                return;
            }
            try {
                cam.stopPreview();
                cam.setPreviewTexture(surfaceTexture);
                cam.startPreview();
            } catch (IOException e) {
                Log.e("GPUStickerImage", "preview texture", e);
            }
            Rotation turn = rotation == 90 ? Rotation.ROTATION_90 : rotation == 180 ? Rotation.ROTATION_180
                    : rotation == 270 ? Rotation.ROTATION_270 : Rotation.NORMAL;
            textureBuffer = floatBuffer(TextureRotationUtil.getRotation(turn, mirror, true));
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glClearColor(0, 0, 0, 1);
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            cameraTexture = textures[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
            surfaceTexture = new SurfaceTexture(cameraTexture);
            surfaceTexture.setOnFrameAvailableListener(this);
            attachCamera();
            filterChanged = true;
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            outputWidth = width;
            outputHeight = height;
            GLES20.glViewport(0, 0, width, height);
            filterChanged = true;
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (surfaceTexture != null) {
                surfaceTexture.updateTexImage();
            }
            GPUImageFilter current;
            synchronized (GPUStickerImage.this) {
                current = filter;
                if (filterChanged) {
                    current.init();
                    current.onOutputSizeChanged(outputWidth, outputHeight);
                    filterChanged = false;
                }
                current.draw(cameraTexture, cubeBuffer, textureBuffer);
            }
            if (onDrawListener != null) {
                onDrawListener.onDrawFinished();
            }
        }

        @Override
        public void onFrameAvailable(SurfaceTexture texture) {
            requestRender();
        }
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }
}
