/*
 * Hosts an image cropper inflated from a layout, with a ruler under it that sets the image
 * rotation. setImgUri stores the image and configures the cropper, which loads it with a
 * timestamped cache file as its output target. The load listener then hides the loading hint,
 * fades the cropper in and links the scroll view to the ruler and the ruler to the rotation. The
 * sure button crops, saves a JPEG and reports its Uri to the CropResultListener, the cancel button
 * reports a cancel, and each report is skipped while no listener is set.
 */
package com.syneno.photoeffect.widget.blend2;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.widget.MyHorizontalScrollView;
import com.syneno.photoeffect.widget.RuleView;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;

import java.io.File;

public class CropView extends RelativeLayout {
    private Context context;
    private MyUCropView cropView;
    private OverlayView overlayView;
    private MyCropImageView cropImageView;
    private MyHorizontalScrollView scrollView;
    private RuleView ruleView;
    private Uri imageUri;
    private Uri outputUri;
    private float rotateAngle = 0.f;

    public CropView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * Runs from every constructor right after inflation, so the children and listeners exist
     * before setImgUri. The crop target starts square.
     */
    private void initViews() {
        cropView = (MyUCropView) findViewById(R.id.ucv_content);
        cropImageView = cropView.getCropImageView();
        cropImageView.setTargetAspectRatio(1.f);
        cropImageView.setTransformImageListener(transformListener);
        overlayView = cropView.getOverlayView();
        scrollView = (MyHorizontalScrollView) findViewById(R.id.hor_scrollview);
        ruleView = (RuleView) findViewById(R.id.rv_rotate_angle);
        ruleView.setHorizontalScrollView(scrollView);
        TextView textView = (TextView) findViewById(R.id.fl_title);
        textView.setText(context.getString(org.syneno.libbeautiful.R.string.title_crop));
        findViewById(R.id.fl_sure).setOnClickListener(clickListener);
        findViewById(R.id.fl_cancel).setOnClickListener(clickListener);
    }

