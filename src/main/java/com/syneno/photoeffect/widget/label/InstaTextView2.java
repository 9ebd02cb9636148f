/*
 * Hosts a sticker display view inflated from a layout, with text-editing and label-editing views
 * created on demand and stacked above it in the same FrameLayout. A new or existing TextDrawer
 * goes to the text editor through addText or editText. finishEditText then hands it to applyText,
 * which either adds a sticker or refreshes the existing ones according to addTextFlag, and removes
 * the editor. Label editing builds a cross-linked edit view and list view together. Optional
 * FinishEditTextCall and FinishEditLabelCall listeners hear when editing starts, finishes and
 * ends, and hideEditViews tears every editor down.
 */
package com.syneno.photoeffect.widget.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import org.aurona.SysSnap.R;
import org.aurona.instatextview.edit.EditTextView;
import org.aurona.instatextview.labelview.EditLabelView;
import org.aurona.instatextview.labelview.ListLabelView;
import org.aurona.instatextview.textview.InstaTextView;
import org.aurona.instatextview.textview.ShowTextStickerView;
import org.aurona.lib.text.TextDrawer;

public class InstaTextView2 extends InstaTextView{

    /** 显示界面   */
    protected com.syneno.photoeffect.activity.snap.ISShowTextStickerView showTextView;
    /** 列表view   */
    protected org.aurona.instatextview.labelview.ListLabelView listLabelView;
    /** 编辑界面view   */
    protected org.aurona.instatextview.labelview.EditLabelView editLabelView;
    /** 容器 */
    private FrameLayout container;

    /** 编辑view */
    private EditTextView editTextView;
    private View.OnClickListener addTextListener;
    /**
     * True once addText has run, meaning the editor holds a new sticker; editText's posted task
     * and setAddTextFlag can clear it, and applyText reads it to choose between adding and
     * refreshing.
     */
    private boolean addTextFlag = false;
    private FinishEditTextCall finishEditTextCall;
    private FinishEditLabelCall finishEditLabelCall;

    /**
     * onTextEditStart fires when a text editor opens, onTextEditDone carries the result from
     * finishEditText, and onTextEditEnd comes from cancelEditText and notifyTextEditEnd.
     */
    public interface FinishEditTextCall {
        public void onTextEditDone(TextDrawer textDrawer);
        public void onTextEditStart();
        public void onTextEditEnd();
    }
    public interface FinishEditLabelCall {
        public void onLabelEditStart();
        public void onLabelEditEnd();
    }
    private InstaTextView.OnDoubleClickListener doubleClickListener;
    /**
     * Static, so one typeface list is shared by every instance; addNewText falls back to the
     * parent class's list while this one is null.
     */
    private static List<Typeface> tfList;
    /**
     * Handler() binds to the looper of the thread that constructs the view, so posted tasks run
     * there, one after another in the order they were posted.
     */
    protected Handler handler = new Handler();

    public static List<Typeface> getTfList() {
        return tfList;
    }

    public static void setTfList(List<Typeface> tfList) {
        InstaTextView2.tfList = tfList;
    }

    public void setFinishEditLabelCall(FinishEditLabelCall finishEditLabelCall) {
        this.finishEditLabelCall = finishEditLabelCall;
    }

    @Override
    public void setShowSize(RectF r){
        showTextView.setShowRect(r);
    }
    @Override
    public void setTextSize(RectF r){
        showTextView.setTextRect(r);
    }
    public void setFinishEditTextCall(FinishEditTextCall finishEditTextCall) {
        this.finishEditTextCall = finishEditTextCall;
    }

    public InstaTextView2(Context context, AttributeSet att) {
        super(context,att);
        initView();
    }

    public InstaTextView2(Context context) {
        super(context);
        initView();
    }
    /**
     * <p>方法介绍</p> 导入xml文件，初始化container外观
     */
    @Override
    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout attributes from XML are not applied; the
        // container joins this view only after showTextView has been linked back to it.
        container = (FrameLayout) inflater.inflate(R.layout.insta_text_view, null);

