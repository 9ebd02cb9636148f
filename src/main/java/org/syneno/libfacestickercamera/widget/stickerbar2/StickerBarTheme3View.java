/*
 * Inflates a sticker bar layout into itself and sets one inner layout's height to the value given.
 * It then shows the supplied StickerAdapter in a five-column grid. The width and height must be
 * stored before initView runs, because initView reads the height field.
 */
package org.syneno.libfacestickercamera.widget.stickerbar2;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import org.syneno.libfacestickercamera.R;
import org.syneno.libfacestickercamera.sticker.StickerAdapter;

public class StickerBarTheme3View extends RelativeLayout {

    private Context context;
    private int selectedIndex = 0;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private OnStickerBarTheme3ViewListener listener;
    private StickerAdapter adapter;
    private int width;
    private int height;

    public StickerBarTheme3View(Context context, int width, int height, StickerAdapter adapter) {
        super(context);
        this.width = width;
        this.height = height;
        this.adapter = adapter;
        initView(context, adapter);
    }

    private void initView(Context context, StickerAdapter adapter) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the inflated children searchable by findViewById just
        // below.
        inflater.inflate(R.layout.view_camera_sticker_bar_theme3, this, true);

        LayoutParams layoutParams = (LayoutParams) ((RelativeLayout) findViewById(R.id.camera_filter_layout))
                .getLayoutParams();
        // The height is changed in place on the existing params object, which the layout reads
        // when it is next measured.
        layoutParams.height = height;

        recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);

        layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Five spans in the default vertical orientation: twelve stickers fill rows of 5, 5 and 2.
        // This grid manager, not the horizontal one built above, is the one the recycler uses.
        GridLayoutManager manager = new GridLayoutManager(this.context, 5);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    public interface OnStickerBarTheme3ViewListener {
    }

    public void setOnStickerBarViewListener(OnStickerBarTheme3ViewListener listener) {
        this.listener = listener;
    }

}
