/*
 * Loads the image named by the launching intent into a SnapPicView with a blurred background, then
 * lets the user switch among a filter panel, a sticker picker and a text-tag bar. Each panel is
 * built by its toggle method, and every toggle first calls closeToolPanels, which tears down all
 * panels and nulls their fields. A null field therefore means "closed", and at most one panel is
 * open at a time. The done button asks the view for a result bitmap; it comes back through
 * onResultBitmap, which saves it as a JPEG and opens ShareActivity. onCreate must run initViews
 * and initTagViews before anything else, because the button listeners and closeToolPanels use the
 * views those methods look up.
 */
package com.syneno.photoeffect.activity.snap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.activity.AdConfigHelper;
import com.syneno.photoeffect.activity.ShareActivity;
import com.syneno.photoeffect.activity.snap.snap.BestDragSnapView;
import com.syneno.photoeffect.activity.snap.snap.BestKeyboardLayout;
import com.syneno.photoeffect.activity.snap.snap.BestTagBarView;
import com.syneno.photoeffect.lib.filterbar.SquareUILidowFilterView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.aurona.instafilter.resource.FilterRes;
import org.aurona.instatextview.textview.InstaTextConfig;
import org.aurona.lib.activity.BaseActivity;
import org.aurona.lib.bitmap.AsyncBitmapLoader;
import org.aurona.lib.bitmap.BitmapResizer;
import org.aurona.lib.bitmap.BitmapUtil;
import org.aurona.lib.bitmap.OnBitmapLoadListener;
import org.aurona.lib.bitmap.output.save.BitmapSaver;
import org.aurona.lib.bitmap.output.save.SaveDIR;
import org.aurona.lib.bitmap.output.save.SaveListener;
import org.aurona.lib.filter.listener.OnFilterFinishedListener;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.util.PreferencesUtil;
import org.aurona.lib.util.ScreenInfoUtil;
import org.syneno.libsquare.SquareConfig;
import org.syneno.libsquare.uiview.SquareUiBackgroundToolBarView;
import org.syneno.libsquare.uiview.SquareUiBgToolBarView;
import org.syneno.libsquare.uiview.SquareUiBlurAdjustView;
import org.syneno.libsquare.uiview.SquareUiEditorToolBarView;
import org.syneno.libsquare.uiview.SquareUiFrameToolBarView;
import org.syneno.libsquare.view.SquareView;
import org.syneno.libsticker.sticker.StickerNewBarView;

