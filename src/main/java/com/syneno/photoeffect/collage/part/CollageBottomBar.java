/*
 * Bottom bar for the collage editor. It extends the template bar with an extra barrage button and
 * selection for each item's icon. initViews runs the parent setup, finds the icons, sizes the
 * button row from the screen width, and makes the barrage button report its item to the listener.
 * setInSelectorStat toggles the icon for one item, and clearSelection extends the parent reset to
 * the barrage icon and its background.
 */
package com.syneno.photoeffect.collage.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syneno.beauty.photoeffect.R;

import org.aurona.lib.util.DisplayUtil;
import org.syneno.bcollage.widget.collage.ViewTemplateBottomBar;

public class CollageBottomBar extends ViewTemplateBottomBar {

    public CollageBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollageBottomBar(Context context) {
        super(context);
    }

    private ImageView templateIcon;
    private ImageView backgroundIcon;
    private ImageView adjustIcon;
    private ImageView frameIcon;
    private ImageView stickerIcon;
    private ImageView commonIcon;
    private ImageView labelIcon;
    private ImageView barrageIcon;
    private View barrageButton;
    /**
     * super.initViews runs first so the parent layout exists before the lookups below.
     */
    @Override
    protected void initViews() {
        super.initViews();

        barrageButton = findViewById(R.id.ly_barrage);
        barrageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(TemplateBottomItem.Barrage);
                }
            }
        });
        templateIcon = (ImageView) findViewById(R.id.img_template);

        backgroundIcon = (ImageView) findViewById(R.id.img_bg);
        adjustIcon = (ImageView) findViewById(R.id.img_adjust);
        frameIcon = (ImageView) findViewById(R.id.img_frame);
        stickerIcon = (ImageView) findViewById(R.id.img_sticker);
        commonIcon = (ImageView) findViewById(R.id.img_common);
        labelIcon = (ImageView) findViewById(R.id.img_label);
        barrageIcon = (ImageView) findViewById(R.id.img_barrage);

        LinearLayout leftButtonFL = (LinearLayout) findViewById(R.id.bottom_button_fl);

        // widths compared here are in dp
        int width = DisplayUtil.screenWidthDp(getContext());
        // With nine items, needWidth is 8 × 70 = 560 dp. On a 600 dp screen the row's minimum
        // width is the full screen width in pixels, and the barrage button gets 600 / 8 = 75 dp.
        // On a 400 dp screen the row's minimum is 560 dp converted to pixels, and the button keeps
        // 70 dp.
        int needWidth = (TemplateBottomItem.values().length - 1) * 70;
        int total = 70;
        if (width > needWidth) {
            leftButtonFL.setMinimumWidth(DisplayUtil.screenWidthPx(getContext()));
            total = DisplayUtil.screenWidthDp(getContext()) / 8;
        } else {
            leftButtonFL.setMinimumWidth(DisplayUtil.dip2px(getContext(), needWidth));
        }
        // The chosen dp width is converted to pixels and applied to the barrage button only.
        barrageButton.getLayoutParams().width = DisplayUtil.dip2px(getContext(), total);
    }

    /**
     * Runs the parent reset, then also deselects the barrage icon and restores its default
     * background.
     */
    @Override
    public void clearSelection() {
        super.clearSelection();

        barrageIcon.setSelected(false);
        barrageButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
    }

    /**
     * Sets or clears the selected state of the icon matching item. Filter has no icon here, so it
     * is ignored.
     */
    public void setInSelectorStat(TemplateBottomItem item, boolean b) {
        if (item == TemplateBottomItem.Template) {
            if (b) {
                templateIcon.setSelected(true);
            } else {
                templateIcon.setSelected(false);
            }
        } else if (item == TemplateBottomItem.Adjust) {
            if (b) {
                adjustIcon.setSelected(true);
            } else {
                adjustIcon.setSelected(false);
            }
        } else if (item == TemplateBottomItem.Background) {
            if (b) {
                backgroundIcon.setSelected(true);
            } else {
                backgroundIcon.setSelected(false);
            }
        } else if (item == TemplateBottomItem.label) {
            if (b) {
                labelIcon.setSelected(true);
            } else {
                labelIcon.setSelected(false);
            }
        } else if (item == TemplateBottomItem.Frame) {
            if (b) {
                frameIcon.setSelected(true);
            } else {
                frameIcon.setSelected(false);
            }
        }else if (item == TemplateBottomItem.Sticker) {
            if (b) {
                stickerIcon.setSelected(true);
            } else {
                stickerIcon.setSelected(false);
            }
        }else if (item == TemplateBottomItem.Common) {
            if (b) {
                commonIcon.setSelected(true);
            } else {
                commonIcon.setSelected(false);
            }
        }else if (item == TemplateBottomItem.Barrage) {
            if (b) {
                barrageIcon.setSelected(true);
            } else {
                barrageIcon.setSelected(false);
            }
        }
    }

    public static enum TemplateBottomItem {
        Template,
        Adjust,
        Filter,
        Background,
        label,
        Frame,
        Sticker,
        Common,
        Barrage
    }

    /**
     * Only the barrage button reports through this listener in this class. It may be null, which
     * is checked before each use.
     */
    TemplateBottomItemListener itemListener;
    public void setOnTemplateBottomBarItemClickListener(TemplateBottomItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public interface TemplateBottomItemListener {
        public void onItemClick(TemplateBottomItem item);
    }
}
