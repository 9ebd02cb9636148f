/*
 * Shows the photo passed in by Uri with a black-and-white splash effect, lets the user pick a
 * frame and mask pair from a horizontal list, then renders, saves and shares the result. onCreate
 * drives setup: views, an async photo load through a bitmap cache, two ad placements, three
 * bundled items, then online items from a JSON config kept in preferences after the first fetch.
 * Picking an item loads its mask and frame into the effect view. Saving renders the effect view at
 * photo resolution, writes a JPEG, then shares, finishes or first shows an interstitial.
 */
package com.syneno.photoeffect.effect.splash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.allinone.ads.Ad;
import com.allinone.ads.AdListener;
import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.activity.AdConfigHelper;
import com.syneno.photoeffect.activity.MainActivity;
import com.syneno.photoeffect.activity.ShareActivity;
import com.syneno.photoeffect.ad.AdDialog;
import com.syneno.photoeffect.ad.AdMobInterstitialSdk;
import com.syneno.photoeffect.ad.BatInterstitialSdk;
import com.syneno.photoeffect.ad.GiftAdPopup;
import com.syneno.photoeffect.ad.ProgressController;
import com.syneno.photoeffect.beauty.BackgroundExecutor;
import com.syneno.photoeffect.lib.EventLogger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.activity.BaseFragmentActivity;
import org.aurona.lib.activity.LoadingDialogFragment;
import org.aurona.lib.bitmap.AsyncBitmapLoader;
import org.aurona.lib.bitmap.BitmapLoadListener;
import org.aurona.lib.bitmap.BitmapLoader;
import org.aurona.lib.bitmap.output.save.BitmapSaver;
import org.aurona.lib.bitmap.output.save.SaveDIR;
import org.aurona.lib.bitmap.output.save.SaveDoneListener;
import org.aurona.lib.http.AsyncHttpRequest;
import org.aurona.lib.io.BitmapIoCache;
import org.aurona.lib.onlineImage.OnlineImageLoader;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.aurona.lib.util.DisplayUtil;
import org.aurona.lib.util.SnapPrefUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements the list's item-click listener so taps on the list reach selectItem with the adapter
 * position.
 */
public class SplashActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {


	/**
	 * The one dialog slot shared by the ad-loading and saving dialogs; each show method removes
	 * any current dialog before creating a new one, and each dismiss method sets the slot back to
	 * null.
	 */
	protected LoadingDialogFragment loadingDialog;

	private WBHorizontalListView listView;

	private FrameLayout toolbarContainer;

	private SplashEffectView effectView;

