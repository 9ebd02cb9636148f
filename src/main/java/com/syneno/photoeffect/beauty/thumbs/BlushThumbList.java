/*
 * Serves six blush thumbnail bitmaps through BitmapDataSource. The constructor builds the asset
 * paths once, and getCount reports how many there are. getBitmap hands the path at a position,
 * with the context's Resources, to BitmapLoader.load on every call, so this class keeps no
 * bitmaps.
 */
package com.syneno.photoeffect.beauty.thumbs;

import android.content.Context;
import android.graphics.Bitmap;

import com.syneno.photoeffect.beauty.ui.BitmapDataSource;
import com.syneno.photoeffect.beauty.util.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

public class BlushThumbList implements BitmapDataSource {

    public BlushThumbList(Context context) {
        mContext = context;
        mList = new ArrayList<String>();

        final String format = "blush_thumb/thumb_";
        String extension = ".png";
        // Each path is prefix + two-digit number + extension, so position p maps to thumb_0p; for
        // example, position 3 yields "blush_thumb/thumb_03.png".
        String path = format + "00" + extension;
        mList.add(path);

        path = format + "01" + extension;
        mList.add(path);

        path = format + "02" + extension;
        mList.add(path);

        path = format + "03" + extension;
        mList.add(path);

        path = format + "04" + extension;
        mList.add(path);

        path = format + "05" + extension;
        mList.add(path);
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
