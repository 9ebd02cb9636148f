/*
 * Loads an image from a content URI into a gesture-driven crop view, then later crops the bitmap
 * shown on screen and writes the result to a file path. setImageUri decodes on the background
 * executor, corrects EXIF rotation and mirroring, stores the input path, output path and EXIF
 * info, and posts the bitmap to the UI executor. cropAndSaveImage reads those stored values, so a
 * load must finish before a crop. cropAndSaveImage snapshots the parent's crop rect, size limits,
 * scale and angle into fields, then runs performCrop on the background executor. performCrop
 * scales, rotates, cuts and saves the bitmap, or copies the input file, and the result is reported
 * back on the UI executor.
 */
package com.syneno.photoeffect.widget.blend2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.syneno.photoeffect.beauty.BackgroundExecutor;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.model.CropParameters;
import com.yalantis.ucrop.model.ExifInfo;
import com.yalantis.ucrop.model.ImageState;
import com.yalantis.ucrop.util.BitmapLoadUtils;
import com.yalantis.ucrop.util.FileUtils;
import com.yalantis.ucrop.util.ImageHeaderParser;
import com.yalantis.ucrop.util.RectUtils;
import com.yalantis.ucrop.view.GestureCropImageView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;

public class MyCropImageView extends GestureCropImageView {

    /**
     * Used for content resolver access in saveBitmap and setImageUri; when it is null, saveBitmap
     * writes nothing.
     */
    private Context mContext;

    /**
     * Written on the calling thread by setImageUri, then read by its background task for decoding,
     * EXIF and error messages.
     */
    private Uri mImageUri;

    /**
     * Set by the background load in setImageUri once a bitmap decodes. The input path is the
     * source URI's path, read for EXIF and for a plain file copy; the output path is where
     * performCrop writes.
     */
    private String mImageInputPath, mImageOutputPath;

    private ExifInfo mExifInfo;

    /**
     * Snapshot of the view's scale and angle taken in cropAndSaveImage. performCrop divides the
     * scale when it shrinks the bitmap, so that view-space lengths still map to the new pixels.
     */
    private float mCurrentScale, mCurrentAngle;

    /**
     * Bounding rect of the image corners in view space at crop time; crop offsets are measured
     * from its left and top.
     */
    private RectF mCurrentImageRect;

    /**
     * Output encoding taken from the crop request. saveBitmap uses both values, and only JPEG
     * output gets EXIF copied.
     */
    private Bitmap.CompressFormat mCompressFormat;
    private int mCompressQuality;
    /**
     * Results of performCrop, in pixels of the possibly resized bitmap: the crop origin and the
     * size passed to onBitmapCropped. They are written on the background thread and read in the UI
     * callback posted after it.
     */
    private int mCropOffsetX, mCropOffsetY, mCroppedImageWidth, mCroppedImageHeight;

    public MyCropImageView(Context context) {
        super(context);
        mContext = context;
    }

