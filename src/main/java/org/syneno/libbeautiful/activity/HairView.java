/*
 * Builds the hair-editing control panel: one inflated layout whose sub-panels are shown and hidden
 * as curMode moves between menu, bg (hair style), color and manual (fine tune). User actions are
 * turned into calls on a single OnHairViewListener, usually tagged with curMode. These actions are
 * the panel buttons, OK and close, two seekbars, brush width picks, the brush/eraser toggle, the
 * back/go buttons and taps in the two horizontal RecyclerViews. GalleryAdapter, an inner class,
 * reads curMode and bg from this view to size color items, so the hair style button rebinds it
 * after changing mode.
 */
package org.syneno.libbeautiful.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.bitmap.BitmapLoader;
import org.aurona.lib.screen.DisplayUtil;
import org.syneno.libbeautiful.R;
import org.syneno.libbeautiful.hair.dao.HairColorDataBean;
import org.syneno.libbeautiful.hair.dao.HairStyleDataBean;

/**
 * 头发
 */
public class HairView extends FrameLayout {

    private static final String TAG = "HairView";
    /**
     * Mode codes: curMode starts at menu, and init's buttons move it to bg, color or manual. The
     * same numbers reach the listener as the mode argument (0 menu, 1 manual, 2 color, 3 bg). They
     * are plain instance fields, so comparisons go through these fields rather than literals.
     */
    public int menu = 0;
    public int manual = 1;
    public int color = 2;
    public int bg = 3;
    /**
     * Receives every callback from this view. Set it through setOnHairViewListener right after
     * construction, because the click, seekbar and list handlers call it without a null check.
     */
    public OnHairViewListener mOnHairViewListener;
    SeekBar seekBarB;
    SeekBar colorSeekBar;
    ImageView btn_back;
    ImageView btn_go;
    TextView tv_a;
    TextView tv_b;
    GalleryAdapter mAdapter;
    /**
     * Gate for btn_manual. It is false by default, so tapping fine tune does nothing until the
     * host calls isBtn_manual(true).
     */
    private boolean isBtn_manual;
    /**
     * Current panel mode. It decides what OK and close do, is passed with seekbar and color
     * callbacks, and is read by GalleryAdapter to collapse two swatches while in bg.
     */
    private int curMode = menu;
    /**
     * The brush-width selection marker currently shown, so a new pick only has to hide this one
     * instead of all five.
     */
    private View lastBrushView;
    private View view_hair_mask;
    private TextView tv_seekbar_name;
    private LinearLayout view_seekbar;

    /**
     * Every constructor runs the same four steps. init must come first because it inflates the
     * layout that the other steps search with findViewById. initHairStyle creates mAdapter, which
     * the hair style button wired in init uses once clicked.
     */
    public HairView(@NonNull Context context) {
        super(context);
        init();
        initHairStyle();
        initManual();
        initBrush();
    }

