package org.syneno.libfacestickercamera.view.radioview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.syneno.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import org.syneno.libfacestickercamera.Border.Resource.FSFrameBorderRes;
import org.syneno.libfacestickercamera.R;

/**
 * The ratio row of the camera: the three picture ratios (radio_16_9, radio_4_3, radio_1_1)
 * followed by the square border layouts, so position 3 is the first border.
 */
public class CameraRadioView extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, WBImageRes res);
    }

    private final List<WBImageRes> items = new ArrayList<>();
    private OnItemClickListener listener;

    public CameraRadioView(Context context) {
        super(context);
        setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        addRatio(context, "radio_16_9", R.drawable.camera_radio_16_9);
        addRatio(context, "radio_4_3", R.drawable.camera_radio_4_3);
        addRatio(context, "radio_1_1", R.drawable.camera_radio_1_1);
        for (FSFrameBorderRes border : new FSFrameBorderManager(FSFrameBorderManager.FrameShape.SQUARE).getResList()) {
            border.setContext(context);
            items.add(border);
        }
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        int pad = size / 8;
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            ImageView icon = new ImageView(context);
            icon.setPadding(pad, pad, pad, pad);
            icon.setImageBitmap(items.get(i).getIconBitmap());
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, position, items.get(position));
                    }
                }
            });
            row.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        addView(row);
    }

    private void addRatio(Context context, String name, int iconId) {
        WBImageRes res = new WBImageRes();
        res.setContext(context);
        res.setName(name);
        res.setIconType(WBRes.LocationType.RES);
        res.setIconID(iconId);
        items.add(res);
    }

    public void setOnCameraRadioViewItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
