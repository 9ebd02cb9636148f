/*
 * Builds a picker panel. The constructor reads every sticker of each StickerType group into one
 * flat list and shows it in a horizontal list under a Close/Done button row. A second list keeps
 * the stickers tapped so far: each tap toggles a sticker in or out and dims its cell, and Done
 * hands the listener a copy of that list. After dispose the adapter and listener are detached, and
 * both buttons do nothing.
 */
package org.syneno.libsticker.sticker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.ResourceListAdapter;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.aurona.lib.sticker.enumoperations.StickerTypeOperation;
import org.aurona.lib.sticker.resource.manager.StickerManager;

/**
 * Sticker picker panel: the stickers of every built-in group in one row. Tapping a sticker adds it
 * to the choice (tapping it again takes it out); "Done" hands the chosen stickers over, "Close"
 * leaves without any.
 */
public class StickerNewBarView extends FrameLayout implements AdapterView.OnItemClickListener {

    public interface OnStickerChooseListener {
        void onStickersChosen(List<WBRes> stickers);

        void onClose();
    }

    private OnStickerChooseListener listener;
    /**
     * Holds all stickers in group order, then index order within a group, so a list position
     * indexes straight into it.
     */
    private final List<WBRes> stickers = new ArrayList<WBRes>();
    /**
     * Holds the chosen stickers in tap order; a sticker tapped a second time leaves it.
     */
    private final List<WBRes> chosen = new ArrayList<WBRes>();
    private final TextView doneButton;
    private WBHorizontalListView listView;
    private ResourceListAdapter adapter;

    public StickerNewBarView(Context context) {
        this(context, null);
    }

    public StickerNewBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        StickerTypeOperation groups = new StickerTypeOperation(context);
        // Groups are visited in the enum's declared order, and each manager is initialised before
        // its count is read.
        for (StickerTypeOperation.StickerType type : StickerTypeOperation.StickerType.values()) {
            StickerManager manager = groups.getStickerManager(type);
            manager.init();
            for (int i = 0; i < manager.getCount(); i++) {
                stickers.add(manager.getRes(i));
            }
        }
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.rgb(30, 30, 30));
        LinearLayout buttons = new LinearLayout(context);
        TextView closeButton = button(context, "Close");
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClose();
            }
        });
        doneButton = button(context, "Done");
        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A copy is passed, so later taps do not change the list the listener was given.
                if (listener != null) listener.onStickersChosen(new ArrayList<WBRes>(chosen));
            }
        });
        // Zero width with equal weights of 1 splits the row evenly between the two buttons.
        buttons.addView(closeButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(doneButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        column.addView(buttons);
        listView = new WBHorizontalListView(context);
        adapter = new ResourceListAdapter(context, stickers.toArray(new WBRes[0]));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        column.addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The column sits against the bottom edge of the panel and takes only its content's
        // height.
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static TextView button(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        // Converts 12dp to pixels, so density 3 gives 36 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WBRes res = stickers.get(position);
        // remove returns true only if res was already chosen, so one call both tests and removes
        // it; alpha 1 marks an unchosen sticker and 0.4 a chosen one.
        if (chosen.remove(res)) {
            view.setAlpha(1f);
        } else {
            chosen.add(res);
            view.setAlpha(0.4f);
        }
        // Shows the count once any sticker is chosen, such as "Done (2)", and goes back to "Done"
        // when the choice is empty again.
        doneButton.setText(chosen.isEmpty() ? "Done" : "Done (" + chosen.size() + ")");
    }

    public void setOnStickerNewChooseListener(OnStickerChooseListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        // Detaches the list first, so it no longer holds the adapter that is disposed on the next
        // line.
        if (listView != null) listView.setAdapter(null);
        if (adapter != null) adapter.dispose();
        adapter = null;
        listView = null;
        // With the listener gone, the null checks in the button handlers make Close and Done do
        // nothing.
        listener = null;
    }

    /** The name some screens use for dispose. */
    public void release() {
        dispose();
    }
}
