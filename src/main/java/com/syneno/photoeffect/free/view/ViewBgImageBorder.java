/*
 * Shows a bottom panel that lists border styles from a FreeFrameBorderManager built for the given
 * type. Tapping a style selects it, scrolls it to the screen centre and reports its index to
 * BorderListener; the cancel and confirm buttons are forwarded to the same listener. The
 * constructor builds the manager, wires the buttons and loads all borders into a TemplateAdapter.
 * release detaches the adapter and nulls the manager, list view and adapter, so the panel should
 * not be reloaded or clicked after it.
 */
package com.syneno.photoeffect.free.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.free.res.FreeFrameBorderManager;
import com.syneno.photoeffect.free.res.TemplateAdapter;

import org.aurona.lib.util.DisplayUtil;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBHorizontalListView;

public class ViewBgImageBorder extends RelativeLayout implements AdapterView.OnItemClickListener {
   private ViewBgImageBorder.BorderListener listener;
   private WBHorizontalListView borderListView;
   private TextView titleView;
   private View cancelButton;
   private View sureButton;
   private Context context;
   private FreeFrameBorderManager borderManager;
   /**
    * An adapter over all borders in manager order, so a list position equals the border index.
    */
   TemplateAdapter adapter;

   public ViewBgImageBorder(Context context, int type) {
      super(context);
      this.context = context;
      ((LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_free_borderstyle, this, true);
      this.borderListView = (WBHorizontalListView) this.findViewById(R.id.plateStyleList);
      // The type is passed straight to the manager and decides which borders are listed.
      this.borderManager = new FreeFrameBorderManager(context, type);
      this.titleView = (TextView)this.findViewById(R.id.fl_title);
      this.titleView.setText(R.string.freecollage_bottom_border);
      this.cancelButton = this.findViewById(R.id.fl_cancel);
      this.cancelButton.setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            ViewBgImageBorder.this.onCancel();
         }
      });
      this.sureButton = this.findViewById(R.id.fl_sure);
      this.sureButton.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            ViewBgImageBorder.this.onSure();
         }
      });
      this.loadBorders();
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
    * Copies every border, in index order, into a WBRes array, so onItemClick can report the raw
    * position as the border index. Any previous adapter's holders are released before the new
    * adapter is installed.
    */
   private void loadBorders() {
      int count = this.borderManager.getCount();
      Log.i("mira", "border   count:" + count);
      WBRes[] ress = new WBRes[count];

      for(int i = 0; i < count; ++i) {
         ress[i] = this.borderManager.getBorder(i);
      }

      if(this.adapter != null) {
         this.adapter.releaseHolders();
      }

      this.adapter = null;
      this.borderListView.setVisibility(VISIBLE);
      this.adapter = new TemplateAdapter(this.context, ress, 56);
      this.borderListView.setAdapter(this.adapter);
      this.borderListView.setOnItemClickListener(this);
   }

   /**
    * The list view drops its adapter before the adapter's holders are released, so the list no
    * longer draws from the released holders.
    */
   public void release() {
      if(this.borderManager != null) {
         this.borderManager = null;
      }

      if(this.borderListView != null) {
         this.borderListView.setAdapter(null);
         this.borderListView = null;
      }

      if(this.adapter != null) {
         this.adapter.releaseHolders();
      }

      this.adapter = null;
   }

   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      this.adapter.setSelectedIndex(position);
      // scroll offset that centres the clicked item on screen
      int w = (DisplayUtil.dip2px(this.getContext(), 80.0F) - DisplayUtil.getScreenWidth(this.getContext())) / 2 + DisplayUtil.dip2px(this.getContext(), 80.0F) * position;
      this.borderListView.scrollToX(w);
      if(this.listener != null) {
         // Only the index is passed; the listener must look the border up itself.
         this.listener.onBorderSelected(position);
      }

   }

   public void setOnFreedomBorderStyleListener(ViewBgImageBorder.BorderListener l) {
      this.listener = l;
   }

   public interface BorderListener {
      void onBorderSelected(int position);

      void onCancel();

      void onSure();
   }
}
