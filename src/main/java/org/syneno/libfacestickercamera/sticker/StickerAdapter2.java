/*
 * Binds a list of sticker materials to square grid cells, each one fifth of the screen width. For
 * each cell, getView checks the material's local files and download status to choose between a
 * download overlay, a loading spinner or a plain icon, and records RES_DOWNLOADED or
 * RES_DOWNLOADING on the material as it goes. The icon then comes from assets, a bitmap cached on
 * the material, or a Glide load keyed by the last segment of the icon URL. The highlight follows
 * each material's own selected flag, not selectedPosition.
 */
package org.syneno.libfacestickercamera.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.bitmap.BitmapLoader;
import org.aurona.lib.util.DisplayUtil;
import org.aurona.lib.resource.WBRes;
import org.syneno.libfacestickercamera.R;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import org.syneno.libfacestickercamera.view.loadview.AVLoadingIndicatorView;

public class StickerAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<WBStickerMaterialRes> materials;
    private boolean autoDownload = true;
    /**
     * Only exposed through the accessors and logged in getView; the highlight itself is driven by
     * the material's isSelected flag.
     */
    private int selectedPosition = -1;
    /**
     * -1 means none; when getView binds a non-local material at this position it shows the
     * downloading state once and resets it to -1.
     */
    private int downloadingPosition = -1;
    /**
     * Every holder created by getView is appended here, one per inflated cell; clearHolders
     * empties the list.
     */
    private List<ViewHolder> viewHolders = new ArrayList<ViewHolder>();
    /**
     * When true, a downloaded material counts as local only if its static content is present as
     * well.
     */
    private boolean staticOnly = false;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setStaticOnly(boolean staticOnly) {
        this.staticOnly = staticOnly;
    }

    /**
     * The field has no initializer, so the else branch always creates a fresh list; the caller's
     * list is copied, so later changes to it do not reach the adapter, and a null list makes
     * addAll throw.
     */
    public StickerAdapter2(Context context, List<WBStickerMaterialRes> materialList, boolean autoDload) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (materials != null) {
            materials.clear();
        } else {
            materials = new ArrayList<WBStickerMaterialRes>();
        }
        this.materials.addAll(materialList);

        autoDownload = autoDload;

    }

    public WBStickerMaterialRes getMaterial(int position) {
        // Positions at or past the end give null, which getView skips, returning the cell unbound;
        // a negative position still throws from List.get.
        if (position < getCount()) {
            return this.materials.get(position);
        }
        return null;
    }

    public void clearHolders() {
        for (int i = 0; i < viewHolders.size(); i++) {
            ViewHolder holder = viewHolders.get(i);
        }
        viewHolders.clear();
    }

    @Override
    public int getCount() {
        return materials == null ? 0 : materials.size();
    }

    @Override
    public Object getItem(int position) {
        return getMaterial(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sticker_item_recycleview, parent, false);
            // Example: a 1080-pixel-wide screen gives 216-by-216 cells.
            convertView.getLayoutParams().width = DisplayUtil.getScreenWidth(context) / 5;
            convertView.getLayoutParams().height = DisplayUtil.getScreenWidth(context) / 5;

            holder = new ViewHolder();
            holder.selectFrame = (View) convertView.findViewById(R.id.fl_item);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.id_index_gallery_item_image);
            holder.downloadLayer = (FrameLayout) convertView.findViewById(R.id.ly_download);
            holder.lockLayer = (FrameLayout) convertView.findViewById(R.id.ly_lock);
            holder.loadingView = (AVLoadingIndicatorView) convertView.findViewById(R.id.loadingview);
            // Tagging the holder lets recycled cells skip the findViewById lookups.
            convertView.setTag(holder);
            viewHolders.add(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WBStickerMaterialRes material = getMaterial(position);
        if (material != null) {
            // Local means params.txt exists and, in static-only mode, static content too; an asset
            // icon counts as local regardless.
            if ((material.isContentExist("params.txt")&&(!staticOnly||material.isStaticContentExist()))
                    || material.getIconType() == WBRes.LocationType.ASSERT) {
                //本地模板存在
                Log.i("adapterh", "本地已有或者是asset素材  position:" + position);
                holder.downloadLayer.setVisibility(View.INVISIBLE);
                material.setDownLoadStatus(WBStickerMaterialRes.RES_DOWNLOADED);
                holder.loadingView.setVisibility(View.INVISIBLE);
                holder.loadingView.hide();
                holder.iconView.clearColorFilter();
            }
            else {
                if (downloadingPosition == position) {
                    Log.i("adapterh", "下载状态 position:" + position);
                    material.setDownLoadStatus(WBStickerMaterialRes.RES_DOWNLOADING);

                    holder.downloadLayer.setVisibility(View.VISIBLE);
                    holder.loadingView.setVisibility(View.VISIBLE);
                    holder.loadingView.show();
                    ColorMatrix cMatrix = new ColorMatrix();
                    // The matrix copies red, green and blue and scales alpha by 0.3, dimming the
                    // icon; an alpha of 200 becomes 60.
                    cMatrix.set(new float[] {
                            1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0.3F, 0
                    });
                    holder.iconView.setColorFilter(new ColorMatrixColorFilter(cMatrix));

                    // One-shot: the next bind of this position falls through to the status-based
                    // branch.
                    downloadingPosition = -1;
                    String url = material.getIconUriPath();
                    // The cache key is the last slash-separated segment, for example a/b/icon.png
                    // gives icon.png; a URL with no slash is used whole.
                    String[] tokens = url.split("/");
                    String key = url;
                    if (tokens != null && tokens.length > 0) {
                        key = tokens[tokens.length - 1];
                    }
                    WeakReference<ImageView> mWeakView = new WeakReference<ImageView>(holder.iconView);
                    ImageView imgView = mWeakView.get();
                    Bitmap mIconBmp = material.getIconBitmap();
                    // Glide is used only when the material has no bitmap of its own or that bitmap
                    // has been recycled.
                    if (mIconBmp == null || (mIconBmp != null && mIconBmp.isRecycled())) {
                        Glide.with(context)
                                .load(material.getIconUriPath())
                                .placeholder(R.drawable.default_sticker)
                                .signature(new StringSignature(key)) // cache key
                                .override(100, 100)
                                .into(imgView);
                    } else {
                        holder.iconView.setImageBitmap(mIconBmp);
                    }
                } else {
                    Log.i("adapterh", "本地没有，未开始下载  position:" + position);

                    // While a download is in progress the spinner shows without the overlay;
                    // otherwise the download overlay shows and the spinner is hidden.
                    if(material.getDownload_status() == WBStickerMaterialRes.RES_DOWNLOADING){
                        holder.downloadLayer.setVisibility(View.INVISIBLE);

                        holder.loadingView.setVisibility(View.VISIBLE);
                        holder.loadingView.show();
                        holder.iconView.clearColorFilter();
                    }else {
                        holder.downloadLayer.setVisibility(View.VISIBLE);

                        holder.loadingView.setVisibility(View.INVISIBLE);
                        holder.loadingView.hide();
                        holder.iconView.clearColorFilter();
                    }
                }
            }

            // Clears any Glide request still bound to this reused view so an earlier position's
            // load cannot overwrite the icon set below.
            Glide.clear(holder.iconView);
            if (material.getIconType() == WBRes.LocationType.ASSERT) {
                // Asset icons are decoded synchronously on every bind.
                Bitmap bitmap = BitmapLoader.loadAssetBitmap(context.getResources(),
                        material.getIconFileName());
                holder.iconView.setImageBitmap(bitmap);
            } else {
                String url = material.getIconUriPath();
                String[] tokens = url.split("/");
                String key = url;
                if (tokens != null && tokens.length > 0) {
                    key = tokens[tokens.length - 1];
                }
                WeakReference<ImageView> mWeakView = new WeakReference<ImageView>(holder.iconView);
                ImageView imgView = mWeakView.get();
                Bitmap mIconBmp = material.getIconBitmap();
                if (mIconBmp == null || (mIconBmp != null && mIconBmp.isRecycled())) {
                    Glide.with(context)
                            .load(material.getIconUriPath())
                            .placeholder(R.drawable.default_sticker)
                            .signature(new StringSignature(key)) // cache key
                            .override(100, 100)
                            .into(imgView);
                } else {
                    holder.iconView.setImageBitmap(mIconBmp);
                }
            }

            Log.i("adapterw", "refresh selectpos="+selectedPosition);

            if (material.getIsSelected()) {
                Log.i("adapterw", "refresh select postrue pos=" + selectedPosition);

                // Position 0 can never stay highlighted: its material's selected flag is cleared
                // here instead.
                if (position > 0) {
                        holder.selectFrame.setActivated(true);
                } else {
                        holder.selectFrame.setActivated(false);
                        material.setIsSelected(false);
                }
            } else {
                Log.i("adapterw", "refresh select postfalse pos=" + selectedPosition);
                holder.selectFrame.setActivated(false);
            }
        }
        return convertView;
    }

    public static class ViewHolder {
        View selectFrame;
        FrameLayout downloadLayer;
        FrameLayout lockLayer;
        ImageView iconView;
        AVLoadingIndicatorView loadingView;
    }

}
