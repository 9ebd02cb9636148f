/*
 * A bottom bar of six buttons. Each button toggles bottomBarState between its own state and NONE,
 * repaints the highlight through applyState, then reports a fixed id to BottomBarListener: effect
 * 4, common 19, edit 2, label 18, sticker 20 and picker 7. Only edit, common, effect and picker
 * get a highlighted background; label and sticker change the state without touching backgrounds.
 * applyState is public and does not write bottomBarState, so a host that calls it directly must
 * keep the two in step itself. The button container gets a minimum width based on the screen size.
 */
package org.syneno.libsquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.aurona.lib.screen.DisplayUtil;
import org.syneno.libsquare.R;

public class LibSquareBottomBar extends LinearLayout {

    protected ImageView effectIcon;
    protected ImageView commonIcon;
    protected ImageView editIcon;
    protected ImageView pickerIcon;
    protected ImageView stickerIcon;
    ImageView labelIcon;

    private LinearLayout buttonContainer;

    View editView;
    View effectView;
    View pickerView;
    View commonView;
    View stickerView;
    View labelView;

    /**
     * Public and writable from outside; getBottomBarState returns it. Clicks in this class only
     * ever set EDIT, EFFECT, PICKER, COMMON, LABEL, STICKER or NONE.
     */
    public BottomBarState bottomBarState = BottomBarState.NONE;

    public enum BottomBarState {
        NONE, EDIT, PICKER, EFFECT, FRAME, LABEL, STICKER, COMMON, MIRROR
    }

    public LibSquareBottomBar(Context context) {
        super(context);
        initView(context);
    }

    public LibSquareBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public interface BottomBarListener {
        public void onBottomItemClicked(int id);
    }

    /**
     * Null until setOnBottomBarListener is called; clicks still change the state without it.
     */
    protected BottomBarListener listener;

    protected void initView(Context context) {
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);
        // Inflated with no parent, so the root's XML layout params are not applied. The
        // match-parent params passed to addView take their place.
        View view = LayoutInflater.from(context).inflate(R.layout.square_view_bottom_bar, null);
        this.addView(view, layoutParams);

        effectView = findViewById(R.id.ly_filter);
        effectIcon = (ImageView) findViewById(R.id.bottom_effect);
        effectView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an item while another is active switches straight to it, and tapping the
                // active item again goes back to NONE. Example: from EDIT, tapping effect gives
                // EFFECT; tapping effect again gives NONE, which clears all four highlights.
                if (bottomBarState != BottomBarState.EFFECT) {
                    bottomBarState = BottomBarState.EFFECT;
                    applyState(bottomBarState);
                } else {
                    bottomBarState = BottomBarState.NONE;
                    applyState(bottomBarState);
                }