        showTextView = (com.syneno.photoeffect.activity.snap.ISShowTextStickerView) container.findViewById(R.id.show_text_view);
        showTextView.setInstaTextView(this);
        addView(container);
    }
    /**
     * <p>方法介绍</p> 添加文字编辑view
     */
    @Override
    public void addEditTextView() {
        // Each call makes a fresh editor and adds it last to the container, so it draws above the
        // sticker view; callers create one only while editTextView is null.
        editTextView = new EditTextView(this.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        editTextView.setLayoutParams(params);
        container.addView(editTextView);
        editTextView.setInstaTextView(this);
    }
    /**
     * <p>方法介绍</p> 添加标签编辑view
     */
    @Override
    public void addEditLabelView() {
        editLabelView = new EditLabelView(this.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        editLabelView.setLayoutParams(params);
        container.addView(editLabelView);
        editLabelView.setInstaTextView(this);
        editLabelView.setSurfaceView(showTextView);

        // The list comes from the overridable createListLabelView; it starts invisible and is
        // linked both ways with the edit view and with the sticker view.
        listLabelView = createListLabelView();
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        listLabelView.setLayoutParams(params1);
        container.addView(listLabelView);
        listLabelView.setVisibility(View.INVISIBLE);
        listLabelView.setInstaTextView(this);
        listLabelView.setEditLabelView(editLabelView);
        editLabelView.setListLabelView(listLabelView);
        listLabelView.setShowTextStickerView(showTextView);
    }

    //添加文字
    @Override
    protected void addText(final TextDrawer textDrawer) {
        // The two tasks run later, in order: the first hides the sticker surface and shows the
        // editor, the second reports the start and loads the drawer. addTextFlag is set at once,
        // before either runs; the null checks skip a task if removeEditTextView ran in between,
        // and exceptions inside them are ignored.
        if (editTextView == null){
            addEditTextView();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(editTextView!=null){
                    try {
                        showTextView.setSurfaceVisibility(View.INVISIBLE);
                        editTextView.setVisibility(View.VISIBLE);
                    } catch (Exception e){
                    }
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(editTextView!=null){
                    try {
                        if(finishEditTextCall != null) {
                            finishEditTextCall.onTextEditStart();
                        }
                        editTextView.setTextDrawer(textDrawer);
                    } catch (Exception e){
                    }
                }
            }
        });
        addTextFlag = true;
    }
    /**
     * <p>方法介绍</p>编辑文字
     */
    @Override
    public void editText(final TextDrawer textDrawer) {
        // Unlike addText, the start callback fires right away, the editor shows immediately and
        // the sticker surface stays visible; addTextFlag drops to false only when the posted task
        // runs.
        if(finishEditTextCall != null) {
            finishEditTextCall.onTextEditStart();
        }
        if (editTextView == null) {
            addEditTextView();
        }
        editTextView.setVisibility(View.VISIBLE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                editTextView.setTextDrawer(textDrawer);
                addTextFlag = false;
            }
        });
    }

    //编辑标签
    @Override
    public void editLabel(TextDrawer textDrawer) {
        if(finishEditLabelCall!=null) finishEditLabelCall.onLabelEditStart();
        // Both label views are rebuilt together when either is missing, then the drawer is loaded
        // with the add flag cleared.
        if (listLabelView == null || editLabelView == null){
            addEditLabelView();
        }
        editLabelView.setTextDrawer(textDrawer);
        editLabelView.setAddFlag(false);
    }

    /**
     * <p>方法介绍</p> 完成编辑文字后移除editText
     */
    @Override
    public void removeEditTextView() {
        // Does nothing when no editor exists, so the finish, cancel and hide paths can all call
        // it.
        if (editTextView != null) {
            container.removeView(editTextView);
            editTextView = null;
        }
    }
    /**
     * <p>方法介绍</p> 完成编辑文字返回
     */
    @Override
    public void finishEditText(TextDrawer textDrawer) {
        // editTextView must exist here; it is hidden before applyText, which removes it and sets
        // the field to null.
        editTextView.setVisibility(View.INVISIBLE);
        applyText(textDrawer);
        // addText hid the sticker surface while the editor was open; the new text shows on it.
        showTextView.setSurfaceVisibility(View.VISIBLE);
        if (finishEditTextCall != null){
            finishEditTextCall.onTextEditDone(textDrawer);
        }
    }

    /**
     * <p>方法介绍</p>完成文字编辑之后放入showText之中
     */
    public void applyText(TextDrawer textDrawer) {
        // After addNewText the flag is true, so the drawer becomes a new sticker; after editText
        // it is false, so the existing stickers are only redrawn.
        if(addTextFlag) showTextView.addTextSticker(textDrawer);
        else                 showTextView.refreshStickers();
        removeEditTextView();
    }

    @Override
    public void removeEditLabelView() {
        // Each view's children are removed before it leaves the container, and the fields go null
        // so the next editLabel builds fresh views.
        if (editLabelView != null) {
            editLabelView.removeAllViews();
            container.removeView(editLabelView);
            editLabelView = null;
        }
        if (listLabelView != null) {
            listLabelView.removeAllViews();
            container.removeView(listLabelView);
            listLabelView = null;
        }
    }

    /**
     * <p>方法介绍</p> 获取listLabelView
     */
    @Override
    public ListLabelView createListLabelView() {
        // Returns a plain ListLabelView; addEditLabelView wires up whatever this returns.
        return new ListLabelView(this.getContext());

    }
    /**
     * <p>方法介绍</p> 添加文字到contrainer
     */
    @Override
    public void addNewText() {
        // Starts a blank sticker text in style 0 at size 33 and opens it through addText, which
        // marks it as new.
        TextDrawer textDrawer = new TextDrawer(getContext(), "");
        // Reads this class's list, or the parent class's when this one is unset, and throws if
        // neither is set or the list is empty.
        textDrawer.setTypeface((tfList != null ? tfList : InstaTextView.getTfList()).get(0));
        textDrawer.setStyleIndex(0);
        textDrawer.setTextSize(33);
        addText(textDrawer);
    }

    @Override
    public void notifyTextEditEnd() {
        if(finishEditTextCall!=null) {
            finishEditTextCall.onTextEditEnd();
        }
    }

    @Override
    public void notifyLabelEditEnd() {
        if(finishEditLabelCall!=null) {
            finishEditLabelCall.onLabelEditEnd();
        }
    }

    @Override
    public Bitmap getResultBitmap() {
        return showTextView.getResultBitmap();
    }

    /**
     * <p>方法介绍</p> 完成编辑文字
     */
    @Override
    public void cancelEditText() {
        // Like finishEditText this needs an open editor; it redraws the stickers without adding
        // one and reports onTextEditEnd rather than onTextEditDone.
        editTextView.setVisibility(View.INVISIBLE);
        showTextView.refreshStickers();
        removeEditTextView();
        if (finishEditTextCall != null){
            finishEditTextCall.onTextEditEnd();
        }
    }
    /**
     * <p>方法介绍</p> 隐藏编辑界面，有界面被隐藏时返回true
     */
    @Override
    public boolean hideEditViews() {
        // Every editor is removed even when none was visible, but the surface is shown again only
        // when something was hidden: an open text editor yields true and a visible surface, and no
        // open editor yields false.
        boolean t = false;
        if (listLabelView != null && listLabelView.getVisibility() == View.VISIBLE) {
            listLabelView.setVisibility(View.INVISIBLE);
            t = true;
        }
        if (editLabelView != null && editLabelView.getVisibility() == View.VISIBLE) {
            editLabelView.setVisibility(View.INVISIBLE);
            t = true;
        }
        if (editTextView != null && editTextView.getVisibility() == View.VISIBLE) {
            editTextView.setVisibility(View.INVISIBLE);
            t = true;
        }
        removeEditTextView();
        removeEditLabelView();
        if (t && showTextView != null) {
            showTextView.setSurfaceVisibility(View.VISIBLE);
        }
        return t;
    }
    @Override
    public View.OnClickListener getAddTextListener() {
        return addTextListener;
    }
    @Override
    public ShowTextStickerView getShowTextView() {
        return showTextView;
    }
    @Override
    public void setOnDoubleClickListener(InstaTextView.OnDoubleClickListener doubleClickListener){
        this.doubleClickListener = doubleClickListener;
    }
    @Override
    public void releaseView() {
        // Empties the container, detaching the sticker view and any editors, then releases the
        // sticker view.
        container.removeAllViews();
        if(showTextView!=null) {
            showTextView.release();
        }
    }
    public void setAddTextFlag(boolean addTextFlag) {
        this.addTextFlag = addTextFlag;
    }
}
