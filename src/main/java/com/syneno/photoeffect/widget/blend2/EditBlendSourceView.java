/*
 * Compound layout whose every constructor inflates view_edit_blend_source into itself and keeps
 * the Context; it adds no behaviour of its own.
 */
package com.syneno.photoeffect.widget.blend2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.syneno.beauty.photoeffect.R;

public class EditBlendSourceView extends RelativeLayout {
    private Context context;

    public EditBlendSourceView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public EditBlendSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public EditBlendSourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true makes the inflated views children of this RelativeLayout, so no
        // separate addView is needed.
        layoutInflater.inflate(R.layout.view_edit_blend_source, this, true);

    }
}
