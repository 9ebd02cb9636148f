/*
 * A base image resource for border pieces: it stores where resources come from and decodes bitmaps
 * from app asset paths for TBorderRes.
 */
package com.syneno.photoeffect.square.border;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.aurona.lib.resource.WBImageRes;

public class BorderImageRes extends WBImageRes {

    protected EResType resType; //资源路径类型

    public boolean autoRecycle = false;

    /**
     * Returns a new bitmap decoded from the asset at filepath. It returns null when the asset
     * cannot be opened or decoded, and the stream is closed in every case.
     */
    protected Bitmap loadAssetBitmap(Context ctx, String filepath) {
        AssetManager assetManager = ctx.getAssets();
        InputStream istr = null;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(filepath);
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (istr != null) {
                try {
                    istr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * 设置获取资源方式
     *
     * @param resType
     */
    public void setResType(EResType resType) {
        this.resType = resType;
    }

}
