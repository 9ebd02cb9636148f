/*
 * Shows the result of a capture, either a still image or a looping video, and offers save, share,
 * edit and back actions. onCreate reads the Intent extras into fields and then calls initViews,
 * which wires the buttons and picks image or video mode. onResume builds the Handler that the save
 * button and the background threads post to: code 1 saves, 2 and 3 show the bitmap, 4 starts
 * video. It also sizes the preview and starts loading. hasSaved decides whether leaving needs a
 * confirmation dialog. The home and editor targets come from getHomeActivity and
 * getEditorActivity, which return null in this class; a subclass can override them.
 */
package org.syneno.libfacestickercamera.camera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.aurona.lib.bitmap.AsyncBitmapLoader;
import org.aurona.lib.bitmap.BitmapLoadListener;
import org.aurona.lib.bitmap.output.save.BitmapSaver;
import org.aurona.lib.bitmap.output.save.SaveDIR;
import org.aurona.lib.bitmap.output.save.SaveDoneListener;
import org.aurona.lib.screen.DisplayUtil;
import org.syneno.libfacestickercamera.R;
import org.syneno.libfacestickercamera.image.ImageUtils;
import org.syneno.libfacestickercamera.view.TakePhotoResultAnimaView;

public class StickerPreviewActivity extends AppCompatActivity {
    private FrameLayout bottomToolLayout;
    /**
     * The bitmap this activity owns. It is recycled when it is replaced, in onDestroy and after a
     * failed save. It is swapped for the timestamped copy when a watermark is drawn.
     */
    private Bitmap previewBitmap;
    private ImageView previewImage;
    private Handler handler;
    /**
     * Set to the path the save callback reports once a save succeeds.
     */
    private String savedPath;
    /**
     * Fully qualified class name from the "ShareActivity" extra, resolved with Class.forName when
     * sharing an image.
     */
    private String shareActivityName;
    private Dialog dialog;
    /**
     * Filled in onCreate before initViews runs, because initViews derives videoHeight from
     * screenHeight.
     */
    private int screenWidth, screenHeight;
    private String shareVideoActivityName;
    private String videoPath;
    private VideoView videoView;
    /**
     * From the "videoradio" extra: 0 sizes the video view 9:16; any other value sizes it 3:4.
     */
    private int videoRadio;
    /**
     * Three quarters of the screen height left after 50dp. Example: a 1920 px screen where 50dp is
     * 150 px gives (1920 - 150) * 3 / 4 = 1327.
     */
    private int videoHeight;
    private View shareButton;
    private View editorButton;
    private View saveButton;
    /**
     * Image file path from the "bitmapio" extra. It is loaded for the preview and, when a
     * timestamp is drawn, overwritten with the stamped image.
     */
    private String bitmapPath;
    /**
     * "open" turns the timestamp on, and any other non-null value turns it off. Null leaves
     * showTime at its default of false.
     */
    private String timeState;
    /**
     * Index string "0" to "4" that picks the timestamp pattern; initViews sets it to "1" when it
     * is null.
     */
    private String timeFormat;
    private boolean showTime = false;
    /**
     * Timestamp text drawn onto the image. It stays empty unless showTime is on.
     */
    private String watermarkText = "";
    /**
     * 用来标识是否已经保存过图片
     */
    private Boolean hasSaved = false;
    private PopupWindow popupWindow;
    /**
     * From the "SelectPicturePath" extra. When set, the image is loaded from this Uri instead of
     * bitmapPath, and back goes home without asking.
     */
    private Uri selectPictureUri;
    /**
     * From the "pic_ratio" extra, default 1. The thresholds 1.0, 1.3 and 1.7 choose the preview
     * size, icons and margins.
     */
    private float picRatio = 1f;
    private int zeroValue = 0;

    /**
     * Target of every navigation home: back, exit confirmation and after save.
     */
    public Class getHomeActivity() {
        return null;
    }

    /**
     * Target of the editor button, which passes it the Uri of a temporary JPEG.
     */
    public Class getEditorActivity() {
        return null;
    }

