/*
 * Serves the emoji of an EmojiPack to a grid as centred 24 sp text views and, as the grid's item
 * click listener, inserts the tapped emoji into the edit text. release drops the edit text, pack
 * and context; after it getCount reports zero and clicks do nothing.
 */
package com.syneno.photoeffect.collage.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

/** The emoji grid of the text bar: a tapped emoji is typed into the text field at the cursor. */
public class EmojiGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Context context;
    private EditText editText;
    private EmojiPack emojiPack;

    public EmojiGridAdapter(Context context, EditText editText, EmojiPack emojiPack) {
        this.context = context;
        this.editText = editText;
        this.emojiPack = emojiPack;
    }

    @Override
    public int getCount() {
        return emojiPack == null ? 0 : emojiPack.getCount();
    }

    @Override
    public Object getItem(int position) {
        return emojiPack.getEmoji(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; any other view is replaced by a
        // new one.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(24);
        view.setText(emojiPack.getEmoji(position));
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (editText == null || emojiPack == null) return;
        // getSelectionStart returns -1 when the field has no cursor; clamping to 0 then puts the
        // emoji at the start of the text.
        int start = Math.max(0, editText.getSelectionStart());
        editText.getText().insert(start, emojiPack.getEmoji(position));
    }

    public void release() {
        editText = null;
        emojiPack = null;
        context = null;
    }
}
