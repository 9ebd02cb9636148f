/*
 * Shows BitmapDataSource thumbnails in a RecyclerView, flags the selected one and reports taps to
 * a listener. Selection lives only in selectedPosition and changes through setSelectedPosition,
 * which rebinds every row.
 */
package com.syneno.photoeffect.beauty.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syneno.beauty.photoeffect.R;

public class CircleThumbAdapter extends RecyclerView.Adapter{

    private Context context;
    private BitmapDataSource source;
    /**
     * Starts at 0, so the first item shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition;
    private OnCircleItemClickListener listener;

    public CircleThumbAdapter(Context context,BitmapDataSource source){
        this.context = context;
        this.source = source;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds all rows so both the old and the new selected item update their flag.
        notifyDataSetChanged();
    }

    public void setListener(OnCircleItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return source.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final CircleViewHolder holder = (CircleViewHolder) viewHolder;
        if(selectedPosition == position){
            holder.selectedFlag.setVisibility(View.VISIBLE);
        }else{
            holder.selectedFlag.setVisibility(View.GONE);
        }
        // The source is asked for the bitmap on every bind; nothing is cached here.
        holder.thumb.setImageBitmap(source.getBitmap(position));
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    // Reads the position at tap time because the holder may have been rebound
                    // since this listener was set; it can be RecyclerView.NO_POSITION.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_circle_thumb_list,viewGroup,false);
        return new CircleViewHolder(v);
    }

    private static class CircleViewHolder extends RecyclerView.ViewHolder{
        private ImageView thumb;
        private View selectedFlag;
        private CircleViewHolder(View v){
            super(v);
            thumb = (ImageView) v.findViewById(R.id.iv_circle_thumb_list_item);
            selectedFlag = v.findViewById(R.id.view_selected_flag);
        }
    }

    public interface OnCircleItemClickListener {
        void onItemClick(int position);
    }

}
