/*
 * Builds a scrollable row of eight tool buttons from a layout and reports each tap as a
 * TemplateBottomItem to one registered listener. initViews inflates the layout, wires each
 * button's click to its enum constant, and gives every button a width of one 5.5th of the screen.
 * setUnShowItems can later remove the Frame and Snap buttons and recompute the row's minimum width
 * from how many remain. Selection is shown only by swapping button backgrounds: setInSelectorStat
 * changes one button, and clearSelection resets all eight buttons and also clears the selected
 * state of their icons.
 */
package org.syneno.bcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import org.aurona.lib.display.DisplayUtil;
import org.syneno.bcollage.R;

public class ViewTemplateBottomBar extends LinearLayout {
    private View templateButton;
    private View frameButton;
    private View bgButton;
    private View adjustButton;
    private View stickerButton;
    private View labelButton;
    private View snapButton;
    private View commonButton;
    private ImageView templateImage;
    private ImageView bgImage;
    private ImageView adjustImage;
    private ImageView stickerImage;
    private ImageView labelImage;
    private ImageView snapImage;
    private ImageView frameImage;
    private ImageView commonImage;

    /**
     * Nine constants, but initViews wires buttons for only eight of them; Filter has no button, so
     * no tap ever reports it and setInSelectorStat leaves everything unchanged when given it.
     */
    public static enum TemplateBottomItem {
        Template, Adjust, Filter, Background, label, Frame, Sticker, Common, Snap;

        private TemplateBottomItem() {
        }
    }

    public static abstract interface BottomItemClickListener {
        public abstract void onItemSelected(
            ViewTemplateBottomBar.TemplateBottomItem item);
    }

    /**
     * Holds one listener at a time and is read on each click, so a listener set after construction
     * still receives taps; while it is null, taps are dropped.
     */
    BottomItemClickListener listener;

    public ViewTemplateBottomBar(Context context,
                                 AttributeSet attrs) {
        super(context, attrs);
        // Both constructors call initViews, so every field below is assigned before any public
        // method can run.
        initViews();
    }

    public ViewTemplateBottomBar(Context context) {
        super(context);
        initViews();
    }

    /**
     * Makes the button row at least as wide as the screen, or wider when buttonCount buttons of
     * 56dp each do not fit. For example, 6 buttons need 336dp: a 360dp-wide screen gives the row
     * the full screen width, and a 320dp one gives it 336dp converted to pixels.
     */
    private void setButtonsWidth(int buttonCount) {
        LinearLayout buttonRow = (LinearLayout) findViewById(R.id.bottom_button_fl);
        // The comparison is strict, so exactly 56dp per button (6 buttons on a 336dp-wide screen)
        // takes the second branch, which yields the same 336dp in pixels.
        if (DisplayUtil.screenWidthDp(getContext()) > 56 * buttonCount) {
            buttonRow.setMinimumWidth(DisplayUtil
                                                  .screenWidthPx(getContext()));
            return;
        }
        buttonRow
            .setMinimumWidth(DisplayUtil.dip2px(getContext(), 56 * buttonCount));
    }

