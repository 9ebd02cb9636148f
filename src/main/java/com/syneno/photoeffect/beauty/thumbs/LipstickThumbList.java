/*
 * Supplies lipstick thumbnails through BitmapDataSource from a hand-written list of asset paths
 * under "lipstick_thumb". The constructor fills the list once, in a fixed order, and getCount
 * reports its size. getBitmap looks up the path for a position and passes it, with the context's
 * Resources, to BitmapLoader.load each time, so scrolling back to a thumbnail loads it again
 * rather than reusing an earlier bitmap.
 */
package com.syneno.photoeffect.beauty.thumbs;

import android.content.Context;
import android.graphics.Bitmap;

import com.syneno.photoeffect.beauty.ui.BitmapDataSource;
import com.syneno.photoeffect.beauty.util.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

public class LipstickThumbList implements BitmapDataSource {

    public LipstickThumbList(Context context) {
        mContext = context;
        mList = new ArrayList<String>();

        // Every entry is this prefix + a two-digit number + ".png". The numbers are not
        // contiguous, so a position is not the same as its file number.
        final String format = "lipstick_thumb/thumb_";
        String extension = ".png";
        // Position 0 is thumb_00. Numbers 01 and 02 are not listed, so positions 1 to 6 map to
        // files 03 to 08, that is, number = position + 2.
        String path = format + "00" + extension;
        mList.add(path);

        path = format + "03" + extension;
        mList.add(path);

        path = format + "04" + extension;
        mList.add(path);

        path = format + "05" + extension;
        mList.add(path);

        path = format + "06" + extension;
        mList.add(path);

        path = format + "07" + extension;
        mList.add(path);

        path = format + "08" + extension;
        mList.add(path);

        // Number 09 is not listed either, so from here on number = position + 3; for example,
        // position 7 is thumb_10 and position 51 is thumb_54.
        path = format + "10" + extension;
        mList.add(path);

        path = format + "11" + extension;
        mList.add(path);

        path = format + "12" + extension;
        mList.add(path);

        path = format + "13" + extension;
        mList.add(path);

        path = format + "14" + extension;
        mList.add(path);

        path = format + "15" + extension;
        mList.add(path);

        path = format + "16" + extension;
        mList.add(path);

        path = format + "17" + extension;
        mList.add(path);

        path = format + "18" + extension;
        mList.add(path);

        path = format + "19" + extension;
        mList.add(path);

        path = format + "20" + extension;
        mList.add(path);

        path = format + "21" + extension;
        mList.add(path);

        path = format + "22" + extension;
        mList.add(path);

        path = format + "23" + extension;
        mList.add(path);

        path = format + "24" + extension;
        mList.add(path);

        path = format + "25" + extension;
        mList.add(path);

        path = format + "26" + extension;
        mList.add(path);

        path = format + "27" + extension;
        mList.add(path);

        path = format + "28" + extension;
        mList.add(path);

        path = format + "29" + extension;
        mList.add(path);

        path = format + "30" + extension;
        mList.add(path);

        path = format + "31" + extension;
        mList.add(path);

        path = format + "32" + extension;
        mList.add(path);

        path = format + "33" + extension;
        mList.add(path);

        path = format + "34" + extension;
        mList.add(path);

        path = format + "35" + extension;
        mList.add(path);

        path = format + "36" + extension;
        mList.add(path);

        path = format + "37" + extension;
        mList.add(path);

        path = format + "38" + extension;
        mList.add(path);

        path = format + "39" + extension;
        mList.add(path);

        path = format + "40" + extension;
        mList.add(path);

        path = format + "41" + extension;
        mList.add(path);

        path = format + "42" + extension;
        mList.add(path);

        path = format + "43" + extension;
        mList.add(path);

        path = format + "44" + extension;
        mList.add(path);

        path = format + "45" + extension;
        mList.add(path);

        path = format + "46" + extension;
        mList.add(path);

        path = format + "47" + extension;
        mList.add(path);

        path = format + "48" + extension;
        mList.add(path);

        path = format + "49" + extension;
        mList.add(path);

        path = format + "50" + extension;
        mList.add(path);

        path = format + "51" + extension;
        mList.add(path);

        path = format + "52" + extension;
        mList.add(path);

        path = format + "53" + extension;
        mList.add(path);

        path = format + "54" + extension;
        // This is the last entry; the list holds 52 paths in all (00, 03 to 08 and 10 to 54),
        // which is the value getCount returns.
        mList.add(path);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Bitmap getBitmap(int position) {
        // The position must lie in 0 to getCount() - 1; outside that range ArrayList.get throws
        // IndexOutOfBoundsException before any loading happens.
        return BitmapLoader.load(mContext.getResources(), mList.get(position));
    }

    /**
     * The context is kept only so that its Resources can be fetched at each load.
     */
    private Context mContext;
    private List<String> mList;
}
