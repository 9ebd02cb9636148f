/*
 * Hosts an inflated crop image view and a crop overlay and keeps them in step. Crop rect updates
 * from the overlay are pushed into the image view, and aspect ratio changes from the image view
 * set the overlay's target ratio. Both children receive the layout's styled attributes through
 * their non-public processStyledAttributes method, called by reflection.
 */
package com.syneno.photoeffect.widget.blend2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.syneno.beauty.photoeffect.R;
import com.yalantis.ucrop.callback.CropBoundsChangeListener;
import com.yalantis.ucrop.callback.OverlayViewChangeListener;
import com.yalantis.ucrop.view.OverlayView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MyUCropView extends FrameLayout {

    private final MyCropImageView cropImageView;
    private final OverlayView overlayView;

    public MyUCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyUCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with this view as root and attaches, so the children can be found by id right
        // after; the casts fail if the layout's views are of other types.
        LayoutInflater.from(context).inflate(R.layout.my_ucrop_view, this, true);
        cropImageView = (MyCropImageView) findViewById(R.id.image_view_crop);
        overlayView = (OverlayView) findViewById(R.id.view_overlay);

        // One TypedArray serves both children.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ucrop_UCropView);

        Class<?> overlayViewClass = overlayView.getClass();
        Class<?> cropImageViewClass = cropImageView.getClass();

        // processStyledAttributes is not public, so it is called by reflection
        try {
            // A missing method or a failing invoke is only printed, and construction continues
            // without those attributes applied.
            Method method = overlayViewClass.getDeclaredMethod("processStyledAttributes", TypedArray.class);

            try {
                method.setAccessible(true);
                method.invoke(overlayView, a);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        try {
            // The same handling applies to the image view: failures are printed and skipped.
            Method method = cropImageViewClass.getDeclaredMethod("processStyledAttributes", TypedArray.class);

            try {
                method.setAccessible(true);
                method.invoke(cropImageView, a);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // Recycling must come after both reflective calls, because a recycled TypedArray may not
        // be read.
        a.recycle();

        // This makes a two-way link: a new aspect ratio from the image view becomes the overlay's
        // target, and each crop rect the overlay reports is set on the image view.
        cropImageView.setCropBoundsChangeListener(new CropBoundsChangeListener() {
            @Override
            public void onCropAspectRatioChanged(float cropRatio) {
                overlayView.setTargetAspectRatio(cropRatio);
            }
        });

        overlayView.setOverlayViewChangeListener(new OverlayViewChangeListener() {
            @Override
            public void onCropRectUpdated(RectF cropRect) {
                cropImageView.setCropRect(cropRect);
            }
        });
    }

    @NonNull
    public MyCropImageView getCropImageView() {
        return cropImageView;
    }

    @NonNull
    public OverlayView getOverlayView() {
        return overlayView;
    }

    /**
     * Pressed state shows on touch-down without the delay used for scrolling containers.
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }
}
