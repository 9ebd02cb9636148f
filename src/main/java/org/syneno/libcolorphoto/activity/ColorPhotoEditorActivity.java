/*
 * Connects the colour-splash editor to the picker. onBack simply finishes. onResultReady finishes
 * only after a successful save and media scan; a null, recycled or unwritable result shows a
 * failure toast and keeps the editor open.
 */
package org.syneno.libcolorphoto.activity;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import org.syneno.libcolorphoto.R;

/**
 * The colour-splash editor as the picker opens it: back closes it, and the OK button saves the
 * result as a JPEG under Pictures/ColorSplash, adds it to the gallery and closes the editor.
 */
public class ColorPhotoEditorActivity extends ColorSplashActivity {

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onResultReady(Bitmap result) {
        if (result == null || result.isRecycled()) {
            Toast.makeText(this, R.string.cp_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ColorSplash");
        // The name comes from the current time in milliseconds, so each save normally gets its own
        // file.
        File out = new File(dir, "ColorSplash_" + System.currentTimeMillis() + ".jpg");
        try {
            dir.mkdirs();
            FileOutputStream os = new FileOutputStream(out);
            boolean ok = result.compress(Bitmap.CompressFormat.JPEG, 95, os);
            os.close();
            // A false return from compress is turned into an exception so it shares the cleanup
            // path below: the partial file is deleted and the failure toast shown.
            if (!ok) {
                throw new java.io.IOException("compress failed");
            }
        } catch (Exception e) {
            out.delete();
            Toast.makeText(this, R.string.cp_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Scanning lets the new file appear in gallery apps. The null callback means completion is
        // not awaited before finish.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{out.getPath()}, new String[]{"image/jpeg"}, null);
        Toast.makeText(this, getString(R.string.cp_saved, out.getPath()), Toast.LENGTH_LONG).show();
        finish();
    }
}