	/**
	 * Set only when the async load succeeds; it is recycled before a reload and again in
	 * onDestroy.
	 */
	Bitmap originalBitmap = null;
	Bitmap resultBitmap = null;
	/**
	 * These stay 0 until the photo has loaded; renderResultBitmap sizes its output from them, and
	 * Bitmap.createBitmap rejects a zero width or height with IllegalArgumentException.
	 */
	private int imageWidth = 0;
	private int imageHeight = 0;
	private boolean adClosed = false;
	private Uri picUri;
	/**
	 * Becomes true only when the splash ad's loaded object is one of the two interstitial types;
	 * showInterstitialOrExit reads it.
	 */
	private boolean splashAdReady = false;
	private View squareBackView;
	private View squareShareView;
	Handler handler = new Handler();
	private NativeAd splashAd;
	private SplashAdapter adapter = new SplashAdapter(this);
	/**
	 * Starts at 1, the second bundled item, and stays there when onCreate's intent index falls
	 * outside the adapter's range.
	 */
	int selectedIndex = 1;
	private AdDialog adController;
	/**
	 * Set by the ad dialog's confirm path; it makes the save callback finish the activity instead
	 * of sharing, and it skips the save interstitial.
	 */
	boolean finishAfterSave = false;
	private NativeAd saveAd;
	private boolean saveAdReady = false;
	private Uri savedUri;
	private ProgressController interstitialLauncher;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The adapter position is used directly as the item index for loading and highlighting.
		selectItem(position);
	}

	/**
	 * Decodes both assets on the calling thread; setMaskBitmaps takes the frame before the mask.
	 */
	private void setItemBitmaps(final int index, SplashEntity item) {

		final Bitmap mask = BitmapLoader.loadFromAssets(getResources(), item.getMask());
		final Bitmap frame = BitmapLoader.loadFromAssets(getResources(), item.getFrame());

		if (effectView != null) {
			effectView.setMaskBitmaps(index, frame, mask);
		}

	}

	/**
	 * A null uri skips the share screen but still resets the progress controller when one exists.
	 * onActivityResult reacts to the share screen's result code and does not check this request
	 * code.
	 */
	private void openShare(Uri uri) {
		if (uri != null) {
			Intent share = new Intent(this, ShareActivity.class);
			share.putExtra("uri", uri.toString());
			startActivityForResult(share, 272);
		}
		if (interstitialLauncher != null) {
			interstitialLauncher.resetProgress();
		}
	}

	/**
	 * Expects status 1 and a "splash" array, and reads only its first element. Each path is prefix
	 * + number + "." + ext, numbered from 4 so online items follow the three bundled ones; for
	 * example, total 6 with ext "png" adds items 4, 5 and 6, the first frame being frame +
	 * "4.png". A total below 4 adds nothing. Any other status, or a parse error, is logged or
	 * ignored and leaves the list as it was.
	 */
	private void parseSplashJson(String data) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(data);
			int status = jsonObject.getInt("status");
			if (status == 1) {
				try {
					JSONArray arr = jsonObject.getJSONArray("splash");
					JSONObject obj = arr.getJSONObject(0);

					String icon = obj.getString("icon");
					String frame = obj.getString("frame");
					String mask = obj.getString("mask");

					int total = obj.getInt("total");

					String ext = obj.getString("ext");

					List<SplashEntity> onlineEntries = new ArrayList<SplashEntity>();

					for (int i = 4; i <= total; i++) {
						SplashEntity entity = new SplashEntity();

						entity.setFrame(frame + i + "." + ext);
						entity.setImage(icon + i + "." + ext);
						entity.setMask(mask + i + "." + ext);

						entity.setIconType(WBRes.LocationType.ONLINE);
						onlineEntries.add(entity);
					}
					adapter.addEntries(onlineEntries);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Out-of-range values, including the -1 produced by a missing intent index, keep the current
	 * selection.
	 */
	private void setSelectedIndex(int i) {

		if (i >= 0 && adapter != null && i < adapter.getCount()) {
			selectedIndex = i;
		}

	}

	/**
	 * Shows the loading hint and requests the mask and the frame separately. The array gives both
	 * listeners one shared pair of slots. Whichever callback finds both slots filled hides the
	 * hint and applies the pair. The return values land in the same slots, so the closing check
	 * covers a pair that is available at once. The index is fixed when the call is made, so a late
	 * download still applies to the item that asked for it.
	 */
	private void loadOnlineItem(final int index, SplashEntity item) {

		findViewById(R.id.splash_hint).setVisibility(View.VISIBLE);
		final Bitmap[] bitmaps = new Bitmap[2];
		OnlineImageLoader loader = new OnlineImageLoader();

		bitmaps[0] = loader.loadImage(this, item.getMask(), new OnlineImageLoader.ImageLoadListener() {

					@Override
					public void onImageLoadFinish(Bitmap bitmap) {
						bitmaps[0] = bitmap;
						if (bitmaps[0] != null && bitmaps[1] != null) {
							findViewById(R.id.splash_hint).setVisibility(
									View.GONE);

							if (effectView != null) {
								effectView.setMaskBitmaps(index, bitmaps[1], bitmaps[0]);
							}
						}
					}

					@Override
					public void onImageLoadFailed(Exception e) {

						BackgroundExecutor.Holder.getExecutor()
								.execute(new Runnable() {

									@Override
									public void run() {
										findViewById(R.id.splash_hint)
												.setVisibility(View.GONE);
										Toast.makeText(SplashActivity.this,
												"source load failed",
												Toast.LENGTH_SHORT).show();
									}
								});

					}
				});

		bitmaps[1] = loader.loadImage(this, item.getFrame(), new OnlineImageLoader.ImageLoadListener() {

			@Override
			public void onImageLoadFinish(Bitmap bitmap) {
				bitmaps[1] = bitmap;
				if (bitmaps[0] != null && bitmaps[1] != null) {
					findViewById(R.id.splash_hint).setVisibility(View.GONE);

					if (effectView != null) {
						effectView.setMaskBitmaps(index, bitmaps[1], bitmaps[0]);
					}
				}
			}

			@Override
			public void onImageLoadFailed(Exception e) {

				BackgroundExecutor.Holder.getExecutor()
						.execute(new Runnable() {

							@Override
							public void run() {
								findViewById(R.id.splash_hint).setVisibility(
										View.GONE);
								Toast.makeText(SplashActivity.this,
										"source load failed",
										Toast.LENGTH_SHORT).show();
							}
						});

			}
		});
		if (bitmaps[0] != null && bitmaps[1] != null) {
			findViewById(R.id.splash_hint).setVisibility(View.GONE);

			if (effectView != null) {
				effectView.setMaskBitmaps(index, bitmaps[1], bitmaps[0]);
			}
		}
	}

	/**
	 * Null and already-recycled bitmaps are ignored, so this can be called repeatedly on the same
	 * field.
	 */
	private void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Picks network or asset loading by the item's location type; null items and other types load
	 * nothing.
	 */
	private void loadItem(int index) {
		SplashEntity item = (SplashEntity) adapter.getItem(index);
		if (item != null) {
			if (item.getIconType() == WBRes.LocationType.ONLINE) {
				loadOnlineItem(index, item);
			} else if (item.getIconType() == WBRes.LocationType.ASSERT) {
				setItemBitmaps(index, item);
			}
		}
	}

	/**
	 * Adds the three bundled items, numbered 1 to 3, to the adapter; the list icon and image share
	 * one asset path.
	 */
	private void loadLocalItems() {
		List<SplashEntity> items = new ArrayList<SplashEntity>();
		for (int i = 1; i <= 3; i++) {
			SplashEntity entity = new SplashEntity();
			entity.setIconType(WBRes.LocationType.ASSERT);

			entity.setMask("splash/mask" + i + ".png");
			entity.setFrame("splash/frame" + i + ".png");

			entity.setIcon("splash/icon/splash0" + i + ".png");
			entity.setImage("splash/icon/splash0" + i + ".png");

			items.add(entity);
		}
		adapter.addEntries(items);
	}

	/**
	 * Only the save ad is created here; the splash ad and the ad dialog are set up in initAdSdks.
	 */
	private void initAds() {

		initSaveAd();
	}

	/**
	 * When the splash ad is ready and the config allows it, shows a loading dialog for 1000 ms,
	 * then shows whichever interstitial type was loaded and finishes. Otherwise shows the ad
	 * dialog, whose confirm path saves and then finishes and whose cancel path finishes. With no
	 * dialog created, back does nothing.
	 */
	private void showInterstitialOrExit() {
		if (splashAdReady && AdConfigHelper.shouldShowInterstitial(this)) {
			showAdLoadingDialog();
			handler.postDelayed(new Runnable() {

				public void run() {
					dismissDialog();
					if (splashAd.getAdObject() instanceof InterstitialAd) {
						InterstitialAd interstitial = (InterstitialAd) splashAd
								.getAdObject();
						interstitial.show();
					} else if (splashAd.getAdObject() instanceof com.allinone.ads.InterstitialAd) {
						com.allinone.ads.InterstitialAd interstitial = (com.allinone.ads.InterstitialAd) splashAd
								.getAdObject();
						interstitial.show();
					}
					finish();
				}
			}, 1000);
		} else {
			if (adController != null) {
				adController.show();
			}
		}
	}

	/**
	 * The popup is anchored to the main container each time the GIF button is tapped.
	 */
	private void initGifButton() {
		final GiftAdPopup giftPopup = new GiftAdPopup(this, true);
		GifImageView btn = (GifImageView) findViewById(R.id.home_top_gif);
		AdConfigHelper.updateGifAdImage(this, getResources(), btn);

		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				FrameLayout toolbar = (FrameLayout)findViewById(R.id.ll_main_container);
				giftPopup.show(toolbar);
			}
		});
	}

	/**
	 * The raw response is stored in preferences keyed by the request URL, so later launches parse
	 * the stored copy and never refetch it. On failure nothing is stored, and the next launch
	 * tries again. The key written in the success callback repeats the URL literal, so the two
	 * strings must stay equal.
	 */
	private void loadSplashConfig() {
		String requestUrl = "http://s1.splash-config.example/config/public/photoEditorPlus/getSplash";
		String result = SnapPrefUtil.get(this,
				"AsyncImageLoader", requestUrl);
		if (TextUtils.isEmpty(result)) {
			AsyncHttpRequest.asyncRequest(requestUrl,
					new AsyncHttpRequest.RequestListener() {

						@Override
						public void onRequestDidFailedStatus(Exception Status) {
							Toast.makeText(SplashActivity.this,
									"source load failed", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onRequestDidFinishLoad(String data) {
							SnapPrefUtil.save(
									SplashActivity.this, "AsyncImageLoader",
									"http://s1.splash-config.example/config/public/photoEditorPlus/getSplash",
									data);
							parseSplashJson(data);
						}
					});
		} else {
			parseSplashJson(result);
		}

	}

	/**
	 * Recycles any previous photo, then loads the Uri scaled to the device's maximum bitmap size.
	 * On success it records the size, writes the bitmap to the I/O cache and applies the effect,
	 * which reads the bitmap back from that cache. Either way the loading dialog is dismissed.
	 */
	private void loadOriginalImage() {
		int maxsize = DisplayUtil.getMaxBitmapSize(this);
		if (picUri != null) {
			if (originalBitmap != null && !originalBitmap.isRecycled()) {
				originalBitmap.recycle();
			}
			originalBitmap = null;
			AsyncBitmapLoader.loadBitmap(this, picUri, maxsize,
					new BitmapLoadListener() {

						@Override
						public void onBitmapLoaded(Bitmap loadBitmap) {
							if (loadBitmap != null
									&& !loadBitmap.isRecycled()) {
								originalBitmap = loadBitmap;
								imageWidth = originalBitmap.getWidth();
								imageHeight = originalBitmap.getHeight();
								onImageSizeReady();
								
								BitmapIoCache.saveBitmap("xsplash_ori_img", originalBitmap);
								applyEffectStyle();
								dismissLoadingDialog();
							} else {
								dismissLoadingDialog();
							}
						}
					});
		}
	}

	/**
	 * Back runs the same ad-or-exit path as the hardware back key; share renders and saves the
	 * current result.
	 */
	private void initViews() {
		toolbarContainer = (FrameLayout) findViewById(com.google.android.gms.R.id.toolbar);
		squareBackView = findViewById(R.id.square_back);
		squareShareView = findViewById(R.id.square_share);
		squareBackView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				EventLogger.logEvent(SplashActivity.this, "splash_back");
				onBackRequested();
			}
		});
		squareShareView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				EventLogger.logEvent(SplashActivity.this, "splash_save");
				saveAndShare();
			}
		});
	}

	/**
	 * Runs only while the view is unset. The layout-params cast requires the view's parent to be a
	 * FrameLayout.
	 */
	private void initEffectView() {
		if (effectView == null) {
			effectView = (SplashEffectView) findViewById(R.id.splash_effect_view);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) effectView
					.getLayoutParams();
			params.gravity = Gravity.CENTER;
			effectView.setLayoutParams(params);
		}
	}

	/**
	 * Takes the image from the cache key written by loadOriginalImage, not from originalBitmap,
	 * and applies black-and-white mode with blur 20.
	 */
	private void applyEffectStyle() {
		if (effectView != null) {

			effectView.setImageBitmap(loadOriginalFromCache());
			effectView.setStyleMode(SplashEffectView.StyleMode.B_W);
			effectView.setBlurPercent(20);

		}
	}

	private void onBackRequested() {
		showInterstitialOrExit();
	}

	/**
	 * Two third-party SDKs back the splash placement; the listener marks it ready only for
	 * interstitial ad objects, and any error clears the flag.
	 */
	protected void initAdSdks() {
		splashAd = new NativeAd(this, "YOUR_SPLASH_AD_PLACEMENT_ID");
		splashAd.setThirdPartySDKs(new IThirdPartySDK[] {
				new BatInterstitialSdk(SplashActivity.this, splashAd),
				new AdMobInterstitialSdk(SplashActivity.this, splashAd)
				});
		splashAd.setAdListener(new AdListener() {

			public void onError(Ad arg0, String arg1) {
				splashAdReady = false;
			}

			public void onLoggingImpression(Ad arg0) {

			}

			public void onAdLoaded(Ad arg0) {

				if (splashAd.getAdObject() instanceof InterstitialAd) {
					splashAdReady = true;
				} else if (splashAd.getAdObject() instanceof com.allinone.ads.InterstitialAd) {
					splashAdReady = true;
				}
			}

			public void onAdClicked(Ad arg0) {

			}
		});
		splashAd.loadAd();
		adController = new AdDialog(this);
        adController.setCallback(new AdDialog.Callback() {

			@Override
			public void onConfirm() {
				adClosed = true;
				finishAfterSave = true;
				saveAndShare();
			}

			@Override
			public void onCancel() {
				adController.destroy();
				finish();
			}
        });
	}

	/**
	 * Highlights the item before its bitmaps load; unlike setSelectedIndex, this applies no range
	 * check.
	 */
	public void selectItem(int index) {
		adapter.setSelectedPosition(index);
		loadItem(index);
		selectedIndex = index;
	}

	/**
	 * Recycled or null bitmaps are skipped with no dialog. After a JPEG save, the save
	 * interstitial runs only when it is ready, allowed, and not in finish-after-save mode; a
	 * Google interstitial opens sharing when it closes, and any other ad object opens sharing at
	 * once. Otherwise finish-after-save finishes the activity, and the normal path opens sharing.
	 * A save error shows a toast.
	 */
	public void saveBitmap(Bitmap bitmap) {

		if (bitmap != null && !bitmap.isRecycled()) {
			showSavingDialog();
			BitmapSaver.saveToDir(SplashActivity.this, bitmap,
					SaveDIR.PICTURESAPPDIR,
					Bitmap.CompressFormat.JPEG, new SaveDoneListener() {

						@Override
						public void onSaveDone(String path, Uri uri) {
							savedUri = uri;
							dismissDialog();

							if (saveAdReady
									&& AdConfigHelper.shouldShowInterstitial(SplashActivity.this) 
									&& !finishAfterSave) {
								if (saveAd.getAdObject() instanceof InterstitialAd) {
									 InterstitialAd interstitial = (InterstitialAd) saveAd.getAdObject();
									 interstitial.show();
									 interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
										 
										 @Override
										 public void onAdClosed() {
											 saveAdReady = false;
											 openShare(savedUri);
										 }

										@Override
										public void onAdFailedToLoad(int arg0) {
											
										}

										@Override
										public void onAdLeftApplication() {
											
										}

										@Override
										public void onAdLoaded() {
											
										}

										@Override
										public void onAdOpened() {
											
										}
									 });
								}else{
									openShare(savedUri);
								}
							} else {
								
								if (finishAfterSave) {
									finish();
								} else {
									openShare(savedUri);	
								}
								
							}
						}

						@Override
						public void onSavingException(Exception e) {
							dismissDialog();
							Toast.makeText(SplashActivity.this, "picture save failed",
									Toast.LENGTH_SHORT).show();
						}
					});
		}

	}

	/**
	 * Replaces the toolbar contents with a freshly inflated list bound to the shared adapter, then
	 * slides it up from 110 dp below its place over 200 ms.
	 */
	public void showListView() {

		clearToolbar();
		View view = View.inflate(this, R.layout.splash_horizontal_list_view, null);
		
		listView = (WBHorizontalListView) view.findViewById(R.id.splash_list);

		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);

		if (toolbarContainer.indexOfChild(listView) < 0) {
			toolbarContainer.addView(view);
		}
		
		int line = DisplayUtil.dipToPx(this, 110.0F);
		TranslateAnimation animation = new TranslateAnimation(0, 0, line, 0);
		animation.setDuration(200);
		
		 listView.startAnimation(animation);

	}

	/**
	 * Clears the image before release and drops the reference, so later effectView null checks
	 * skip rendering.
	 */
	public void removeEffectView() {

		if (effectView != null) {
			effectView.setImageBitmap(null);
			effectView.release();
			effectView = null;
		}

	}

	public void clearToolbar() {
		FrameLayout toolbar = (FrameLayout) findViewById(com.google.android.gms.R.id.toolbar);
		toolbar.removeAllViews();
	}

	/**
	 * The previous result is recycled first. If the effect view is gone, the field keeps that
	 * recycled bitmap, or null, and saveBitmap then skips saving.
	 */
	public void saveAndShare() {

		recycleBitmap(resultBitmap);

		if (effectView != null) {

			resultBitmap = renderResultBitmap();
		}

		saveBitmap(resultBitmap);
	}

	@Override
	public void resetState() {
		super.resetState();

	}

	/**
	 * Exceptions from the fragment transaction are swallowed, and the slot is cleared only when no
	 * exception occurs.
	 */
	@Override
	public void dismissLoadingDialog() {
		try {
			if (loadingDialog != null) {
				// 如果loading_dialog不为null ,将其取消实例化
				this.loadingDialog.dismissAllowingStateLoss();

				FragmentTransaction fragTransaction = getSupportFragmentManager()
						.beginTransaction();
				fragTransaction.remove(loadingDialog);
				fragTransaction.addToBackStack(null);
				fragTransaction.commit();
				this.loadingDialog = null;
			}
		} catch (Exception e) {

		}
	}

	public void onImageSizeReady() {

		 
	}

	/**
	 * Allocates at full photo size with 4 bytes per pixel, so a 4000 by 3000 photo needs
	 * 48,000,000 bytes. effectView must be non-null; saveAndShare checks this before calling.
	 */
	public Bitmap renderResultBitmap() {

		Bitmap result = Bitmap.createBitmap(imageWidth, imageHeight,
				Bitmap.Config.ARGB_8888);
		if (result != null && !result.isRecycled()) {
			Canvas canvas = new Canvas(result);
			effectView.drawResult(canvas);
		}
		return result;
	}

	/**
	 * Reads the key written by loadOriginalImage; if that load has not finished yet, this reads
	 * nothing from it.
	 */
	public Bitmap loadOriginalFromCache() {

		 return BitmapIoCache.loadBitmap("xsplash_ori_img");
	}

	/**
	 * Removes any current dialog, then shows a new one with the ad-loading text.
	 */
	public void showAdLoadingDialog() {
		try {
			if (loadingDialog != null) {
				FragmentTransaction fragTransaction = getSupportFragmentManager()
						.beginTransaction();
				if (fragTransaction != null) {
					fragTransaction.remove(loadingDialog);
					fragTransaction.addToBackStack(null);
					fragTransaction.commit();
				}
				loadingDialog = null;
			}
			if (loadingDialog == null) {
				this.loadingDialog = new LoadingDialogFragment();
				loadingDialog.setDialogType(0);
				Bundle bundle = new Bundle();
				bundle.putString("text", "Loading ad...");
				this.loadingDialog.setArguments(bundle);
			}
			this.loadingDialog.show(getSupportFragmentManager(), "Loading...");

		} catch (Exception e) {

		}
	}

	/**
	 * Same replace-then-show sequence as the ad-loading dialog, with the saving text and tag.
	 */
	public void showSavingDialog() {
		try {
			if (loadingDialog != null) {
				FragmentTransaction fragTransaction = getSupportFragmentManager()
						.beginTransaction();
				if (fragTransaction != null) {
					fragTransaction.remove(loadingDialog);
					fragTransaction.addToBackStack(null);
					fragTransaction.commit();
				}
				loadingDialog = null;
			}
			if (loadingDialog == null) {
				this.loadingDialog = new LoadingDialogFragment();
				loadingDialog.setDialogType(0);
				Bundle bundle = new Bundle();
				bundle.putString("text", "Saving...");
				this.loadingDialog.setArguments(bundle);
			}
			this.loadingDialog.show(getSupportFragmentManager(), "Saving...");

		} catch (Exception e) {

		}
	}

	/**
	 * Uses commitAllowingStateLoss, so calls from ad and save callbacks made after the activity's
	 * state is saved do not throw.
	 */
	public void dismissDialog() {

		try {
			if (loadingDialog != null) {
				// 如果loading_dialog不为null ,将其取消实例化
				this.loadingDialog.dismissAllowingStateLoss();
				FragmentTransaction mFragTransaction = getSupportFragmentManager()
						.beginTransaction();
				if (loadingDialog != null && mFragTransaction != null) {
					mFragTransaction.remove(loadingDialog);
					mFragTransaction.addToBackStack(null);
					mFragTransaction.commitAllowingStateLoss();
				}

				this.loadingDialog = null;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Mirrors the splash ad setup: readiness is set only for interstitial ad objects, and any
	 * error clears it.
	 */
	protected void initSaveAd() {
		saveAd = new NativeAd(this, "YOUR_SAVE_AD_PLACEMENT_ID");
		saveAd.setThirdPartySDKs(new IThirdPartySDK[] {
				new BatInterstitialSdk(SplashActivity.this, saveAd), new AdMobInterstitialSdk(SplashActivity.this, saveAd) });
		saveAd.setAdListener(new AdListener() {
			
			@Override
			public void onError(Ad arg0, String arg1) {
				
				saveAdReady = false;
			}
			
			@Override
			public void onLoggingImpression(Ad arg0) {
				
				
			}
			
			@Override
			public void onAdLoaded(Ad arg0) {
				
				if (saveAd.getAdObject() instanceof InterstitialAd) {
					saveAdReady = true;
				}else if(saveAd.getAdObject() instanceof com.allinone.ads.InterstitialAd){
					saveAdReady = true;
				}
				
			}
			
			@Override
			public void onAdClicked(Ad arg0) {
				
				
			}
		});
		saveAd.loadAd();
	}

	/**
	 * Result code 273 from the share screen finishes this activity and brings MainActivity to the
	 * top with a backhome flag; other results leave the editor open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == 273){
			finish();
			Intent intent = new Intent();
			intent.setClass(SplashActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("backhome", true);
			startActivity(intent);
		}
	}

	 

	/**
	 * Order matters here: the effect view must exist before the photo load applies its style, and
	 * the bundled items must be in the adapter before selectItem. Online items are appended last,
	 * so bundled indices never shift. With no Uri, the activity shows a toast and finishes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置窗口为全屏
		setContentView(R.layout.maker_splash_activity);
		Intent intent = this.getIntent();
		if (picUri == null) {
			picUri = (Uri) intent.getParcelableExtra("uri");
		}

		if (picUri == null) {
			Toast.makeText(this, "picture load failed", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			initViews();
			initEffectView();
			showListView();
			loadOriginalImage();
			initAdSdks();
			initAds();
			initGifButton();

			loadLocalItems();
			// The intent index counts from 1: index 2 selects position 1, and the default 0 gives
			// -1, which is rejected, leaving position 1.
			setSelectedIndex(getIntent().getIntExtra("index", 0) - 1);
			selectItem(selectedIndex);
			loadSplashConfig();
		}

	}

	/**
	 * Releases the effect view before recycling the bitmaps it may still draw from.
	 */
	@Override
	protected void onDestroy() {

		clearToolbar();

		removeEffectView();

		recycleBitmap(resultBitmap);
		recycleBitmap(originalBitmap);

		super.onDestroy();
	}

	/**
	 * Back is always consumed and sent through the ad-or-exit path; it never finishes the activity
	 * directly.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			result = true;
			onBackRequested();
			break;
		}
		default: {
			result = super.onKeyDown(keyCode, event);
			break;
		}
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the onResume call so the analytics session covers only the time in the
		// foreground.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Each save renders a new result bitmap, so the old one can be freed when the user returns
		// from sharing.
		recycleBitmap(resultBitmap);

		MobclickAgent.onResume(this);
	}

}
