/*
 * Inflates a row of seven tool items, sizes each item to a share of the screen width, and reports
 * taps as a fixed item index through CommonClickListener. Both constructors run initView, which
 * binds each item to its index with bindItemClick and then sets the widths. The listener field is
 * read only when a tap arrives, so it can be set at any time. While it is null, taps do nothing.
 * setBlurImage and setImgAddVisible change two image views that initView looked up.
 */
package org.syneno.libsquare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import org.aurona.lib.screen.DisplayUtil;
import org.aurona.lib.view.image.IgnoreRecycleImageView;
import org.syneno.libsquare.R;

public class CommonBarView extends RelativeLayout {
    public interface CommonClickListener {
        void onCommonItemClicked(int itemIndex);
    }

    /**
     * Public, and also written by setOnCommonClickedListener; whichever write comes last is the
     * one used.
     */
    public CommonClickListener clickListener;

    private IgnoreRecycleImageView blurImageView;
    private View addImageView;

    private View resetView;
    private View mosaicView;
    private View strawView;
    private View blurView;
    private View gradientView;
    private View shadowView;
    private View scaleTypeView;

    public CommonBarView(Context context) {
        super(context);
        initView(context);
    }

    public CommonBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.square_view_size_common, this, true);

        resetView = findViewById(R.id.item_reset);
        // The indices do not follow layout order: reset 0, straw 1, blur 2, gradient 3, shadow 4,
        // scale type 5, mosaic 6.
        bindItemClick(resetView, 0);

        mosaicView = findViewById(R.id.item_mosaic);
        bindItemClick(mosaicView, 6);

        strawView = findViewById(R.id.item_straw);
        bindItemClick(strawView, 1);

        blurView = findViewById(R.id.item_blur);
        bindItemClick(blurView, 2);

        gradientView = findViewById(R.id.item_gradient);
        bindItemClick(gradientView, 3);

        shadowView = findViewById(R.id.item_shadow);
        bindItemClick(shadowView, 4);

        scaleTypeView = findViewById(R.id.item_scaletype);
        bindItemClick(scaleTypeView, 5);

        blurImageView = (IgnoreRecycleImageView) findViewById(R.id.img_blur);
        addImageView = findViewById(R.id.img_add);

        // Seven items fit on wide screens, otherwise about five and a half are shown
        int minWidth = DisplayUtil.dip2px(context, 65.0f);
        int width = DisplayUtil.getScreenWidthPx(context);
        // Example: a 1080 px screen at density 3 gives minWidth 195, and 7 × 195 = 1365, which
        // exceeds 1080, so width becomes (int)(1080 / 5.5) = 196. A 1440 px screen at density 2
        // gives minWidth 130, and 910 < 1440, so width is 1440 / 7 = 205.
        if (width > minWidth * 7) {
            width /= 7;
        } else {
            width = (int) (width / 5.5f);
        }

        // A width below 40 dp is raised to 45 dp, not to 40 dp. For example, a 200 px screen at
        // density 1 gives 200 / 5.5 = 36, which becomes 45.
        if (width < DisplayUtil.dip2px(context, 40.0f)) {
            width = DisplayUtil.dip2px(context, 45.0f);
        }

        // The container holds all seven items at the computed width, so on the 5.5 branch it is
        // wider than the screen, e.g. 7 × 196 = 1372 px on a 1080 px screen.
        findViewById(R.id.common_toolbar_container).getLayoutParams().width = width * 7;
        findViewById(R.id.item_mosaic).getLayoutParams().width = width;
        findViewById(R.id.item_straw).getLayoutParams().width = width;
        findViewById(R.id.item_blur).getLayoutParams().width = width;
        findViewById(R.id.item_gradient).getLayoutParams().width = width;
        findViewById(R.id.item_shadow).getLayoutParams().width = width;
        findViewById(R.id.item_scaletype).getLayoutParams().width = width;
        findViewById(R.id.item_reset).getLayoutParams().width = width;
    }

    /**
     * index is captured separately for each item, and clickListener is looked up at each tap
     * rather than when the item is bound.
     */
    private void bindItemClick(View view, final int index) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCommonItemClicked(index);
                }
            }
        });
    }

    public void setBlurImage(Bitmap blurBitmap) {
        blurImageView.setImageBitmap(blurBitmap);
    }

    public void setImgAddVisible(boolean isVisible) {
        if (isVisible) {
            addImageView.setVisibility(VISIBLE);
        } else {
            addImageView.setVisibility(INVISIBLE);
        }
    }

    public void setOnCommonClickedListener(CommonClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
