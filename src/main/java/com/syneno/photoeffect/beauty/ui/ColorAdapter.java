/*
 * Lists IntDataSource values as color swatches with a one-based index label, flags the selected
 * one and reports taps to a listener. Selection changes only through setSelectedPosition, which
 * rebinds every row.
 */
package com.syneno.photoeffect.beauty.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;

public class ColorAdapter extends RecyclerView.Adapter{

    private Context context;
    private IntDataSource source;
    /**
     * Starts at 0, so the first swatch shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition;
    private OnColorClickListener listener;

    public ColorAdapter(Context context,IntDataSource source){
        this.context = context;
        this.source = source;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds all rows so both the old and the new selected swatch update their flag.
        notifyDataSetChanged();
    }

    public void setListener(OnColorClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return source.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ColorViewHolder holder = (ColorViewHolder) viewHolder;
        // Labels are one-based: position 0 shows "1".
        holder.indexText.setText(String.valueOf(position+1));
        if(selectedPosition == position){
            holder.selectedFlag.setVisibility(View.VISIBLE);
        }else{
            holder.selectedFlag.setVisibility(View.GONE);
        }
        // Each value is used directly as an ARGB color int.
        holder.colorView.setBackgroundColor(source.getValue(position));
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    // Reads the position at tap time because the holder may have been rebound
                    // since this listener was set; it can be RecyclerView.NO_POSITION.
                    listener.onColorClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_color_list,viewGroup,false);
        return new ColorViewHolder(v);
    }

    private static class ColorViewHolder extends RecyclerView.ViewHolder{
        private View colorView;
        private View selectedFlag;
        private TextView indexText;
        private ColorViewHolder(View v){
            super(v);
            colorView = v.findViewById(R.id.view_color_list_item);
            selectedFlag = v.findViewById(R.id.view_selected_flag);
            indexText = (TextView) v.findViewById(R.id.txt_color_index);
        }
    }

    public interface OnColorClickListener {
        void onColorClick(int position);
    }

}
