/*
 * Sticker image resource that loads bitmaps according to their location type. CACHE images and
 * icons are decoded straight from a file path, while resource and asset ones go through
 * BitmapLoader or the superclass. getScaledBitmap makes a copy of the icon whose longer side
 * equals a requested size. Decode options set through the package-private setter only affect asset
 * icons in getIconBitmap.
 */
package org.syneno.libsticker.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.aurona.lib.bitmap.BitmapLoader;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;

/**
 * 贴纸图片素材对象类
 */
public class StickerImageRes extends WBImageRes {

    /**
     * Null unless setDecodeOptions was called.
     */
    private BitmapFactory.Options decodeOptions;

    /**
     * Decodes as ARGB_8888 with scale as inSampleSize, so 1 keeps full size and 2 halves each
     * side. A missing or unreadable file is caught as IOException and yields null.
     */
    private Bitmap decodeFile(Context context, String filename, int scale) {
        Bitmap retbitmap = null;
        InputStream testFile = null;
        try {
            testFile = new FileInputStream(filename);
            if (testFile != null) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = scale;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                retbitmap = BitmapFactory.decodeStream(testFile, null, opts);
                testFile.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return retbitmap;
    }

    /**
     * Returns null if the icon asset fails to load or is recycled. Example: a 200x100 icon with
     * size 100 scales by 100/200 = 0.5 to 100x50. A square icon uses its height, which gives the
     * same factor.
     */
    public Bitmap getScaledBitmap(int size, int defaultColor){
    	Bitmap bitmap =  BitmapLoader.loadAssetBitmapSampled(context.getResources(), getIconFileName(), 2);
    	Bitmap scaledBitmap = null;
    	if(bitmap == null || bitmap.isRecycled()){
    		return scaledBitmap;
    	}
    	
    	float scaleW = 0;
    	if(bitmap.getWidth()>bitmap.getHeight()){
    		scaleW = (float)size / (float)bitmap.getWidth();
    	}else{
    		scaleW = (float)size / (float)bitmap.getHeight();
    	}
    	Matrix matrix = new Matrix();
    	matrix.postScale(scaleW, scaleW);
    	scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    	// createBitmap can return the source itself, so the source is recycled only when a new
    	// bitmap was made.
    	if (bitmap != null && bitmap != scaledBitmap && !bitmap.isRecycled()) {
    		bitmap.recycle();
		}
    	return scaledBitmap;
    }
    
    @Override
    public void loadIcon(Context context, ImageLoadCallback cb) {
        // Without a location type the callback gets loadFail.
        if (imageType == null) {
            if (cb != null) {
                cb.loadFail();
            }
        }

        // RES and ASSERT both load imageFileName through loadAssetBitmap, and CACHE decodes the
        // local file at full size.
        if(imageType == WBRes.LocationType.RES) {
            if (cb != null) {
                cb.loadFinish(BitmapLoader.loadAssetBitmap(getResources(), imageFileName));
            }
        } else if (imageType == WBRes.LocationType.ASSERT) {
            if (cb != null) {
                cb.loadFinish(BitmapLoader.loadAssetBitmap(getResources(), imageFileName));
            }
        } else if (imageType == WBRes.LocationType.CACHE) {
            Bitmap bitmap = decodeFile(context, getLocalFilePath(), 1);
            if (cb != null) {
                cb.loadFinish(bitmap);
            }
        }
    }

    void setDecodeOptions(BitmapFactory.Options decodeOptions) {
        this.decodeOptions = decodeOptions;
    }

    @Override
    public Bitmap getBitmap() {
        if (imageType == null) {
            // 没有本地文件路径或者名称，则直接返回null
            return null;
        } else if (imageType == WBRes.LocationType.CACHE) {
            // Cached images are decoded again from the local file on every call.
            return decodeFile(context, getLocalFilePath(), 1);
        }
        return super.getBitmap();
    }

    @Override
    public Bitmap getIconBitmap() {
        Bitmap bitmap = null;
        if (getIconFileName() != null) {
            // For CACHE the icon file name is used as the file path.
            if (getIconType() == WBRes.LocationType.CACHE) {
                bitmap = decodeFile(context, getIconFileName(), 1);
            } else if (getIconFileName() != null) {
                if (getIconType() == WBRes.LocationType.RES) {
                    // Resource icons load by icon ID, not by file name.
                    bitmap = BitmapLoader.loadResBitmap(getResources(), getIconID());
                } else if (getIconType() == WBRes.LocationType.ASSERT) {
                    if (decodeOptions != null) {
                        bitmap = BitmapLoader.loadAssetBitmapWithOptions(getResources(), getIconFileName(), decodeOptions);
                    } else {
                        bitmap = BitmapLoader.loadAssetBitmapSampled(getResources(), getIconFileName(), 2);
                    }
                }
            }
        }
        // Null when there is no icon file name or its type matches none of the branches.
        return bitmap;
    }

}
