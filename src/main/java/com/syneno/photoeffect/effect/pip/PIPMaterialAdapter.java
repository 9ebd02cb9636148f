/*
 * Backs the horizontal list of materials: each row shows a material's icon, and a mask is laid
 * over the one selected row. Materials are appended in the order they arrive. Both appending and
 * changing the selection call notifyDataSetChanged, so the list redraws.
 */
package com.syneno.photoeffect.effect.pip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syneno.beauty.photoeffect.R;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.bitmap.BitmapLoader;
import org.aurona.lib.onlineImage.ImageViewOnline;
import org.aurona.lib.resource.WBRes;

public class PIPMaterialAdapter extends BaseAdapter{
    private Context context;

    private List<PIPMaterial> materials = new ArrayList<>();
    /**
     * Index of the highlighted row. It is not checked against the list size, so a value past the
     * end highlights nothing.
     */
    private int selectedPosition = 0;

    public PIPMaterialAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Appends and never replaces, so passing the same list twice shows each material twice.
     */
    public void addMaterials(List<PIPMaterial> materials) {
        this.materials.addAll(materials);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return materials.size();
    }

    @Override
    public Object getItem(int position) {
        return materials.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row carries its ViewHolder in the tag, which saves repeating the findViewById
        // lookups.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.item_splash_src, null);
            holder = new ViewHolder();
            holder.imageView = (ImageViewOnline) convertView.findViewById(R.id.iv_splash);
            holder.maskView = convertView.findViewById(R.id.layer_item_mask);
            convertView.setTag(holder);
        }

        PIPMaterial material = (PIPMaterial) getItem(position);
        // ONLINE and CACHE icons are loaded as URLs. Any other type, such as the ASSERT built-ins,
        // is decoded from the app's assets.
        if (material.getIconType() == WBRes.LocationType.ONLINE || material.getIconType() == WBRes.LocationType.CACHE) {
            holder.imageView.setImageBitmapFromUrl(material.getIconPath());
        } else {
            holder.imageView.setImageBitmap(BitmapLoader.loadFromAssets(context.getResources(), material.getIconPath()));
        }

        // A recycled row may still show the mask from the item it last held. The mask is hidden
        // first and shown again only for the selected position.
        if (holder.maskView.getVisibility() == View.VISIBLE) {
            holder.maskView.setVisibility(View.INVISIBLE);
        }
        if (position == selectedPosition) {
            holder.maskView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageViewOnline imageView;
        View maskView;
    }
}
