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
    public void setImageBitmapFromUrl(String imageUrl) {
        setImageBitmapFromUrl(imageUrl, null);
    }

    /** Shows the picture at url once it is loaded, then tells listener (which may be null). */
    public void setImageBitmapFromUrl(final String imageUrl, final OnlineImageLoader.ImageLoadListener listener) {
        url = imageUrl;
        Bitmap cached = loader.loadImage(getContext(), imageUrl, new OnlineImageLoader.ImageLoadListener() {
            @Override
            public void onImageLoadFinish(Bitmap bitmap) {
                if (imageUrl.equals(url)) {
                    setImageBitmap(bitmap);
                }
                if (listener != null) {
                    listener.onImageLoadFinish(bitmap);
                }
            }

            @Override
            public void onImageLoadFailed(Exception e) {
                if (listener != null) {
                    listener.onImageLoadFailed(e);
                }
            }
        });
        setImageBitmap(cached);
    }
}
