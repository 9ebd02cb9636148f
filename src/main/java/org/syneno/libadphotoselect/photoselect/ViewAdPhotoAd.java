/*
 * Holds one promotion image in a frame whose height comes from its measured width.
 * setPhotoAdContent must come before showAd, because showAd reads the stored PhotoAdObject. It
 * picks the banner or ad image URL by view type and fetches the bitmap from the AdImageLoader
 * singleton, hiding the view when either is missing. performAdClick opens the stored link as a
 * view intent.
 */
package org.syneno.libadphotoselect.photoselect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The picker's promotion view: the banner image (banner type) or the ad image (small and big
 * types) of a PhotoAdObject, as downloaded by AdImageLoader. A tap opens the promotion's link.
 */
public class ViewAdPhotoAd extends FrameLayout {
    /**
     * One of PhotoGalleryAdapter.ViewType's ad types, fixed at construction. It picks both the
     * height rule in onMeasure and the URL showAd loads; any type other than banner or small is
     * measured as the big ad.
     */
    private final int viewType;
    private final ImageView imageView;
    private PhotoAdObject adObject;
    /**
     * Read only by onMeasure: the grid row holds photoColumns cells and the ad spans adColumns of
     * them.
     */
    private int photoColumns = 4;
    private int adColumns = 2;

    public ViewAdPhotoAd(Context context, int viewType) {
        super(context);
        this.viewType = viewType;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image fills the frame, and CENTER_CROP trims it to the exact size onMeasure forces.
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setPhotoColumn(int photoColumns, int adColumns) {
        this.photoColumns = photoColumns;
        this.adColumns = adColumns;
    }

    public void setPhotoAdContent(PhotoAdObject adObject) {
        this.adObject = adObject;
    }

    /** Banner: full width, 1/6 of it high. Small and big: adColumns of photoColumns cells, square. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;
        // For a width of 1080 the banner is 1080 / 6 = 180 px high.
        if (viewType == PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE) {
            height = width / 6;
        } else {
            // Multiply first to keep integer precision: 1080 * 2 / 4 = 540 for a big ad. Math.max
            // stops a zero column count from dividing by zero.
            height = width * adColumns / Math.max(photoColumns, 1);
            if (viewType == PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE) {
                // A small ad is half that, 270 px in the same example.
                height = height / 2;
            }
        }
        // Both specs are EXACTLY, so whatever height the parent offered is ignored.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void showAd() {
        if (adObject == null) {
            setVisibility(GONE);
            return;
        }
        String url = viewType == PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE
                ? adObject.getBannerImageUrl() : adObject.getAdImageUrl();
        // A null bitmap hides the view below rather than leaving an empty frame.
        Bitmap image = AdImageLoader.getInstance().getImage(getContext(), url, adObject.getAdId());
        imageView.setImageBitmap(image);
        setVisibility(image != null ? VISIBLE : GONE);
    }

    public void performAdClick() {
        if (adObject == null || adObject.getAdUrl() == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adObject.getAdUrl().replace("\\", "")));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Any exception, such as no app handling the link, leaves the tap without effect.
            getContext().startActivity(intent);
        } catch (Exception e) {
        }
    }
}
