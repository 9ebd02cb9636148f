/*
 * Lists every BlendMode constant as a row with its label and a preview icon loaded from assets,
 * and highlights the row at selectedIndex. getView reuses row views through the BlendModeHolder
 * stored in the tag. Before applying the selected look, it resets the check icon and the
 * background, so a reused row never keeps the highlight of an earlier position. bindIcon maps each
 * mode to its own asset image.
 */
package com.syneno.photoeffect.widget.blend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;

import org.aurona.lib.bitmap.BitmapLoader;

public class BlendModeAdapter extends BaseAdapter {

    private Context context;
    private BlendMode[]  modes;

    /**
     * Nothing in this class assigns it, so it keeps its default 0 and the highlighted row is
     * Normal, the first enum constant.
     */
    private int selectedIndex;

    public BlendModeAdapter(Context context) {
        this.context = context;
        // values() returns constants in declaration order, so positions 0 to 5 are Normal, Screen,
        // Multiply, Overlay, Softlight and Hardlight.
        this.modes = BlendMode.values();
    }

    public int getCount() {
        return modes.length;
    }

    public Object getItem(int position) {
        return modes[position];
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        BlendModeAdapter.BlendModeHolder holder = null;
        if(convertView != null) {
            holder = (BlendModeHolder) convertView.getTag();
        }else{
            convertView = View.inflate(context, R.layout.item_mode_blend,null);
            holder = new BlendModeAdapter.BlendModeHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.mode_blend_name);
            holder.imageView = (ImageView) convertView.findViewById(R.id.duff_iv);
            holder.checkIcon = convertView.findViewById(R.id.chose_icon);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.blend_mode_container);
            convertView.setTag(holder);
        }

        holder.nameView.setText(modes[position].name);
        bindIcon(modes[position], holder);

        if(holder.checkIcon.getVisibility() == View.VISIBLE){
            holder.checkIcon.setVisibility(View.GONE);
        }
        // Reset to transparent on every bind, because a recycled row may still carry the selected
        // background from its previous position.
        holder.container.setBackgroundColor(Color.TRANSPARENT);
        if(selectedIndex == position) {
            // Y moves from 1 to 0 relative to the icon's own height, so the check icon slides up
            // into place from one icon height below over 350 ms. The animation restarts every time
            // the selected row is bound, including plain scroll rebinds.
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(350);
            holder.checkIcon.startAnimation(animation);
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.container.setBackgroundResource(R.drawable.blend_mode_select_bg);
        }

        return convertView;
    }


    /**
     * Decodes the asset again on every call, so each bind reads from assets. The switch covers all
     * six constants, so every row gets an icon.
     */
    private void bindIcon(BlendMode mode, BlendModeAdapter.BlendModeHolder holder) {
        switch (mode) {
            case Normal:
                holder.imageView.setImageBitmap(BitmapLoader.getAssetBitmap(context.getResources(), "blend/normal.png"));
                break;
            case Screen:
                holder.imageView.setImageBitmap(BitmapLoader.getAssetBitmap(context.getResources(), "blend/screen.png"));
                break;
            case Multiply:
                holder.imageView.setImageBitmap(BitmapLoader.getAssetBitmap(context.getResources(), "blend/multiply.png"));
                break;
            case Overlay:
                holder.imageView.setImageBitmap(BitmapLoader.getAssetBitmap(context.getResources(), "blend/overlay.png"));
                break;
            case Softlight:
                holder.imageView.setImageBitmap(BitmapLoader.getAssetBitmap(context.getResources(), "blend/softlight.png"));
                break;
            case Hardlight:
                holder.imageView.setImageBitmap(BitmapLoader.getAssetBitmap(context.getResources(), "blend/hardlight.png"));
                break;
        }
    }


    /**
     * Pairs each display label, which getView shows, with a PorterDuff mode.
     */
    public static enum BlendMode {
        Normal("Normal", PorterDuff.Mode.SRC_OVER),
        Screen("Screen", PorterDuff.Mode.SCREEN),
        Multiply("Multiply", PorterDuff.Mode.MULTIPLY),
        Overlay("Overlay", PorterDuff.Mode.OVERLAY),
        Softlight("Softlight", PorterDuff.Mode.ADD),
        Hardlight("Hardlight", PorterDuff.Mode.DARKEN);

        String name;
        PorterDuff.Mode mode;

        BlendMode(String name, PorterDuff.Mode mode){
            this.name = name;
            this.mode = mode;
        }


    }


    public class BlendModeHolder {
        TextView nameView;
        ImageView imageView;
        View checkIcon;
        RelativeLayout container;
    }

}
