package org.syneno.libfacestickercamera.camera;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import org.aurona.instafilter.res.FilterRes;
import org.aurona.lib.activity.BaseActivity;
import org.syneno.libfacestickercamera.Border.FSBorderInfo;
import org.syneno.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import org.syneno.libfacestickercamera.R;
import org.syneno.libfacestickercamera.device.camera.CameraHolder;
import org.syneno.libfacestickercamera.settings.CameraSettings;
import org.syneno.libfacestickercamera.view.RectOnCamera;
import org.syneno.libfacestickercamera.widget.filterbar.FilterBarData;

public class CameraActivity extends BaseActivity implements
        RectOnCamera.AutoFocusCallback {

    protected FrameLayout bottomContainer;

    protected boolean isBusy = false;
    protected float brightnessLevel = 0;
    protected FSBorderInfo borderInfo;


    protected boolean barShown = false;
    protected int animDuration = 300;

    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private AnimationSet animationSet;
    private View topPanel;
    private View bottomPanel;
    View albumView;
    View filterPanel;

    private CameraHolder cameraController;

    View bottomBar;
    View bottomBar2;
    View bottomBar3;

    private int previewWidth2;
    private int borderSize = 0;
    private FSFrameBorderManager.FrameShape frameShape = FSFrameBorderManager.FrameShape.RECTANGLE;


    class ShutterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openShareActivity();
        }
    }





    private class RandomFilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The adapter is built on the first click and reused for later ones.
            if (filterBarAdapter == null) {
                filterBarAdapter = new FilterBarData(getApplicationContext());
            }
            int size = filterBarAdapter.getCount();
            Random random = new Random();
            // nextInt(size - 1) yields 0 to size - 2, so the filter list needs at least two
            // entries. A bound of zero or less makes nextInt throw IllegalArgumentException.
            int index = random.nextInt(size - 1);
            // Avoids picking the same filter twice in a row. Stepping up can land on size - 1,
            // which is then moved down by two: with size 10 and a repeated 8, the index becomes 7.
            if (lastFilterIndex == index) {
                index = index + 1;
                if (index == size - 1) {
                    index = index - 2;
                }
            }
            lastFilterIndex = index;
            FilterRes resInfo = (FilterRes) filterBarAdapter
                    .getRes(index);
            // A null resource leaves the current filter and the stored filter setting unchanged.
            if (resInfo != null) {
                currentFilterType = resInfo.getFilterType();
                CameraSettings.setFilterType(currentFilterType);
                showMessage(resInfo.getName());
                currentFilter = org.aurona.instafilter.FilterCreator.createFilter(getApplicationContext(),
                        resInfo.getFilterType());
                resetFilter();
            }
        }

    }


    private class BottomFilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onStickerSelected("bottom_filter");
            hideLevelSeekBar();
            showFilterBar();
        }
    }

    


    private class SettingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            trackEvent("setting");
            Intent intent = new Intent(CameraActivity.this, getSettingActivity());
            startActivity(intent);
        }
    }

    /**
     * type 1 is an image, type 2 a video
     */
    private File createOutputFile(int type) {
        // The result stays null when the directory cannot be created or when type is neither 1 nor
        // 2, so callers must check for null.
        File mediaFile = null;
        String packageName = getApplication().getPackageName();
        String subDir = org.aurona.lib.storage.StorageUtil.getAppFolderName(packageName);
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString()
                + "/"
                + subDir);
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d("SquareMaker", "failed to create directory");
        } else {
            // File names carry a timestamp with one-second resolution, prefixed IMG_ or VID_ and
            // ending in .jpg or .mp4.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            if (type == 1) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator
                        + "IMG_" + timeStamp + ".jpg");
            } else if (type == 2) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator
                        + "VID_" + timeStamp + ".mp4");
            }

        }
        return mediaFile;
    }

 

    private void setupWhiteBalanceOptions(View parent) {

        // With one supported mode or none there is nothing to choose, so the whole white balance
        // row and its label are hidden.
        if (cameraController.camera.getParameters()
                .getSupportedWhiteBalance().size() <= 1) {
            parent.findViewById(R.id.camera_wb_layout).setVisibility(View.GONE);
            parent.findViewById(R.id.adjust_camera_wb_txt).setVisibility(View.GONE);
        } else {
            // Each button is looked up and given a listener only while its field is still null, so
            // repeated calls do not bind it again. A mode the camera does not list leaves its
            // button untouched.
            if (bottomBar == null) {
                if (cameraController.camera.getParameters()
                        .getSupportedWhiteBalance()
                        .contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {

                    bottomBar = parent
                            .findViewById(R.id.adjust_camera_wb_auto);
                    bottomBar.setVisibility(View.VISIBLE);
                    bottomBar.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            selectWhiteBalance(bottomBar);
                            setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                        }
                    });
                }
            }


            if (bottomBar2 == null) {
                if (cameraController.camera.getParameters()
                        .getSupportedWhiteBalance()
                        .contains(Camera.Parameters.WHITE_BALANCE_INCANDESCENT)) {
                    bottomBar2 = parent
                            .findViewById(R.id.adjust_camera_wb_incandescent);
                    bottomBar2.setVisibility(View.VISIBLE);
                    bottomBar2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            selectWhiteBalance(bottomBar2);
                            setWhiteBalance(Camera.Parameters.WHITE_BALANCE_INCANDESCENT);
                        }
                    });
                }
            }

            if (albumView == null) {
                if (cameraController.camera.getParameters()
                        .getSupportedWhiteBalance()
                        .contains(Camera.Parameters.WHITE_BALANCE_DAYLIGHT)) {
                    albumView = parent
                            .findViewById(R.id.adjust_camera_wb_daylight);
                    albumView.setVisibility(View.VISIBLE);
                    albumView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            selectWhiteBalance(albumView);

                            setWhiteBalance(Camera.Parameters.WHITE_BALANCE_DAYLIGHT);
                        }
                    });
                }
            }

            if (filterPanel == null) {
                if (cameraController.camera.getParameters()
                        .getSupportedWhiteBalance()
                        .contains(Camera.Parameters.WHITE_BALANCE_FLUORESCENT)) {
                    filterPanel = parent
                            .findViewById(R.id.adjust_camera_wb_fluorescent);
                    filterPanel.setVisibility(View.VISIBLE);
                    filterPanel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            selectWhiteBalance(filterPanel);
                            setWhiteBalance(Camera.Parameters.WHITE_BALANCE_FLUORESCENT);
                        }
                    });
                }
            }

            if (bottomBar3 == null) {
                if (cameraController.camera.getParameters()
                        .getSupportedWhiteBalance()
                        .contains(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT)) {
                    bottomBar3 = parent
                            .findViewById(R.id.adjust_camera_wb_cloudy_daylight);
                    bottomBar3.setVisibility(View.VISIBLE);
                    bottomBar3.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            selectWhiteBalance(bottomBar3);
                            setWhiteBalance(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT);
                        }
                    });
                }
            }


        }
    }

  


    



 

    private void clearTopAnimation(int id) {
        // The view may be absent from the current layout, so a null lookup is skipped.
        ImageView topImageView = (ImageView) findViewById(R.id.camera_border_top_anim);
        if (topImageView != null) {
            topImageView.setImageBitmap(null);
        }

    }

  


   

    /**
     * Clears the selected state of every white balance button bound so far, then marks btn.
     * Passing null just clears them all.
     */
    private void selectWhiteBalance(View btn) {
        if (bottomBar != null) {
            bottomBar.setSelected(false);
        }
        if (bottomBar2 != null) {
            bottomBar2.setSelected(false);
        }
        if (albumView != null) {
            albumView.setSelected(false);
        }
        if (filterPanel != null) {
            filterPanel.setSelected(false);
        }
        if (bottomBar3 != null) {
            bottomBar3.setSelected(false);
        }
        if (btn != null) {
            btn.setSelected(true);
        }
    }




   

    /**
     * Picks a base side from borderSize and previewWidth2, then divides it according to
     * borderInfo.b() and the face count. borderInfo must be set before this is called.
     */
    private int computeBorderSize(int numberFace) {
        int size;
        // keeps the larger side while the smaller one is under 960, else the smaller side
        if ((borderSize > previewWidth2 ? previewWidth2 : borderSize) < 960) {
            if (borderSize > previewWidth2) {
                size = borderSize;
            } else {
                size = previewWidth2;
            }
        } else {
            if (borderSize > previewWidth2) {
                size = previewWidth2;
            } else {
                size = borderSize;
            }
        }
        // The chosen side is written back to borderSize, so later calls compare against it. For
        // 720 and 1080 the result is 1080; for 1080 and 1440 it is also 1080.
        borderSize = size;
        // Fractions are rounded up by adding 0.99 before the int cast. For example, 1081 / 2.0 is
        // 540.5 and becomes 541, while 1080 / 2.0 stays 540. Values of borderInfo.b() with no case
        // keep the full size.
        if (frameShape == FSFrameBorderManager.FrameShape.RECTANGLE) {
            switch (borderInfo.b()) {
                case 1:
                    size = (int) (size / 2.0f + 0.99f);
                    break;
                case 2:
                    size = (int) (size / 2.0f + 0.99f);
                    break;

                case 4:
                    size = (int) (size / 3.0f + 0.99f);
                    break;
                case 6:
                    // Integer division runs before the 0.99 is added, so an odd size rounds down
                    // here: 1081 gives 540, not 541.
                    size = (int) (size / 2 + 0.99f);
                    break;
                case 7:
                    // With exactly one face this value keeps the full size; any other count halves
                    // it.
                    if (numberFace != 1) {
                        size = (int) (size / 2.0f + 0.99f);
                    }
                    break;
                case 8:
                    size = (int) (size / 2.0f + 0.99f);
                    break;
                case 9:
                    size = (int) (size / 2.0f + 0.99f);
                    break;
                case 10:
                    // One face takes two thirds, two faces one third, and any other count one
                    // half. With 1080 these give 720, 360 and 540.
                    if (numberFace == 1) {
                        size = (int) ((size * 2.0f / 3.0f) + 0.99f);
                    } else if (numberFace == 2) {
                        size = (int) ((size * 1.0f / 3.0f) + 0.99f);
                    } else {
                        size = (int) (size / 2.0f + 0.99f);
                    }
                    break;
                case 11:
                    size = (int) (size / 2.0f + 0.99f);
                    break;
            }
        } else {
            // These are the same divisions as in the rectangle branch, except that value 1 has no
            // case here, so it keeps the full size.
            switch (borderInfo.b()) {
                case 2:
                    size = (int) (size / 2.0f + 0.99f);
                    break;

                case 4:
                    size = (int) (size / 3.0f + 0.99f);
                    break;
                case 6:
                    size = (int) (size / 2 + 0.99f);
                    break;
                case 7:
                    if (numberFace != 1) {
                        size = (int) (size / 2.0f + 0.99f);
                    }
                    break;
                case 8:
                    size = (int) (size / 2.0f + 0.99f);
                    break;
                case 9:
                    size = (int) (size / 2.0f + 0.99f);
                    break;
                case 10:
                    if (numberFace == 1) {
                        size = (int) ((size * 2.0f / 3.0f) + 0.99f);
                    } else if (numberFace == 2) {
                        size = (int) ((size * 1.0f / 3.0f) + 0.99f);
                    } else {
                        size = (int) (size / 2.0f + 0.99f);
                    }
                    break;
                case 11:
                    size = (int) (size / 2.0f + 0.99f);
                    break;
            }
        }

        return size;
    }

 

    private void hideIsoLayout(View parent) {
        parent.findViewById(R.id.camera_iso_layout).setVisibility(View.GONE);
    }


    /**
     * Opens the default camera and writes its parameters straight back. Any exception reports
     * false, including the one that follows when Camera.open() returns null on a device with no
     * back-facing camera.
     */
    public static boolean isCameraAvailable() {
        boolean bResult = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParams = mCamera.getParameters();
            mCamera.setParameters(mParams);

        } catch (Exception e) {
            bResult = false;
        }
        // The camera is released whenever it was opened, so other code can open it afterwards.
        if (mCamera != null)
            mCamera.release();
        return bResult;
    }


    /**
     * Returns null when the file cannot be opened. readLine drops line breaks, so a file holding
     * "a" and "b" on two lines comes back as "ab".
     */
    private String readTextFile(String file) throws IOException {
        StringBuffer fileData = new StringBuffer();
        String readString = null;
        File f = new File(file);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(
                    f));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (reader != null) {
            while ((readString = reader.readLine()) != null) {
                fileData.append(readString);
            }
            reader.close();
            return fileData.toString();
        } else {
            return null;
        }


    }


    /**
     * 删除媒体文件并刷新媒体库
     */
    private boolean deleteMediaFile(String fname) {
        // Looks up the MediaStore row whose DATA column equals fname.
        boolean success = false;
        ContentResolver resolver = this.getContentResolver();
        Cursor cur = MediaStore.Images.Media.query(resolver,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {
                        MediaStore.Images.Media._ID
                }, MediaStore.Images.Media.DATA + "=?", new String[] {
                        fname
                },
                null);
        if (cur.moveToFirst()) {
            long ringId = cur.getLong(0);
            Uri ringUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    ringId);
            int i = resolver.delete(ringUri, null, null);
            // Success is reported only when exactly one row was deleted.
            if (i == 1) {
                success = true;
            }
        } else {
            // With no matching row, the file is removed straight from disk. A path that does not
            // exist gives false.
            File file = new File(fname);
            if (file.exists()) {
                success = file.delete();
            }
        }
        return success;
    }

 



    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void hidePanels() {
        topPanel.startAnimation(fadeInAnimation);
        bottomPanel.setVisibility(View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showPanels() {
        bottomPanel.setVisibility(View.VISIBLE);
        bottomPanel.startAnimation(animationSet);
        topPanel.startAnimation(fadeOutAnimation);
        bottomPanel.setVisibility(View.GONE);
    }

}