                // Reported after the state change, on both the turn-on and the turn-off tap, so
                // the listener can read the new state through getBottomBarState.
                if (listener != null) {
                    listener.onBottomItemClicked(4);
                }
            }
        });

        commonView = findViewById(R.id.ly_common);
        commonIcon = (ImageView) findViewById(R.id.bottom_common);
        commonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomBarState != BottomBarState.COMMON) {
                    bottomBarState = BottomBarState.COMMON;
                    applyState(bottomBarState);
                } else {
                    bottomBarState = BottomBarState.NONE;
                    applyState(bottomBarState);
                }
                if (listener != null) {
                    listener.onBottomItemClicked(19);
                }
            }
        });

        editView = findViewById(R.id.ly_edit);
        editIcon = (ImageView) findViewById(R.id.bottom_edit);
        editView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomBarState != BottomBarState.EDIT) {
                    bottomBarState = BottomBarState.EDIT;
                    applyState(bottomBarState);
                } else {
                    bottomBarState = BottomBarState.NONE;
                    applyState(bottomBarState);
                }
                if (listener != null) {
                    listener.onBottomItemClicked(2);
                }
            }
        });

        labelView = findViewById(R.id.ly_text_container);
        labelIcon = (ImageView) findViewById(R.id.libsquare_bottom_label);
        labelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomBarState != BottomBarState.LABEL) {
                    // applyState leaves backgrounds alone for LABEL, so an item highlighted
                    // before, e.g. edit, keeps its highlight while the state is LABEL.
                    bottomBarState = BottomBarState.LABEL;
                    applyState(bottomBarState);
                } else {
                    bottomBarState = BottomBarState.NONE;
                    // Turning label off goes to NONE, which resets all four backgrounds.
                    applyState(bottomBarState);
                }
                if (listener != null) {
                    listener.onBottomItemClicked(18);
                }
            }
        });

        stickerView = findViewById(R.id.ly_sticker);
        stickerIcon = (ImageView) findViewById(R.id.bottom_sticker);
        stickerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomBarState != BottomBarState.STICKER) {
                    bottomBarState = BottomBarState.STICKER;
                    applyState(bottomBarState);
                } else {
                    bottomBarState = BottomBarState.NONE;
                    applyState(bottomBarState);
                }
                if (listener != null) {
                    listener.onBottomItemClicked(20);
                }
            }
        });

        pickerView = findViewById(R.id.ly_bg);
        pickerIcon = (ImageView) findViewById(R.id.bottom_picker);
        pickerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomBarState != BottomBarState.PICKER) {
                    bottomBarState = BottomBarState.PICKER;
                    applyState(bottomBarState);
                } else {
                    bottomBarState = BottomBarState.NONE;
                    applyState(bottomBarState);
                }
                if (listener != null) {
                    listener.onBottomItemClicked(7);
                }
            }
        });

        buttonContainer = (LinearLayout) findViewById(R.id.bottom_button_fl);
        // Screens wider than 336 dp get the full screen width as the minimum; narrower screens get
        // 336 dp, which is wider than the screen. Example at density 2: a 320 dp screen is 640 px,
        // but the container is at least 672 px.
        if (DisplayUtil.getScreenWidthDp(getContext()) > 336) {
            buttonContainer.setMinimumWidth(DisplayUtil.getScreenWidthPx(getContext()));
        } else {
            buttonContainer.setMinimumWidth(DisplayUtil.dip2px(getContext(), 336));
        }
    }

    /**
     * The chosen item is highlighted first, and updateItemBackground then resets the other three,
     * so exactly one of the four shows the selected background. NONE resets all four.
     */
    public void applyState(BottomBarState state) {
        if (state == BottomBarState.EDIT) {
            editView.setBackgroundResource(R.drawable.img_bottom_item_select);
            updateItemBackground(state);
        } else if (state == BottomBarState.COMMON) {
            commonView.setBackgroundResource(R.drawable.img_bottom_item_select);
            updateItemBackground(state);
        } else if (state == BottomBarState.EFFECT) {
            effectView.setBackgroundResource(R.drawable.img_bottom_item_select);
            updateItemBackground(state);
        } else if (state == BottomBarState.PICKER) {
            pickerView.setBackgroundResource(R.drawable.img_bottom_item_select);
            updateItemBackground(state);
        } else if (state != BottomBarState.FRAME && state != BottomBarState.LABEL
                && state != BottomBarState.STICKER && state != BottomBarState.MIRROR) {
            // Frame, label, sticker and mirror leave the backgrounds unchanged
            resetItemBackground();
        }
    }

    /**
     * Skips only the view that matches the given state; it is called only with one of the four
     * highlighted states.
     */
    private void updateItemBackground(BottomBarState bottomBarState) {
        if (bottomBarState != BottomBarState.EDIT) {
            editView.setBackgroundResource(R.drawable.img_bottom_item_bg);
        }
        if (bottomBarState != BottomBarState.EFFECT) {
            effectView.setBackgroundResource(R.drawable.img_bottom_item_bg);
        }
        if (bottomBarState != BottomBarState.PICKER) {
            pickerView.setBackgroundResource(R.drawable.img_bottom_item_bg);
        }
        if (bottomBarState != BottomBarState.COMMON) {
            commonView.setBackgroundResource(R.drawable.img_bottom_item_bg);
        }
    }

    /**
     * Public, so a host can clear every highlight without changing bottomBarState.
     */
    public void resetItemBackground() {
        editView.setBackgroundResource(R.drawable.img_bottom_item_bg);
        commonView.setBackgroundResource(R.drawable.img_bottom_item_bg);
        pickerView.setBackgroundResource(R.drawable.img_bottom_item_bg);
        effectView.setBackgroundResource(R.drawable.img_bottom_item_bg);
    }

    public BottomBarState getBottomBarState() {
        return bottomBarState;
    }

    public void setOnBottomBarListener(BottomBarListener listener) {
        this.listener = listener;
    }

}