    public HairView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        initHairStyle();
        initManual();
        initBrush();
    }

    public HairView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initHairStyle();
        initManual();
        initBrush();
    }

    /**
     * Lets the whole parent group drive the seekbar. Touches within 50 px above or below the
     * seekbar's hit rect are moved to the rect's vertical middle, with x clamped to the seekbar
     * width, and handed to SeekBar.onTouchEvent. Other touches are not consumed.
     */
    public static void expandTouchRegion(final ViewGroup viewGroup, final SeekBar seekBar) {
        viewGroup.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean consumed;
                Rect r = new Rect();
                seekBar.getHitRect(r);
                // Extend the touch area of the seekbar
                if (motionEvent.getY() >= (r.top - 50) && motionEvent.getY() <= (r.bottom + 50)) {
                    // Example: a hit rect with left 20, top 100, width 200 and height 40, and a
                    // touch at (10, 170). 170 lies within 50..190, so y becomes 100 + 20 = 120,
                    // and x becomes 10 - 20 = -10, which is clamped to 0, the seekbar's start.
                    float y = r.top + r.height() / 2;
                    float x = motionEvent.getX() - r.left;

                    if (x < 0) x = 0;
                    else if (x > r.width()) x = r.width();

                    MotionEvent event = MotionEvent.obtain(
                            motionEvent.getDownTime(), motionEvent.getEventTime(),
                            motionEvent.getAction(), x, y, motionEvent.getMetaState());

                    // Returning the seekbar's result lets the parent claim the gesture on DOWN, so
                    // the later MOVE and UP events of the same stroke also arrive here.
                    consumed = seekBar.onTouchEvent(event);
                } else {
                    consumed = false;
                }
                return consumed;
            }
        });
    }

    /**
     * 获取头发颜色数据
     */

    private List<HairColorDataBean> getHairColorData() {
        // Fifty color swatches in list order, where index 0 is the entry with every value zero.
        // Each entry carries three floats, an icon asset path and three ints. When the swatch is
        // tapped, the floats and ints go to onHairColorChanged unchanged. GalleryAdapter collapses
        // indices 40 and 41 while in bg mode.
        List<HairColorDataBean> list = new ArrayList<>();
        list.add(new HairColorDataBean(0f, 0f, 0f, "makeup/hair_color/a_src.png", 0, 0, 0));
        list.add(new HairColorDataBean(284f, 32f, -3f, "makeup/hair_color/fs1.png", 20, 48, 40));
        list.add(new HairColorDataBean(284f, 15f, 5f, "makeup/hair_color/fs2.png", 0, 80, 0));
        list.add(new HairColorDataBean(0f, 79f, -66f, "makeup/hair_color/fs3.png", 0, 34, 0));
        list.add(new HairColorDataBean(231f, 86f, -62f, "makeup/hair_color/fs4.png", 13, 55, 0));
        list.add(new HairColorDataBean(124f, 86f, -62f, "makeup/hair_color/fs5.png", 0, 45, 0));
        list.add(new HairColorDataBean(59f, 47f, -60f, "makeup/hair_color/fs6.png", 80, 16, 0));
        list.add(new HairColorDataBean(59f, 14f, -3f, "makeup/hair_color/fs7.png", 0, 37, 0));
        list.add(new HairColorDataBean(42f, 31f, -10f, "makeup/hair_color/fs8.png", 10, 75, 0));
        list.add(new HairColorDataBean(44f, 35f, -37f, "makeup/hair_color/fs9.png", 0, 33, 0));
        list.add(new HairColorDataBean(0f, 18f, 0f, "makeup/hair_color/fs10.png", 0, 47, 0));
        list.add(new HairColorDataBean(23f, 24f, -22f, "makeup/hair_color/fs11.png", 0, 48, 0));
        list.add(new HairColorDataBean(23f, 42f, -22f, "makeup/hair_color/fs12.png", 9, 70, 0));
        list.add(new HairColorDataBean(236f, 32f, 12f, "makeup/hair_color/fs13.png", 0, 46, 0));
        list.add(new HairColorDataBean(309f, 18f, 13f, "makeup/hair_color/fs14.png", 0, 38, 0));
        list.add(new HairColorDataBean(106f, 40f, 24f, "makeup/hair_color/fs15.png", 0, 30, 0));
        list.add(new HairColorDataBean(45f, 46f, -24f, "makeup/hair_color/fs16.png", 65, 23, 0));
        list.add(new HairColorDataBean(79f, 39f, -1f, "makeup/hair_color/fs17.png", 67, 60, 0));
        list.add(new HairColorDataBean(94f, 42f, -40f, "makeup/hair_color/fs18.png", 30, 53, 0));
        list.add(new HairColorDataBean(65f, 24f, -40f, "makeup/hair_color/fs19.png", 0, 48, 0));
        list.add(new HairColorDataBean(65f, 24f, -18f, "makeup/hair_color/fs20.png", 90, 25, 0));
        list.add(new HairColorDataBean(30f, 49f, -8f, "makeup/hair_color/fs21.png", 0, 70, 0));
        list.add(new HairColorDataBean(21f, 49f, -8f, "makeup/hair_color/fs22.png", 0, 75, 0));
        list.add(new HairColorDataBean(9f, 39f, -8f, "makeup/hair_color/fs23.png", 0, 100, 0));
        list.add(new HairColorDataBean(20f, 39f, -25f, "makeup/hair_color/fs24.png", 0, 35, 60));
        list.add(new HairColorDataBean(18f, 39f, -5f, "makeup/hair_color/fs25.png", 5, 37, 100));
        list.add(new HairColorDataBean(278f, 20f, 18f, "makeup/hair_color/fs26.png", 65, 28, 0));
        list.add(new HairColorDataBean(278f, 25f, -3f, "makeup/hair_color/fs27.png", 0, 48, 0));
        list.add(new HairColorDataBean(242f, 21f, -4f, "makeup/hair_color/fs28.png", 22, 27, 0));
        list.add(new HairColorDataBean(230f, 29f, -8f, "makeup/hair_color/fs29.png", 0, 40, 0));
        list.add(new HairColorDataBean(230f, 53f, -18f, "makeup/hair_color/fs30.png", 35, 100, 0));
        list.add(new HairColorDataBean(260f, 29f, -8f, "makeup/hair_color/fs31.png", 0, 54, 0));
        list.add(new HairColorDataBean(290f, 29f, -8f, "makeup/hair_color/fs32.png", 0, 36, 0));
        list.add(new HairColorDataBean(318f, 24f, 3f, "makeup/hair_color/fs33.png", 70, 20, 80));
        list.add(new HairColorDataBean(278f, 54f, -26f, "makeup/hair_color/fs34.png", 90, 20, 60));
        list.add(new HairColorDataBean(0f, 54f, -22f, "makeup/hair_color/fs35.png", 0, 82, 0));
        list.add(new HairColorDataBean(26f, 54f, -22f, "makeup/hair_color/fs36.png", 10, 61, 0));
        list.add(new HairColorDataBean(74f, 54f, -8f, "makeup/hair_color/fs37.png", 69, 30, 0));
        list.add(new HairColorDataBean(126f, 38f, -53f, "makeup/hair_color/fs38.png", 0, 30, 0));
        list.add(new HairColorDataBean(112f, 82f, -66f, "makeup/hair_color/fs39.png", 0, 54, 0));
        list.add(new HairColorDataBean(88f, 0f, 9f, "makeup/hair_color/fs40.png", 25, 74, 0));
        list.add(new HairColorDataBean(88f, 0f, -30f, "makeup/hair_color/fs41.png", 0, 60, 0));
        list.add(new HairColorDataBean(185f, 32f, 21f, "makeup/hair_color/fs42.png", 32, 100, 0));
        list.add(new HairColorDataBean(203f, 62f, -8f, "makeup/hair_color/fs43.png", 0, 90, 0));
        list.add(new HairColorDataBean(250f, 33f, 16f, "makeup/hair_color/fs44.png", 100, 22, 0));
        list.add(new HairColorDataBean(11f, 33f, -21f, "makeup/hair_color/fs45.png", 91, 40, 0));
        list.add(new HairColorDataBean(50f, 33f, 3f, "makeup/hair_color/fs46.png", 100, 51, 0));
        list.add(new HairColorDataBean(298f, 8f, 27f, "makeup/hair_color/fs47.png", 100, 16, 40));
        list.add(new HairColorDataBean(145f, 42f, 10f, "makeup/hair_color/fs48.png", 0, 84, 0));
        list.add(new HairColorDataBean(334f, 46f, -17f, "makeup/hair_color/fs49.png", 85, 54, 0));
        return list;
    }

    /**
     * Twenty hair styles: sixteen from the girl asset folder followed by four from the boy folder.
     * Entry 0 (None) is drawn with its own selection overlay by GalleryAdapter, and tapping it
     * never opens the seekbar row.
     */
    private List<HairStyleDataBean> getHairStyleData() {
        List<HairStyleDataBean> list = new ArrayList<>();
        list.add(new HairStyleDataBean("makeup/wig/icon/girl_0.png", "makeup/wig/wig/none.png", "None", 0, 0, 0));
        list.add(new HairStyleDataBean("makeup/wig/icon/girl_1.png", "makeup/wig/wig/girl/wave.png", "Wave", 0, 65, 0));
        list.add(new HairStyleDataBean("makeup/wig/icon/girl_2.png", "makeup/wig/wig/girl/youth.png", "Youth", 14, 28, 2));
        list.add(new HairStyleDataBean("makeup/wig/icon/girl_3.png", "makeup/wig/wig/girl/rita.png", "Rita", 346, 47, -3));
        list.add(new HairStyleDataBean("makeup/wig/icon/girl_4.png", "makeup/wig/wig/girl/elegant.png", "Elegant", 321, 43, -38));
        list.add(new HairStyleDataBean("makeup/wig/icon/girl_5.png", "makeup/wig/wig/girl/pretty.png", "Pretty", 0, 47, 0));
        list.add(new HairStyleDataBean("makeup/wig/icon/girl_6.png", "makeup/wig/wig/girl/alice.png", "Alice", 21, 35, -18));
        list.add(new HairStyleDataBean("makeup/wig/icon/girl_7.png", "makeup/wig/wig/girl/braided.png", "Braided", 21, 42, -89));
        list.add(new HairStyleDataBean("makeup/wig/icon/girl_8.png", "makeup/wig/wig/girl/cute.png", "Cute", 17, 33, -3));
        list.add(new HairStyleDataBean("makeup/wig/icon/girl_9.png", "makeup/wig/wig/girl/angle.png", "Angle", 0, 46, -31));
        list.add(new HairStyleDataBean("makeup/wig/icon/girl_10.png", "makeup/wig/wig/girl/short.png", "Short", 18, 44, -46));
        list.add(new HairStyleDataBean("makeup/wig/icon/girl_11.png", "makeup/wig/wig/girl/spirit.png", "Spirit", 23, 80, -37));
        list.add(new HairStyleDataBean("makeup/wig/icon/girl_12.png", "makeup/wig/wig/girl/hot.png", "Hot", 0, 39, -50));
        list.add(new HairStyleDataBean("makeup/wig/icon/girl_13.png", "makeup/wig/wig/girl/straight.png", "Straight", 20, 28, -38));
        list.add(new HairStyleDataBean("makeup/wig/icon/girl_14.png", "makeup/wig/wig/girl/rock.png", "Rock", 0, 0, 0));
        list.add(new HairStyleDataBean("makeup/wig/icon/girl_15.png", "makeup/wig/wig/girl/grannygrey.png", "Grannygrey", 225, 80, 76));

        list.add(new HairStyleDataBean("makeup/wig/icon/boy_1.png", "makeup/wig/wig/boy/fashion.png", "Fashion", 163, 33, 3));
        list.add(new HairStyleDataBean("makeup/wig/icon/boy_2.png", "makeup/wig/wig/boy/popular.png", "Popular", 14, 45, -18));
        list.add(new HairStyleDataBean("makeup/wig/icon/boy_3.png", "makeup/wig/wig/boy/purple.png", "Purple", 325, 31, 0));
        list.add(new HairStyleDataBean("makeup/wig/icon/boy_4.png", "makeup/wig/wig/boy/genius.png", "Genius", 25, 100, -66));
        return list;
    }

    private void init() {

        // Attaches the layout's views as children of this FrameLayout; every findViewById in this
        // class depends on this call having run.
        inflate(getContext(), R.layout.view_hair, this);

        tv_seekbar_name = (TextView) findViewById(R.id.tv_seekbar_name);
        final LinearLayout hair_menu = (LinearLayout) findViewById(R.id.hair_menu);
        // Start state: only the main menu panel is visible. The lists, the fine-tune panel and the
        // seekbar row stay hidden until a button is pressed.
        hair_menu.setVisibility(View.VISIBLE);
        final LinearLayout hair_manual = (LinearLayout) findViewById(R.id.hair_manual);
        hair_manual.setVisibility(View.GONE);
        final LinearLayout hair_style_color = (LinearLayout) findViewById(R.id.hair_style_color);
        hair_style_color.setVisibility(View.GONE);

        view_seekbar = (LinearLayout) findViewById(R.id.view_seekbar);
        view_seekbar.setVisibility(View.GONE);

        View btn_manual = findViewById(R.id.btn_manual);

        final LinearLayout hair_bg = (LinearLayout) findViewById(R.id.hair_bg);

        final LinearLayout view_hair_color = (LinearLayout) findViewById(R.id.view_hair_color);

        final TextView text_show = (TextView) findViewById(R.id.text_show);
        text_show.setText("Hair");
        //头发样式按钮
        findViewById(R.id.hair_style).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hair style enters bg mode, shows the style list and shrinks the color strip
                // beneath it.
                curMode = bg;
                text_show.setText("Hair Style");
                tv_seekbar_name.setText("Size");
                hair_bg.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams color_params = (LinearLayout.LayoutParams) view_hair_color.getLayoutParams();
                // The color strip is set to 42 here and to 80 by the hair color button; both
                // values are passed through DisplayUtil.dip2px.
                color_params.height = DisplayUtil.dip2px(getContext(), 42);
                view_hair_color.setLayoutParams(color_params);
                view_hair_color.setBackgroundColor(Color.parseColor("#f2f2f2"));
                findViewById(R.id.view_seekbar_bg).setVisibility(View.GONE);
                // Switches the color adapter to its smaller item sizes and rebinds it. The notify
                // is needed because onBindViewHolder reads curMode, just set to bg, to collapse
                // items 40 and 41. Nothing in this class restores the larger sizes later.
                mAdapter.setHairColorItemSize();
                mAdapter.notifyDataSetChanged();
                mOnHairViewListener.onHairStyleMode();

                hair_menu.setVisibility(View.GONE);
                hair_manual.setVisibility(View.GONE);
                hair_style_color.setVisibility(View.VISIBLE);
                view_seekbar.setVisibility(View.GONE);
                // The fine tune button is hidden in style mode; the hair color handler does not
                // make it visible again.
                btn_manual.setVisibility(View.GONE);
            }
        });
        //头发颜色按钮
        findViewById(R.id.hair_color).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                text_show.setText("Hair Color");
                tv_seekbar_name.setText("Color");
                // Color mode first asks the listener to clear the hair mask bitmap. It then hides
                // the style list, leaving the color strip and the seekbar row.
                mOnHairViewListener.onCleanHairMaskBmp();
                hair_bg.setVisibility(View.GONE);

                LinearLayout.LayoutParams color_params = (LinearLayout.LayoutParams) view_hair_color.getLayoutParams();
                color_params.height = DisplayUtil.dip2px(getContext(), 80);
                view_hair_color.setLayoutParams(color_params);

                curMode = color;

                hair_menu.setVisibility(View.GONE);
                hair_manual.setVisibility(View.GONE);
                hair_style_color.setVisibility(View.VISIBLE);
                view_seekbar.setVisibility(View.VISIBLE);
            }
        });

        btn_manual.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the host enables it through isBtn_manual. Once allowed, it
                // switches to fine tune, tells the listener via onManual and shows the mask view
                // over the lists.
                if (!isBtn_manual) {
                    return;
                }
                text_show.setText("Fine Tune");
                curMode = manual;
                hair_menu.setVisibility(View.GONE);
                hair_manual.setVisibility(View.VISIBLE);
                mOnHairViewListener.onManual();

                hair_style_color.setVisibility(View.GONE);
                view_seekbar.setVisibility(View.GONE);
                view_hair_mask.setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close leaves the editor from menu, style or color mode; from fine tune it only
                // returns to the panel that was open before.
                if (curMode == menu || curMode == bg || curMode == color) {
                    mOnHairViewListener.onCloseView();
                    mOnHairViewListener.onManualNot();
                } else if (curMode == manual) {
                    mOnHairViewListener.onManualNot();
                    // curMode already holds manual, so the previous mode is recovered from
                    // hair_bg: the style button makes it visible and the color button hides it.
                    if (hair_bg.getVisibility() == View.VISIBLE) {
                        text_show.setText("Hair Style");
                        tv_seekbar_name.setText("Size");
                        curMode = bg;
                    }else {
                        text_show.setText("Hair Color");
                        tv_seekbar_name.setText("Color");
                        curMode = color;
                    }
                    hair_menu.setVisibility(View.GONE);
                    hair_manual.setVisibility(View.GONE);
                    // Fine tune is ended with onManualNot and onMaskMode(false) before the list
                    // panel and seekbar row are shown again.
                    mOnHairViewListener.onMaskMode(false);
                    hair_style_color.setVisibility(View.VISIBLE);
                    view_seekbar.setVisibility(View.VISIBLE);
                }
                // The mask view is hidden on every close path, whatever the mode.
                view_hair_mask.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK differs from close only outside fine tune. In menu it just closes. In style
                // or color it requests the result with onSuccessBmp and then calls onManualNot. In
                // fine tune it behaves exactly like close.
                if (curMode == menu) {
                    mOnHairViewListener.onCloseView();
                } else if (curMode == bg || curMode == color) {
                    mOnHairViewListener.onSuccessBmp();
                    mOnHairViewListener.onManualNot();
                } else if (curMode == manual) {
                    mOnHairViewListener.onManualNot();
                    if (hair_bg.getVisibility() == View.VISIBLE) {
                        text_show.setText("Hair Style");
                        tv_seekbar_name.setText("Size");
                        curMode = bg;
                    } else {
                        text_show.setText("Hair Color");
                        tv_seekbar_name.setText("Color");
                        curMode = color;
                    }
                    hair_menu.setVisibility(View.GONE);
                    hair_manual.setVisibility(View.GONE);
                    mOnHairViewListener.onMaskMode(false);
                    hair_style_color.setVisibility(View.VISIBLE);
                    view_seekbar.setVisibility(View.VISIBLE);
                }
                view_hair_mask.setVisibility(View.GONE);

            }
        });

        tv_a = (TextView) findViewById(R.id.tv_a);
        tv_b = (TextView) findViewById(R.id.tv_b);

        colorSeekBar = (SeekBar) findViewById(R.id.color_seekbar);
        // Both seekbars get the enlarged vertical touch band from expandTouchRegion through their
        // parent rows.
        expandTouchRegion((ViewGroup) findViewById(R.id.ll_parent_seekbara), colorSeekBar);
        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // curMode tells the listener which mode the value belongs to. onProgressChanged
                // also fires for programmatic setProgress calls (with fromUser false), so
                // setHairColorSeekBarValue reaches the listener too.
                mOnHairViewListener.onSeekBarA(curMode, progress);
                // tv_a mirrors the current value as plain text.
                tv_a.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Both seekbars end a drag with this same callback, so the call alone does not
                // tell the listener which one was released.
                mOnHairViewListener.onStopTrackingTouch(curMode);
            }
        });

        seekBarB = (SeekBar) findViewById(R.id.alp_seekbar);
        expandTouchRegion((ViewGroup) findViewById(R.id.ll_parent_seekbarb), seekBarB);
        seekBarB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The second seekbar reports through onSeekBarB and mirrors its value in tv_b;
                // otherwise it matches the first.
                mOnHairViewListener.onSeekBarB(curMode, progress);
                tv_b.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mOnHairViewListener.onStopTrackingTouch(curMode);

            }
        });


    }

    /**
     * Wires the five brush-width buttons as a single-choice group. The third marker starts
     * selected, and each press swaps the visible marker and reports a width.
     */
    private void initBrush() {
        final View brush_w1_sel = findViewById(R.id.brush_w1_sel);
        final View brush_w2_sel = findViewById(R.id.brush_w2_sel);
        final View brush_w3_sel = findViewById(R.id.brush_w3_sel);
        final View brush_w4_sel = findViewById(R.id.brush_w4_sel);
        final View brush_w5_sel = findViewById(R.id.brush_w5_sel);
        brush_w1_sel.setVisibility(View.GONE);
        brush_w2_sel.setVisibility(View.GONE);
        brush_w3_sel.setVisibility(View.VISIBLE);
        brush_w4_sel.setVisibility(View.GONE);
        brush_w5_sel.setVisibility(View.GONE);

        // Only the marker is preset here. No onBrushWidth call is made for it, so the listener
        // keeps its own default until the user picks a width.
        lastBrushView = brush_w3_sel;
        findViewById(R.id.brush_w1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                lastBrushView.setVisibility(View.GONE);
                brush_w1_sel.setVisibility(View.VISIBLE);
                lastBrushView = brush_w1_sel;
                // Widths grow in steps of 20, from 20 for the first button to 100 for the fifth;
                // the third button, marked at start, stands for 60.
                mOnHairViewListener.onBrushWidth(20);
            }
        });
        findViewById(R.id.brush_w2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                lastBrushView.setVisibility(View.GONE);
                brush_w2_sel.setVisibility(View.VISIBLE);
                lastBrushView = brush_w2_sel;

                mOnHairViewListener.onBrushWidth(40);
            }
        });
        findViewById(R.id.brush_w3).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                lastBrushView.setVisibility(View.GONE);
                brush_w3_sel.setVisibility(View.VISIBLE);
                lastBrushView = brush_w3_sel;
                mOnHairViewListener.onBrushWidth(60);
            }
        });
        findViewById(R.id.brush_w4).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                lastBrushView.setVisibility(View.GONE);
                brush_w4_sel.setVisibility(View.VISIBLE);
                lastBrushView = brush_w4_sel;
                mOnHairViewListener.onBrushWidth(80);
            }
        });
        findViewById(R.id.brush_w5).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                lastBrushView.setVisibility(View.GONE);
                brush_w5_sel.setVisibility(View.VISIBLE);
                lastBrushView = brush_w5_sel;
                mOnHairViewListener.onBrushWidth(100);
            }
        });
    }

    /**
     * 头发颜色和发型列表
     */
    private void initHairStyle() {

        // Builds the two horizontal lists, the color strip (mAdapter) and the style list, each
        // with a click handler that forwards the tapped entry to the listener.
        RecyclerView rey_hair_color = (RecyclerView) findViewById(R.id.rey_hair_color);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rey_hair_color.setLayoutManager(linearLayoutManager);
        // mAdapter is kept as a field because the hair style button resizes and rebinds it; the
        // style adapter stays local.
        mAdapter = new GalleryAdapter(getContext(), getHairColorData());
        rey_hair_color.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object obj) {
                HairColorDataBean hairColorDataBean = (HairColorDataBean) obj;
                // curMode is passed along so the listener knows which mode the pick belongs to.
                mOnHairViewListener.onHairColorChanged(curMode, hairColorDataBean.h, hairColorDataBean.s, hairColorDataBean.v, hairColorDataBean.valueA, hairColorDataBean.valueB, hairColorDataBean.valueC);
                Log.e(TAG, "" + position);

            }
        });

        RecyclerView rey_hair_bg = (RecyclerView) findViewById(R.id.rey_hair_bg);
        LinearLayoutManager linearLayoutManager_bg = new LinearLayoutManager(getContext());
        linearLayoutManager_bg.setOrientation(LinearLayoutManager.HORIZONTAL);
        rey_hair_bg.setLayoutManager(linearLayoutManager_bg);
        final GalleryAdapter bg_mAdapter = new GalleryAdapter(getContext(), getHairStyleData());
        rey_hair_bg.setAdapter(bg_mAdapter);
        bg_mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object obj) {
                // Tapping the same non-None style again toggles the seekbar row, and any other tap
                // hides it. Example: tapping 3 hides it and stores 3, tapping 3 again shows it,
                // and a third tap hides it. Tapping 0 always hides it, since hairPosition can
                // never be both nonzero and equal to 0.
                if (hairPosition != 0 && hairPosition == position) {
                    if (view_seekbar.getVisibility() == View.VISIBLE) {
                        view_seekbar.setVisibility(View.GONE);
                    } else {
                        view_seekbar.setVisibility(View.VISIBLE);
                    }
                } else {
                    view_seekbar.setVisibility(View.GONE);
                }

                HairStyleDataBean hairStyleDataBean = (HairStyleDataBean) obj;
                mOnHairViewListener.onHairBGChanged(hairStyleDataBean.hairStyleAssetsPath, hairStyleDataBean.h, hairStyleDataBean.s, hairStyleDataBean.v);
                Log.e(TAG, "" + position);
                // Stored after the comparison above, so the check always sees the previously
                // tapped position.
                hairPosition = position;
            }
        });

    }
    /**
     * Last tapped style position, starting at 0 (None). Field initializers run before the
     * constructor body, so it is set before initHairStyle installs the handler that reads it. It
     * is tracked separately from the adapter's own selectedPosition.
     */
    int hairPosition = 0;

    /**
     * Sets up the fine-tune panel: brush and eraser toggles, the back and go buttons, and the mask
     * view, which starts hidden.
     */
    private void initManual() {
        final View iv_add_color = findViewById(R.id.iv_add_color);
        final View iv_clean_color = findViewById(R.id.iv_clean_color);
        final TextView tv_add_color = (TextView) findViewById(R.id.tv_add_color);
        final TextView tv_clean_color = (TextView) findViewById(R.id.tv_clean_color);
        view_hair_mask = findViewById(R.id.view_hair_mask);
        view_hair_mask.setVisibility(View.GONE);
        findViewById(R.id.btn_add_color).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Brush mode tells the listener, then highlights the brush icon and label in
                // orange and returns the eraser to grey. The eraser handler below does the mirror
                // image.
                mOnHairViewListener.onAddColor();
                iv_add_color.setBackgroundResource(R.drawable.hair_brush_b);
                iv_clean_color.setBackgroundResource(R.drawable.hair_eraser_a);
                tv_add_color.setTextColor(Color.parseColor("#ffaa22"));
                tv_clean_color.setTextColor(Color.parseColor("#333333"));
            }
        });
        findViewById(R.id.btn_clean_color).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnHairViewListener.onCleanColor();
                iv_add_color.setBackgroundResource(R.drawable.hair_brush_a);
                iv_clean_color.setBackgroundResource(R.drawable.hair_eraser_b);
                tv_add_color.setTextColor(Color.parseColor("#333333"));
                tv_clean_color.setTextColor(Color.parseColor("#ffaa22"));


            }
        });

        // btn_back and btn_go are kept as fields so setHairManualDoBtnState can swap their icons;
        // their clicks only forward to the listener.
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnHairViewListener.onManualHairBack();
            }
        });
        btn_go = (ImageView) findViewById(R.id.btn_go);
        findViewById(R.id.btn_go).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnHairViewListener.onManualHairGo();
            }
        });
    }

    /**
     * Returns the seekbar row's top edge in screen coordinates; getLocationOnScreen fills index 0
     * with x and index 1 with y.
     */
    public int getViewSeekbarH() {
        int data[] = new int[2];
        view_seekbar.getLocationOnScreen(data);
        return data[1];
    }

    /**
     * Must be called with true before btn_manual reacts at all; false blocks it again.
     */
    public void isBtn_manual(boolean ok) {
        isBtn_manual = ok;
    }

    /**
     * value1 sets the first seekbar and value2 the second. SeekBar clamps each to its range, and
     * tv_a and tv_b follow through the change listeners.
     */
    public void setHairColorSeekBarValue(int value1, int value2) {
        colorSeekBar.setProgress(value1);
        seekBarB.setProgress(value2);
    }

    /**
     * Only the icons change. The buttons stay clickable and still forward to the listener while
     * showing the unavailable image.
     */
    public void setHairManualDoBtnState(boolean backEnable, boolean goEnable) {
        if (backEnable)
            btn_back.setImageDrawable(getResources().getDrawable(R.drawable.hair_bune_a));
        else btn_back.setImageDrawable(getResources().getDrawable(R.drawable.hair_bune_b));
        if (goEnable)
            btn_go.setImageDrawable(getResources().getDrawable(R.drawable.hair_bune_g_a));
        else btn_go.setImageDrawable(getResources().getDrawable(R.drawable.hair_bune_g_b));
    }

    public void setOnHairViewListener(OnHairViewListener mOnHairViewListener) {
        this.mOnHairViewListener = mOnHairViewListener;
    }

    /**
     * Callbacks for everything this view reports. Mode arguments carry one of the menu, manual,
     * color or bg codes.
     */
    public interface OnHairViewListener {
        void onHairColorChanged(int model, float h, float s, float v, int valueA, int valueB, int valueC);

        void onHairBGChanged(String path, float h, float s, float v);

        void onCloseView();

        void onSuccessBmp();

        void onHairStyleMode();

        void onCleanHairMaskBmp();


        /**
         * progress is the first seekbar's value. mode is curMode at that moment, for example 3 in
         * style mode or 2 in color mode.
         */
        void onSeekBarA(int mode, int progress);

        void onSeekBarB(int mode, int progress);

        void onStopTrackingTouch(int mode);

        /**
         * 手动调整模式
         *
         * @param manual
         */
        void onMaskMode(boolean manual);

        /**
         * Called when leaving fine tune, and also on close from any other mode and on OK from
         * style or color; OK from the menu does not call it.
         */
        void onManualNot();

        void onManual();

        void onAddColor();

        void onCleanColor();

        /**
         * width is one of 20, 40, 60, 80 or 100 from the five brush buttons.
         */
        void onBrushWidth(int width);

        void onManualHairBack();

        void onManualHairGo();
    }

    /**
     * Adapter used by both lists. It holds either color or style entries and chooses layout and
     * binding by each entry's runtime type. As an inner class, it reads curMode, bg, resources and
     * context from the enclosing HairView.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
        /**
         * Position of the highlighted item. It starts at 0, so the first entry appears selected
         * before any tap, and each tap moves it.
         */
        private int selectedPosition = 0;
        private LayoutInflater mInflater;
        private OnItemClickListener mOnItemClickListener;
        /**
         * Raw list of HairColorDataBean or HairStyleDataBean entries; each item is cast after an
         * instanceof check.
         */
        private List mDatas;

        public GalleryAdapter(Context context, List datas) {
            mInflater = LayoutInflater.from(context);
            mDatas = datas;
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }


        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            Bitmap bitmap = null;
            Object obj = mDatas.get(position);
            if (obj instanceof HairColorDataBean) {
                HairColorDataBean hairColorDataBean = ((HairColorDataBean) obj);
                bitmap = BitmapLoader.getImageFromAssets(getResources(), hairColorDataBean.iconAssetsPath);
                // The selection ring shows only on the selected swatch; INVISIBLE keeps its space
                // so the swatch layout does not shift.
                if (selectedPosition == position) {
                    viewHolder.iv_img_sel.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_img_sel.setVisibility(View.INVISIBLE);
                }
                viewHolder.tv_id.setText(position + "");

                // In style mode, swatches 40 and 41 collapse to zero width, so they cannot be seen
                // or tapped there. Every other swatch uses colorItemSizeW, which is 56, or 48
                // after setHairColorItemSize.
                if (curMode == bg) {
                    if (position == 40 || position == 41) {
                        viewHolder.root_view.getLayoutParams().width = DisplayUtil.dip2px(getContext(), 0);
                    } else {
                        viewHolder.root_view.getLayoutParams().width = DisplayUtil.dip2px(getContext(), colorItemSizeW);
                    }
                } else {
                    viewHolder.root_view.getLayoutParams().width = DisplayUtil.dip2px(getContext(), colorItemSizeW);
                }
            } else if (obj instanceof HairStyleDataBean) {
                HairStyleDataBean hairStyleDataBean = ((HairStyleDataBean) obj);
                viewHolder.tv_title.setText(hairStyleDataBean.textTitle);
                bitmap = BitmapLoader.getImageFromAssets(getResources(), hairStyleDataBean.iconAssetsPath);
                Log.d(TAG, "onBindViewHolder: HairStyleDataBean");
                if (position == 0) {
                    viewHolder.iv_img_sel_ori.setVisibility(View.VISIBLE);
                    viewHolder.iv_img_sel.setVisibility(View.INVISIBLE);
                    viewHolder.tv_title.setVisibility(View.GONE);
                    // For the None entry the overlay's image is cleared; the visibility set in
                    // this block is decided again by the selection check below.
                    viewHolder.iv_img_sel_ori.setImageBitmap(null);
                } else {
                    viewHolder.iv_img_sel_ori.setVisibility(View.GONE);
                    viewHolder.iv_img_sel.setVisibility(View.GONE);
                    viewHolder.tv_title.setVisibility(View.VISIBLE);
                }
                // Final state: the selected item shows its ring (the ori variant for None at
                // position 0) and hides its title. Every unselected item hides both rings and
                // shows its title.
                if (selectedPosition == position) {
                    if (position == 0) {
                        viewHolder.iv_img_sel_ori.setVisibility(View.VISIBLE);
                        viewHolder.iv_img_sel.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.iv_img_sel.setVisibility(View.VISIBLE);
                        viewHolder.iv_img_sel_ori.setVisibility(View.INVISIBLE);
                    }
                    viewHolder.tv_title.setVisibility(View.GONE);
                } else {
                    if (position == 0) {
                        viewHolder.iv_img_sel_ori.setVisibility(View.GONE);
                        viewHolder.iv_img_sel.setVisibility(View.GONE);
                    } else {
                        viewHolder.iv_img_sel_ori.setVisibility(View.GONE);
                        viewHolder.iv_img_sel.setVisibility(View.GONE);
                    }
                    viewHolder.tv_title.setVisibility(View.VISIBLE);
                }

            }
            if (bitmap == null) {
                Log.d(TAG, "onBindViewHolder: null");
            }


            // A null bitmap from the asset loader just leaves the image empty; the asset is loaded
            // again on every bind.
            viewHolder.mImg.setImageBitmap(bitmap);
            viewHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time instead of using the captured one, which
                    // can be stale after rebinding.
                    int pos = viewHolder.getLayoutPosition();// 获取下标
                    selectedPosition = pos;
                    // Rebinding every row moves the highlight. The item listener is called
                    // afterwards and must have been set, as initHairStyle does for both adapters.
                    notifyDataSetChanged();
                    mOnItemClickListener.onItemClick(v, viewHolder.getLayoutPosition(), mDatas.get(pos));
                }
            });
        }

        /**
         * Color swatch sizes passed to DisplayUtil.dip2px: icon 30, selection ring 34 and a 56 by
         * 56 cell, until setHairColorItemSize lowers them.
         */
        private int colorIvSize = 30;
        private int colorIvSelectSize = 34;
        private int colorItemSizeW = 56;
        private int colorItemSizeH = 56;

        /**
         * Switches to the smaller style-mode sizes. Heights and icon sizes are applied only in
         * onCreateViewHolder, so holders created earlier keep theirs; onBindViewHolder re-applies
         * only the width.
         */
        public void setHairColorItemSize() {
            colorIvSize = 24;
            colorIvSelectSize = 28;
            colorItemSizeW = 48;
            colorItemSizeH = 42;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // getItemViewType is not overridden, so viewType is always 0 and the layout follows
            // the type of the first entry. This works because each of the two adapters holds a
            // single entry type.
            Object obj = mDatas.get(viewType);
            View view = null;
            if (obj instanceof HairColorDataBean) {
                view = mInflater.inflate(R.layout.item_view_hair, viewGroup, false);
                view.findViewById(R.id.root_view).getLayoutParams().width = DisplayUtil.dip2px(getContext(), colorItemSizeW);
                view.findViewById(R.id.root_view).getLayoutParams().height = DisplayUtil.dip2px(getContext(), colorItemSizeH);
                view.findViewById(R.id.iv_img).getLayoutParams().width = DisplayUtil.dip2px(getContext(), colorIvSize);
                view.findViewById(R.id.iv_img).getLayoutParams().height = DisplayUtil.dip2px(getContext(), colorIvSize);
                view.findViewById(R.id.iv_img_sel).getLayoutParams().width = DisplayUtil.dip2px(getContext(), colorIvSelectSize);
                view.findViewById(R.id.iv_img_sel).getLayoutParams().height = DisplayUtil.dip2px(getContext(), colorIvSelectSize);

            } else if (obj instanceof HairStyleDataBean) {
                view = mInflater.inflate(R.layout.item_view_hairstyle, viewGroup, false);

            }
            // 实例化viewholder
            ViewHolder viewHolder = new ViewHolder(view);
            // Views are looked up once per holder; the same set of IDs is searched in both item
            // layouts.
            viewHolder.mImg = (ImageView) view
                    .findViewById(R.id.iv_img);
            viewHolder.root_view = view.findViewById(R.id.root_view);

            viewHolder.iv_img_sel = (ImageView) view.findViewById(R.id.iv_img_sel);
            viewHolder.tv_id = (TextView) view.findViewById(R.id.tv_id);

            viewHolder.iv_img_sel_ori = (ImageView) view.findViewById(R.id.iv_img_sel_ori);
            viewHolder.tv_title = (TextView) view
                    .findViewById(R.id.tv_title);
            return viewHolder;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        /**
         * Caches an item's views so onBindViewHolder does not search the layout on each bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView mImg;
            View root_view;

            ImageView iv_img_sel;
            ImageView iv_img_sel_ori;
            TextView tv_id;

            TextView tv_title;

            public ViewHolder(View view) {
                super(view);
            }
        }


    }

    /**
     * position is the layout position at click time and obj is the entry at that index, for the
     * receiver to cast.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object obj);
    }


}
