package org.syneno.bcollage.widget.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.syneno.bcollage.R;

/**
 * The "common" panel of the collage: five items reported by number, 0 white background,
 * 1 aspect ratio, 2 blurred photo background, 3 gradient, 4 shadow. The blur item shows a
 * thumbnail of the blur source, and a plus mark when a new source can be picked. A seek bar area
 * above the items takes the slider of the chosen item.
 */
public class CommonBarView extends FrameLayout {

    public interface OnCommonClickListener {
        void onCommonClicked(int itemName);
    }

    public FrameLayout seekBarContainer;
    private OnCommonClickListener listener;
    private final ImageView blurImage;
    private final View addImage;

    public CommonBarView(Context context) {
        this(context, null);
    }

    public CommonBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.c_view_common_bar, this, true);
        seekBarContainer = (FrameLayout) findViewById(R.id.seekbar_container);
        blurImage = (ImageView) findViewById(R.id.img_blur);
        addImage = findViewById(R.id.img_add);
        int[] ids = {R.id.item_reset, R.id.item_scale, R.id.item_blur, R.id.item_gradient, R.id.item_shadow};
        for (int i = 0; i < ids.length; i++) {
            final int item = i;
            findViewById(ids[i]).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommonClicked(item);
                    }
                }
            });
        }
    }

    public void setOnCommonClickedListener(OnCommonClickListener listener) {
        this.listener = listener;
    }

    public void setBlurImage(Bitmap bitmap) {
        blurImage.setImageBitmap(bitmap);
    }

    public void setImgAddVisible(boolean visible) {
        addImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSeekBarVisible(boolean visible) {
        seekBarContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
