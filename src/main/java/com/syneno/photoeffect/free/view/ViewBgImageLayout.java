/*
 * Shows a bottom panel that lists collage plate layouts for a given image count and BgScaleType.
 * The plates are loaded from CollagePlateManager into a ResourceListAdapter whose border colour
 * comes from the app's main colour. A tap marks the position selected and reports it to
 * LayoutListener, without scrolling; the cancel and confirm buttons are forwarded to the same
 * listener. release disposes of the adapter and nulls the manager and list view, so the panel
 * should not be reloaded after it.
 */
package com.syneno.photoeffect.free.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.collage.activity.TemplateCollageNewActivity;
import com.syneno.photoeffect.free.res.CollagePlateManager;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.ResourceListAdapter;
import org.aurona.lib.resource.widget.WBHorizontalListView;

public class ViewBgImageLayout extends RelativeLayout implements AdapterView.OnItemClickListener {
   private ViewBgImageLayout.LayoutListener listener;
   private WBHorizontalListView layoutListView;
   private CollagePlateManager layoutManager;
   ResourceListAdapter layoutAdapter;
   private TextView titleView;
   private View cancelButton;
   private View sureButton;

   /**
    * loadPlates must run before loadLayouts, because loadLayouts reads the manager's count and
    * entries.
    */
   public ViewBgImageLayout(Context context, int count, TemplateCollageNewActivity.BgScaleType bgScaleType) {
      super(context);
      ((LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_free_platestyle, this, true);
      this.layoutListView = (WBHorizontalListView) this.findViewById(R.id.plateStyleList);
      this.layoutManager = new CollagePlateManager(context);
      this.layoutManager.loadPlates(count, bgScaleType);
      this.titleView = (TextView)this.findViewById(R.id.fl_title);
      this.titleView.setText(R.string.freecollage_bottom_layout);
      this.cancelButton = this.findViewById(R.id.fl_cancel);
      this.cancelButton.setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            ViewBgImageLayout.this.onCancel();
         }
      });
      this.sureButton = this.findViewById(R.id.fl_sure);
      this.sureButton.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            ViewBgImageLayout.this.onSure();
         }
      });
      this.loadLayouts();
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

   /**
    * Copies the plates in manager order into a WBRes array, so list positions equal plate indexes.
    * Any previous adapter is disposed before the new one is installed.
    */
   private void loadLayouts() {
      int count = this.layoutManager.getCount();
      WBRes[] ress = new WBRes[count];

      for(int i = 0; i < count; ++i) {
         ress[i] = this.layoutManager.getRes(i);
      }

      if(this.layoutAdapter != null) {
         this.layoutAdapter.dispose();
      }

      this.layoutAdapter = null;
      this.layoutListView.setVisibility(VISIBLE);
      this.layoutAdapter = new ResourceListAdapter(this.getContext(), ress);
      this.layoutAdapter.setItemAndImageSize(70, 64, 64);
      this.layoutAdapter.setBorderColor(this.getContext().getResources().getColor(R.color.app_main_color));
      this.layoutListView.setAdapter(this.layoutAdapter);
      this.layoutListView.setOnItemClickListener(this);
   }

   /**
    * The list view drops its adapter before the adapter is disposed.
    */
   public void release() {
      if(this.layoutManager != null) {
         this.layoutManager = null;
      }

      if(this.layoutListView != null) {
         this.layoutListView.setAdapter(null);
         this.layoutListView = null;
      }

      if(this.layoutAdapter != null) {
         this.layoutAdapter.dispose();
      }

      this.layoutAdapter = null;
   }

   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The position is both the adapter's selection and the plate index passed to the listener.
      this.layoutAdapter.setSelectPosition(position);
      if(this.listener != null) {
         this.listener.onLayoutSelected(position);
      }

   }

   public void setOnTemplateFreedomPlateStyleListener(ViewBgImageLayout.LayoutListener l) {
      this.listener = l;
   }

   public interface LayoutListener {
      void onLayoutSelected(int position);

      void onCancel();

      void onSure();
   }
}
