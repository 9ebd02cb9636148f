package org.syneno.libadphotoselect.photoselect;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.service.ImageMediaItem;
import org.aurona.lib.service.MediaCacheManager;
import org.syneno.libadphotoselect.R;

/**
 * Multi-photo picker. It shows the same folders and grid as its single-pick sibling, but each tap,
 * capture or gallery pick adds the picture to a selection strip, up to setMaxSelectCount. The done
 * button hands the list to onPhotosSelected; a tap on a strip thumbnail takes it out again.
 */
public class PhotoSelectorActivity extends SinglePhotoSelectorActivity {
    private int maxSelectCount = 9;
    private final ArrayList<Uri> selectedUris = new ArrayList<Uri>();
    private LinearLayout selectedList;
    private TextView selectedCount;

    /** The default hands the list back to the caller as "uris" (Uri strings) with RESULT_OK. */
    public void onPhotosSelected(List<Uri> selectedUris) {
        ArrayList<String> uris = new ArrayList<String>();
        for (Uri uri : selectedUris) {
            uris.add(uri.toString());
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("uris", uris);
        setResult(RESULT_OK, data);
        finish();
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
        updateSelectedCount();
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    /** The base sets its single-pick layout; this picker shows the same content in its own. */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID == R.layout.activity_single_photo_selector
                ? R.layout.activity_photo_selector : layoutResID);
    }

    @Override
    public void onPreInit() {
        findViewById(R.id.ps_multi_bar).setVisibility(View.VISIBLE);
        selectedList = (LinearLayout) findViewById(R.id.ps_selected_list);
        selectedCount = (TextView) findViewById(R.id.ps_selected_count);
        findViewById(R.id.ps_selected_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhotosSelected(new ArrayList<Uri>(selectedUris));
            }
        });
        updateSelectedCount();
    }

    /** Adds uri unless the selection is full; a full selection shows a message instead. */
    void addSelected(final Uri uri, String path) {
        if (selectedUris.size() >= maxSelectCount) {
            showError(getString(R.string.ps_select_max, maxSelectCount));
            return;
        }
        selectedUris.add(uri);
        int size = getResources().getDimensionPixelSize(R.dimen.ps_selected_thumb);
        final ImageView thumb = new ImageView(this);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = size / 10;
        selectedList.addView(thumb, lp);
        MediaCacheManager.loadThumbnail(thumb, path, size);
        thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = selectedList.indexOfChild(thumb);
                if (index >= 0) {
                    selectedList.removeViewAt(index);
                    selectedUris.remove(index);
                    updateSelectedCount();
                }
            }
        });
        updateSelectedCount();
    }

    private void updateSelectedCount() {
        if (selectedCount != null) {
            selectedCount.setText(getString(R.string.ps_selected_count, selectedUris.size(), maxSelectCount));
        }
    }

    @Override
    public void onItemSelected(ImageMediaItem item) {
        addSelected(Uri.fromFile(new File(item.getPath())), item.getPath());
    }

    @Override
    public void onCameraPhoto(Uri source) {
        if (source != null) {
            addSelected(source, source.getPath());
        }
    }

    @Override
    public void onGalleryPhoto(Uri source) {
        if (source != null) {
            addSelected(source, "file".equals(source.getScheme()) ? source.getPath() : null);
        }
    }

    @Override
    public void showError(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPickFailed(String err) {
        Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
    }
}
