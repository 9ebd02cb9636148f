/*
 * Tool bar for a text editor with three mutually exclusive tabs (keyboard, emoji grid and
 * background style) plus a done button. Each tab tap first calls resetSelection, which hides both
 * panels, clears all three tab states and hides the soft keyboard; the tab then selects itself.
 * Tapping an already selected tab does nothing. Emoji picks go straight into the shared EditText
 * through the adapter, while keyboard taps, done and background color choices are reported to an
 * optional SnapBarListener. The host sizes the panels with setLayoutSizes and calls release to
 * free the tab images.
 */
package com.syneno.photoeffect.collage.part;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.collage.view.EmojiGridAdapter;
import com.syneno.photoeffect.collage.view.EmojiPack;

import org.aurona.instatextview.utils.SelectorImageView;

public class BarrageBarView extends FrameLayout {

    /**
     * context and editText must be stored before initViews, which hands both to the emoji adapter.
     * resetSelection later uses the EditText's window token to hide the keyboard.
     */
    public BarrageBarView(Context context, EditText editText, InputMethodManager inputMethodManager) {
        super(context);
        this.context = context;
        this.editText = editText;
        this.inputMethodManager = inputMethodManager;
        initViews();
    }

    private FrameLayout backgroundLayout;
    private ImageView whiteImage;
    private ImageView blackImage;
    private ImageView blurImage;

    private FrameLayout editContainer;
    private FrameLayout listContainer;

    private InputMethodManager inputMethodManager;

    private SelectorImageView keyboardImage;
    private SelectorImageView stickerImage;
    private SelectorImageView backgroundImage;

    EmojiPack emojiPack;

    private GridView emojiGrid;
    private EmojiGridAdapter emojiAdapter;
    Context context;

