/*
 * A screen shown after a video is recorded: it previews the video's frame, shows a blurred copy
 * behind it and offers share and navigation buttons. onCreate reads the file path from the "uri"
 * extra, grabs a frame with extractFrame and then calls initViews to fill the views and attach
 * listeners. Sharing sends an ACTION_SEND intent with the file's Uri, either to a chosen package
 * or to any matching app. onDestroy detaches and recycles the frame bitmap.
 */
package com.syneno.photoeffect.activity.stickercamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.activity.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.aurona.lib.app.AppUtil;
import org.aurona.lib.bitmap.output.share.ShareText;
import org.aurona.lib.filter.cpu.normal.FastBlurFilter;
import org.aurona.lib.share.SharePackages;

public class VideoShareActivity extends Activity implements OnClickListener {
	/**
	 * Owned by this activity and recycled in onDestroy. It stays null if no frame could be
	 * extracted.
	 */
	private Bitmap previewBitmap;
	private boolean saved = false;
	private boolean isSharing = false;
	private boolean isExporting = false;
	private String pendingShare = "";
	private ImageView previewView;
	TextView savePathView;
	/**
	 * Read from the "uri" extra but used as a plain filesystem path.
	 */
	private String videoPath;
	/**
	 * Blurs a fixed 300x300 downscale, so the blur cost does not grow with the frame size.
	 * Returns null when previewBitmap is null.
	 */
	private Bitmap createBlurredBackground() {
		if (previewBitmap == null) {
			return null;
		}
		Bitmap smallbit = Bitmap.createScaledBitmap(previewBitmap, 300, 300, false);
		return FastBlurFilter.blur(smallbit, 50, true);
	}
	/**
	 * Needs setContentView and previewBitmap to be done first. The back-home button starts
	 * disabled and a main-thread Handler enables it 500 ms later.
	 */
	public void initViews() {
		this.findViewById(R.id.btn_back).setOnClickListener(this);
		this.findViewById(R.id.btn_back_home).setOnClickListener(this);
		this.findViewById(R.id.btn_back_home).setEnabled(false); 
		this.findViewById(R.id.btn_make_another_pic).setOnClickListener(this);
		findViewById(R.id.btn_share_instagram).setOnClickListener(this);
		findViewById(R.id.btn_share_facebook).setOnClickListener(this);
		findViewById(R.id.btn_share_more).setOnClickListener(this);

		ImageView previewview = (ImageView) this.findViewById(R.id.iv_share_bmp_preview);
		previewview.setImageBitmap(previewBitmap);		
		ImageView zoomImageView = (ImageView)findViewById(R.id.iv_blur_bg);
		zoomImageView.setImageBitmap(createBlurredBackground());
		 
		// Tapping the preview opens the video in an external player as video/mp4. It does nothing
		// if the file is missing.
		findViewById(R.id.ly_preview).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				File file = new File(videoPath);
				if(file != null && file.exists()){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "video/mp4");
					startActivity(intent);
					
				}
			}
		});
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				VideoShareActivity.this.findViewById(R.id.btn_back_home).setEnabled(true);
				
			}
		}, 500);
		this.findViewById(R.id.img_zoom_share).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				File file = new File(videoPath);
				if(file != null && file.exists()){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "video/mp4");
					startActivity(intent);
				}
			}
		});
		// Kept so onDestroy can clear the ImageView before recycling its bitmap.
		previewView = previewview;
		previewview.setImageBitmap(previewBitmap);		
		savePathView = (TextView) this.findViewById(R.id.txt_save_path);
		savePathView.setText(this.getResources().getString(org.syneno.bcollage.R.string.save_path) + videoPath);
		
	}

	/**
	 * Does nothing for an empty target, a null path or a missing file. If the target package is
	 * not installed it shows a toast. Otherwise setPackage limits the send to that app, and the
	 * request code is 10001.
	 */
	public void shareVideoTo(String target) {
		if (target != null && target.length() > 0 && videoPath != null) {
			File file = new File(videoPath);
			
			if(file != null && file.exists()){

				if (!AppUtil.isAppInstalled(VideoShareActivity.this, target)) {
					Toast.makeText(
							VideoShareActivity.this,
							VideoShareActivity.this.getResources().getString(
									org.aurona.lib.R.string.warning_no_installed),
							Toast.LENGTH_LONG).show();
				} else {

					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
					shareIntent.setPackage(target);
					shareIntent.setType("video/mp4");
					shareIntent.putExtra(Intent.EXTRA_TITLE, "sharevideo");
					shareIntent.putExtra(Intent.EXTRA_TEXT, ShareText.getShareText(this));
					startActivityForResult(shareIntent, 10001);
				}
			}
		}
	}


	/**
	 * Because errors are caught and logged, this returns null when the path is bad or no frame can
	 * be decoded. The retriever is released in the finally block whether or not extraction worked.
	 */
	public Bitmap extractFrame(String strVideoUrl) {
		Log.i("videoshare", "v  filePath:" + strVideoUrl);
		Bitmap bm = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();

		try {
			// 根据文件路径获取缩略图
			retriever.setDataSource(strVideoUrl);
			bm = retriever.getFrameAtTime();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();

		} catch (RuntimeException ex) {
			ex.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception ex2) {
				ex2.printStackTrace();
			}
		}

		return bm;
	}

	/**
	 * Back finishes with result code 1006 and isSaved=true. Home and "make another" both start
	 * MainActivity with FLAG_ACTIVITY_CLEAR_TOP and a shared=true extra.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			if (!saved) {
				Intent i = new Intent();
				i.putExtra("isSaved", true);
				setResult(1006, i);
				this.finish();
			}
			break;
		case R.id.btn_back_home:
			if (!saved) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("shared", true);
				startActivity(intent);
			}
			break;
		case R.id.btn_make_another_pic:
			if (!saved) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("shared", true);
				startActivity(intent);
			}
			break;

		case R.id.btn_share_instagram:
			shareVideoTo(SharePackages.INSTAGRAM);
			break;
		case R.id.btn_share_facebook:
			shareVideoTo(SharePackages.FACEBOOK);
			break;
		// Same send intent as shareVideoTo but with no package set, so the system picks among all
		// apps that accept video/mp4.
		case R.id.btn_share_more:
			{
				if (videoPath != null) {
					File outputFile = new File(videoPath);
					if (outputFile != null && outputFile.exists()) {
						Intent shareIntent = new Intent();
						shareIntent.setAction(Intent.ACTION_SEND);
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outputFile));
						shareIntent.setType("video/mp4");
						shareIntent.putExtra(Intent.EXTRA_TITLE, "sharevideo");
						shareIntent.putExtra(Intent.EXTRA_TEXT, ShareText.getShareText(this));
						startActivity(shareIntent);
					}
				}
			}
			break;
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, and initViews must run after
		// videoPath and previewBitmap are set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_videoshare);
		videoPath = getIntent().getStringExtra("uri");
		previewBitmap = extractFrame(videoPath);
		initViews();
	}


	protected void onDestroy() {
		super.onDestroy();
		// The view lets go of the bitmap first, so it is not drawn after being recycled.
		if (previewView != null) {
			previewView.setImageBitmap(null);
		}
		if (previewBitmap != null && !previewBitmap.isRecycled()) {
			previewBitmap.recycle();
			previewBitmap = null;
		}
	}

	protected void onPause() {
		super.onPause();
		// Reports the pause to the Umeng analytics agent, paired with the call in onResume.
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onStart() {
		super.onStart();

	}

	protected void onStop() {
		super.onStop();
	}
}
