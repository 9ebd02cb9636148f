/*
 * Sends a photo chosen from any source to ColorPhotoEditorActivity, then closes the selector. List
 * selection, gallery, camera and a pending media-store lookup all end the same way: an Intent that
 * carries a Uri under the extra "SelectPicturePath" starts the editor, and finish() is called.
 * onActivityResult handles two request codes. Code 2 queries the media store for pendingUri's file
 * path, and code 1 pulls the camera photo's Uri from the result intent. Errors show as long
 * toasts.
 */
package org.syneno.libcolorphoto.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

import org.aurona.lib.io.IntentUriUtils;
import org.aurona.lib.service.ImageMediaItem;
import org.syneno.libadphotoselect.photoselect.SinglePhotoSelectorActivity;
import org.syneno.libcolorphoto.R;

public class LibColorPhotoSelectorActivity extends SinglePhotoSelectorActivity {

    static String squareMakerTag = "SquareMakerSquare";
    /**
     * Media-store URI that request code 2 resolves; when it is null, code 2 results go to the
     * superclass, and it is reset to null after every lookup.
     */
    Uri pendingUri = null;

    public LibColorPhotoSelectorActivity() {
    }

    /**
     * Opens the editor with the given Uri and finishes this activity; only the Uri is put into the
     * intent, not the media item.
     */
    public void launchEditor(Uri uri, ImageMediaItem item) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(this,
                ColorPhotoEditorActivity.class);
        intent.putExtra("SelectPicturePath", uri);
        startActivity(intent);
        finish();

    }

    @Override
    public void onPickFailed(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onItemSelected(ImageMediaItem item) {
        Uri uri = Uri.fromFile(new File(item.getPath()));
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(this,
                ColorPhotoEditorActivity.class);
        intent.putExtra("SelectPicturePath", uri);
        startActivity(intent);
        finish();
    }

    @Override
    public void onGalleryPhoto(Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(this,
                ColorPhotoEditorActivity.class);
        intent.putExtra("SelectPicturePath", uri);
        startActivity(intent);
        finish();
    }

    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCameraPhoto(Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(this,
                ColorPhotoEditorActivity.class);
        intent.putExtra("SelectPicturePath", uri);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPreInit() {
        super.onPreInit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped here and never reach the superclass.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    ContentResolver cr = getContentResolver();

                    String dataPath = null;
                    ImageMediaItem mediaItem = null;
                    // With no pending lookup, a code 2 result is left to the superclass.
                    if (pendingUri == null) {
                        super.onActivityResult(requestCode, resultCode, data);
                        break;
                    }
                    String[] thumbColumns = new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DATE_TAKEN,
                        MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.ORIENTATION,
                        MediaStore.Images.Media.SIZE,
                        MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media.DATE_MODIFIED};
                    Cursor c = cr.query(pendingUri, thumbColumns,
                            null, null, null);
                    if (c != null) {
                        // Only the first row is read.
                        if (c.moveToNext()) {
                            int idIndex = c
                                    .getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                            // The two bucket columns use getColumnIndex, which gives -1 instead of
                            // throwing when a column is absent; the other four columns throw
                            // IllegalArgumentException if missing.
                            int bucketIdIndex = c
                                    .getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                            int bucketNameIndex = c
                                    .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                            int dataIndex = c
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            int dateAddedIndex = c
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
                            int orientationIndex = c
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
                            mediaItem = new ImageMediaItem();
                            mediaItem.setId(c.getString(idIndex));
                            mediaItem.setBucketId(c.getString(bucketIdIndex));
                            mediaItem.setBucketDisplayName(c.getString(bucketNameIndex));
                            dataPath = c.getString(dataIndex);
                            mediaItem.setPath(dataPath);
                            mediaItem.setDateAdded(c.getLong(dateAddedIndex));
                            mediaItem.setOrientation(c.getInt(orientationIndex));
                        }
                        // The cursor is closed whether or not a row was found.
                        c.close();
                    }
                    // Cleared before dataPath is checked, so a failed lookup is not tried again on
                    // the next code 2 result.
                    pendingUri = null;
                    // No row, or a null DATA value, leaves the selector open and starts nothing.
                    if (dataPath == null) {
                        break;
                    }
                    Uri uri = Uri.fromFile(new File(dataPath));
                    if (uri == null) {
                        return;
                    }
                    launchEditor(uri, mediaItem);
                    break;
                case 1:
                    // Takes the intent's data Uri first and falls back to IntentUriUtils reading
                    // the extras only when that is null and extras exist.
                    Uri photoUri = data != null ? data.getData() : null;
                    if (photoUri == null && data != null && data.getExtras() != null) {
                        photoUri = IntentUriUtils.uriFromExtras(data);
                    }
                    // If neither source gives a Uri, the take_pic_fail string is shown through
                    // showError instead of opening the editor.
                    if (photoUri == null) {
                        this.showError(getResources().getString(R.string.take_pic_fail));
                    } else {
                        this.onCameraPhoto(photoUri);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the superclass setup is done before setSelectDocHidden is
        // called.
        setSelectDocHidden(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("NewApi")
	@Override
    protected void onStart() {
        super.onStart();
    }
}
