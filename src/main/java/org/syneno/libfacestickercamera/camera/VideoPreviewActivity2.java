/*
 * Shows a recorded video looping in a VideoView and lets the user save it, share it or leave.
 * onCreate reads the video path, the share screen's class name and a layout flag from the
 * launching intent, then wires the buttons. onResume builds the message handler and sizes the
 * video view. After half a second on a background thread it posts message 4 to load and start
 * playback. Saving and sharing both ask the media scanner to index the file and set
 * finishRequested, which makes back navigation skip the confirmation dialog and jump straight to
 * getNextActivityClass.
 */
package org.syneno.libfacestickercamera.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.VideoView;

import java.io.File;

import org.aurona.lib.display.DisplayUtil;
import org.syneno.libfacestickercamera.R;

public class VideoPreviewActivity2 extends AppCompatActivity {
    private Handler handler;
    private View saveButton;
    private View shareButton;
    private VideoView videoView;
    private FrameLayout bottomToolbar;
    private String videoPath;

    private int screenWidth;
    private int screenHeight;

    private String shareActivityName;
    private String shareVideoActivityName;
    private PopupWindow exitPopup;
    /**
     * Set once the video has been saved or handed to the share screen; from then on the back
     * button and back key open the next activity directly instead of asking.
     */
    private Boolean finishRequested = false;

    /**
     * Read from the "videoradio" extra with default 0: 0 selects the 9:16 layout in onResume, any
     * other value the full-width 4:3 layout.
     */
    private int videoRatio;
    private int spareIndex = 0;
    private int spareOffset = 0;
    private void initViews() {
        saveButton = findViewById(R.id.img_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts message 1 to the handler created in onResume, so the handler must exist
                // before this click can be handled; that message scans the file and finishes.
                handler.sendEmptyMessage(1);
            }
        });

        findViewById(R.id.ly_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same branching as the back key in onKeyDown. Before a save or share, a press
                // dismisses the popup if it is showing, otherwise it asks for confirmation. After
                // one, it goes forward without asking.
                if (!finishRequested) {
                    if (exitPopup != null && exitPopup.isShowing()) {
                        exitPopup.dismiss();
                        exitPopup = null;
                    } else {
                        showExitDialog();
                    }
                } else {
                    // Animation is turned off both on the launch intent and by
                    // overridePendingTransition(0, 0) after finish, so neither the new screen's
                    // entry nor this one's exit animates.
                    Intent intent = new Intent(VideoPreviewActivity2.this, getNextActivityClass());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    VideoPreviewActivity2.this.finish();
                    overridePendingTransition(0, 0);
                }
            }
        });

        shareButton = findViewById(R.id.ly_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideo();
            }
        });

        videoView = (VideoView) findViewById(R.id.vv_main_vedio);
        bottomToolbar = (FrameLayout) findViewById(R.id.bottom_tool);
    }

    private void setupVideoPlayer() {
        // Runs only from the handler on message 4, which arrives 500 ms after onResume, by which
        // time the view has been given its new layout size.
        videoView.setVideoPath(videoPath);
        MediaController mc = new MediaController(this);
        // The view's controller is set to null, so no playback controls are shown; mc only has the
        // view registered as its player.
        videoView.setMediaController(null);
        mc.setMediaPlayer(videoView);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Playback begins as soon as the file is prepared and is set to loop, so the user
                // sees it repeat without touching anything.
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // On completion the same path is reloaded and started again.
                videoView.setVideoPath(videoPath);
                videoView.start();
            }

        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Log.d("jqp","video view ERROr:"+what+"   extra:"+extra);
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and the completion listener is not called; the error is only logged.
                return true;
            }
        });
    }

    public Class getNextActivityClass() {
        return null;
    }

    protected void shareVideo() {
        // Needs the path from the "videopath" extra; without it nothing is scanned and no share
        // screen opens.
        if (videoPath != null) {
            if (videoPath != null) {
                File file = new File(videoPath);
                if (file != null && file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    // The scan broadcast is sent only when the file exists on disk, so the video
                    // appears in media galleries.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                }
            }

            try {
                // The share screen is found by the class name from the "ShareVideoActivity" extra
                // and receives the file path as the "uri" extra. If the class is not found, the
                // trace is printed and finishRequested stays false.
                Intent intent = new Intent(VideoPreviewActivity2.this, Class.forName(shareVideoActivityName));
                intent.putExtra("uri", videoPath);
                startActivityForResult(intent, 0x110);
                finishRequested = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Confirmation before leaving: OK pauses playback if it is running, opens the next activity
     * without animation and finishes this one; Cancel only closes the dialog.
     */
    protected void showExitDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_message);
        builder.setTitle(R.string.dialog_video_prompt);
        builder.setPositiveButton(R.string.dialog_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                        Intent intent = new Intent(VideoPreviewActivity2.this, getNextActivityClass());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        VideoPreviewActivity2.this.finish();
                        overridePendingTransition(0, 0);
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(R.string.dialog_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the result code, not the request code: any screen returning 0x111 closes
        // this one, and every other code leaves it open.
        switch (resultCode) {
            case 0x111:
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_stickervideopreview);
        screenWidth = DisplayUtil.getScreenWidth(getApplicationContext());
        screenHeight = DisplayUtil.getScreenHeight(getApplicationContext());
        // "ShareActivity" and "ShareVideoActivity" hold class names, "videopath" the video file;
        // missing extras leave these fields null.
        shareActivityName = getIntent().getStringExtra("ShareActivity");
        shareVideoActivityName = getIntent().getStringExtra("ShareVideoActivity");
        videoPath = getIntent().getStringExtra("videopath");
        videoRatio = getIntent().getIntExtra("videoradio",0);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is acted on; the method returns false for every key and never calls
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!finishRequested) {
                if (exitPopup != null && exitPopup.isShowing()) {
                    exitPopup.dismiss();
                    exitPopup = null;
                } else {
                    showExitDialog();
                }
            } else {
                Intent intent = new Intent(VideoPreviewActivity2.this, getNextActivityClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                VideoPreviewActivity2.this.finish();
                overridePendingTransition(0, 0);
            }
        }
        return false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // 1: scan the saved video and finish, 4: start playback
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    finishRequested = true;
                    if (videoPath != null) {
                        File file = new File(videoPath);
                        if (file != null && file.exists()) {
                            Uri uri = Uri.fromFile(file);
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                            sendBroadcast(intent);
                            VideoPreviewActivity2.this.finish();
                        }
                    }
                } else if (msg.what == 4) {
                    setupVideoPlayer();
                }
            }
        };
        // With flag 0 the height is the screen height minus 130 dp and the width 9/16 of it. For
        // example, a 1920 px screen at density 3 gives 1920 - 390 = 1530 high and 1530 * 9 / 16 =
        // 860 wide. Otherwise it is full width at 4:3, so 1080 wide gives 1440 high.
        if(videoRatio == 0){
            int h = DisplayUtil.getScreenHeight(this) - DisplayUtil.dip2px(this,130);
            videoView.getLayoutParams().height = h;
            videoView.getLayoutParams().width = h * 9 / 16;
        }else{
            videoView.getLayoutParams().width = DisplayUtil.getScreenWidth(this);
            videoView.getLayoutParams().height = (int)(DisplayUtil.getScreenWidth(this) *4f/3f);
        }
        // The wait runs off the main thread, and the message brings setupVideoPlayer back onto the
        // main thread through the handler. Each resume starts one such thread, so the video is
        // reloaded every time the activity returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    handler.sendEmptyMessage(4);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

}
