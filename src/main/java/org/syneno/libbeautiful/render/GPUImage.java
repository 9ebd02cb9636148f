/*
 * Pairs one Bitmap and one GPUImageFilter with a GLSurfaceView. Setters store the new picture or
 * filter, raise a flag on the inner Renderer and request a frame. On the GL thread, onDrawFrame
 * re-initialises the filter or re-uploads the texture only when its flag is set. saveToPictures
 * writes the offscreen result on a worker thread and reports back on the main looper.
 */
package org.syneno.libbeautiful.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.aurona.lib.filter.gpu.AsyncGpuFliterUtil;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.filter.gpu.util.OpenGlUtils;

/**
 * Shows one picture through one filter on a GLSurfaceView and renders it offscreen for reading
 * back. On this host no shader runs: the offscreen render (getBitmapWithFilterApplied and the
 * frame read-back getMyBitmap) goes through the base library's render stand-in, which sets the
 * filter up and hands back a copy of the input picture.
 */
public class GPUImage {
    public enum ScaleType {CENTER_INSIDE, CENTER_CROP}

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }

    /**
     * The four x,y corners of the full-view quad in clip space: bottom-left, bottom-right,
     * top-left, top-right.
     */
    private static final float[] CUBE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Matched to CUBE corner by corner with v flipped, so the quad's bottom-left samples v = 1. A
     * Bitmap uploaded top row first therefore appears upright.
     */
    private static final float[] TEXTURE = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    private final Context mContext;
    private GLSurfaceView mGlSurfaceView;
    /**
     * Starts as the plain base filter so onDrawFrame has something to draw before setFilter is
     * called.
     */
    private GPUImageFilter mFilter = new GPUImageFilter();
    private Bitmap mCurrentBitmap;
    private ScaleType mScaleType = ScaleType.CENTER_CROP;
    /**
     * Clear colour components in 0..1; 0xFF8040 gives 1.0, about 0.502 and about 0.251.
     */
    private float mRed, mGreen, mBlue;
    private final Renderer mRenderer = new Renderer();

    public GPUImage(Context context) {
        mContext = context;
    }

    public void setBackgroundColor(int color) {
        mRed = Color.red(color) / 255.0f;
        mGreen = Color.green(color) / 255.0f;
        mBlue = Color.blue(color) / 255.0f;
    }

    public void setGLSurfaceView(GLSurfaceView view, boolean transparent) {
        mGlSurfaceView = view;
        // The GLES 2 context must be requested before setRenderer, which Android allows only once
        // per view. With render-when-dirty, frames come only from requestRender calls.
        mGlSurfaceView.setEGLContextClientVersion(2);
        mGlSurfaceView.setRenderer(mRenderer);
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mGlSurfaceView.requestRender();
    }

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
    }

    public ScaleType getScaleType() {
        return mScaleType;
    }

    public void requestRender() {
        if (mGlSurfaceView != null) {
            mGlSurfaceView.requestRender();
        }
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
        // Only a flag is set here. The old filter is destroyed on the GL thread in onDrawFrame,
        // not on the caller's thread.
        mRenderer.filterChanged = true;
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return mFilter;
    }

    public void setImage(Bitmap bitmap) {
        mCurrentBitmap = bitmap;
        // Kept by reference. If it is recycled before the next frame, the upload is skipped and
        // the previous texture is drawn.
        mRenderer.imageChanged = true;
        requestRender();
    }

    /** The frame on screen, read back; here the stand-in render of the current picture. */
    public Bitmap getMyBitmap() {
        return getBitmapWithFilterApplied();
    }

    /** Offscreen render of the current picture through the current filter (stand-in: a copy). */
    public Bitmap getBitmapWithFilterApplied() {
        if (mCurrentBitmap == null || mCurrentBitmap.isRecycled()) {
            return null;
        }
        Bitmap result = AsyncGpuFliterUtil.filter(mCurrentBitmap, mFilter);
        // Forces the next on-screen frame to re-run init and onOutputSizeChanged with the view's
        // size after the filter was used offscreen.
        mRenderer.filterChanged = true;
        return result;
    }

    /**
     * Renders, saves as JPEG under Pictures/folderName and reports the file's Uri on the main
     * thread, or null when nothing could be saved.
     */
    public void saveToPictures(final String folderName, final String fileName, final OnPictureSavedListener listener) {
        // Rendered on the calling thread before the worker starts. A null result makes compress
        // throw a NullPointerException, which is caught below, so the listener receives null.
        final Bitmap bitmap = getBitmapWithFilterApplied();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // The parent is never null because the path always passes through folderName;
                // mkdirs creates every missing directory.
                final File file = new File(path, folderName + "/" + fileName);
                Uri saved;
                try {
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    out.close();
                    saved = Uri.fromFile(file);
                } catch (IOException | NullPointerException e) {
                    e.printStackTrace();
                    saved = null;
                }
                final Uri uri = saved;
                // The listener always runs on the main looper, whether or not the write succeeded.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPictureSaved(uri);
                        }
                    }
                });
            }
        }).start();
    }

    /** Draws the picture through the filter whenever the view asks for a frame. */
    private class Renderer implements GLSurfaceView.Renderer {
        /**
         * Set from other threads by the setters and getBitmapWithFilterApplied; read and cleared
         * on the GL thread, hence volatile.
         */
        volatile boolean filterChanged = true;
        volatile boolean imageChanged = true;
        /**
         * The filter last initialised on the GL thread. It is kept apart from mFilter so a
         * replaced filter can be destroyed on that thread; setting the same filter again
         * re-initialises it without destroying it.
         */
        private GPUImageFilter drawnFilter;
        /**
         * NO_TEXTURE makes the first loadTexture create a texture. Later uploads pass the id back
         * so the same texture name is reused.
         */
        private int textureId = OpenGlUtils.NO_TEXTURE;
        private int outputWidth, outputHeight;
        private final FloatBuffer cubeBuffer = buffer(CUBE);
        private final FloatBuffer textureBuffer = buffer(TEXTURE);

        @Override
        public void onSurfaceCreated(GL10 unused, EGLConfig config) {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            // Both flags are raised so the first frame on the new surface initialises the filter
            // and uploads the picture.
            filterChanged = true;
            imageChanged = true;
        }

        @Override
        public void onSurfaceChanged(GL10 unused, int width, int height) {
            outputWidth = width;
            outputHeight = height;
            GLES20.glViewport(0, 0, width, height);
            // Only the filter needs the new size through onOutputSizeChanged; the uploaded texture
            // is unaffected.
            filterChanged = true;
        }

        @Override
        public void onDrawFrame(GL10 unused) {
            GLES20.glClearColor(mRed, mGreen, mBlue, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            if (filterChanged) {
                if (drawnFilter != null && drawnFilter != mFilter) {
                    drawnFilter.destroy();
                }
                drawnFilter = mFilter;
                drawnFilter.init();
                drawnFilter.onOutputSizeChanged(outputWidth, outputHeight);
                filterChanged = false;
            }
            if (imageChanged && mCurrentBitmap != null && !mCurrentBitmap.isRecycled()) {
                textureId = OpenGlUtils.loadTexture(mCurrentBitmap, textureId, false);
                imageChanged = false;
            }
            // Drawn on every frame, even before any picture has been uploaded, in which case
            // textureId is still NO_TEXTURE.
            drawnFilter.draw(textureId, cubeBuffer, textureBuffer);
        }
    }

    private static FloatBuffer buffer(float[] values) {
        // A direct, native-order buffer as GL vertex data requires, at four bytes per float.
        // position(0) rewinds it so drawing reads from the first value.
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }
}