    /**
     * Inflates with attachToRoot true, making the layout's views children of this RelativeLayout.
     */
    private void inflateLayout(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_blend_crop, this, true);
        initViews();
    }


    /**
     * Does nothing until an image Uri is set; an exception at any step is printed, and the steps
     * after it, loading included, are skipped.
     */
    private void setupCropper() {
        if (imageUri == null) {
            return;
        }
        try {
            // Centres the ruler at 9, which the rotation handler maps to 0 degrees.
            ruleView.setDefaultScaleValue(9.f);
            cropImageView.setMaxBitmapSize(0);
            cropImageView.setMaxScaleMultiplier(10);
            cropImageView.setImageToWrapCropBoundsAnimDuration(500);
            overlayView.setFreestyleCropEnabled(true);
            overlayView.setDimmedColor(getResources().getColor(R.color.color_default_dimmed));
            overlayView.setCircleDimmedLayer(false);
            overlayView.setShowCropFrame(true);
            overlayView.setCropFrameColor(getResources().getColor(R.color.color_default_crop_frame));
            overlayView.setCropFrameStrokeWidth(getResources().getDimensionPixelSize(R.dimen.default_crop_frame_stoke_width));
            overlayView.setShowCropGrid(true);
            overlayView.setCropGridRowCount(2);
            overlayView.setCropGridColumnCount(2);
            overlayView.setCropGridColor(getResources().getColor(R.color.color_default_crop_grid));
            overlayView.setCropGridStrokeWidth(getResources().getDimensionPixelSize(R.dimen.default_crop_grid_stoke_width));
            // Pinch scaling is on and gesture rotation is off, so rotation comes only from the
            // ruler and setSizeRotation. The result image is capped at 720 x 1280.
            cropImageView.setScaleEnabled(true);
            cropImageView.setRotateEnabled(false);
            cropImageView.setMaxResultImageSizeX(720);
            cropImageView.setMaxResultImageSizeY(1280);

            // The timestamp in the name gives each setup its own output file in the app cache.
            outputUri = Uri.fromFile(new File(context.getCacheDir(), "MAKER_" + System.currentTimeMillis() + ".jdata"));
            findViewById(R.id.crop_load_hint).setVisibility(View.VISIBLE);
            cropImageView.setImageUri(imageUri, outputUri);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The ruler and scroll listeners are attached only after a successful load, so ruler moves
     * before that have no effect.
     */
    private TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onLoadComplete() {
            Log.e("tag", "onLoadComplete");
            findViewById(R.id.crop_load_hint).setVisibility(View.GONE);
            cropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
            ruleView.setOnValueChangeListener(new RuleView.OnValueChangeListener() {
                @Override
                public void onValueChange(float f) {
                    try {
                        cropImageView.cancelAllAnimations();
                        // Ruler value 9 is the centre; every 9 units away map to 45 degrees
                        float distance = 0;
                        // Example: f = 13.5 gives 22.5 degrees and f = 4.5 gives -22.5; both
                        // branches follow the same linear rule.
                        if ((f - 9) >= 0) {
                            distance = (((f - 9) / 9) * 45);
                        } else {
                            distance = ((9 - f) / 9 * -45);
                        }
                        // Rotating by the difference from the current angle makes the ruler value
                        // an absolute angle rather than an increment. A running wrap animation is
                        // cancelled first, and the image is wrapped to cover the crop bounds again
                        // afterwards.
                        float currentAngle = cropImageView.getCurrentAngle();
                        cropImageView.postRotate(distance - currentAngle);
                        rotateAngle = distance - currentAngle;
                        cropImageView.getCurrentScale();
                        cropImageView.setImageToWrapCropBounds();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            scrollView.setOnScrollListener(new MyHorizontalScrollView.OnScrollChangedListener() {
                @Override
                public void onScrolled(int l, int t, int oldL, int oldT) {
                    // Passes each scroll change of the scroll view on to the ruler.
                    ruleView.setScrollerChanged(l, t, oldL, oldT);
                }
            });
        }

        @Override
        public void onLoadFailure(@NonNull Exception e) {
            Log.e("tag", "onLoadFailure");
            findViewById(R.id.crop_load_hint).setVisibility(View.GONE);
            Toast.makeText(context, "picture load failed", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRotate(float currentAngle) {

        }

        @Override
        public void onScale(float currentScale) {

        }
    };

    /**
     * Saves as JPEG at quality 90 and reports success or failure through the optional listener.
     */
    private void cropImage() {
        if (cropImageView == null) {
            return;
        }

        cropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 90, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(@NonNull Uri resultUri, int imageWidth, int imageHeight) {
                if (resultListener != null) {
                    resultListener.onCropSuccess(resultUri);
                }
            }

            @Override
            public void onCropFailure(@NonNull Throwable t) {
                if (resultListener != null) {
                    resultListener.onCropError(t);
                }
            }
        });
    }

    /**
     * Routes the two title bar buttons; any other id does nothing.
     */
    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fl_cancel:
                    if (resultListener != null) {
                        resultListener.onCropCancel();
                    }
                    break;
                case R.id.fl_sure:
                    cropImage();
                    break;
            }
        }
    };
    CropResultListener resultListener;

    public void setCropResultListener(CropResultListener crop) {
        this.resultListener = crop;
    }

    public interface CropResultListener {
        void onCropSuccess(Uri resultUri);

        void onCropError(Throwable error);

        void onCropCancel();
    }

    /**
     * Stores the Uri and at once configures the cropper and starts loading; a null Uri leaves the
     * cropper untouched.
     */
    public void setImgUri(Uri uri) {
        imageUri = uri;
        setupCropper();
    }

    public void setSizeRotation() {
        // rotateAngle goes up by 90 modulo 360, and the image is rotated by a further 90 on
        // each call.
        rotateAngle = (rotateAngle + 90) % 360;
        cropImageView.postRotate(90);
    }
}
