// Stand-in for the maker's text library: a frame over a picture where the user adds and edits text
// stickers. The editors are made when needed and removed when editing ends.
package org.aurona.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.aurona.SysSnap.R;
import org.aurona.instatextview.edit.EditTextView;
import org.aurona.instatextview.labelview.EditLabelView;
import org.aurona.instatextview.labelview.ListLabelView;
import org.aurona.lib.text.TextDrawer;

import java.util.List;

public class InstaTextView extends FrameLayout {
    public interface OnDoubleClickListener {
        void onDoubleClick();
    }

    private static List<Typeface> tfList;
    private FrameLayout container;
    private ShowTextStickerView showTextView;
    private EditTextView editTextView;
    private EditLabelView editLabelView;
    private ListLabelView listLabelView;
    private boolean addTextFlag;
    private OnDoubleClickListener doubleClickListener;

    public InstaTextView(Context context) {
        super(context);
    }

    public InstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static List<Typeface> getTfList() {
        return tfList;
    }

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    /** A view inflated from a layout builds itself here, unless a subclass already has. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getShowTextView() == null) {
            initView();
        }
    }

    public int getLayoutView() {
        return R.layout.insta_text_view;
    }

    public void initView() {
        container = (FrameLayout) LayoutInflater.from(getContext()).inflate(getLayoutView(), null);
        showTextView = (ShowTextStickerView) container.findViewById(R.id.show_text_view);
        showTextView.setInstaTextView(this);
        addView(container);
    }

    public void setShowSize(RectF r) {
        showTextView.setShowRect(r);
    }

    public void setTextSize(RectF r) {
        showTextView.setTextRect(r);
    }

    public void setPhotoFreeSufaceSize(RectF r) {
        setShowSize(r);
    }

    public void addEditTextView() {
        editTextView = new EditTextView(getContext());
        container.addView(editTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        editTextView.setInstaTextView(this);
    }

    public void addEditLabelView() {
        editLabelView = new EditLabelView(getContext());
        container.addView(editLabelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        editLabelView.setInstaTextView(this);
        editLabelView.setSurfaceView(showTextView);
        listLabelView = createListLabelView();
        container.addView(listLabelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listLabelView.setVisibility(View.INVISIBLE);
        listLabelView.setInstaTextView(this);
        listLabelView.setEditLabelView(editLabelView);
        editLabelView.setListLabelView(listLabelView);
        listLabelView.setShowTextStickerView(showTextView);
    }

    /** Starts a new, empty text. */
    public void addText() {
        addNewText();
    }

    protected void addText(final TextDrawer textDrawer) {
        if (editTextView == null) {
            addEditTextView();
        }
        showTextView.setSurfaceVisibility(View.INVISIBLE);
        editTextView.setVisibility(View.VISIBLE);
        editTextView.setTextDrawer(textDrawer);
        addTextFlag = true;
    }

    public void editText(TextDrawer textDrawer) {
        if (editTextView == null) {
            addEditTextView();
        }
        editTextView.setVisibility(View.VISIBLE);
        editTextView.setTextDrawer(textDrawer);
        addTextFlag = false;
    }

    public void editLabel(TextDrawer textDrawer) {
        if (listLabelView == null || editLabelView == null) {
            addEditLabelView();
        }
        editLabelView.setTextDrawer(textDrawer);
        editLabelView.setAddFlag(false);
    }

    public void removeEditTextView() {
        if (editTextView != null) {
            container.removeView(editTextView);
            editTextView = null;
        }
    }

    /** The editor is done: the text goes onto the picture. */
    public void finishEditText(TextDrawer textDrawer) {
        editTextView.setVisibility(View.INVISIBLE);
        if (addTextFlag) {
            showTextView.addTextSticker(textDrawer);
        } else {
            showTextView.refreshStickers();
        }
        showTextView.setSurfaceVisibility(View.VISIBLE);
        removeEditTextView();
        notifyTextEditEnd();
    }

    public void removeEditLabelView() {
        if (editLabelView != null) {
            container.removeView(editLabelView);
            editLabelView = null;
        }
        if (listLabelView != null) {
            container.removeView(listLabelView);
            listLabelView = null;
        }
    }

    public ListLabelView createListLabelView() {
        return new ListLabelView(getContext());
    }

    /** New text starts empty, with the first typeface, style 0 and size 33. */
    public void addNewText() {
        TextDrawer textDrawer = new TextDrawer(getContext(), "");
        if (tfList != null && !tfList.isEmpty()) {
            textDrawer.setTypeface(tfList.get(0));
        }
        textDrawer.setStyleIndex(0);
        textDrawer.setTextSize(33);
        addText(textDrawer);
    }

    public void notifyTextEditEnd() {
    }

    public void notifyLabelEditEnd() {
    }

    public Bitmap getResultBitmap() {
        return showTextView.getResultBitmap();
    }

    public void cancelEditText() {
        editTextView.setVisibility(View.INVISIBLE);
        showTextView.setSurfaceVisibility(View.VISIBLE);
        showTextView.refreshStickers();
        removeEditTextView();
        notifyTextEditEnd();
    }

    /** Hides and removes the editors; true when one of them was showing. */
    public boolean hideEditViews() {
        boolean shown = (editTextView != null && editTextView.getVisibility() == View.VISIBLE)
                || (editLabelView != null && editLabelView.getVisibility() == View.VISIBLE)
                || (listLabelView != null && listLabelView.getVisibility() == View.VISIBLE);
        removeEditTextView();
        removeEditLabelView();
        if (shown && showTextView != null) {
            showTextView.setSurfaceVisibility(View.VISIBLE);
        }
        return shown;
    }

    /** The back key closes an open editor; true when it did. */
    public boolean handleBackKey() {
        return hideEditViews();
    }

    public View.OnClickListener getAddTextListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewText();
            }
        };
    }

    public ShowTextStickerView getShowTextView() {
        return showTextView;
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        doubleClickListener = listener;
    }

    public void releaseView() {
        if (container != null) {
            container.removeAllViews();
        }
        if (showTextView != null) {
            showTextView.release();
        }
    }
}
