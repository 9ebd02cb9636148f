/*
 * Feeds a grid of sticker thumbnails to a RecyclerView, one cell per material from all sticker
 * groups flattened into one list in group order. Each bound cell stores its position as its view
 * tag. onClick reads the tag: an available sticker is selected or deselected, a missing one is
 * marked for its downloading state, and then the listener is told and the cells are rebound.
 * bindItem draws each cell from selectedPosition, downloadingPosition and the one-shot
 * suppressHighlight flag. Icons come from assets, from a bitmap the material already holds, or
 * through Glide keyed on the last segment of the icon path.
 */
package org.syneno.libfacestickercamera.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.bitmap.BitmapLoader;
import org.aurona.lib.display.DisplayUtil;
import org.aurona.lib.resource.WBRes;
import org.syneno.libfacestickercamera.R;
import org.syneno.libfacestickercamera.camera.CameraActivity;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerGroupRes;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerIconStore;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import org.syneno.libfacestickercamera.view.loadview.AVLoadingIndicatorView;

public class StickerAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private List<StickerGroupRes> categories;
    private List<WBStickerMaterialRes> materials;
    /**
     * When true, the cell at CameraActivity.noSelectionPosition shows the lock overlay, but only
     * in the branch for stickers whose content is available.
     */
    private boolean lockVisible = true;


    private OnStickerActionListener actionListener = null;
    /**
     * Position of the highlighted sticker, -1 for none; changed only by clicks on stickers whose
     * content is available.
     */
    private int selectedPosition = -1;

    /**
     * Position to draw in the downloading state on its next bind. That bind resets it to -1, so
     * the dimmed, spinning look lasts for a single bind.
     */
    private int downloadingPosition = -1;
    private SimpleTarget imageTarget;
    /**
     * Set on deselect; the next bound cell that reaches the highlight step hides its frame and
     * clears the flag.
     */
    private boolean suppressHighlight = false;
    public static class StickerViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        AVLoadingIndicatorView loadingView;
        FrameLayout downloadLayout;
        FrameLayout lockLayout;

        View selectedFrame;

        StickerViewHolder(View v) {
            super(v);
        }
    }

    public interface OnStickerActionListener {
        /**
         * Called both when an available sticker is chosen and when a missing one is clicked to
         * start its download.
         */
        public void onItemSelected(View view, int position);

        /**
         * Receives the position that was highlighted when that same sticker is clicked again.
         */
        public void onItemDeselected(int position);
    }

    public StickerAdapter(Context context, List<StickerGroupRes> categories, boolean lockVisible) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.categories = categories;

        if (materials != null) {
            materials.clear();
        } else {
            materials = new ArrayList<WBStickerMaterialRes>();
        }

        // Materials of every group are concatenated in list order, so positions run through the
        // first group's stickers, then the second's, and so on.
        for (int i = 0; i < categories.size(); i++) {
            materials.addAll(categories.get(i).getMaterials());
        }
        this.lockVisible = lockVisible;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((StickerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public StickerViewHolder createHolder(ViewGroup parent, int i) {
        Log.i("jdoe", "onCreateViewHolder  i：" + i);
        View view = this.inflater.inflate(R.layout.sticker_item_recycleview, parent, false);
        // Square cells one fifth of the screen width: a 1080 px screen gives 216 by 216 cells,
        // five per row.
        view.getLayoutParams().width = DisplayUtil.getScreenWidth(context) / 5;
        view.getLayoutParams().height = DisplayUtil.getScreenWidth(context) / 5;
        StickerViewHolder holder = new StickerViewHolder(view);
        holder.imageView = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
        holder.downloadLayout = (FrameLayout) view.findViewById(R.id.ly_download);
        holder.lockLayout = (FrameLayout) view.findViewById(R.id.ly_lock);
        holder.selectedFrame = view.findViewById(R.id.fl_item);
        holder.loadingView = (AVLoadingIndicatorView) view.findViewById(R.id.loadingview);
        holder.loadingView.setIndicatorColor(Color.parseColor("#ffffff"));
        // One click listener serves every cell; the material index comes from the tag set in
        // bindItem.
        view.setOnClickListener(this);
        return holder;
    }

    public void setActionListener(OnStickerActionListener listener) {
        this.actionListener = listener;
    }

    public void bindItem(final StickerViewHolder holder, final int i) {
        Log.i("jdoe", "onBindViewHolder  position：" + i);
        // With an empty list nothing is bound at all.
        if (materials != null && materials.size() > 0) {

            // Positions at or past the list size are the extra cells counted by getItemCount; they
            // stay invisible but keep their space.
            if (i >= materials.size()) {
                holder.itemView.setVisibility(View.INVISIBLE);
            }else {
                holder.itemView.setVisibility(View.VISIBLE);
                final List<WBStickerMaterialRes> temp = materials;

                if (temp != null && temp.size() > i) {
                    final WBStickerMaterialRes material = temp.get(i);
                    if (material != null) {
                        // Clears any pending Glide load on this recycled image view, so a late
                        // result for an earlier position cannot overwrite this cell's icon.
                        Glide.clear(holder.imageView);
                        // A sticker counts as available when its params.txt content exists or its
                        // icon is an asset; onClick applies the same test.
                        if (material.isContentExist("params.txt") || material.getIconType() == WBRes.LocationType.ASSERT) {
                            Log.i("jdoe", "本地已有或者是asset素材  position:" + i);
                            holder.downloadLayout.setVisibility(View.INVISIBLE);
                            if (i == CameraActivity.noSelectionPosition && lockVisible) {//lock
                                holder.lockLayout.setVisibility(View.VISIBLE);
                            } else {
                                holder.lockLayout.setVisibility(View.INVISIBLE);
                            }

                            holder.loadingView.setVisibility(View.INVISIBLE);
                            holder.loadingView.hide();
                            holder.imageView.clearColorFilter();

                            // If the flag was set, the highlight is hidden and the flag cleared
                            // here. The second check further down then falls back to comparing
                            // with selectedPosition.
                            if (suppressHighlight) {
                                holder.selectedFrame.setVisibility(View.INVISIBLE);
                                suppressHighlight = false;
                            } else {
                                holder.selectedFrame.setVisibility(selectedPosition == i ? View.VISIBLE : View.INVISIBLE);
                            }
                        } else {
                            // Reached on the rebind that onClick triggers with notifyItemChanged
                            // right after setting downloadingPosition.
                            if (downloadingPosition == i) {
                                Log.i("jdoe", "下载状态 position:" + i);
                                holder.downloadLayout.setVisibility(View.VISIBLE);
                                holder.lockLayout.setVisibility(View.INVISIBLE);
                                holder.loadingView.setVisibility(View.VISIBLE);
                                holder.loadingView.show();
                                ColorMatrix matrix = new ColorMatrix();
                                // The matrix rows produce R, G, B and A; the fourth row scales
                                // alpha by 0.3, so the icon shows at 30% opacity behind the
                                // spinner.
                                matrix.set(new float[]{1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0.3f, 0});
                                holder.imageView.setColorFilter(new ColorMatrixColorFilter(matrix));

                                downloadingPosition = -1;
                                String key = material.getIconUriPath();
                                // The Glide signature is the last path segment:
                                // "stickers/cat/icon.png" gives "icon.png", and a path without a
                                // slash is used whole.
                                String[] array = key.split("/");
                                if (array != null && array.length > 0) {
                                    key = array[array.length - 1];
                                }
                                WeakReference<ImageView> ref = new WeakReference<>(holder.imageView);
                                ImageView fetchImageView = ref.get();
                                Bitmap iconBitmap = material.getIconBitmap();
                                // A bitmap held by the material is used unless it has been
                                // recycled; otherwise Glide loads the icon path scaled to 200 by
                                // 200.
                                if (iconBitmap != null && (iconBitmap == null || !iconBitmap.isRecycled())) {
                                    holder.imageView.setImageBitmap(iconBitmap);
                                } else {
                                    Glide.with(context).load(material.getIconUriPath()).signature(new StringSignature(key)).override(200, 200).listener(new RequestListener() {
                                        @Override
                                        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            return false;
                                        }
                                    }).into(fetchImageView);
                                }
                                // Tags the cell, then returns before the highlight is updated.
                                holder.itemView.setTag(i);
                                return;
                            }
                            // Content missing and no download requested: download badge only, no
                            // spinner, no lock and no dimming.
                            Log.i("jdoe", "本地没有，未开始下载  position:" + i);
                            holder.downloadLayout.setVisibility(View.VISIBLE);
                            holder.lockLayout.setVisibility(View.INVISIBLE);
                            holder.loadingView.setVisibility(View.INVISIBLE);
                            holder.loadingView.hide();
                            holder.imageView.clearColorFilter();
                        }

                        if (suppressHighlight) {
                            holder.selectedFrame.setVisibility(View.INVISIBLE);
                            suppressHighlight = false;
                        } else {
                            holder.selectedFrame.setVisibility(selectedPosition == i ? View.VISIBLE : View.INVISIBLE);
                        }

                        Log.i("jdoe", "i:" + i + " selectedPos:" + selectedPosition);


                        holder.itemView.setTag(i);

                        // When given a Bitmap, this target sets it on the cell and stores it under
                        // the material's icon file name; the view is locked meanwhile.
                        imageTarget = new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                synchronized (holder.imageView) {
                                    holder.imageView.setImageBitmap(resource);
                                    StickerIconStore.storeIcon(resource, material.getIconFileName());
                                }
                            }
                        };
                        // Asset icons are decoded synchronously from the icon file name on every
                        // bind.
                        if (material.getIconType() == WBRes.LocationType.ASSERT) {
                            Bitmap bm = BitmapLoader.loadAssetBitmap(context.getResources(), material.getIconFileName());
                            holder.imageView.setImageBitmap(bm);
                        } else {
                            String key = material.getIconUriPath();
                            String[] array = key.split("/");
                            if (array != null && array.length > 0) {
                                key = array[array.length - 1];
                            }
                            // The spinner shows during loading. It is hidden at once when the
                            // material already holds a bitmap, or by onResourceReady when Glide
                            // delivers. A failed load leaves it visible.
                            holder.loadingView.setVisibility(View.VISIBLE);
                            holder.loadingView.show();
                            WeakReference<ImageView> ref = new WeakReference<>(holder.imageView);
                            ImageView fetchImageView = ref.get();
                            //如果bitmap存在
                            Bitmap iconBitmap = material.getIconBitmap();
                            if (iconBitmap != null && (iconBitmap == null || !iconBitmap.isRecycled())) {
                                holder.loadingView.setVisibility(View.INVISIBLE);
                                holder.loadingView.hide();
                                //设置加载后的图

                                holder.imageView.setImageBitmap(iconBitmap);
                            } else {
                                Glide.with(context).load(material.getIconUriPath()).signature(new StringSignature(key)).override(200, 200).listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        holder.loadingView.setVisibility(View.INVISIBLE);
                                        holder.loadingView.hide();
                                        // Returning false lets Glide still place the drawable into
                                        // the image view.
                                        return false;
                                    }
                                }).into(fetchImageView);
                            }

                        }
                    }
                }
            }

        }

    }



    public void setLockVisible(boolean visible) {
        this.lockVisible = visible;
    }

    @Override
    public int getItemCount() {
        // Three positions past the materials, drawn invisible by bindItem: ten materials give
        // thirteen positions, with 10 to 12 blank.
        return materials.size() + 3;
    }

    @Override
    public void onClick(View v) {

        Log.i("jdoe","you click ");
        // Needs a listener and a tag; cells that never had a tag set in bindItem ignore clicks.
        if (actionListener != null && v.getTag() != null) {

            WBStickerMaterialRes material = materials.get(((Integer) v.getTag()).intValue());
            if (material != null) {
                if (material.isContentExist("params.txt") || material.getIconType() == WBRes.LocationType.ASSERT) {
                    Log.i("jdoe","onclick 本地已有或者是assert素材  selectedPos："+selectedPosition+"   (int) v.getTag()："+((int) v.getTag()));
                    //本地已存在
                    if (selectedPosition == ((int) v.getTag())) {

                        //deselect
                        if (actionListener != null) {
                            suppressHighlight = true;
                            actionListener.onItemDeselected(selectedPosition);
                            selectedPosition = -1;
                            notifyDataSetChanged();
                        }
                    } else {
                        if (actionListener != null) {
                            // A different available sticker becomes the selection, and the full
                            // refresh moves the highlight from the old cell to this one.
                            selectedPosition = ((int) v.getTag());
                            actionListener.onItemSelected(v, ((int) v.getTag()));
                            notifyDataSetChanged();

                        }
                    }
                } else {
                    Log.i("jdoe","onclick 本地不存在的素材  selectedPos："+selectedPosition+"   (int) v.getTag()："+((int) v.getTag()));
                    //本地不存在
                    if (actionListener != null) {
                        // Only this cell is rebound to show the downloading state.
                        // selectedPosition is untouched, so any existing highlight stays where it
                        // was.
                        downloadingPosition = ((int) v.getTag());
                        notifyItemChanged(((int) v.getTag()));
                        actionListener.onItemSelected(v, ((int) v.getTag()));
                    }
                }
            }
        }
    }
}
