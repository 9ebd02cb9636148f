/*
 * Collage editing screen that adds text tags over the collage, saves the composed image and hands
 * it to a share screen, with interstitial and dialog ads around the save and exit flows.
 * super.onCreate runs initViews, which takes snapOverlay from collageView; onCreate then wires the
 * tag input, the exit ad, the back-ad dialog, the gift popup and the save ad. The tag editor
 * (barrageBar, tagInput, fontcolor, backcolor) writes finished text into snapOverlay through
 * hideTagEditor. Saving passes through onShareBitmap and initFreeView, which shows a loading
 * dialog, writes the JPEG and then shares, shows an interstitial or finishes, depending on
 * saveAdLoaded and finishAfterAd. Back presses reach confirmExit, which shows the exit
 * interstitial or the AdDialog.
 */
package com.syneno.photoeffect.collage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allinone.ads.Ad;
import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.activity.AdConfigHelper;
import com.syneno.photoeffect.activity.ShareActivity;
import com.syneno.photoeffect.ad.AdDialog;
import com.syneno.photoeffect.ad.AdMobInterstitialSdk;
import com.syneno.photoeffect.ad.BatInterstitialSdk;
import com.syneno.photoeffect.ad.GiftAdPopup;
import com.syneno.photoeffect.ad.ProgressController;
import com.syneno.photoeffect.collage.part.BarrageBarView;
import com.syneno.photoeffect.collage.part.CollageBottomBar;
import com.syneno.photoeffect.collage.part.CollageBottomBar.TemplateBottomItem;
import com.syneno.photoeffect.collage.part.KeyboardLayout;
import com.syneno.photoeffect.collage.view.CollageView;
import com.syneno.photoeffect.collage.view.DragSnapTextView;
import com.syneno.photoeffect.collage.view.DragSnapView;
import com.syneno.photoeffect.lib.EventLogger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.bitmap.BitmapLoader;
import org.aurona.lib.bitmap.output.save.SaveDIR;
import org.aurona.lib.dialog.LoadingDialogFragment;
import org.aurona.lib.util.DisplayUtil;
import org.aurona.lib.util.SnapPrefUtil;
import org.syneno.bcollage.widget.collage.ViewTemplateBottomBar;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements OnSnapListener so taps on text views in the overlay reach onSnapTextViewClick.
 */
