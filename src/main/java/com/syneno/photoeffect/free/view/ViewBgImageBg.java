/*
 * Shows a bottom panel that lists image backgrounds in a horizontal list. A tap selects and
 * scrolls to the item and passes its BackgroundRes to BgListener; the cancel and confirm buttons
 * are forwarded to the same listener. Backgrounds flow from imageBgList into the working list
 * bgList, and from there into a WBRes array given to a new TemplateAdapter, so list positions
 * index bgList directly. The one-argument constructor loads backgrounds itself. The AttributeSet
 * constructor only inflates the view and wires no title or buttons; it ends with no adapter until
 * setmImageBgList and then setForeBackgroundBgGroupAdapter are called.
 */
package com.syneno.photoeffect.free.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.free.res.Bg_Free_Manager;
import com.syneno.photoeffect.free.res.BackgroundRes;
import com.syneno.photoeffect.free.res.TemplateAdapter;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.util.DisplayUtil;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBHorizontalListView;

public class ViewBgImageBg extends FrameLayout implements AdapterView.OnItemClickListener {
   private BgListener listener;
   private WBHorizontalListView bgListView;
   TemplateAdapter bgAdapter;
   /**
    * The working list that the adapter is built from and that onItemClick indexes; it is rebuilt
    * from imageBgList on each adapter refresh.
    */
   private List<BackgroundRes> bgList = new ArrayList();
   /**
    * The source list, stored by setmImageBgList and read only when the adapter is rebuilt.
    */
   private List<BackgroundRes> imageBgList;
   private TextView titleView;
   private View cancelButton;
   private View sureButton;
   /**
    * The size of bgList at the last successful adapter build.
    */
   private int bgCount;

   /**
    * Used for XML inflation. imageBgList is still null here, so the adapter refresh below finds no
    * items and installs nothing.
    */
   public ViewBgImageBg(Context context, AttributeSet attrs) {
      super(context, attrs);
      ((LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_free_image_bg, this, true);
      this.bgListView = (WBHorizontalListView) this.findViewById(R.id.imageBgList);
      this.setForeBackgroundBgGroupAdapter();
   }

   public ViewBgImageBg(Context context) {
      super(context);
      ((LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_free_image_bg, this, true);
      this.bgListView = (WBHorizontalListView) this.findViewById(R.id.imageBgList);
      this.titleView = (TextView)this.findViewById(R.id.fl_title);
      this.titleView.setText(R.string.freecollage_bottom_bg);
      this.cancelButton = this.findViewById(R.id.fl_cancel);
      this.cancelButton.setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            ViewBgImageBg.this.onCancel();
         }
      });
      this.sureButton = this.findViewById(R.id.fl_sure);
      this.sureButton.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            ViewBgImageBg.this.onSure();
         }
      });
      this.loadBgList(context);
   }

   private void onCancel() {
      if(this.listener != null) {
         this.listener.onCancel();
      }

   }

   /**
    * The backgrounds must be stored before the rebuild, because the rebuild reads imageBgList.
    */
   private void loadBgList(Context context) {
      this.setmImageBgList((new Bg_Free_Manager(context, 13)).getBackgrounds());
      this.setForeBackgroundBgGroupAdapter();
   }

   private void onSure() {
      if(this.listener != null) {
         this.listener.onSure();
      }

   }

   public int getCurrentSelectPos() {
      return this.bgAdapter.getSelectedIndex();
   }

   /**
    * Clears bgList and refills it, in order, with the same element references held in imageBgList.
    * A null or empty source leaves bgList empty.
    */
   public void getImageBackgroundManager() {
      if(this.bgList != null) {
         this.bgList.clear();
      }

      if(this.imageBgList != null && this.imageBgList.size() > 0) {
         for(int i = 0; i < this.imageBgList.size(); ++i) {
            this.bgList.add(this.imageBgList.get(i));
         }
      }

   }

   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      this.bgAdapter.setSelectedIndex(position);
      // scroll so that the clicked item is centred on screen
      int w = (position + 1) * DisplayUtil.dip2px(this.getContext(), 72.0F) - DisplayUtil.getScreenWidth(this.getContext()) / 2;
      this.bgListView.scrollToX(w);
      BackgroundRes bg = null;
      if(this.bgList != null) {
         // Positions match bgList indexes because the adapter was built from this list in order.
         bg = this.bgList.get(position);
      }

      if(this.listener != null) {
         this.listener.onBgSelected(bg);
      }

   }

   /**
    * Rebuilds the list only when bgList has items: it releases the old adapter's holders, then
    * installs a fresh TemplateAdapter and click listener. With no items, any previous adapter
    * stays on the list view.
    */
   public void setForeBackgroundBgGroupAdapter() {
      this.getImageBackgroundManager();
      if(this.bgList != null && this.bgList.size() > 0) {
         this.bgCount = this.bgList.size();
         WBRes[] ress = new WBRes[this.bgCount];

         for(int i = 0; i < this.bgCount; ++i) {
            ress[i] = this.bgList.get(i);
         }

         if(this.bgAdapter != null) {
            this.bgAdapter.releaseHolders();
         }

         this.bgAdapter = null;
         this.bgListView.setVisibility(VISIBLE);
         this.bgAdapter = new TemplateAdapter(this.getContext(), ress, 64);
         this.bgListView.setAdapter(this.bgAdapter);
         this.bgListView.setOnItemClickListener(this);
      }

   }

   public void setOnFreeImageBg_Listener(BgListener listener) {
      this.listener = listener;
   }

   /**
    * Only stores the reference; the list on screen changes after setForeBackgroundBgGroupAdapter
    * runs.
    */
   public void setmImageBgList(List<BackgroundRes> imageBgList) {
      this.imageBgList = imageBgList;
   }

   public interface BgListener {
      void onBgSelected(BackgroundRes bg);

      void onCancel();

      void onSure();
   }
}
