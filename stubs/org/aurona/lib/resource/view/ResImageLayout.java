// Stand-in for the maker's image row: one image + label per adapter map; a click shows the selected image and reports the map's id.
package org.aurona.lib.resource.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import org.aurona.lib.bitmap.BitmapLoader;
import org.aurona.lib.resource.adapter.ResImageAdapter;

public class ResImageLayout extends LinearLayout {
    public interface OnItemClickListener {
        void onItemClick(View view, int index, String value);
    }

    public OnItemClickListener itemClickListener;
    private ResImageAdapter adapter;
    private int selectedIndex = -1;
    private Bitmap selectedBitmap;

    public ResImageLayout(Context context) { this(context, null); }

    public ResImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setSelectImageLocation(int index) { selectedIndex = index; }

    public void setAdapter(ResImageAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(makeItem(i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(selectedIndex);
    }

    private View makeItem(final int index) {
        Map<String, Object> m = adapter.getItem(index);
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(getContext());
        image.setImageBitmap((Bitmap) m.get("image"));
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adapter.getImageWidth(), getResources().getDisplayMetrics());
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adapter.getImageHeight(), getResources().getDisplayMetrics());
        cell.addView(image, new LayoutParams(w, h));
        TextView text = new TextView(getContext());
        Object label = m.get("text");
        text.setText(label == null ? "" : label.toString());
        if (m.get("textColor") instanceof Integer) text.setTextColor((Integer) m.get("textColor"));
        // The label is as wide as its text, with a gap to the next one, so a row laid in a
        // scroller shows each label on one line.
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        text.setPadding(gap, 0, gap, 0);
        cell.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(index);
                if (itemClickListener != null) {
                    Object label = adapter.getItem(index).get("text");
                    Object id = adapter.getItem(index).get("id");
                    itemClickListener.onItemClick(v, id instanceof Integer ? (Integer) id : index, label == null ? null : label.toString());
                }
            }
        });
        return cell;
    }

    /** Shows the selected image (asset imageSelAssetFile) on index and the normal image elsewhere. */
    private void select(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView image = (ImageView) ((LinearLayout) getChildAt(i)).getChildAt(0);
            image.setImageBitmap((Bitmap) adapter.getItem(i).get("image"));
        }
        if (selectedBitmap != null && !selectedBitmap.isRecycled()) selectedBitmap.recycle();
        selectedBitmap = null;
        selectedIndex = index;
        if (index < 0 || index >= getChildCount()) return;
        Object sel = adapter.getItem(index).get("imageSelAssetFile");
        if (sel != null) {
            selectedBitmap = BitmapLoader.loadAssetBitmap(getResources(), sel.toString());
            if (selectedBitmap != null) ((ImageView) ((LinearLayout) getChildAt(index)).getChildAt(0)).setImageBitmap(selectedBitmap);
        }
    }
}