public class CollageActivity extends TemplateCollageNewActivity implements
		DragSnapView.OnSnapListener {

	//标签相关
	private EditText tagInput;
	/**
	 * Receives finished tag text in hideTagEditor; its contents are merged into the saved image by
	 * composeWithSnapView.
	 */
	private DragSnapView snapOverlay;

	/**
	 * Non-null only while the tag bar is open; toggleBarrage reads null as closed, and closePanels
	 * releases it and sets it back to null.
	 */
	private BarrageBarView barrageBar;

	
	/**
	 * Colours used for the current tag; set to defaults by showTagEditor, changed by the bar's
	 * colour picker, or copied from a tapped text view, then passed to applyText.
	 */
	private int fontcolor;
	private int backcolor;
	
	Bitmap composedBitmap;


	/**
	 * Set to true when toggleBarrage opens the bar and back to false in hideTagEditor.
	 */
	private boolean editingTag = false;

	private boolean barrageVisible = false;

	private LoadingDialogFragment loadingDialog;

	/**
	 * Stops a second save from starting while one runs; set in initFreeView and cleared only in
	 * onResume.
	 */
	private boolean saveStarted = false;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume( this );
		// Returning to this screen, for example from the share screen or an interstitial, allows a
		// new save.
		saveStarted = false;
		GiftAdPopup.refresh();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 273 from an activity started here closes this screen as well.
		if (resultCode == 273) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// showLayoutPanel uses snapOverlay, so initViews must have set it by the time
		// super.onCreate returns.
		super.onCreate(savedInstanceState);
		showLayoutPanel();
		showPhotoEditorBar();
		initBorderManager();
		this.initClassTabs();
	}

	private void initClassTabs() {
		initTagBar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		try {
			// The back-ad dialog is destroyed only above API 14, and any failure is swallowed so
			// teardown cannot crash the activity.
			if (Build.VERSION.SDK_INT > 14) {
				if (backAdController != null) {
					backAdController.destroy();
				}
			}
		} catch (Exception e) {
			
		} catch (Throwable e) {
			
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause( this );
	}
	
	
	@Override
	public void onShareBitmap(Bitmap bitmap) {
		EventLogger.logEvent(CollageActivity.this,
				"collage_save");
		// With the free view visible the bitmap is kept as given; otherwise the overlay's text
		// tags are drawn onto it first.
		if (freeView.getVisibility() == View.VISIBLE) {
			composedBitmap = bitmap;
		} else {
			collageView.setDragSnapView(snapOverlay);
			composedBitmap = collageView.composeWithSnapView(bitmap);
		}
		initFreeView();
	}

	private void initFreeView() {
		// Only one save may run at a time; repeated calls are ignored until onResume clears
		// saveStarted.
		if (!saveStarted) {
			saveStarted = true;
			setupFreeView();
			// Shows the saving dialog, then writes resultBitmap as a JPEG to the app's pictures
			// directory; everything after that runs in the listener.
			org.aurona.lib.bitmap.output.save.BitmapSaver.saveBitmap(this,
					resultBitmap, SaveDIR.PICTURESAPPDIR,
					Bitmap.CompressFormat.JPEG,
					new org.aurona.lib.bitmap.output.save.OnSaveListener() {

						@Override
						public void onSaveFailed(Exception e) {
							// On failure only the dialog is dismissed; saveStarted stays true
							// until onResume.
							resetShadow();
						}

						@Override
						public void onSaveDone(String path, Uri uri) {
							savedUri = uri;
							// The bitmap is recycled once it is on disk to free its memory, and
							// the field is nulled so no later code touches the recycled bitmap.
							if (resultBitmap != null
									&& !resultBitmap.isRecycled()) {
								resultBitmap.recycle();
								resultBitmap = null;
							}
							
							resetShadow();
							
							// A ready save ad that the config allows is shown on a normal save; in
							// the exit flow (finishAfterAd set by the dialog's confirm) the screen
							// closes instead; otherwise sharing opens at once.
							if (saveAdLoaded && AdConfigHelper.shouldShowInterstitial(CollageActivity.this) && !finishAfterAd) {
								// Only a loaded ad of this type is shown here; a loaded ad of the
								// other interstitial type falls to the else branch and the image
								// is shared without an ad.
								if( saveAd.getAdObject() instanceof InterstitialAd ){
									InterstitialAd ad = (InterstitialAd)saveAd.getAdObject();
									ad.show();
									// The listener is attached after show(); closing the ad clears
									// saveAdLoaded so it is not shown twice, then opens sharing
									// with the stored uri.
									ad.setAdListener(new AdListener() {
										
										@Override
										public void onAdOpened() {
										}
										
										@Override
										public void onAdLoaded() {
										}
										
										@Override
										public void onAdLeftApplication() {
										}
										
										@Override
										public void onAdFailedToLoad(int errorCode) {
										}
										
										@Override
										public void onAdClosed() {
											saveAdLoaded = false;
											shareImage(savedUri);
										}
									});
								}
								else{
									shareImage(uri);
								}
								
							}else if( finishAfterAd ){
								finish();
							}
							else
								shareImage(uri);
						}
					});
		}
	}

	protected void initTagBar() {
		// Creates the save ad with two third-party interstitial SDKs; its listener only tracks
		// whether it is ready.
		saveAd = new NativeAd(this, "SAVE_AD_PLACEMENT_ID");
		saveAd.setThirdPartySDKs(new IThirdPartySDK[]{(new BatInterstitialSdk(this, saveAd)),(new AdMobInterstitialSdk(this, saveAd))});
		
        saveAd.setAdListener(new com.allinone.ads.AdListener() {
			
			@Override
			public void onLoggingImpression(Ad ad) {
			}
			
			@Override
			public void onError(Ad ad, String message) {
				saveAdLoaded = false;
			}
			
			@Override
			public void onAdLoaded(Ad ad) {
				// saveAdLoaded turns true only when the loaded object is one of the two
				// interstitial types; any other type leaves it false.
				if( saveAd.getAdObject() instanceof InterstitialAd ){
					saveAdLoaded = true;
				}else if( saveAd.getAdObject() instanceof com.allinone.ads.InterstitialAd ){
					saveAdLoaded = true;
				}
			}
			
			@Override
			public void onAdClicked(Ad ad) {
			}
		});
	}

	/**
	 * Replaces any existing loading dialog with a new "Saving..." one; the old one is removed in a
	 * back-stack transaction, and exceptions are swallowed so a failed show does not stop the
	 * save.
	 */
	public void setupFreeView() {
		try {
			if (loadingDialog != null) {
				FragmentTransaction ft = this.getSupportFragmentManager()
						.beginTransaction();
				if (ft != null) {
					ft.remove(loadingDialog);
					ft.addToBackStack(null);
					ft.commit();
				}
				loadingDialog = null;
			}
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialogFragment();
				loadingDialog.setType(0);
				Bundle dataBundle = new Bundle();
				dataBundle.putString("text", "Saving...");
				loadingDialog.setArguments(dataBundle);
			}
			loadingDialog.show(this.getSupportFragmentManager(), "Saving...");
		} catch (Exception e) {

		}
	}

	/**
	 * Wires the tag input: Done and Back both release the bar, apply the text and close panels,
	 * and keyboard size changes resize the bar.
	 */
	private void showLayoutPanel() {
		// Needs snapOverlay already set by initViews.
		snapOverlay.setOnSnapListener(this);
		tagInput = (EditText) findViewById(R.id.edit_tag_text);
		tagInput
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							// Perform action on key press
							try {
								if (barrageBar != null) {
									barrageBar.release();
								}
								hideTagEditor();
								closePanels();
							} catch (Exception e) {

							}
						}
						return true;
					}
				});
		tagInput.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (barrageBar != null) {
						barrageBar.release();
					}
					hideTagEditor();
					closePanels();
					return true;
				} else {
					return false;
				}

			}
		});
		tagInputManager = (InputMethodManager) tagInput.getContext()
				.getSystemService(INPUT_METHOD_SERVICE);
		tagKeyboardLayout = (KeyboardLayout) findViewById(R.id.root_tag_text);
		tagKeyboardLayout.setOnSizeChangedListener(new KeyboardLayout.OnSizeChangedListener() {

					@Override
					public void onSizeChanged(boolean visible,
							int w, int h,
							int oldh) {
						if (barrageBar != null) {
							// The bar is laid out with the keyboard's height, taken as how much
							// the root shrank; for a root going from 1800 to 1100 px tall that is
							// 700, and a grow gives 0 rather than a negative value.
							barrageBar.setLayoutSizes(w, FrameLayout.LayoutParams.WRAP_CONTENT, Math.max(0, oldh - h));
						}
					}
				});
		tagInput.setGravity(Gravity.CENTER_VERTICAL
				| Gravity.CENTER_HORIZONTAL);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tagInput
				.getLayoutParams();
		// Places the input about halfway into the space below a square area. For a 1080 by 1920
		// screen, h is 1820 and diff 740; if px2dip turns 740 into 246, dh is 123, and since 370 >
		// 5 it loses dip2px(5) before the 50 dip offset is added.
		int h = DisplayUtil.getScreenHeight(this) - 100;
		int kw = DisplayUtil.getScreenWidth(this);
		int dh = 0;
		if (h < kw) {
			dh = 0;
		} else {
			int diff = h - kw;
			float f = DisplayUtil.px2dip(this, diff) / 2.0F;
			dh = (int) (f + 0.5F);
			if (diff / 2 > 5) {
				dh -= DisplayUtil.dip2px(this, 5.0F);
			}
		}
		lp.topMargin = (dh + DisplayUtil.dip2px(this, 50.0f));
		tagInput.setLayoutParams(lp);
	}

	private InputMethodManager tagInputManager;
	private KeyboardLayout tagKeyboardLayout;
	private FrameLayout snapRootLayout;

	private ImageView snapPromptView;
	private Bitmap snapPromptBitmap = null;

	/**
	 * Shows the prompt image only once: the flag is stored as soon as it is shown, and a tap
	 * removes the view and recycles its bitmap.
	 */
	private void showSnapPrompt() {
		if (!isSnapPromptShown()) {
			snapPromptView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The view is removed from the root first; the image is then cleared and
					// hidden, and the bitmap is recycled and dropped.
					snapRootLayout.removeView(snapPromptView);
					if (snapPromptView != null) {
						snapPromptView.setImageBitmap(null);
						snapPromptView.setVisibility(View.INVISIBLE);
					}
					if ((snapPromptBitmap != null)
							&& (!snapPromptBitmap.isRecycled())) {
						snapPromptBitmap.recycle();
					}
					snapPromptBitmap = null;
				}
			});
			snapPromptView.setVisibility(View.VISIBLE);
			snapPromptBitmap = BitmapLoader.loadAssetBitmap(getResources(),
					"snap_prompt.png");
			snapPromptView.setImageBitmap(snapPromptBitmap);

			loadTemplateInfo();
		}
	}

	private NativeAd exitAd;
	private AdDialog backAdController;
	private NativeAd saveAd;
	
	private ProgressController shareCallback;
	private FrameLayout toolLayout;
	private Uri savedUri;

	/**
	 * The animated image at the top opens the gift-ad popup over the main container when tapped.
	 */
	private void initBorderManager() {
		final GiftAdPopup popup = new GiftAdPopup(this,true);
		GifImageView gifImageView = (GifImageView) this.findViewById(R.id.home_top_gif);
		AdConfigHelper.updateGifAdImage(this, getResources(), gifImageView);
		gifImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FrameLayout mainAllContent = (FrameLayout) CollageActivity.this
						.findViewById(R.id.ll_main_container);
				popup.show(mainAllContent);
			}
		});
	}

	/**
	 * Same as setupFreeView but with "Loading ad..." text; used for the one-second wait before the
	 * exit interstitial.
	 */
	public void setupTemplateView() {
		try {
			if (loadingDialog != null) {
				FragmentTransaction ft = this.getSupportFragmentManager()
						.beginTransaction();
				if (ft != null) {
					ft.remove(loadingDialog);
					ft.addToBackStack(null);
					ft.commit();
				}
				loadingDialog = null;
			}
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialogFragment();
				loadingDialog.setType(0);
				Bundle dataBundle = new Bundle();
				dataBundle.putString("text", "Loading ad...");
				loadingDialog.setArguments(dataBundle);
			}
			loadingDialog.show(this.getSupportFragmentManager(), "Loading...");
		} catch (Exception e) {

		}
	}

	public void resetShadow() {
		try {
			if (loadingDialog != null) {
				// dismissAllowingStateLoss does not throw if the activity state has already been
				// saved, so this is callable from the async save callbacks.
				loadingDialog.dismissAllowingStateLoss();
				FragmentTransaction ft = this.getSupportFragmentManager()
						.beginTransaction();
				if (loadingDialog != null && ft != null) {
					ft.remove(loadingDialog);
					ft.addToBackStack(null);
					ft.commit();
				}
				loadingDialog = null;
			}
		} catch (Exception e) {

		}
	}

	private boolean exitAdLoaded = false;
	private boolean saveAdLoaded = false;

	private boolean backAdShown = false;


	/**
	 * With an exit interstitial ready and allowed, a loading dialog shows for 1000 ms, then the ad
	 * is shown and the screen finishes at once; otherwise the back-ad dialog is shown.
	 */
	private void initDefaultBg() {
		if (exitAdLoaded && AdConfigHelper.shouldShowInterstitial(this)) {
			setupTemplateView();
			delayHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					resetShadow();

					if( exitAd.getAdObject() instanceof InterstitialAd ){
						InterstitialAd ad = (InterstitialAd) exitAd
								.getAdObject();
						ad.show();
					}else if( exitAd.getAdObject() instanceof com.allinone.ads.InterstitialAd ){
						com.allinone.ads.InterstitialAd ad = (com.allinone.ads.InterstitialAd) exitAd
								.getAdObject();
						ad.show();
					}
					
					finish();
				}
			}, 1000);
		} else {
			if (backAdController != null)
				backAdController.show();
		}
	}
	private boolean finishAfterAd = false;
	/**
	 * Created when the activity is constructed, so posted runnables run on the UI thread.
	 */
	Handler delayHandler = new Handler();

	/**
	 * Builds the exit ad with the same two SDKs and a listener that sets exitAdLoaded, then the
	 * back-ad dialog used when no exit interstitial is shown.
	 */
	protected void showPhotoEditorBar() {
		exitAd = new NativeAd(this, "EXIT_AD_PLACEMENT_ID");
		exitAd.setThirdPartySDKs(new IThirdPartySDK[]{(new BatInterstitialSdk(this, exitAd)),(new AdMobInterstitialSdk(this, exitAd))});
        exitAd.setAdListener(new com.allinone.ads.AdListener() {
			
			@Override
			public void onLoggingImpression(Ad ad) {
				
			}
			
			@Override
			public void onError(Ad ad, String message) {
				exitAdLoaded = false;
			}
			
			@Override
			public void onAdLoaded(Ad ad) {
				if( exitAd.getAdObject() instanceof InterstitialAd ){
					exitAdLoaded = true;
				}else if( exitAd.getAdObject() instanceof com.allinone.ads.InterstitialAd ){
					exitAdLoaded = true;
				}
			}
			
			@Override
			public void onAdClicked(Ad ad) {
				
			}
		});
				backAdController = new AdDialog(CollageActivity.this);
				backAdController
						.setCallback(new AdDialog.Callback() {

							@Override
							public void onConfirm() {
								// Confirming starts a save with finishAfterAd set, so onSaveDone
								// closes the screen instead of opening sharing.
								backAdShown = true;
								finishAfterAd = true;
								shareCollage();
							}

							@Override
							public void onCancel() {
								// Cancelling destroys the dialog's resources and leaves without
								// saving.
								backAdController.destroy();
								finish();
							}
						});
	}

	@Override
	public void confirmExit() {
		// Back-press entry point: logs the event, then picks between the exit interstitial and the
		// dialog.
		EventLogger.logEvent(CollageActivity.this,
				"collage_back");
		initDefaultBg();
	}

	public void loadTemplateInfo() {
		SnapPrefUtil.save(this, "instabox_popup_snap_flag", "snap_popup_flag",
				"1");
	}

	public boolean isSnapPromptShown() {
		String flag = SnapPrefUtil.get(this, "instabox_popup_snap_flag",
				"snap_popup_flag");
		// Only a stored value of exactly "1" counts as shown; a missing flag returns false.
		if ((flag != null) && (flag.compareTo("1") == 0)) {
			return true;
		} else {
			return false;
		}
	}

	private CollageBottomBar collageBottomBar;
	private CollageView collageView;

	@Override
	protected void initViews() {
		super.initViews();
		
		collageBottomBar = (CollageBottomBar) findViewById(R.id.viewTemplateBottomBar1);
		collageView = (CollageView) findViewById(R.id.templateView);
		this.snapRootLayout = (FrameLayout) findViewById(org.aurona.SysSnap.R.id.root);
		this.toolLayout = (FrameLayout) this.findViewById(R.id.vw_tool);
		
		// The overlay belongs to collageView. Everything later that uses snapOverlay needs
		// initViews to have run.
		this.snapOverlay = this.collageView.getDragSnapViewNew();
		this.snapPromptView = (ImageView) this.findViewById(R.id.img_snap_prompt);
		
		collageBottomBar
				.setOnTemplateBottomBarItemClickListener(new CollageBottomBar.TemplateBottomItemListener() {

					@Override
					public void onItemClick(
							TemplateBottomItem itemClicked) {
						if (itemClicked == TemplateBottomItem.Template) {
							toggleTemplatePanel();
							trackEvent("Collage_Grid", "layout");
						} else if (itemClicked == TemplateBottomItem.Adjust) {
							toggleAdjustPanel();
							trackEvent("Collage_Grid",
									"adjust");
						} else if (itemClicked == TemplateBottomItem.Background) {
							toggleBackgroundPanel();
							trackEvent("Collage_Grid",
									"background");
						} else if (itemClicked == TemplateBottomItem.label) {
							toggleLabelPanel();
							trackEvent("Collage_Grid",
									"text");
						}else if (itemClicked == TemplateBottomItem.Frame) {
							toggleFramePanel();
							trackEvent("Collage_Grid",
									"frame");
						} 
						else if (itemClicked == TemplateBottomItem.Sticker) {
							toggleStickerPanel();
							trackEvent("Collage_Grid",
									"sticker");
						} 
						else if (itemClicked == TemplateBottomItem.Common) {
							toggleCommonPanel();
							trackEvent("Collage_Grid",
									"popular");
						} 
						else if (itemClicked == TemplateBottomItem.Barrage) {
							// Opened from the bottom bar as a new tag, so the input is cleared and
							// default colours are applied.
							toggleBarrage(false);
							trackEvent("Collage_Grid",
									"barrage");
						}
					}
				});
	}

	@Override
	public List<ViewTemplateBottomBar.TemplateBottomItem> getUnShowItems() {
		return new ArrayList<ViewTemplateBottomBar.TemplateBottomItem>();
	}

	@Override
	public void hideUnusedBottomItems() {
	}

	@Override
	public void closePanels() {
		// Beyond the parent's panels, also empties the tool container, releases and drops the tag
		// bar, and hides the keyboard if the input method is active.
		super.closePanels();
		this.toolLayout.removeAllViews();
		if (barrageBar != null) {
			barrageBar.release();
			barrageBar = null;
		}
		if (tagInputManager != null && tagInputManager.isActive())
			tagInputManager.hideSoftInputFromWindow(
					tagInput.getApplicationWindowToken(), 0);
	}

	@Override
	public void hideTagEditor() {
		// Empty text adds nothing to the overlay; other text is applied with the current colours.
		if (tagInput.getText().toString() != null
				&& !tagInput.getText().toString().equals("")) {
			this.snapOverlay.applyText(tagInput.getText(), fontcolor, backcolor);
		}
		tagInput.setFocusable(false);
		tagInput.setFocusableInTouchMode(false);
		tagInput.setVisibility(View.INVISIBLE);

		editingTag = false;

		if (tagInputManager != null && tagInputManager.isActive())
			tagInputManager.hideSoftInputFromWindow(
					tagInput.getApplicationWindowToken(), 0);

		this.collageBottomBar.clearSelection();
	}

	@Override
	public void onSnapTextViewClick(DragSnapTextView dragSnapTextView) {
		if (this.snapOverlay.containsTextView(dragSnapTextView)) {
			tagInput.setText("");
			tagInput.setText(dragSnapTextView.getText());
			tagInput.setSelection(tagInput.length());
			fontcolor = dragSnapTextView.getDragSnapTextViewTextColor();
			backcolor = dragSnapTextView.getDragSnapTextViewTextBackgroundColor();
			tagInput.setTextColor(fontcolor);
			tagInput.setBackgroundColor(backcolor);
		}

		if (this.snapOverlay.isTextViewSelected(dragSnapTextView)) {
			this.tagInput.setVisibility(View.VISIBLE);
			this.openTagEditor();
			this.showKeyboard(true);
		}

	}

	@Override
	public void openTagEditor() {
		// Passes true so toggleBarrage keeps the text loaded from the tapped view; if the bar is
		// already open this closes it instead.
		toggleBarrage(true);
	}

	@Override
	public void clearTagText() {
		tagInput.setText("");
	}

	@Override
	public void showTagEditor(boolean is_json) {
		if (!is_json) {
			// A new tag starts as white text on a translucent black background.
			fontcolor = Color.WHITE;
			backcolor = Color.parseColor("#88000000");
			tagInput.setTextColor(fontcolor);
			tagInput.setBackgroundColor(backcolor);
		}
		this.tagInput.setVisibility(View.VISIBLE);
		this.showKeyboard(is_json);
	}

	@Override
	public void showKeyboard(boolean is_json) {
		// Focus is turned back on because hideTagEditor turned it off; the argument is not used.
		this.tagInput.setFocusable(true);
		this.tagInput.setFocusableInTouchMode(true);
		this.tagInput.requestFocus();
		tagInputManager.showSoftInput(this.tagInput, 0);
	}

	/**
	 * Acts as a toggle: a call with the bar open only closes panels. Otherwise it builds a fresh
	 * bar, clears the input for a new tag, adds the bar at the bottom of the tool container,
	 * disables the tabs and opens the keyboard.
	 */
	private void toggleBarrage(final boolean is_json) {
		if (barrageBar != null) {
			this.closePanels();
			barrageBar = null;
			return;
		}

		this.closePanels();

		if (barrageBar == null) {
			barrageBar = new BarrageBarView(this, this.tagInput,
					tagInputManager);
		}

		editingTag = true;

		if (!is_json) {
			clearTagText();
		}

		barrageBar
				.setOnSnapBarListener(new BarrageBarView.SnapBarListener() {

					@Override
					public void onKeyboardClick() {
						showTagEditor(is_json);
					}

					@Override
					public void onColorSelected(int fontColor, int backColor) {
						fontcolor = fontColor;
						backcolor = backColor;
						tagInput.setTextColor(fontColor);
						tagInput.setBackgroundColor(backColor);
					}

					@Override
					public void onDone() {
						if (barrageBar != null) {
							barrageBar.release();
						}
						hideTagEditor();
						// The finished text is applied first, then the one-time prompt is shown,
						// then panels close, which also drops the bar.
						showSnapPrompt();
						closePanels();
					}
				});

		FrameLayout.LayoutParams barrageBarParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		barrageBarParams.gravity = Gravity.BOTTOM;
		// The bar is added, and tabs disabled, only if it is not already a child.
		if (this.toolLayout.indexOfChild(barrageBar) < 0) {
			this.toolLayout.addView(barrageBar, barrageBarParams);
			disableTabs();
			barrageBar.clickKeyboard();
		}
		this.barrageVisible = true;
		collageBottomBar.setInSelectorStat(
				CollageBottomBar.TemplateBottomItem.Barrage, true);
	}

	@Override
	public boolean isAdShown() {
		if (backAdController == null)
			return false;
		return false;
	}

	@Override
	public void setCollageRatio(float collage_ratio) {
		// Waits 20 ms so collageView has laid out at the new ratio, then sizes the overlay to
		// match it.
		super.setCollageRatio(collage_ratio);
		delayHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) snapOverlay
						.getLayoutParams();
				layoutParams.width = collageView.getWidth();
				layoutParams.height = collageView.getHeight();
				snapOverlay.setLayoutParams(layoutParams);
				snapOverlay.invalidate();
			}
		}, 20);
	}

	private void shareImage(Uri uri) {
		// A null uri opens nothing, but the progress reset still runs; the share screen is started
		// with request code 272.
		if (uri != null) {
			Intent intent = new Intent(this, ShareActivity.class);
			intent.putExtra("uri", uri.toString());
			this.startActivityForResult(intent,
					272);
		}
			if (shareCallback != null)
				shareCallback.resetProgress();
	}
}