    public MyCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MyCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }


    /**
     * Walks from the runtime class up through its superclasses, stopping before Object, and
     * returns the first declared field with this name, private ones included. A lookup that throws
     * moves on to the superclass, and null means no class in the chain declares the field.
     */
    public static Field findFieldInHierarchy(Object target, String fieldName) {
        Class<?> clazz = target.getClass();
        while (clazz != Object.class) {
            try {
                return clazz.getDeclaredField(fieldName);
            } catch (Exception e) {
                // ignore and search next
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    /**
     * Encodes the bitmap to the output path with the stored format and quality, then recycles it,
     * so the caller must not use the bitmap afterwards. The stream is closed even if compressing
     * throws, and with no context nothing is written.
     */
    private void saveBitmap(@NonNull Bitmap bitmap) throws FileNotFoundException {
        if (mContext != null) {
            OutputStream outputStream = null;
            try {
                outputStream = mContext.getContentResolver().openOutputStream(Uri.fromFile(new File(mImageOutputPath)));
                bitmap.compress(mCompressFormat, mCompressQuality, outputStream);
                bitmap.recycle();
            } finally {
                BitmapLoadUtils.close(outputStream);
            }
        }
    }

    private boolean needsCrop(int w, int h, int maxResultImageSizeX, int maxResultImageSizeY, RectF cropRect) {
        // The edge tolerance grows by one for every thousand pixels of the longer side: a 3000 by
        // 2000 crop gives round(3.0) + 1 = 4, so edges within 4 of the image rect count as
        // unchanged.
        int diffSize = Math.round(Math.max(w, h) / 1000F) + 1;
        // Any positive size limit or a non-zero angle forces a crop. Otherwise a crop is needed
        // only when some edge of the crop rect is further than the tolerance from the image rect,
        // so small drift counts as no crop.
        return maxResultImageSizeX > 0 && maxResultImageSizeY > 0
                || Math.abs(cropRect.left - mCurrentImageRect.left) > diffSize
                || Math.abs(cropRect.top - mCurrentImageRect.top) > diffSize
                || Math.abs(cropRect.bottom - mCurrentImageRect.bottom) > diffSize
                || Math.abs(cropRect.right - mCurrentImageRect.right) > diffSize
                || mCurrentAngle != 0;
    }

    /**
     * Turns the view bitmap into the cropped output. It shrinks the bitmap if the crop would
     * exceed the size limits, rotates it by the current angle, and derives the crop box in bitmap
     * pixels. It then either saves the cut-out or copies the input file unchanged, and returns
     * true when a crop was saved.
     */
    private boolean performCrop(int maxResultImageSizeX, int maxResultImageSizeY, RectF cropRect,
                                @NonNull Bitmap viewBitmap,
                                @Nullable BitmapCropCallback mCropCallback) throws IOException {
        // The limits apply only when both are positive.
        if (maxResultImageSizeX > 0 && maxResultImageSizeY > 0) {
            // Dividing view lengths by the scale gives bitmap pixels; a crop 600 units wide at
            // scale 0.5 is 1200 pixels.
            float cropWidth = cropRect.width() / mCurrentScale;
            float cropHeight = cropRect.height() / mCurrentScale;

            if (cropWidth > maxResultImageSizeX || cropHeight > maxResultImageSizeY) {
                float scaleX = maxResultImageSizeX / cropWidth;
                float scaleY = maxResultImageSizeY / cropHeight;
                // The smaller factor keeps both sides within the limits. With limits of 1000 by
                // 1000 and a 1200 by 800 crop, scaleX is about 0.833 and scaleY is 1.25, so 0.833
                // is used.
                float resizeScale = Math.min(scaleX, scaleY);

                Bitmap resizedBitmap = Bitmap.createScaledBitmap(viewBitmap,
                        Math.round(viewBitmap.getWidth() * resizeScale),
                        Math.round(viewBitmap.getHeight() * resizeScale), false);

                // The scaled result may be the source itself, which must not be recycled.
                if (viewBitmap != resizedBitmap) {
                    viewBitmap.recycle();
                }

                viewBitmap = resizedBitmap;

                // Dividing the scale by the resize factor keeps later view-to-pixel conversions
                // right: 0.5 / 0.833 is 0.6, and 600 / 0.6 gives the 1000-pixel limit.
                mCurrentScale /= resizeScale;
            }
        }

        if (mCurrentAngle != 0) {
            Matrix tempMatrix = new Matrix();
            // Rotates about the bitmap centre with filtering on. createBitmap may return the
            // source, hence the identity check before recycling.
            tempMatrix.setRotate(mCurrentAngle, viewBitmap.getWidth() / 2, viewBitmap.getHeight() / 2);

            Bitmap rotatedBitmap = Bitmap.createBitmap(viewBitmap, 0, 0, viewBitmap.getWidth(), viewBitmap.getHeight(),
                    tempMatrix, true);
            if (viewBitmap != rotatedBitmap) {
                viewBitmap.recycle();
            }

            viewBitmap = rotatedBitmap;
        }

        // Offsets are the crop rect's distance from the image rect in view space, converted to
        // pixels: a left edge 50 units in at scale 0.5 becomes an x offset of 100.
        mCropOffsetX = Math.round((cropRect.left - mCurrentImageRect.left) / mCurrentScale);
        mCropOffsetY = Math.round((cropRect.top - mCurrentImageRect.top) / mCurrentScale);
        mCroppedImageWidth = Math.round(cropRect.width() / mCurrentScale);
        mCroppedImageHeight = Math.round(cropRect.height() / mCurrentScale);

        final boolean shouldCrop = needsCrop(mCroppedImageWidth, mCroppedImageHeight, maxResultImageSizeX, maxResultImageSizeY, cropRect);

        if (shouldCrop) {
            // The original EXIF is read before the output is written, so it can be copied over
            // afterwards.
            ExifInterface originalExif = new ExifInterface(mImageInputPath);
            // saveBitmap writes and recycles the cut-out sub-bitmap, not viewBitmap.
            if (viewBitmap != null && !viewBitmap.isRecycled()) {
                saveBitmap(Bitmap.createBitmap(viewBitmap, mCropOffsetX, mCropOffsetY, mCroppedImageWidth, mCroppedImageHeight));
            }
            // EXIF is copied only for JPEG output, with the cropped size written into it.
            if (mCompressFormat.equals(Bitmap.CompressFormat.JPEG)) {
                ImageHeaderParser.copyExif(originalExif, mCroppedImageWidth, mCroppedImageHeight, mImageOutputPath);
            }
            return true;
        } else {
            // There is no meaningful crop, so the source file is copied byte for byte instead of
            // re-encoding the bitmap.
            FileUtils.copyFile(mImageInputPath, mImageOutputPath);
            return false;
        }
    }

    /**
     * Crops asynchronously. Parent state is read and checked on the calling thread, and a null or
     * recycled view bitmap or an empty image rect fails the callback at once on that thread.
     * Cropping and file writing run on the background executor, and success or an IOException is
     * reported on the UI executor.
     */
    @Override
    public void cropAndSaveImage(@NonNull final Bitmap.CompressFormat compressFormat, final int compressQuality,
                                 @Nullable final BitmapCropCallback callback) {
        // Stopping animations and snapping the image to cover the crop bounds without animating
        // makes the scale, angle and corners read below final.
        cancelAllAnimations();
        setImageToWrapCropBounds(false);

        // The parent keeps these private, so they are read by reflection
        Field MCropRect = findFieldInHierarchy(this, "mCropRect");
        Field MMaxResultImageSizeX = findFieldInHierarchy(this, "mMaxResultImageSizeX");
        Field MMaxResultImageSizeY = findFieldInHierarchy(this, "mMaxResultImageSizeY");

        MCropRect.setAccessible(true);
        MMaxResultImageSizeX.setAccessible(true);
        MMaxResultImageSizeY.setAccessible(true);

        try {
            final int mMaxResultImageSizeX = MMaxResultImageSizeX.getInt(this);
            final int mMaxResultImageSizeY = MMaxResultImageSizeY.getInt(this);
            final RectF mCropRect = (RectF) MCropRect.get(this);

            // trapToRect turns the current image corners, which may be rotated, into their
            // bounding rect.
            final ImageState imageState = new ImageState(
                    mCropRect, RectUtils.trapToRect(mCurrentImageCorners),
                    getCurrentScale(), getCurrentAngle());

            final CropParameters cropParameters = new CropParameters(
                    mMaxResultImageSizeX, mMaxResultImageSizeY,
                    compressFormat, compressQuality,
                    getImageInputPath(), getImageOutputPath(),
                    getExifInfo());


            // These are copied into fields because performCrop and needsCrop read them on the
            // background thread.
            mCurrentScale = imageState.getCurrentScale();
            mCurrentAngle = imageState.getCurrentAngle();
            mCurrentImageRect = imageState.getCurrentImageRect();

            mCompressFormat = cropParameters.getCompressFormat();
            mCompressQuality = cropParameters.getCompressQuality();

            // The bitmap currently displayed is what gets cropped, not a fresh decode of the input
            // file.
            final Bitmap viewBitmap = getViewBitmap();

            if (viewBitmap == null) {
                if (callback != null) {
                    callback.onCropFailure(new NullPointerException("ViewBitmap is null"));
                }
                return;
            }

            if (viewBitmap.isRecycled()) {
                if (callback != null) {
                    callback.onCropFailure(new NullPointerException("ViewBitmap is recycled"));
                }
                return;
            }


            if (imageState.getCurrentImageRect().isEmpty()) {
                if (callback != null) {
                    callback.onCropFailure(new NullPointerException("CurrentImageRect is empty"));
                }
                return;
            }

            try {
                BackgroundExecutor.getBackgroundExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Both outcomes of performCrop, a saved cut-out or a plain copy, lead
                            // to onBitmapCropped.
                            performCrop(mMaxResultImageSizeX, mMaxResultImageSizeY, mCropRect, viewBitmap, callback);
                            BackgroundExecutor.uiExecutor.getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The URI points at the output path. The size is the one
                                    // performCrop stored.
                                    final Uri uri = Uri.fromFile(new File(mImageOutputPath));
                                    if (callback != null) {
                                        callback.onBitmapCropped(uri, mCroppedImageWidth, mCroppedImageHeight);
                                    }
                                }
                            });
                        } catch (final IOException e) {
                            // Only an IOException is caught here; it is passed to onCropFailure on
                            // the UI executor.
                            e.printStackTrace();
                            BackgroundExecutor.uiExecutor.getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onCropFailure(e);
                                    }
                                }
                            });
                        }
                    }
                });
            } catch (final Throwable e) {
                // Anything thrown while handing the task to the background executor is reported
                // directly on the calling thread.
                if (callback != null) {
                    callback.onCropFailure(e);
                }
            }
        } catch (IllegalAccessException e) {
            // Reading a reflected field can throw IllegalAccessException, which fails the callback
            // synchronously.
            e.printStackTrace();
            if (callback != null) {
                callback.onCropFailure(e);
            }
        }
    }

    @Override
    public ExifInfo getExifInfo() {
        return mExifInfo;
    }

    @Override
    public String getImageInputPath() {
        return mImageInputPath;
    }

    @Override
    public String getImageOutputPath() {
        return mImageOutputPath;
    }

    /**
     * Starts an asynchronous load: open the URI, read its bounds, decode a sampled bitmap, apply
     * the EXIF orientation, then set the bitmap on the UI executor. Each failure is posted to
     * mTransformImageListener on the UI executor when a listener is set.
     */
    @Override
    public void setImageUri(@NonNull final Uri imageUri, @Nullable final Uri outputUri) {
        mImageUri = imageUri;
        // Read on the calling thread before the task starts; it caps both sides when the sample
        // size is chosen.
        final int maxBitmapSize = getMaxBitmapSize();

        BackgroundExecutor.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ParcelFileDescriptor parcelFileDescriptor;
                try {
                    parcelFileDescriptor = mContext.getContentResolver().openFileDescriptor(mImageUri, "r");
                } catch (final FileNotFoundException e) {
                    BackgroundExecutor.uiExecutor.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mTransformImageListener != null) {
                                mTransformImageListener.onLoadFailure(e);
                            }
                        }
                    });
                    return;

                }
                if (parcelFileDescriptor != null) {
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // A bounds-only pass fills outWidth and outHeight without allocating pixels;
                    // BitmapFactory leaves -1 there when it cannot read the image.
                    BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

                    if (options.outWidth == -1 || options.outHeight == -1) {
                        BackgroundExecutor.uiExecutor.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (mTransformImageListener != null) {
                                    mTransformImageListener.onLoadFailure(new IllegalArgumentException("Bounds for bitmap could not be retrieved from the Uri: [" + mImageUri + "]"));
                                }
                            }
                        });
                        BitmapLoadUtils.close(parcelFileDescriptor);
                        return;
                    }
                    // calculateInSampleSize picks a downsampling factor from the bounds so that
                    // the decode fits within maxBitmapSize on each side.
                    options.inSampleSize = BitmapLoadUtils.calculateInSampleSize(options, maxBitmapSize, maxBitmapSize);
                    options.inJustDecodeBounds = false;

                    Bitmap decodeSampledBitmap = null;

                    // Halve the resolution until the bitmap fits in memory
                    boolean decodeAttemptSuccess = false;
                    while (!decodeAttemptSuccess) {
                        try {
                            decodeSampledBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                            decodeAttemptSuccess = true;
                        } catch (OutOfMemoryError error) {
                            // Starting from a sample size of 2, retries go to 4 and then 8, each
                            // quartering the pixels decoded.
                            options.inSampleSize *= 2;
                        }
                    }

                    BitmapLoadUtils.close(parcelFileDescriptor);

                    // decodeFileDescriptor returns null rather than throwing when the data cannot
                    // be decoded.
                    if (decodeSampledBitmap == null) {
                        BackgroundExecutor.uiExecutor.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (mTransformImageListener != null) {
                                    mTransformImageListener.onLoadFailure(new IllegalArgumentException("Bitmap could not be decoded from the Uri: [" + mImageUri + "]"));
                                }
                            }
                        });
                    } else {

                        int exifOrientation = BitmapLoadUtils.getExifOrientation(mContext, mImageUri);
                        int exifDegrees = BitmapLoadUtils.exifToDegrees(exifOrientation);
                        int exifTranslation = BitmapLoadUtils.exifToTranslation(exifOrientation);

                        final ExifInfo exifInfo = new ExifInfo(exifOrientation, exifDegrees, exifTranslation);

                        Matrix matrix = new Matrix();
                        // Rotation is applied first. A translation other than 1 then scales x, so
                        // -1 mirrors the image horizontally.
                        if (exifDegrees != 0) {
                            matrix.preRotate(exifDegrees);
                        }
                        if (exifTranslation != 1) {
                            matrix.postScale(exifTranslation, 1);
                        }

                        // These are written on the background thread, so cropAndSaveImage sees
                        // this image's paths and EXIF only once a decode has succeeded.
                        mImageInputPath = mImageUri.getPath();
                        mImageOutputPath = outputUri.getPath();
                        mExifInfo = exifInfo;

                        mBitmapDecoded = true;

                        // An identity matrix means no EXIF correction is needed, so the decoded
                        // bitmap is shown as it is, without a transformed copy.
                        if (!matrix.isIdentity()) {
                            final Bitmap bitmap = BitmapLoadUtils.transformBitmap(decodeSampledBitmap, matrix);
                            BackgroundExecutor.uiExecutor.getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    setImageBitmap(bitmap);
                                }
                            });
                        } else {
                            final Bitmap bitmap = decodeSampledBitmap;
                            BackgroundExecutor.uiExecutor.getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    setImageBitmap(bitmap);
                                }
                            });
                        }
                    }
                } else {
                    BackgroundExecutor.uiExecutor.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mTransformImageListener != null) {
                                mTransformImageListener.onLoadFailure(new NullPointerException("ParcelFileDescriptor was null for given Uri: [" + mImageUri + "]"));
                            }
                        }
                    });
                }
            }
        });
    }
}
