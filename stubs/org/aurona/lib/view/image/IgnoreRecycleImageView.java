// Stand-in for the maker's ImageView that draws nothing (instead of failing) once its bitmap was recycled.
package org.aurona.lib.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class IgnoreRecycleImageView extends ImageView {
    public IgnoreRecycleImageView(Context context) { super(context); }
    public IgnoreRecycleImageView(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null
                && ((BitmapDrawable) d).getBitmap().isRecycled()) {
            return;
        }
        super.onDraw(canvas);
    }
}