    private EditText editText;

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_size_barrage, this, true);
        // Sticker tab shows the emoji grid. The guard skips the reset when the tab is already
        // selected.
        findViewById(R.id.btn_sticker).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!stickerImage.isSelected()) {
                    resetSelection();

                    stickerImage.setSelected(true);
                    emojiGrid.setVisibility(View.VISIBLE);
                }
            }
        });

        // Kept as a field so clickKeyboard can run the same handler. This tab does not show the
        // soft keyboard itself; it only reports the tap to the listener after resetSelection has
        // hidden the keyboard.
        keyboardButton = findViewById(R.id.btn_keyboard);
        keyboardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!keyboardImage.isSelected()) {
                    resetSelection();

                    keyboardImage.setSelected(true);
                    if (snapBarListener != null) {
                        snapBarListener.onKeyboardClick();
                    }
                }
            }
        });

        findViewById(R.id.btn_bg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!backgroundImage.isSelected()) {
                    resetSelection();

                    backgroundImage.setSelected(true);
                    backgroundLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Done always resets, even when no tab is selected, and then notifies the listener.
        findViewById(R.id.btn_done).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSelection();
                if (snapBarListener != null) {
                    snapBarListener.onDone();
                }
            }
        });

        // Each style tag highlights its thumbnail and reports a text color and a background color.
        // White gives black text on white at alpha 0x88 (about 53%), black gives white text on
        // black at the same alpha, and blur gives white text on a fully transparent background.
        findViewById(R.id.tagWhite).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextBgPicSelect(1);
                if (snapBarListener != null) {
                    snapBarListener.onColorSelected(Color.BLACK, Color.parseColor("#88FFFFFF"));
                }
            }
        });

        findViewById(R.id.tagBlack).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextBgPicSelect(2);
                if (snapBarListener != null) {
                    snapBarListener.onColorSelected(Color.WHITE, Color.parseColor("#88000000"));
                }
            }
        });
        findViewById(R.id.tagBlur).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextBgPicSelect(3);
                if (snapBarListener != null) {
                    snapBarListener.onColorSelected(Color.WHITE, Color.parseColor("#00000000"));
                }
            }
        });

        // These views are looked up after the listeners are set, which works because the handlers
        // only use them on later taps.
        whiteImage = (ImageView) findViewById(R.id.imgWhite);
        blackImage = (ImageView) findViewById(R.id.imgBlack);
        blurImage = (ImageView) findViewById(R.id.imgBlur);

        // Each selector image gets a normal and a pressed asset path and loads both now; release
        // recycles them.
        keyboardImage = (SelectorImageView) findViewById(R.id.img_keyboard);
        keyboardImage.setImgPath("textui/text_key.png");
        keyboardImage.setImgPressedPath("textui/text_key_press.png");
        keyboardImage.loadImages();

        stickerImage = (SelectorImageView) findViewById(R.id.img_sticker);
        stickerImage.setImgPath("textui/text_sticker.png");
        stickerImage.setImgPressedPath("textui/text_sticker_press.png");
        stickerImage.loadImages();

        backgroundImage = (SelectorImageView) findViewById(R.id.img_bg);
        backgroundImage.setImgPath("textui/text_background.png");
        backgroundImage.setImgPressedPath("textui/text_background_press.png");
        backgroundImage.loadImages();

        emojiGrid = (GridView) findViewById(R.id.emojiGridView);

        editContainer = (FrameLayout) findViewById(R.id.edit_layout);
        listContainer = (FrameLayout) findViewById(R.id.list_layout);
        backgroundLayout = (FrameLayout) findViewById(R.id.background_layout);

        emojiPack = new EmojiPack(context);
        emojiAdapter = new EmojiGridAdapter(context, editText, emojiPack);
        emojiGrid.setAdapter(emojiAdapter);
        emojiGrid.setOnItemClickListener(emojiAdapter);
    }

    /**
     * Returns the bar to a neutral state. The keyboard is hidden only if an input manager was
     * given and it reports being active.
     */
    private void resetSelection() {
        emojiGrid.setVisibility(View.GONE);
        backgroundLayout.setVisibility(View.GONE);

        keyboardImage.setSelected(false);
        stickerImage.setSelected(false);
        backgroundImage.setSelected(false);

        if (inputMethodManager != null &&
                inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public interface SnapBarListener {
        public void onColorSelected(int textColor, int bgColor);
        public void onDone();
        public void onKeyboardClick();
    }

    View keyboardButton;
    /**
     * Simulates a tap on the keyboard tab, so it has no effect when that tab is already selected.
     */
    public void clickKeyboard() {
        keyboardButton.performClick();
    }

    /**
     * Created as a field initializer while the view is constructed, so it posts to that thread's
     * looper.
     */
    private Handler handler = new Handler();
    /**
     * Both containers share the width; the edit area gets height and the list area gets
     * listHeight. All values are in pixels, as LayoutParams take them.
     */
    public void setLayoutSizes(final int width, final int height, final int listHeight) {
        // the sizes are applied through the handler
        handler.post(new Runnable() {

            @Override
            public void run() {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                editContainer.setLayoutParams(params);
                params = new LinearLayout.LayoutParams(width, listHeight);
                listContainer.setLayoutParams(params);
            }
        });
    }

    /**
     * Frees the adapter and the three tab images. Nothing here reloads the images, so the tab
     * icons have no bitmaps afterwards.
     */
    public void release() {
        if (emojiAdapter != null) {
            emojiAdapter.release();
            emojiAdapter = null;
        }
        keyboardImage.recycleImages();
        stickerImage.recycleImages();
        backgroundImage.recycleImages();
        emojiAdapter = null;
    }

    /**
     * May stay null; every callback site checks it before use.
     */
    public SnapBarListener snapBarListener;
    public void setOnSnapBarListener(SnapBarListener snapBarListener) {
        this.snapBarListener = snapBarListener;
    }

    /**
     * Values 1, 2 and 3 highlight the white, black and blur thumbnails respectively and
     * unhighlight the other two. Any other value leaves all three images unchanged.
     */
    public void setTextBgPicSelect(int temp){
        switch (temp){
            case 1:
                whiteImage.setImageResource(R.drawable.img_size_snap_white_press);
                blackImage.setImageResource(R.drawable.img_size_snap_black);
                blurImage.setImageResource(R.drawable.img_size_snap_blur);
                break;
            case 2:
                whiteImage.setImageResource(R.drawable.img_size_snap_white);
                blackImage.setImageResource(R.drawable.img_size_snap_black_press);
                blurImage.setImageResource(R.drawable.img_size_snap_blur);
                break;
            case 3:
                whiteImage.setImageResource(R.drawable.img_size_snap_white);
                blackImage.setImageResource(R.drawable.img_size_snap_black);
                blurImage.setImageResource(R.drawable.img_size_snap_blur_press);
                break;
        }
    }

}
