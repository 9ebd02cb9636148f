/*
 * Builds its thumbnail list from the files found in the "eyeline_thumb" asset folder. It then
 * serves them by position through BitmapDataSource and loads each bitmap through BitmapLoader on
 * every getBitmap call.
 */
package com.syneno.photoeffect.beauty.thumbs;

import android.content.Context;
import android.graphics.Bitmap;

import com.syneno.photoeffect.beauty.ui.BitmapDataSource;
import com.syneno.photoeffect.beauty.util.BitmapLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EyelineThumbList implements BitmapDataSource {

    public EyelineThumbList(Context context) {
        mContext = context;
        // The list is created before the asset lookup, so if listing throws IOException the object
        // is still usable and reports a count of 0.
        mList = new ArrayList<String>();
        String assets_dir = "eyeline_thumb";

        try {
            // The order of the entries, and so the meaning of each position, is whatever order
            // AssetManager.list returns.
            String files[] = context.getAssets().list(assets_dir);

            for (String file : files) {
                String path = assets_dir + "/" + file;
                mList.add(path);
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
