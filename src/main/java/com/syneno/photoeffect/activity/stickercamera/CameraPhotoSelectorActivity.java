package com.syneno.photoeffect.activity.stickercamera;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import org.syneno.libadphotoselect.photoselect.SinglePhotoSelectorActivity;

/**
 * The camera's album button: picks one photo and shows it on the camera's photo preview. The
 * camera names that preview ("PreviewActivity") and the share screen ("ShareActivity") as extras;
 * the picked photo goes to the preview as its "SelectPicturePath" Uri.
 */
public class CameraPhotoSelectorActivity extends SinglePhotoSelectorActivity {

    private void openPreview(Uri photoUri) {
        String previewName = getIntent().getStringExtra("PreviewActivity");
        if (photoUri == null || previewName == null) {
            showError("No photo");
            return;
        }
        try {
            Intent intent = new Intent(this, Class.forName(previewName));
            intent.putExtra("SelectPicturePath", photoUri);
            intent.putExtra("ShareActivity", getIntent().getStringExtra("ShareActivity"));
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            showError(e.getMessage());
        }
    }

    @Override
    public void onPhotoReady(Uri photoUri) {
        openPreview(photoUri);
    }

    @Override
    public void showError(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCameraPhoto(Uri source) {
        openPreview(source);
    }

    @Override
    public void onGalleryPhoto(Uri source) {
        openPreview(source);
    }

    @Override
    public void onPickFailed(String err) {
        Toast.makeText(this, err, Toast.LENGTH_LONG).show();
    }
}