public class SnapPicMainActivity extends BaseActivity implements
		BestDragSnapView.OnSnapListener, SquareView.ResultListener {

	/**
	 * True only while the sticker picker is open; onKeyDown reads it to decide whether the back
	 * key closes a panel.
	 */
	private boolean stickerMode = false;
	int animDuration = 300;

	private RelativeLayout subToolbarLayout;

	private FrameLayout highBarLayout;

	/**
	 * Width divided by height of the decoded source; layoutImageView uses it to size the view in
	 * its aspect-fit mode.
	 */
	float imageAspectRatio = 1.0f;
	/**
	 * Pixel side of the image view from the last layout pass. It acts as a lower bound on both the
	 * decode size and the saved output size.
	 */
	private int maxImageSize;

	private Bitmap sourceBitmap;

	private SquareUiEditorToolBarView editorToolBar;

	private SquareUiBlurAdjustView blurAdjustView;

	private SquareUILidowFilterView filterView;

	/**
	 * Filter position handed to a newly built filter panel so it opens on the last choice; reset
	 * to 0 for each newly loaded image.
	 */
	private int filterIndex = 0;

	private FilterRes currentFilter = null;

	private int filterSelectedIndex = 0;

	private int filterIntensity = 100;

	private View backView;

	private View doneView;

	@Override
	public void onProcessDialogCanceled() {

	}

	/**
	 * blurAmount is passed before it is overwritten, so the view receives both the previously
	 * applied amount and the new one.
	 */
	private void applyBlur(float amount, boolean animate) {
		snapPicView.setBlurBackground(blurAmount, amount, animate);
		blurAmount = amount;
	}

	private void loadImage(Uri imageUri) {
		// The dialog shown here is dismissed in decodeImage's load callback, whether or not a
		// bitmap arrives.
		showProcessDialog();
		decodeImage(imageUri);
	}

	/**
	 * Set to 1 once a bitmap has been decoded and shown.
	 */
	private int loadState;

	private Bitmap resultBitmap;

	private SnapPicView snapPicView;

	private SquareUiBgToolBarView bgToolBar;

	private SquareUiFrameToolBarView frameToolBar;

	private SquareUiBackgroundToolBarView backgroundToolBar;


	private float blurAmount;

	/**
	 * Selects the mode the next layoutImageView call applies. It flips on every call, so each
	 * press of the square button alternates between aspect-fit and square.
	 */
	boolean fitToScreen = true;

	private int topOffset = 0;

	Handler handler = new Handler();

	private void initViews() {

		subToolbarLayout = (RelativeLayout) findViewById(R.id.layout_sub_toolbar);
		highBarLayout = (FrameLayout) findViewById(R.id.highbarlayout);

		backView = (View) findViewById(org.syneno.libbeautiful.R.id.ly_back);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackAction();
			}
		});

		doneView = (View) findViewById(R.id.ly_done);
		doneView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The save size is the larger of the high-quality limit and the current view size;
				// for example, a 960 limit with a 1080 px view saves at 1080.
				int maxSize = AdConfigHelper.getMaxSizeForQuality("high");
				if (maxSize <= maxImageSize) {
					maxSize = maxImageSize;
				}
				showProcessDialog();
				// The finished bitmap arrives asynchronously in onResultBitmap, which dismisses
				// this dialog.
				snapPicView.requestResultBitmap(maxSize);
			}
		});

		snapPicView = (SnapPicView) findViewById(R.id.squareMainView);

	}

	private void layoutImageView() {

		// The container gets the screen height minus 100 dp, converted to pixels, and the image
		// view is fitted inside that height and the full screen width.
		int containerHeightDp = ScreenInfoUtil.getScreenHeightDp(this) - 100;

		int containerHeight = ScreenInfoUtil.dip2px(this, containerHeightDp);

		findViewById(org.syneno.libsquare.R.id.layout_container).getLayoutParams().height = containerHeight;

		int w = ScreenInfoUtil.getScreenWidth(this);
		int h = containerHeight;

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snapPicView.getLayoutParams();

		// toggles between fitting the image aspect ratio and a square view
		if (fitToScreen) {
			fitToScreen = false;
			// For example, with w=1080 and h=1600 the bound is 0.675. A 1.5 landscape image gets
			// 1080x720, while a 0.5 portrait image gets 800x1600.
			if (imageAspectRatio < (float) w / h) {
				params.width = (int) (h * imageAspectRatio);
				params.height = h;
			} else {
				params.width = w;
				params.height = (int) (w / imageAspectRatio);
			}

			maxImageSize = params.width;
		} else {

			// Square mode uses the shorter side, so a 1080x1600 area gives a 1080x1080 view.
			if (h > w) {
				params.width = w;
				params.height = w;
				maxImageSize = w;
			} else {
				params.width = h;
				params.height = h;
				maxImageSize = h;
			}

			fitToScreen = true;

		}

		snapPicView.setLayoutParams(params);
	}

	/**
	 * ypx is in dp and is converted to pixels; the view slides up from that offset to its place.
	 */
	private TranslateAnimation createSlideAnimation(int ypx, int duration) {
		int padding = ScreenInfoUtil.dip2px(this, ypx);
		TranslateAnimation ta = new TranslateAnimation(0, 0, padding, 0);
		ta.setDuration(duration);
		return ta;
	}

	private TranslateAnimation createShortSlideAnimation(int ypx) {
		return createSlideAnimation(ypx, 200);
	}

	private void toggleFilterPanel() {
		// closeToolPanels also releases and nulls filterView, so an open panel is simply closed
		// here.
		if (filterView != null) {

			closeToolPanels();
		} else {

			closeToolPanels();
			filterView = new SquareUILidowFilterView(this, filterIndex);
			// The thumbnail side is 58 dp scaled by density/1.5; at density 3 that gives 116 px.
			int dim = (int) (58.0f * getResources().getDisplayMetrics().density / 1.5);
			Bitmap bmp=BitmapResizer.resize(sourceBitmap, dim, dim);
			filterView.setFiterBitmap(bmp);
			filterView.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.SquareUIToolBarListener() {

				@Override
				public void onSure() {

					if (filterView != null) {
						filterView.release();
						subToolbarLayout.removeView(filterView);
						filterView = null;
					}
				}

				// A null resource is ignored. Otherwise the filter is initialised before being
				// handed to the view, and the dialog is dismissed once the view reports it has
				// finished.
				@Override
				public void onFilterSelected(WBRes res, int pos, String name) {
					filterIndex = pos;
					if (res != null) {
						FilterRes filterReSource = (FilterRes) res;
						filterReSource.initFilter();
						currentFilter = filterReSource;
						if (currentFilter != null) {

							filterSelectedIndex = pos;
							filterIntensity = 100;
							if (snapPicView != null) {
								snapPicView.setFilter(currentFilter,
										new OnFilterFinishedListener() {
											@Override
											public void postFinished() {
												dismissProcessDialog();
											}
										});

							}
						}
					}

				}

				// Cancel and confirm both release the panel and null the field, so the next toggle
				// builds a fresh panel.
				@Override
				public void onCancel() {

					if (filterView != null) {
						filterView.release();
						subToolbarLayout.removeView(filterView);
						filterView = null;
					}

				}
			});

			// A panel with no layout params gets full width and wrap-content height; it is
			// centred, and it is added only if it isn't already a child.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) filterView.getLayoutParams();
			if (params == null) {
				params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
			}
			params.gravity = Gravity.CENTER;

			if (subToolbarLayout.indexOfChild(filterView) < 0) {
				subToolbarLayout.addView(filterView, params);
			}

			filterView.startAnimation(createShortSlideAnimation(160));

		}
	}

	private void decodeImage(final Uri imageUri) {

		// Uses the same larger-of rule as the done button, so the source is decoded at least as
		// large as the view.
		int maxSize = AdConfigHelper.getMaxSizeForQuality("high");
		if (maxSize <= maxImageSize) {
			maxSize = maxImageSize;
		}
		final int maxLen = maxSize;
		AsyncBitmapLoader.load(
				SnapPicMainActivity.this,
				imageUri,
				maxLen,
				new OnBitmapLoadListener() {

					@Override
					public void onBitmapLoaded(Bitmap bitmap) {

						if (bitmap != null) {
							// If fitting returns a different, usable bitmap, the original decode
							// is recycled and only the fitted copy is kept.
							Bitmap tempBitmap = BitmapUtil.fitToMaxSize(bitmap, maxLen);
							if (tempBitmap != bitmap && tempBitmap != null
									&& !tempBitmap.isRecycled()) {
								bitmap.recycle();
							}
							bitmap = tempBitmap;
							sourceBitmap = bitmap;
							snapPicView.setPictureBitmap(sourceBitmap);

							// A blur amount of 0 means none has been applied yet, so the first
							// image gets 0.5; later images reuse the last amount.
							if (blurAmount == 0) {
								applyBlur(0.5f, false);
							} else {
								applyBlur(blurAmount, false);
							}
							// The aspect ratio must be stored before layoutImageView runs, because
							// that method sizes the view from it.
							imageAspectRatio = (float) sourceBitmap.getWidth()
									/ sourceBitmap.getHeight();
							layoutImageView();

							resetEffects();

							filterIndex = 0;

							loadState = 1;

						}
						dismissProcessDialog();

					}
				});
	}

	/**
	 * Turns off overlap, feather and shadow on the view, then applies them in one call.
	 */
	private void resetEffects() {
		snapPicView.setOverlapping(false);
		snapPicView.setFeatherBitmap(false);
		snapPicView.setShadow(false);
		snapPicView.applyEffects();
	}

	/**
	 * The single teardown path for every panel. It removes the panel views, disposes or releases
	 * the objects that need it, and nulls each field so the toggles see the panel as closed. It
	 * also restores the done and back buttons and clears the sticker and tag flags.
	 */
	private void closeToolPanels() {
		subToolbarLayout.removeAllViews();
		highBarLayout.removeAllViews();

		if (editorToolBar != null) {
			editorToolBar = null;
		}
		if (blurAdjustView != null) {
			blurAdjustView = null;
		}

		if (bgToolBar != null) {
			bgToolBar.dispose();
			bgToolBar = null;
		}

		if (stickerBarView != null) {
			stickerBarView.dispose();
			stickerBarView = null;
		}

		if (filterView != null) {
			filterView.release();
			filterView = null;
		}

		if (frameToolBar != null) {
			frameToolBar.dispose();
			frameToolBar = null;
		}
		if (backgroundToolBar != null) {
			backgroundToolBar.dispose();
			backgroundToolBar = null;
		}
		
		// The tag bar is detached and dismissed before toolFrame is emptied and hidden.
		if (tagBarView != null) {
			toolFrame.removeView(tagBarView);
			tagBarView.dismiss();
			tagBarView = null;
		}

		stickerMode = false;

		setBottomMargin(0);

		toolFrame.removeAllViews();
		toolFrame.setVisibility(View.INVISIBLE);
		doneView.setVisibility(View.VISIBLE);
		backView.setVisibility(View.VISIBLE);

		tagBarShown = false;
		tagEditing = false;
	}

	private void initBottomButtons() {

		snapButton = findViewById(R.id.snapbt);
		snapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// false makes the tag bar start with an empty field; if the bar is already open,
				// pressing this button closes it.
				showTagBar(false);
			}
		});

		View editbutton = findViewById(R.id.stickerbt);
		editbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleStickerPanel();
			}
		});

		squareButton = findViewById(R.id.squarebt);
		squareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutImageView();
			}
		});

		View filterButton = findViewById(R.id.filterbt);
		filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFilterPanel();
			}
		});
	}

	EditText tagEditText;
	boolean resumePending;
	private ISInstaTextView instaTextView;
	boolean tagEditing = false;
	BestKeyboardLayout tagKeyboardLayout;
	BestDragSnapView dragSnapView;
	InputMethodManager inputMethodManager;

	boolean tagBarShown = false;

	private StickerNewBarView stickerBarView;

	View snapButton;

	/**
	 * Both margins get 50 dp extra: the top also adds topOffset and the bottom adds margin, so
	 * margin 0 gives 50 dp at each edge. Reassigning the params triggers a new layout.
	 */
	protected void setBottomMargin(int margin) {
		View layoutView = findViewById(org.syneno.libsquare.R.id.layout_container);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutView
				.getLayoutParams();

		if (SquareConfig.enabled) {
			if (layoutParams != null) {
				layoutParams.topMargin = ScreenInfoUtil.dip2px(this, topOffset + 50);
				layoutParams.bottomMargin = ScreenInfoUtil.dip2px(this, margin + 50);
			}
		} else {
			if (layoutParams != null) {
				layoutParams.topMargin = ScreenInfoUtil.dip2px(this, topOffset + 50);
				layoutParams.bottomMargin = ScreenInfoUtil.dip2px(this, margin + 50);
			}
		}

		layoutView.setLayoutParams(layoutParams);
	}

	private void toggleStickerPanel() {

		if (stickerBarView != null) {

			closeToolPanels();

			setBottomMargin(0);

		} else {

			closeToolPanels();
			stickerMode = true;

			// The picker is given the full screen height and added to the upper layer above the
			// image.
			stickerBarView = new StickerNewBarView(this);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickerBarView
					.getLayoutParams();
			int screenHeight = ScreenInfoUtil.getScreenHeight(this);
			if (params == null) {
				params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight);
			}

			stickerBarView.setLayoutParams(params);

			TranslateAnimation ta = new TranslateAnimation(0, 0, screenHeight, 0);
			ta.setDuration(this.animDuration);

			highBarLayout.addView(stickerBarView);
			stickerBarView
					.setOnStickerNewChooseListener(new StickerNewBarView.OnStickerChooseListener() {

						@Override
						public void onClose() {
							closeToolPanels();
						}

						@Override
						public void onStickersChosen(List<WBRes> resList) {

							// An empty selection just closes the picker.
							if (resList.size() == 0) {
								closeToolPanels();
								return;
							}

							for (WBRes res : resList) {

								// Each chosen resource loads its bitmap separately; the cast
								// requires every chosen item to be a WBImageRes.
								WBImageRes stickerRes = (WBImageRes) res;
								stickerRes
										.loadImageBitmap(
												SnapPicMainActivity.this,
												new WBImageRes.LoadListener() {

													@Override
													public void onLoadFailed() {
														Toast.makeText(
																SnapPicMainActivity.this,
																"Resource Load faile !",
																Toast.LENGTH_LONG)
																.show();
													}

													@Override
													public void onImageLoaded(Bitmap bitmap) {
														if (instaTextView != null) {
															// The cast requires the text view's sticker view to
															// be an ISShowTextStickerView.
															ISShowTextStickerView stickerView = (ISShowTextStickerView) instaTextView
																	.getShowTextView();
															if (stickerView != null) {
																// 检查 Sticker 数量
																if (stickerView
																		.getStickerCount() >= 8) {
																	String info = SnapPicMainActivity.this
																			.getResources()
																			.getString(
																					org.syneno.bcollage.R.string.max_sticker_toast);
																	Toast.makeText(
																			SnapPicMainActivity.this,
																			info,
																			Toast.LENGTH_LONG)
																			.show();
																} else {
																	stickerView
																			.addBitmapSticker(bitmap);
																	closeToolPanels();
																}
															}
														}
													}
												});
							}
						}

					});

		}
	}

	@Override
	public void onResultBitmap(Bitmap bitmap) {

		dismissProcessDialog();
		if (resultBitmap != null) {
			if (!resultBitmap.isRecycled()) {
				resultBitmap.recycle();
			}
			resultBitmap = null;
		}
		resultBitmap = bitmap;

		// The first dismiss closes the dialog from the done button; this one covers the save and
		// is closed by either save callback.
		showProcessDialog();

		BitmapSaver.save(SnapPicMainActivity.this, resultBitmap, SaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new SaveListener() {
			@Override
			public void onSaveFailed(Exception exception) {
				dismissProcessDialog();
				Toast.makeText(SnapPicMainActivity.this, "photo save failed", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSaveDone(String path, Uri uri) {
				dismissProcessDialog();
				if (uri != null) {
					Intent intent = new Intent(SnapPicMainActivity.this,
							ShareActivity.class);
					intent.putExtra("uri", uri.toString());
					startActivityForResult(intent, 272);
				}
			}
		});


	}

	@Override
	public void onSnap(TextView tv) {
		// When the tapped text is the current one, its text is copied into the edit field with the
		// cursor at the end.
		if (dragSnapView.isCurrentText(tv)) {
			tagEditText.setText("");
			tagEditText.setText(tv.getText());
			tagEditText.setSelection(tagEditText.length());
		}

		if (dragSnapView.canEdit(tv)) {
			tagEditText.setVisibility(View.VISIBLE);
			// showTagBar(true) keeps the copied text, and showSoftInput(false) opens the keyboard
			// without clearing it.
			openTagBar();
			showSoftInput(false);

		}
	}

	@Override
	public void onDragEnd() {
	}

	FrameLayout rootLayout;
	ImageView snapPromptImage;
	Bitmap promptBitmap = null;
	FrameLayout toolFrame;
	BestTagBarView tagBarView;

	View squareButton;

	/**
	 * Toggles the tag bar; showExisting=false empties the edit field first. While the bar is open,
	 * the done and back buttons are hidden, and closeToolPanels brings them back.
	 */
	public void showTagBar(boolean showExisting) {
		if (tagBarView != null) {
			closeToolPanels();
		} else {

			closeToolPanels();
			tagBarShown = true;
			tagBarView = new BestTagBarView(this, tagEditText, inputMethodManager);

			doneView.setVisibility(View.GONE);
			backView.setVisibility(View.GONE);

			tagEditing = true;
			if (!showExisting) {
				clearTagText();
			}
			tagBarView
					.setOnTagNewListenerListener(new BestTagBarView.OnTagNewListener() {

						@Override
						public void onAddTag() {
							showTagEditor(false);
						}

						@Override
						public void onTagDone() {
							// Finishing commits any typed text through hideTagInput, shows the
							// one-time prompt, and then closes the panels.
							tagBarView.dismiss();
							hideTagInput();
							showSnapPrompt();
							closeToolPanels();

						}
					});

			toolFrame.addView(tagBarView);
			toolFrame.setVisibility(View.VISIBLE);
			tagBarView.show();

		}
	}

	private void showSnapPrompt() {

		// The prompt appears only while the stored flag isn't "1", and the flag is written as soon
		// as it shows. Tapping the prompt removes the image and recycles its bitmap.
		if (!isSnapPopupShown()) {

			snapPromptImage
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							rootLayout.removeView(snapPromptImage);

							if (snapPromptImage != null) {
								snapPromptImage.setImageBitmap(null);
								snapPromptImage.setVisibility(View.INVISIBLE);
							}
							if (promptBitmap != null
									&& !promptBitmap.isRecycled()) {
								promptBitmap.recycle();
							}

							promptBitmap = null;

						}
					});

			snapPromptImage.setVisibility(View.VISIBLE);
			promptBitmap = BitmapUtil.loadFromAssets(
					getResources(), "snap_prompt.png");
			snapPromptImage.setImageBitmap(promptBitmap);
			markSnapPopupShown();
		}
	}

	boolean snapEnabled = false;

	private void initTagViews() {
		rootLayout = (FrameLayout) findViewById(org.aurona.SysSnap.R.id.root);

		tagKeyboardLayout = (BestKeyboardLayout) findViewById(R.id.root_tag_text);
		// Keyboard-driven size changes of this layout are forwarded to the tag bar only while it
		// exists.
		tagKeyboardLayout
				.setOnSizeChangedListener(new BestKeyboardLayout.OnSizeChangedListener() {
					@Override
					public void onSizeChanged(int w, int h, int oldw) {

						if (tagBarView != null) {
							tagBarView.onKeyboardSizeChanged(w, h, oldw);
						}
					}
				});

		dragSnapView = (BestDragSnapView) findViewById(R.id.drag_snap_view);
		dragSnapView.setOnSnapListener(this);
		tagEditText = (EditText) findViewById(R.id.edit_tag_text);
		tagEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						// DONE commits the text and closes the panels. true is returned for every
						// action, so the editor's default handling never runs.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							if (tagBarView != null) {
								tagBarView.dismiss();
							}
							hideTagInput();
							closeToolPanels();

						}
						return true;
					}
				});

		tagEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed here: it commits the text and closes the panels. Any other key
				// falls through.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (tagBarView != null) {
						tagBarView.dismiss();
					}
					hideTagInput();
					closeToolPanels();
					return true;
				} else {
					return false;
				}
			}
		});

		// inputMethodManager must be set here before showTagBar or showSoftInput are used.
		inputMethodManager = (InputMethodManager) tagEditText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		snapPromptImage = (ImageView) findViewById(R.id.img_snap_prompt);

		toolFrame = (FrameLayout) findViewById(R.id.vw_tool);

	}

	public void openTagBar() {
		showTagBar(true);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 273 from the share screen finishes this activity too.
		switch (resultCode) {
		case 273:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_activity_main);

		SquareConfig.enabled = true;

		initViews();
		initTagViews();

		initBottomButtons();

		Intent intent = getIntent();
		// The image URI comes from the intent data, or failing that from the "uri" extra; with
		// neither, the activity shows a toast and finishes.
		imageUri = intent.getData();

		if (imageUri == null) {
			imageUri = (Uri) intent.getParcelableExtra("uri");
		}

		if (imageUri == null) {
			Toast.makeText(this, "data wrong", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		loadImage(imageUri);

		// adjustLayoutForAd runs only when this isn't the first run; on a first run, the AsyncTask
		// class is loaded and any error is ignored.
		if (AdConfigHelper.isFirstRun) {
			try {
				Class.forName("android.os.AsyncTask");

			} catch (Throwable t) {

			}
		} else {
			adjustLayoutForAd();
		}

		instaTextView = (ISInstaTextView) findViewById(R.id.instaTextView);
		InstaTextConfig.init(this);
		// The text view's sticker view and the image view's sticker canvas are linked both ways,
		// so stickers added through the text view land on the canvas that gets rendered.
		instaTextView.getShowTextView().setStickerCanvasView(snapPicView.getStickerCanvasView());
		snapPicView.getStickerCanvasView().setStickerCallBack(instaTextView.getShowTextView());
		// Registering this activity here routes requestResultBitmap's output to onResultBitmap.
		snapPicView.setOnGetResultBitmapListener(SnapPicMainActivity.this);

		resumePending = true;
	}

	protected void adjustLayoutForAd() {

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(
				org.syneno.libsquare.R.id.layout_container).getLayoutParams();

		if (layoutParams != null) {
			layoutParams.topMargin = ScreenInfoUtil.dip2px(this, topOffset + 50);
		}

		// INVISIBLE hides the banner but keeps its space in the layout.
		findViewById(R.id.ad_banner).setVisibility(View.INVISIBLE);
	}

	public void showSoftInput(boolean clear) {
		if (clear) {
			tagEditText.setText("");
		}
		// Focus is re-enabled because hideTagInput turns it off.
		tagEditText.setFocusable(true);
		tagEditText.setFocusableInTouchMode(true);
		tagEditText.requestFocus();
		inputMethodManager.showSoftInput(tagEditText, 0);
	}

	public void onBackAction(){ finish(); }

	public void clearTagText() {
		tagEditText.setText("");
	}

	public void showTagEditor(boolean existing) {

		dragSnapView.setSnapTextColor(Color.WHITE);
		// White text on a translucent black background for snap text; the argument is passed as
		// the clear flag, so true empties the field.
		dragSnapView.setSnapBackgroundColor(Color.parseColor("#88000000"));

		tagEditText.setVisibility(View.VISIBLE);

		showSoftInput(existing);

	}

	private Uri imageUri;

	public void hideTagInput() {

		// Non-empty text is added to the drag view as a new snap text before the field is hidden
		// and made unfocusable.
		if (tagEditText.getText().toString() != null
				&& !tagEditText.getText().toString().equals("")) {
			dragSnapView.addSnapText(tagEditText.getText());
		}
		tagEditText.setFocusable(false);
		tagEditText.setFocusableInTouchMode(false);
		tagEditText.setVisibility(View.INVISIBLE);

		tagEditing = false;

		// The keyboard is hidden only when the input manager exists and reports an active input.
		if (inputMethodManager != null && inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(
					tagEditText.getApplicationWindowToken(), 0);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The image view is disposed before the source bitmap is recycled, and the field is
		// cleared.
		snapPicView.dispose();
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
		}
		sourceBitmap = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// When the text view handles back, the method returns false without touching the
			// panels.
			if (instaTextView != null && instaTextView.handleBackKey())
				return false;
			// An open sticker, filter or tag panel is closed and the key consumed; otherwise back
			// finishes the activity. Other keys return false.
			if (stickerMode || filterView != null || tagBarView != null) {
				closeToolPanels();
				return true;
			} else {
				onBackAction();
			}
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Cleared on the first resume after onCreate sets it.
		if (resumePending) {
			resumePending = false;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public boolean isSnapPopupShown() {

		// The flag counts as set only when the stored string equals "1".
		String value = PreferencesUtil.get(
				this, "bestsquare_popup_snap_flag",
				"snap_popup_flag");

		if (value != null && value.compareTo("1") == 0) {
			return true;
		}

		return false;
	}

	public void markSnapPopupShown() {

		PreferencesUtil.put(this,
				"bestsquare_popup_snap_flag",
				"snap_popup_flag",
				"1");
	}


}
