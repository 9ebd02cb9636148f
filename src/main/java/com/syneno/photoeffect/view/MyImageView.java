package com.syneno.photoeffect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**
 * An ImageView with a name for the log. A drawable whose bitmap was recycled while still shown
 * is skipped for that frame and logged under the name, instead of ending the app.
 */
public class MyImageView extends ImageView {
    private String name = "MyImageView";

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
        } catch (RuntimeException e) {
            Log.e(name, "draw skipped: " + e.getMessage());
        }
    }
}
