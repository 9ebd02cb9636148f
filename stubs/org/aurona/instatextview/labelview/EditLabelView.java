// Stand-in for the maker's text library: the label editor, which puts its text on the sticker surface
// itself.
package org.aurona.instatextview.labelview;

import android.content.Context;

import org.aurona.instatextview.edit.EditTextView;
import org.aurona.instatextview.textview.ShowTextStickerView;

public class EditLabelView extends EditTextView {
    private ShowTextStickerView surfaceView;
    private ListLabelView listLabelView;
    private boolean addFlag = true;

    public EditLabelView(Context context) {
        super(context);
    }

    public void setSurfaceView(ShowTextStickerView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setListLabelView(ListLabelView listLabelView) {
        this.listLabelView = listLabelView;
    }

    /** Whether done adds a new label (true) or refreshes the edited one. */
    public void setAddFlag(boolean addFlag) {
        this.addFlag = addFlag;
    }

    @Override
    protected void done() {
        textDrawer.setTextString(editText.getText().toString());
        if (addFlag) {
            surfaceView.addTextSticker(textDrawer);
        } else {
            surfaceView.refreshStickers();
        }
        instaTextView.removeEditLabelView();
        instaTextView.notifyLabelEditEnd();
    }
}
