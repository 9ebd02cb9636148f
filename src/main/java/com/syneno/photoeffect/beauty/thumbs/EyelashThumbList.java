/*
 * Lists the files in the "eyelash_thumb" asset folder once, at construction, and serves them as
 * bitmaps through BitmapDataSource. Positions follow the order in which the AssetManager returned
 * the names, and each getBitmap call loads again from the stored path.
 */
package com.syneno.photoeffect.beauty.thumbs;

import android.content.Context;
import android.graphics.Bitmap;

import com.syneno.photoeffect.beauty.ui.BitmapDataSource;
import com.syneno.photoeffect.beauty.util.BitmapLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EyelashThumbList implements BitmapDataSource {

    public EyelashThumbList(Context context) {
        mContext = context;

        try {
            final String assets_dir = "eyelash_thumb";
            // AssetManager.list returns bare file names, so the folder name and a slash are put in
            // front of each one to get a path relative to the assets root.
            String[] files = mContext.getResources().getAssets().list(assets_dir);
            mList = new ArrayList<String>();
            for (String file : files) {
                mList.add(assets_dir + "/" + file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Bitmap getBitmap(int position) {
        return BitmapLoader.load(mContext.getResources(), mList.get(position));
    }

    private Context mContext;
    private List<String> mList;

}