    /**
     * Only ratios below 1.7 swap in the alternate save, back and share icons and tint the back and
     * share labels. For example, 1.33 swaps them and 1.78 keeps the layout's defaults. It is
     * called only in image mode.
     */
    private void applyLowRatioIcons(float aspectRatio) {
        if (aspectRatio < 1.7f) {
            int filterColor = getResources().getColor(R.color.camera_preview_text_filter);
            Bitmap saveIcon = BitmapFactory.decodeResource(getResources(), R.drawable.camera_btn_save2);
            Bitmap backIcon = BitmapFactory.decodeResource(getResources(), R.drawable.camerapreview_close2);
            Bitmap shareIcon = BitmapFactory.decodeResource(getResources(), R.drawable.camera_btn_share2);
            ImageView icoBack = (ImageView) findViewById(R.id.img_back);
            icoBack.setImageBitmap(backIcon);
            ((TextView) findViewById(R.id.text_back)).setTextColor(filterColor);
            ((ImageView) findViewById(R.id.img_save)).setImageBitmap(saveIcon);
            ((ImageView) findViewById(R.id.img_share)).setImageBitmap(shareIcon);
            ((TextView) findViewById(R.id.text_share)).setTextColor(filterColor);
        }
    }

    /**
     * Returns at once for null or a missing path. Otherwise it deletes each plain file and
     * recurses into each subdirectory. Directories themselves stay, so the folder the editor flow
     * creates still exists for the save that follows.
     */
    private void deleteRecursively(File folder) {
        if (folder == null) {
            return;
        }
        if(!folder.exists()){
            return;
        }
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    deleteRecursively(f);
                }
            }
        }
    }

    private void deleteFileAt(String dirPath) {
        File folder = new File(dirPath);
        deleteRecursively(folder);
    }

    /**
     * Formats the same instant five ways and returns the one picked by the numeric index. hh is a
     * 12-hour field, so " AM" or " PM" is appended from a separate calendar. Example: "1" gives
     * the yyyy-MM-dd hh:mm form plus the suffix, and "7" falls to the default, the MM-dd-yy form.
     * A non-numeric string makes Integer.valueOf throw NumberFormatException.
     */
    private String formatTimeStamp(String timePos) {
        long timeMillis = System.currentTimeMillis();
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd-yy hh:mm");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        SimpleDateFormat sdf3 = new SimpleDateFormat("MM/dd/yy hh:mm");
        SimpleDateFormat sdf4 = new SimpleDateFormat("MM/dd/yyyy hh:mm");
        SimpleDateFormat sdf5 = new SimpleDateFormat("MM.dd.yyyy hh:mm");

        final GregorianCalendar calendar = new GregorianCalendar();
        int am_pm = calendar.get(Calendar.AM_PM);
        String amPmString = "";
        if (am_pm == Calendar.AM) {
            amPmString = " AM";
        } else {
            amPmString = " PM";
        }
        String format1Date = sdf1.format(new Date(timeMillis));
        String format1 = format1Date + amPmString;
        String format2Date = sdf2.format(new Date(timeMillis));
        String format2 = format2Date + amPmString;
        String format3Date = sdf3.format(new Date(timeMillis));
        String format3 = format3Date + amPmString;
        String format4Date = sdf4.format(new Date(timeMillis));
        String format4 = format4Date + amPmString;
        String format5Date = sdf5.format(new Date(timeMillis));
        String format5 = format5Date + amPmString;
        // The starting value is replaced in every branch of the switch below.
        String timeStamp = format5;
        switch (Integer.valueOf(timePos)) {
            case 0:
                timeStamp = format1;
                break;
            case 1:
                timeStamp = format2;
                break;
            case 2:
                timeStamp = format3;
                break;
            case 3:
                timeStamp = format4;
                break;
            case 4:
                timeStamp = format5;
                break;
            default:
                timeStamp = format1;
                break;
        }
        return timeStamp;
    }

    /**
     * Applies only to ratios strictly between 1.3 and 1.7, such as 4:3 at about 1.33. It changes
     * the existing LayoutParams in place, so repeated onResume calls set the same values again
     * with no drift.
     */
    private void adjustBottomMargins(float aspectRatio) {
        if (aspectRatio < 1.7 && aspectRatio > 1.3) {
            View quitBtn = findViewById(R.id.ly_back);
            FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) quitBtn.getLayoutParams());
            lp.bottomMargin = DisplayUtil.dip2px(this, 26.0F);

            View saveBtn = findViewById(R.id.img_save);
            FrameLayout.LayoutParams lp2 = ((FrameLayout.LayoutParams) saveBtn.getLayoutParams());
            lp2.bottomMargin = DisplayUtil.dip2px(this, 14.0F);

            View shareBtn = findViewById(R.id.ly_share);
            FrameLayout.LayoutParams lp3 = ((FrameLayout.LayoutParams) shareBtn.getLayoutParams());
            lp3.bottomMargin = DisplayUtil.dip2px(this, 26.0F);

            // The edit button beside share stays level with the share icon.
            View editorBtn = findViewById(R.id.img_editor);
            ((FrameLayout.LayoutParams) editorBtn.getLayoutParams()).bottomMargin = DisplayUtil.dip2px(this, 45.0F);
        }
    }

    /**
     * Must run after onCreate has read the extras, since it reads screenHeight, timeState,
     * timeFormat, videoPath and picRatio.
     */
    private void initViews() {
        saveButton = findViewById(R.id.img_save);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The save runs in handleMessage under code 1. The handler is the one onResume
                // created.
                handler.sendEmptyMessage(1);
            }
        });

        findViewById(R.id.ly_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same three-way choice as onKeyDown. A picked Uri goes home at once. Unsaved work
                // closes an open popup or asks for confirmation. Saved work goes home.
                if (selectPictureUri != null) {
                    // Detaching the bitmap before finishing keeps the view from drawing one that
                    // onDestroy then recycles.
                    previewImage.setImageBitmap(null);
                    Intent intent = new Intent(StickerPreviewActivity.this, getHomeActivity());
                    // The no-animation flag here and overridePendingTransition(0, 0) after finish
                    // suppress both the opening and closing transitions.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }else if (!hasSaved) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    } else {
                        showExitDialog();
                    }
                } else {
                    previewImage.setImageBitmap(null);
                    Intent intent = new Intent(StickerPreviewActivity.this, getHomeActivity());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });
        shareButton = findViewById(R.id.ly_share);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareContent();
            }
        });
        editorButton = findViewById(R.id.img_editor);
        editorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A hidden ".tempeditor" folder under external storage is created if needed and
                // then emptied, so it holds only the JPEG about to be written.
                String tempPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.tempeditor";
                File folder = new File(tempPath);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                //删除指定文件夹下所有文件
                deleteFileAt(tempPath);
                // The current preview bitmap is written as JPEG into that folder. Only a non-null
                // Uri launches the editor with request code 272, marks the work saved and finishes
                // this screen.
                BitmapSaver.saveBitmap(getApplicationContext(), StickerPreviewActivity.this.previewBitmap, tempPath, Bitmap.CompressFormat.JPEG, new SaveDoneListener() {
                    @Override
                    public void onSavingException(Exception result) {
                        Toast.makeText(getApplicationContext(), "Save failed", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSaveDone(String result, Uri uri) {
                        if (uri != null) {
                            Intent intent = new Intent(StickerPreviewActivity.this, getEditorActivity());
                            intent.putExtra("uri", uri);
                            startActivityForResult(intent, 272);
                            hasSaved = true;
                            finish();
                        }
                    }
                });
            }
        });
        previewImage = (ImageView) findViewById(R.id.img_preview);
        videoView = (VideoView) findViewById(R.id.vv_main_vedio);
        bottomToolLayout = (FrameLayout) findViewById(R.id.bottom_tool);
        // Uses screenHeight, so onCreate must set it before calling this method.
        videoHeight = (int) ((screenHeight - DisplayUtil.dip2px(getApplicationContext(), 50.0F)) * 3 / 4.0);

        // Null timeState keeps showTime false.
        if (timeState != null) {
            if ("open".equals(timeState)) {
                showTime = true;
            } else {
                showTime = false;
            }
        }
        if (showTime) {
            if (timeFormat == null) {
                timeFormat = "1";
            }
            // The text is computed once here, so the stamp shows when the preview opened, not when
            // it is saved.
            this.watermarkText = formatTimeStamp(timeFormat);
        }

        // Video mode hides the editor button. Image mode hides the video view and may swap the
        // icons for low ratios.
        if (videoPath != null) {
            editorButton.setVisibility(View.GONE);
            setupVideoDisplay();
        } else {
            videoView.setVisibility(View.GONE);
            applyLowRatioIcons(this.picRatio);
        }
    }

    private void setupVideoDisplay() {
    }

    /**
     * Runs from handler code 4, about half a second after onResume. No controller is attached to
     * the VideoView, so no playback controls appear.
     */
    private void setupVideoPlayer() {
        videoView.setVideoPath(videoPath);
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(null);
        mediaController.setMediaPlayer(videoView);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // Playback starts as soon as the player is prepared, and looping keeps it
                // repeating.
                mp.start();
                mp.setLooping(true);
            }

        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            // Reloads the same path and restarts it, so playback resumes from the start after it
            // completes.
            public void onCompletion(MediaPlayer mp) {
                videoView.setVideoPath(videoPath);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error handled. VideoView then shows no error dialog and
                // does not call the completion listener.
                android.util.Log.d("xlb", "video view ERROr:" + what + "   extra:"
                        + extra);
                return true;
            }
        });
    }

    /**
     * Called from every onResume. It first detaches and recycles any earlier bitmap so that a
     * repeat resume does not keep two. A picked Uri loads asynchronously. A file path loads on
     * this thread, then either stamps the image (shown by code 2) or waits 500 ms and posts code
     * 3. If loading yields null, nothing is shown.
     */
    private void loadPreviewBitmap() {
        previewImage.setImageBitmap(null);
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        previewBitmap = null;

        if (selectPictureUri != null) {
            // Largest size is three quarters of the screen height: a 1920 px screen gives 1440.
            AsyncBitmapLoader.loadBitmap(StickerPreviewActivity.this, selectPictureUri, (int) (DisplayUtil.getScreenHeight(StickerPreviewActivity.this) * 3 / 4.0f), new BitmapLoadListener() {
                @Override
                public void onBitmapLoaded(Bitmap bmp) {
                    if (bmp != null && !bmp.isRecycled()) {
                        previewBitmap = bmp;
                        previewImage.setImageBitmap(previewBitmap);
                    }
                }
            });
        } else {
            previewBitmap = ImageUtils.loadBitmap(bitmapPath);
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                if (showTime) {
                    applyWatermark();
                } else {
                    // Posting from a worker thread means the view is updated back on the handler's
                    // thread.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            handler.sendEmptyMessage(3);
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Runs on a worker thread. It reloads the file if the bitmap is gone, copies the image into a
     * new ARGB_8888 bitmap of the same size, and draws the text in white at the bottom right. The
     * copy then replaces previewBitmap and the file at bitmapPath.
     */
    private void applyWatermark() {
        new Thread(new Runnable() {
            public void run() {
                if (previewBitmap == null || previewBitmap.isRecycled()) {
                    previewBitmap = ImageUtils.loadBitmap(bitmapPath);
                }
                int w = previewBitmap.getWidth(), h = previewBitmap.getHeight();
                try {
                    Bitmap mark = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(mark);
                    Paint p = new Paint();
                    p.setAntiAlias(true);
                    p.setStrokeWidth(5);
                    p.setColor(Color.WHITE);
                    // Text size grows with image width. Under 480 px it is 10, 1080 px gives 40,
                    // 1536 px gives 60, and 1920 px or wider gives 70.
                    int s = 10;
                    if (w < 240) {
                        s = 10;
                    } else if (w < 480) {
                        s = 10;
                    } else if (w < 768) {
                        s = 20;
                    } else if (w < 960) {
                        s = 30;
                    } else if (w < 1200) {
                        s = 40;
                    } else if (w < 1536) {
                        s = 50;
                    } else if (w < 1920) {
                        s = 60;
                    } else {
                        s = 70;
                    }

                    p.setTextSize(s);

                    int txtW = (int) p.measureText(watermarkText);
                    canvas.drawBitmap(previewBitmap, 0, 0, p);
                    // The baseline sits s/2 above the bottom and the text ends s/2 from the right.
                    // Example: w 1080, h 1440, s 40 and text measuring 300 px put it at x 760, y
                    // 1420.
                    canvas.drawText(watermarkText, w - txtW - s / 2, h - s / 2, p);
                    canvas.save();
                    canvas.restore();
                    // The original can be recycled because its pixels were already drawn into
                    // mark.
                    if (previewBitmap != null && !previewBitmap.isRecycled() && previewBitmap != mark) {
                        previewBitmap.recycle();
                        previewBitmap = null;
                    }
                    previewBitmap = mark;
                    try {
                        // The file is deleted and rewritten, so bitmapPath afterwards holds the
                        // stamped image.
                        ImageUtils.deleteFile(bitmapPath);
                        ImageUtils.saveBitmap(bitmapPath, mark);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posted outside the try, so the preview is refreshed with whatever previewBitmap
                // holds even when stamping failed.
                handler.sendEmptyMessage(2);
            }
        }).start();
    }

    /**
     * Video mode asks the media scanner to index the file, then starts the video share activity
     * with the path string under "uri" and request code 272. Image mode saves a JPEG to the app
     * pictures folder, then passes its Uri string, path and width. hasSaved turns true only when
     * the share activity is started.
     */
    protected void shareContent() {
        if (videoPath != null) {

            if (videoPath != null) {
                File file = new File(videoPath);
                if (file != null && file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    this.sendBroadcast(scanIntent);
                }
            }
            try {
                Intent intent = new Intent(StickerPreviewActivity.this,
                        Class.forName(shareVideoActivityName));
                intent.putExtra("uri", videoPath);
                startActivityForResult(intent, 272);
                hasSaved = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        } else {
            BitmapSaver.saveBitmap(getApplicationContext(), StickerPreviewActivity.this.previewBitmap, SaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new SaveDoneListener() {
                @Override
                public void onSavingException(Exception arg0) {
                    Toast.makeText(getApplicationContext(), "Save failed", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSaveDone(String path, Uri uri) {
                    if (uri != null) {
                        try {
                            Intent intent = new Intent(StickerPreviewActivity.this,
                                    Class.forName(shareActivityName));
                            intent.putExtra("uri", uri.toString());
                            intent.putExtra("keyShareBmpPath", path);
                            // Read when the save callback runs, so it is the width of whatever
                            // previewBitmap holds then.
                            intent.putExtra("shareBmpWidth", StickerPreviewActivity.this.previewBitmap.getWidth());
                            StickerPreviewActivity.this.startActivity(intent);
                            hasSaved = true;
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

    }

    /**
     * Confirms leaving without saving. OK detaches the image, pauses any playing video and goes
     * home with no transition. Cancel only closes the dialog.
     */
    protected void showExitDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(StickerPreviewActivity.this);
        alert.setMessage(R.string.dialog_message);
        alert.setTitle(R.string.dialog_prompt);
        alert.setPositiveButton(R.string.dialog_ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        previewImage.setImageBitmap(null);
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                        Intent intent = new Intent(StickerPreviewActivity.this, getHomeActivity());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(0, 0);
                        dialog.dismiss();
                    }
                });
        alert.setNegativeButton(R.string.dialog_cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alert.create().show();
    }

    /**
     * Makes the window fullscreen with no title before inflating the layout, then reads every
     * extra into fields. initViews comes last because it depends on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_stickerpreview);
        screenWidth = DisplayUtil.getScreenWidth(getApplicationContext());
        screenHeight = DisplayUtil.getScreenHeight(getApplicationContext());
        shareActivityName = getIntent().getStringExtra("ShareActivity");
        shareVideoActivityName = getIntent().getStringExtra("ShareVideoActivity");
        bitmapPath = getIntent().getStringExtra("bitmapio");
        timeState = getIntent().getStringExtra("time_state");
        timeFormat = getIntent().getStringExtra("time_format");
        selectPictureUri = (Uri) getIntent().getParcelableExtra("SelectPicturePath");
        picRatio = getIntent().getFloatExtra("pic_ratio", 1f);
        android.util.Log.i("lucaratio", "preview pic_ratio:" + picRatio);
        videoPath = getIntent().getStringExtra("videopath");
        videoRadio = getIntent().getIntExtra("videoradio", 0);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view lets go of the bitmap before it is recycled, so it never draws a recycled
        // bitmap.
        previewImage.setImageBitmap(null);
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        previewBitmap = null;
    }

    /**
     * Back follows the same branches as the on-screen back button. The method returns false for
     * every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (selectPictureUri != null) {
                previewImage.setImageBitmap(null);
                Intent intent = new Intent(StickerPreviewActivity.this, getHomeActivity());
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }else if (!hasSaved) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                } else {
                    showExitDialog();
                }
            } else {
                previewImage.setImageBitmap(null);
                Intent intent = new Intent(StickerPreviewActivity.this, getHomeActivity());
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume. Codes: 1 saves or finishes, 2 shows the stamped bitmap, 3 shows
        // the plain bitmap if it loaded, 4 starts the video.
        handler = new Handler() {

            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // For an image, the bitmap is written as JPEG before going home. For a video
                    // the file already exists, so it is only scanned and then the screen goes
                    // home.
                    if (StickerPreviewActivity.this.videoPath == null) {
                        BitmapSaver.saveBitmap(getApplicationContext(), StickerPreviewActivity.this.previewBitmap, SaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new SaveDoneListener() {

                            @Override
                            public void onSavingException(Exception arg0) {
                                // On failure the bitmap is detached and recycled, so the preview
                                // goes blank before the toast.
                                if (previewBitmap != null && !previewBitmap
                                        .isRecycled()) {
                                    previewImage.setImageBitmap(null);
                                    previewBitmap.recycle();
                                    previewBitmap = null;
                                }
                                Toast.makeText(getApplicationContext(), "Save failed", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSaveDone(String path, Uri uri) {
                                savedPath = path;
                                hasSaved = true;
                                if (StickerPreviewActivity.this.videoPath != null) {
                                    File file = new File(videoPath);
                                    if (file == null || !file.exists()) {
                                        return;
                                    }
                                    Uri videoUri = Uri.fromFile(file);
                                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, videoUri);
                                    StickerPreviewActivity.this.sendBroadcast(scanIntent);
                                }
                                Intent intent = new Intent(StickerPreviewActivity.this, getHomeActivity());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(0, 0);
                            }
                        });
                    } else {
                        hasSaved = true;
                        if (StickerPreviewActivity.this.videoPath != null) {
                            File file = new File(videoPath);
                            // If the video file is missing, this returns without navigating, so
                            // the screen stays open.
                            if (file == null || !file.exists()) {
                                return;
                            }
                            Uri videoUri = Uri.fromFile(file);
                            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, videoUri);
                            StickerPreviewActivity.this.sendBroadcast(scanIntent);
                        }
                        Intent intent = new Intent(StickerPreviewActivity.this, getHomeActivity());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }else if (msg.what == 2) {
                    previewImage.setImageBitmap(previewBitmap);
                }else if (msg.what == 3) {
                    if (previewBitmap != null) {
                        previewImage.setImageBitmap(previewBitmap);
                    }
                }else if (msg.what == 4) {
                    setupVideoPlayer();
                }
            }
        };

        if (videoPath == null) {
            // At 1.7 or above the preview fills the screen. At 1.3 or above it is width by 4/3
            // width, so 1080 gives 1440. At 1.0 or above it is a square centred by top margin:
            // with 130dp at 390 px, (1920 - 1080 - 390) / 2 = 225. Below 1.0 the layout sizes
            // stay.
            if (picRatio >= 1.7) {
                previewImage.getLayoutParams().width = screenWidth;
                previewImage.getLayoutParams().height = screenHeight;
            }else if (picRatio >= 1.3) {
                previewImage.getLayoutParams().width = screenWidth;
                previewImage.getLayoutParams().height = (int) (screenWidth * 4f / 3);
            }else if (picRatio >= 1.0) {
                previewImage.getLayoutParams().width = screenWidth;
                previewImage.getLayoutParams().height = screenWidth;
                ((FrameLayout.LayoutParams) previewImage.getLayoutParams()).topMargin = (screenHeight - screenWidth - DisplayUtil.dip2px(this, 130.0F)) / 2;
            }
            loadPreviewBitmap();
            adjustBottomMargins(picRatio);
            // Created once and reused on later resumes. It sits at the top left, is screen width
            // by 4/3 of that, and cannot be cancelled. Its content view receives the dialog
            // itself.
            if (dialog == null) {
                dialog = new Dialog(this, R.style.CustomDialog);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams params = dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
                params.width = screenWidth;
                params.height = (int) (screenWidth * 4f / 3);
                dialogWindow.setAttributes(params);
                TakePhotoResultAnimaView view = new TakePhotoResultAnimaView(this, dialog);
                dialog.setContentView(view);
                dialog.setCancelable(false);
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            // Width comes from videoHeight. With 1327, 9:16 gives 746 and 3:4 gives 995.
            if (videoRadio == 0) {// 9:16
                videoView.getLayoutParams().width = (int) (videoHeight * 9 / 16.0);
            } else {// 3:4
                videoView.getLayoutParams().width = (int) (videoHeight * 3 / 4.0);
            }
            videoView.getLayoutParams().height = videoHeight;
            // The handler above already exists, so the delayed code 4 always has a receiver.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(500);
                        StickerPreviewActivity.this.handler.sendEmptyMessage(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

}
