/*
 * Lists the brow_thumb asset folder once at construction, then loads a thumbnail by position from
 * that list on each getBitmap call.
 */
package com.syneno.photoeffect.beauty.ui;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.syneno.libfacestickercamera.image.BitmapLoader;

public class BrowThumbSource implements BitmapDataSource {

    private List<String> thumbPaths;
    private Context context;

    public BrowThumbSource(Context context){
        this.context = context;
        thumbPaths = new ArrayList<String>();
        try {
            String[] thumbs = context.getAssets().list("brow_thumb");
            for(String thumb: thumbs){
                // list returns bare file names, so the folder prefix is added to form the asset
                // path.
                thumbPaths.add("brow_thumb/"+thumb);
            }
        } catch (IOException e) {
            // On failure the list stays empty and getCount returns 0.
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return thumbPaths.size();
    }

    @Override
    public Bitmap getBitmap(int position) {
        return BitmapLoader.load(context.getResources(),thumbPaths.get(position));
    }

}
