/*
 * Lists sticker materials supplied by MaterialDownloader, lets the user reorder them by dragging
 * and remove them through a confirmation dialog. setupList wires together the adapter, an
 * ItemTouchHelper that allows only vertical drags and no swipes, and a downloader callback that
 * fills the list or shows the empty view. Every reorder or removal writes the full name order to
 * MaterialManager on a background executor. Removals also ask the downloader to remove that
 * material by name.
 */
package com.syneno.photoeffect.material.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.material.data.sticker.MaterialDownloader;
import com.syneno.photoeffect.material.data.sticker.MaterialManager;
import com.syneno.photoeffect.material.data.sticker.MaterialSettingItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aurona.lib.onlineImage.ImageViewOnline;
import org.json.JSONArray;

public class StickerSettingFragment extends Fragment {
    private MaterialDownloader repository;
    /**
     * Kept so list callbacks and the delete dialog can reach the empty view.
     */
    View rootView;
    /**
     * Created in setupList; startDragging relies on it, so drags can only start after the view is
     * created.
     */
    ItemTouchHelper touchHelper;

    private void setupList(RecyclerView recyclerView, final View rootView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        final MaterialSettingAdapter adapter = new MaterialSettingAdapter();
        recyclerView.setAdapter(adapter);

        // Movement flags allow up and down drags only; the swipe flags are 0, so rows cannot be
        // swiped away.
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // Each drag step moves the row on screen, swaps the two items in the backing list
                // and persists the new order; returning true tells the helper the move was
                // accepted.
                adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                adapter.moveItem(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);
        repository = new MaterialDownloader(getContext());
        // onLoaded stores a non-empty result through MaterialManager before showing it. Null or
        // empty results show the empty view, the same as onEmpty.
        repository.setCallback(new MaterialDownloader.Callback() {

            @Override
            public void onEmpty() {
                rootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoaded(List<MaterialSettingItem> items) {
                if (items != null && items.size() != 0) {
                    MaterialManager.getInstance().saveItems(getContext(), items);
                    adapter.addItems(items);
                } else {
                    rootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Called from a row's drag handle, so dragging begins as soon as the handle is touched.
     */
    private void startDragging(MaterialSettingAdapter.SettingItemHolder itemHolder) {
        touchHelper.startDrag(itemHolder);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getContext(), R.layout.fragment_sticker_setting, null);
        setupList((RecyclerView) rootView.findViewById(R.id.rv_data), rootView);

        return rootView;
    }

    private class MaterialSettingAdapter extends RecyclerView.Adapter {

        /**
         * Backing list in display order; this order is what saveOrder persists.
         */
        private List<MaterialSettingItem> items = new ArrayList<>();


        /**
         * The names are copied into a JSONArray on the calling thread, so the background write
         * sees the order at call time even if the list changes afterwards. Failures while building
         * the array are logged and otherwise ignored.
         */
        private void saveOrder() {
            try {
                final List<String> names = new ArrayList<>();

                for (MaterialSettingItem item : items) {
                    names.add(item.getName());
                }

                final JSONArray array = new JSONArray(names);
                MaterialDownloader.EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        MaterialManager.getInstance().saveOrder(getContext(), array.toString());
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("tag", "c3");

            }
        }

        public void moveItem(int fromPosition, int toPosition) {

            // Positions outside the list, such as -1 for a holder that is no longer bound, are
            // ignored without saving.
            if (fromPosition < 0 || toPosition < 0 || fromPosition >= items.size() || toPosition >= items.size()) {
                return;
            }
            Collections.swap(items, fromPosition, toPosition);
            saveOrder();

        }

        public void addItems(List<MaterialSettingItem> items) {
            // Appends without checking for duplicates, so loading twice would list the same items
            // twice.
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SettingItemHolder item = (SettingItemHolder) holder;
            item.nameView.setText(items.get(position).getName());
            item.iconView.setImageBitmapFromUrl(items.get(position).getImageUrl());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(getContext(), R.layout.item_material_setting, null);

            return new SettingItemHolder(itemView);
        }

        private class SettingItemHolder extends RecyclerView.ViewHolder {

            private TextView nameView;
            private ImageViewOnline iconView;
            private ImageView dragHandle;
            private ImageView deleteButton;

            public SettingItemHolder(View itemView) {
                super(itemView);

                nameView = (TextView) itemView.findViewById(R.id.material_name);
                iconView = (ImageViewOnline) itemView.findViewById(R.id.setting_item_icon);
                dragHandle = (ImageView) itemView.findViewById(R.id.drag_icon);
                deleteButton = (ImageView) itemView.findViewById(R.id.setting_item_delete);
                // Any touch on the handle starts a drag and consumes the event.
                dragHandle.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        StickerSettingFragment.this.startDragging(SettingItemHolder.this);
                        return true;
                    }
                });

                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteDialog();

                    }

                    // Shows a custom view with no and ok buttons; ok removes the row at the
                    // holder's current adapter position.
                    private void showDeleteDialog() {
                        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
                        final View dialogView = View.inflate(getContext(), R.layout.dialog_material_delete, null);
                        dialogView.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removal order: update the list and the view, persist the new
                                // name order, then ask the downloader to remove the material by
                                // name.
                                final MaterialSettingItem removedItem = items.remove(getAdapterPosition());
                                notifyItemRemoved(getAdapterPosition());
                                notifyItemChanged(0, items.size() - 2);
                                saveOrder();
                                repository.removeMaterial(removedItem.getName());

                                // Removing the last row shows the empty view, just as an empty
                                // load does.
                                if (items.size() == 0) {
                                    rootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                                }

                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        // The custom view is set after show because AlertDialog installs its own
                        // content when first shown, which would replace a view set earlier.
                        dialog.getWindow().setContentView(dialogView);
                    }

                });
            }

        }
    }
}
