// Stand-in for the maker's text library selector image: an ImageView showing one asset picture, and another while selected.
package org.aurona.instatextview.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class SelectorImageView extends ImageView {
    private String imgPath;
    private String imgPressedPath;
    private Bitmap image;
    private Bitmap pressedImage;

    public SelectorImageView(Context context) { super(context); }
    public SelectorImageView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setImgPath(String path) { imgPath = path; }
    public void setImgPressedPath(String path) { imgPressedPath = path; }

    /** Decodes both pictures from the assets and shows the one for the current state. */
    public void loadImages() {
        recycleImages();
        image = load(imgPath);
        pressedImage = load(imgPressedPath);
        show();
    }

    public void recycleImages() {
        setImageBitmap(null);
        if (image != null && !image.isRecycled()) image.recycle();
        if (pressedImage != null && !pressedImage.isRecycled()) pressedImage.recycle();
        image = null;
        pressedImage = null;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        show();
    }

    private void show() {
        Bitmap b = isSelected() && pressedImage != null ? pressedImage : image;
        if (b != null) setImageBitmap(b);
    }

    private Bitmap load(String path) {
        if (path == null) return null;
        try {
            InputStream in = getContext().getAssets().open(path);
            try { return BitmapFactory.decodeStream(in); } finally { in.close(); }
        } catch (Exception e) {
            return null;
        }
    }
}
