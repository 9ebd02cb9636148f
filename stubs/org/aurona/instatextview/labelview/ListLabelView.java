// Stand-in for the maker's text library: the panel of label styles beside the label editor.
package org.aurona.instatextview.labelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.aurona.instatextview.textview.InstaTextView;
import org.aurona.instatextview.textview.ShowTextStickerView;

public class ListLabelView extends FrameLayout {
    protected InstaTextView instaTextView;
    protected EditLabelView editLabelView;
    protected ShowTextStickerView showTextStickerView;

    public ListLabelView(Context context) {
        super(context);
    }

    public ListLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInstaTextView(InstaTextView instaTextView) {
        this.instaTextView = instaTextView;
    }

    public void setEditLabelView(EditLabelView editLabelView) {
        this.editLabelView = editLabelView;
    }

    public void setShowTextStickerView(ShowTextStickerView view) {
        this.showTextStickerView = view;
    }
}