    /**
     * Assigns every button and icon field; clearSelection, setInSelectorStat and setUnShowItems
     * all dereference them and rely on this having run. The inflated layout must contain each id
     * looked up here.
     */
    protected void initViews() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.c_view_template_bottom_bar, this, true);
        templateButton = findViewById(R.id.ly_template);
        templateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener
                        .onItemSelected(TemplateBottomItem.Template);
                }
            }
        });
        adjustButton = findViewById(R.id.ly_adjust);
        adjustButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener
                        .onItemSelected(TemplateBottomItem.Adjust);
                }
            }
        });
        bgButton = findViewById(R.id.ly_bg);
        bgButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener
                        .onItemSelected(TemplateBottomItem.Background);
                }
            }
        });
        labelButton = findViewById(R.id.ly_label);
        labelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener
                        .onItemSelected(TemplateBottomItem.label);
                }
            }
        });
        commonButton = findViewById(R.id.ly_common);
        commonButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener
                        .onItemSelected(TemplateBottomItem.Common);
                }
            }
        });
        frameButton = findViewById(R.id.ly_frame);
        frameButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener
                        .onItemSelected(TemplateBottomItem.Frame);
                }
            }
        });
        stickerButton = findViewById(R.id.ly_sticker);
        stickerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener
                        .onItemSelected(TemplateBottomItem.Sticker);
                }
            }
        });
        snapButton = findViewById(R.id.ly_snap);
        snapButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener
                        .onItemSelected(TemplateBottomItem.Snap);
                }
            }
        });
        // The icons are kept only so clearSelection can clear their selected state;
        // setInSelectorStat never touches them.
        templateImage = ((ImageView) findViewById(R.id.img_template));
        bgImage = ((ImageView) findViewById(R.id.img_bg));
        adjustImage = ((ImageView) findViewById(R.id.img_adjust));
        stickerImage = ((ImageView) findViewById(R.id.img_sticker));
        commonImage = ((ImageView) findViewById(R.id.img_common));
        labelImage = ((ImageView) findViewById(R.id.img_label));
        snapImage = ((ImageView) findViewById(R.id.img_snap));
        frameImage = ((ImageView) findViewById(R.id.img_frame));
        LinearLayout buttonRow = (LinearLayout) findViewById(R.id.bottom_button_fl);
        // width of one button in dp, so that about 5.5 buttons fill the screen
        int buttonWidthDp = (int) (DisplayUtil.screenWidthDp(getContext()) / 5.5F);
        // The row's minimum width is eight button widths. On a 360dp screen,
        // buttonWidthDp = 360 / 5.5 = 65, so the row is at least 520dp.
        buttonRow.setMinimumWidth(DisplayUtil.dip2px(
                                              getContext(), buttonWidthDp * 8));
        // Each button gets the same width, 65dp on a 360dp screen, converted to pixels and written
        // straight into the inflated layout params.
        templateButton.getLayoutParams().width = DisplayUtil.dip2px(
            getContext(), buttonWidthDp);
        bgButton.getLayoutParams().width = DisplayUtil.dip2px(getContext(),
                                                         buttonWidthDp);
        adjustButton.getLayoutParams().width = DisplayUtil.dip2px(
            getContext(), buttonWidthDp);
        labelButton.getLayoutParams().width = DisplayUtil.dip2px(getContext(),
                                                            buttonWidthDp);
        stickerButton.getLayoutParams().width = DisplayUtil.dip2px(
            getContext(), buttonWidthDp);
        commonButton.getLayoutParams().width = DisplayUtil.dip2px(
            getContext(), buttonWidthDp);
        frameButton.getLayoutParams().width = DisplayUtil.dip2px(
            getContext(), buttonWidthDp);
        // Snap is resized only if the layout inflates it visible; otherwise it keeps the width the
        // layout gave it.
        if (snapButton.getVisibility() == View.VISIBLE) {
            this.snapButton.getLayoutParams().width = DisplayUtil.dip2px(
                getContext(), buttonWidthDp);
        }
    }

    /**
     * Returns every icon to unselected and every button to the plain background, including Snap
     * even if setUnShowItems has already removed it from the row.
     */
    public void clearSelection() {
        snapImage.setSelected(false);
        templateImage.setSelected(false);
        adjustImage.setSelected(false);
        bgImage.setSelected(false);
        labelImage.setSelected(false);
        stickerImage.setSelected(false);
        frameImage.setSelected(false);
        commonImage.setSelected(false);
        templateButton
            .setBackgroundResource(R.drawable.img_bottom_item_bg);
        adjustButton
            .setBackgroundResource(R.drawable.img_bottom_item_bg);
        bgButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
        labelButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
        frameButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
        stickerButton
            .setBackgroundResource(R.drawable.img_bottom_item_bg);
        commonButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
        snapButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
    }

    /**
     * Fixes the container at 79dp converted to pixels, replacing the height the layout gave it;
     * only the caller decides when this applies.
     */
    public void setContainerHeight() {
        findViewById(R.id.bottom_container).getLayoutParams().height = DisplayUtil
            .dip2pxFloat(getContext(), 79.0F);
    }

    /**
     * Changes only the one button named by item, picking the select or plain background from the
     * flag; other buttons keep their state, so selecting a new item without clearSelection can
     * leave two highlighted.
     */
    public void setInSelectorStat(
        TemplateBottomItem item, boolean selected) {
        if (item == TemplateBottomItem.Template) {
            if (selected) {
                templateButton
                    .setBackgroundResource(R.drawable.img_bottom_item_select);
                return;
            }
            templateButton
                .setBackgroundResource(R.drawable.img_bottom_item_bg);
            return;
        }
        if (item == TemplateBottomItem.Adjust) {
            if (selected) {
                adjustButton
                    .setBackgroundResource(R.drawable.img_bottom_item_select);
                return;
            }
            adjustButton
                .setBackgroundResource(R.drawable.img_bottom_item_bg);
            return;
        }
        if (item == TemplateBottomItem.Background) {
            if (selected) {
                bgButton.setBackgroundResource(R.drawable.img_bottom_item_select);
                return;
            }
            bgButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
            return;
        }
        if (item == TemplateBottomItem.label) {
            if (selected) {
                labelButton.setBackgroundResource(R.drawable.img_bottom_item_select);
                return;
            }
            labelButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
            return;
        }
        if (item == TemplateBottomItem.Frame) {
            if (selected) {
                frameButton.setBackgroundResource(R.drawable.img_bottom_item_select);
                return;
            }
            frameButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
            return;
        }
        if (item == TemplateBottomItem.Sticker) {
            if (selected) {
                stickerButton.setBackgroundResource(R.drawable.img_bottom_item_select);
                return;
            }
            stickerButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
            return;
        }
        if (item == TemplateBottomItem.Common) {
            if (selected) {
                commonButton.setBackgroundResource(R.drawable.img_bottom_item_select);
                return;
            }
            commonButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
            return;
        }
        if (item == TemplateBottomItem.Snap) {
            if (selected) {
                snapButton.setBackgroundResource(R.drawable.img_bottom_item_select);
                return;
            }
            snapButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
            return;
        }
    }

    public void setOnTemplateBottomBarItemClickListener(
        BottomItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The enum has nine constants and the bar eight buttons, so 9 - 1 - hiddenItems.size() counts
     * the buttons left; hiding Frame and Snap gives 6, and setButtonsWidth then makes the row at
     * least 336dp, replacing the eight-button minimum from initViews. Only Frame and Snap are
     * actually removed; any other listed item lowers the count but stays visible, and a repeated
     * entry is counted twice.
     */
    public void setUnShowItems(List<TemplateBottomItem> hiddenItems) {
        setButtonsWidth(-1
                        + TemplateBottomItem.values().length
                        - hiddenItems.size());
        for (int i = 0; i < hiddenItems.size(); i++) {
            TemplateBottomItem item = hiddenItems
                                                         .get(i);
            if (item == TemplateBottomItem.Frame) {
                ((LinearLayout) findViewById(R.id.bottom_button_fl))
                    .removeView(findViewById(R.id.ly_frame));
            }
            if (item == TemplateBottomItem.Snap) {
                ((LinearLayout) findViewById(R.id.bottom_button_fl))
                    .removeView(findViewById(R.id.ly_snap));
            }
        }
    }
}
