/*
 * Builds the bottom tool bar of the collage screen: seven items, each a fixed fraction of the
 * screen width. Each item click reports a fixed index to CommonBarListener. The indexes follow no
 * visual order: layout 0, background 1, frame 2, blur 3, sticker 4, ratio 5, text 6. Both
 * constructors run the same setup.
 */
package com.syneno.photoeffect.free.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syneno.beauty.photoeffect.R;

import org.aurona.lib.util.DisplayUtil;

public class ViewFreeCommonBar extends RelativeLayout {
   /**
    * Public, so it can be set directly or through the setter; while it is null, clicks are
    * ignored.
    */
   public ViewFreeCommonBar.CommonBarListener listener;
   private View itemLayout;
   private View itemBg;
   private View itemBlur;
   private View itemSticker;
   private View itemRatio;
   private View itemFrame;
   private View itemText;

   public ViewFreeCommonBar(Context context) {
      super(context);
      this.initView(context);
   }

   public ViewFreeCommonBar(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.initView(context);
   }

   private void initView(Context context) {
      // each item takes 1/5.5 of the screen width
      float w = DisplayUtil.getScreenWidth(context) / 5.5F;
      ((LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_free_common, this, true);
      LinearLayout lineLayout = (LinearLayout)this.findViewById(R.id.bottom_view);
      // The minimum row width is seven item widths, computed in dp and then converted. Example: a
      // 360-dp screen gives 65 (65.45 truncated), so the minimum is dip2px(455); the truncation
      // makes it slightly narrower than seven times w.
      int pix = (int)(DisplayUtil.getScreenWidthDp(this.getContext()) / 5.5F);
      lineLayout.setMinimumWidth(DisplayUtil.dip2px(this.getContext(), pix * 7));
      // The layout and text item ids come from the library's R class, the others from the app's.
      // Changing the params object in place takes effect on the coming layout pass.
      LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)this.findViewById(org.aurona.SysSnap.R.id.item_layout).getLayoutParams();
      lp.width = (int)w;
      this.itemLayout = this.findViewById(org.aurona.SysSnap.R.id.item_layout);
      this.setItemClick(this.itemLayout, 0);
      lp = (LinearLayout.LayoutParams)this.findViewById(R.id.item_bg).getLayoutParams();
      lp.width = (int)w;
      this.itemBg = this.findViewById(R.id.item_bg);
      this.setItemClick(this.itemBg, 1);
      lp = (LinearLayout.LayoutParams)this.findViewById(R.id.item_blur).getLayoutParams();
      lp.width = (int)w;
      this.itemBlur = this.findViewById(R.id.item_blur);
      this.setItemClick(this.itemBlur, 3);
      lp = (LinearLayout.LayoutParams)this.findViewById(R.id.item_sticker).getLayoutParams();
      lp.width = (int)w;
      this.itemSticker = this.findViewById(R.id.item_sticker);
      this.setItemClick(this.itemSticker, 4);
      lp = (LinearLayout.LayoutParams)this.findViewById(R.id.item_ratio).getLayoutParams();
      lp.width = (int)w;
      this.itemRatio = this.findViewById(R.id.item_ratio);
      this.setItemClick(this.itemRatio, 5);
      lp = (LinearLayout.LayoutParams)this.findViewById(R.id.item_frame).getLayoutParams();
      lp.width = (int)w;
      this.itemFrame = this.findViewById(R.id.item_frame);
      // The frame item is wired after ratio but reports index 2.
      this.setItemClick(this.itemFrame, 2);
      this.itemText = this.findViewById(org.aurona.SysSnap.R.id.item_text);
      this.findViewById(org.aurona.SysSnap.R.id.item_text).getLayoutParams().width = (int)w;
      this.setItemClick(this.itemText, 6);
   }

   /**
    * The index is captured per item, and the listener is read at click time, so setting a new
    * listener later also applies to items already wired.
    */
   private void setItemClick(View view, final int index) {
      view.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            if(ViewFreeCommonBar.this.listener != null) {
               ViewFreeCommonBar.this.listener.onItemClicked(index);
            }

         }
      });
   }

   public void setOnCommonClickedListener(ViewFreeCommonBar.CommonBarListener l) {
      this.listener = l;
   }

   public interface CommonBarListener {
      void onItemClicked(int index);
   }
}
