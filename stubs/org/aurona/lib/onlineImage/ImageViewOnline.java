// Stand-in for the maker's online image view: an ImageView that shows a picture from a URL.
package org.aurona.lib.onlineImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewOnline extends ImageView {
    private final OnlineImageLoader loader = new OnlineImageLoader();
    private String url;

    public ImageViewOnline(Context context) {
        super(context);
    }

    public ImageViewOnline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the picture at url once it is loaded; a later call wins over an earlier one. */
    public void setImageBitmapFromUrl(final String imageUrl) {
        url = imageUrl;
        setImageBitmap(loader.loadImage(getContext(), imageUrl, new OnlineImageLoader.ImageLoadListener() {
            @Override
            public void onImageLoadFinish(Bitmap bitmap) {
                if (imageUrl.equals(url)) {
                    setImageBitmap(bitmap);
                }
            }

            @Override
            public void onImageLoadFailed(Exception e) {
            }
        }));
    }
}
