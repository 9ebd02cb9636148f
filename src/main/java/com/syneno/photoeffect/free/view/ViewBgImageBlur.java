/*
 * Shows a bottom panel for the blur background. A seek bar sets a blur ratio, a preview image can
 * be tapped, and the cancel and confirm buttons report to BlurListener. The seek bar sends
 * progress/100 to onBlurChanged when the finger lifts, and during dragging only when the value
 * reaches zero. The seek-bar and image callbacks call the listener without a null check, so
 * setOnFreedomBlurStyleListener must run before the user can touch them. The view consumes all
 * touches that reach it.
 */
package com.syneno.photoeffect.free.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;

import org.aurona.lib.view.image.IgnoreRecycleImageView;

public class ViewBgImageBlur extends RelativeLayout {
   private ViewBgImageBlur.BlurListener listener;
   private SeekBar seekBar;
   private View addImage;
   private IgnoreRecycleImageView blurImage;
   /**
    * The last progress value released on the seek bar, starting at 20; it is written only on
    * release.
    */
   int blurRadius = 20;
   private TextView titleView;
   private View cancelButton;
   private View sureButton;
   private Context context;

   public ViewBgImageBlur(Context context) {
      super(context);
      this.context = context;
      ((LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_free_blur, this, true);
      this.seekBar = (SeekBar) this.findViewById(R.id.blur_seekbar);
      this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         public void onStopTrackingTouch(SeekBar seekBar) {
            ViewBgImageBlur.this.blurRadius = ViewBgImageBlur.this.seekBar.getProgress();
            // Example: a progress of 35 stores blurRadius 35 and reports a ratio of 0.35.
            float ratio = (float)ViewBgImageBlur.this.seekBar.getProgress() / 100.0F;
            ViewBgImageBlur.this.listener.onBlurChanged(ratio);
         }

         public void onStartTrackingTouch(SeekBar seekBar) {
         }

         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            float ratio = (float)ViewBgImageBlur.this.seekBar.getProgress() / 100.0F;
            // only a drop to zero is reported while dragging
            if((double)ratio == 0.0D) {
               ViewBgImageBlur.this.listener.onBlurChanged(ratio);
            }

         }
      });
      this.blurImage = (IgnoreRecycleImageView) this.findViewById(R.id.img_blur);
      this.blurImage.setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            // Reached on every tap of the preview, with no listener null check.
            ViewBgImageBlur.this.listener.onBlurImageClick();
         }
      });
      this.addImage = this.findViewById(R.id.img_add);
      this.titleView = (TextView)this.findViewById(R.id.fl_title);
      this.titleView.setText(R.string.freecollage_bottom_blur);
      this.cancelButton = this.findViewById(R.id.fl_cancel);
      this.cancelButton.setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            ViewBgImageBlur.this.onCancel();
         }
      });
      this.sureButton = this.findViewById(R.id.fl_sure);
      this.sureButton.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            ViewBgImageBlur.this.onSure();
         }
      });
   }

   private void onCancel() {
      if(this.listener != null) {
         this.listener.onCancel();
      }

   }

   private void onSure() {
      if(this.listener != null) {
         this.listener.onSure();
      }

   }

   public void reset() {
   }

   public boolean onTouchEvent(MotionEvent event) {
      // Returning true consumes every touch that reaches this panel, so it is not passed on to the
      // views behind it.
      return true;
   }

   public void setBlurImage(Bitmap bitmap) {
      this.blurImage.setImageBitmap(bitmap);
   }

   /**
    * Takes a raw progress value, not a ratio. Moving progress to 0 from another value fires
    * onProgressChanged, which reports onBlurChanged(0) to the listener.
    */
   public void setBlurSeekBarRatio(int progress) {
      this.seekBar.setProgress(progress);
   }

   public void setImgAddVisible(boolean isVisible) {
      if(isVisible) {
         this.addImage.setVisibility(VISIBLE);
      } else {
         // INVISIBLE hides the add image but keeps its space in the layout.
         this.addImage.setVisibility(INVISIBLE);
      }

   }

   public void setOnFreedomBlurStyleListener(ViewBgImageBlur.BlurListener l) {
      this.listener = l;
   }

   public interface BlurListener {
      void onBlurChanged(float ratio);

      void onBlurImageClick();

      void onSure();

      void onCancel();
   }
}
