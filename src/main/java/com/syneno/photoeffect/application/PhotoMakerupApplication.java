/*
 * Sets up process-wide state when the app starts. onCreate sorts the device into a memory class,
 * loads the bundled typefaces into three text view classes, and starts the GPU image native
 * library, the ad and scene SDKs, the app environment and the sticker and material managers. It
 * then bumps a launch counter in preferences. Static fields hold a shared bitmap and uri, plus
 * flags that other code reads. The interstitial is built only when initOnLaunch runs; its listener
 * sets interstitialReady once a load yields an interstitial object.
 */
package com.syneno.photoeffect.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.PowerManager;
import android.support.multidex.MultiDex;

import com.allinone.ads.Ad;
import com.allinone.ads.AdListener;
import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.calnevio.scences.batmobi.batmobi.BatMobi;
import com.calnevio.scences.batmobi.batmobi.BatMobiConfig;
import com.calnevio.scences.component.core.ScencesKit;
import com.syneno.photoeffect.Border.BorderInfo;
import com.syneno.photoeffect.ad.AdMobInterstitialSdk;
import com.syneno.photoeffect.ad.BatInterstitialSdk;
import com.syneno.photoeffect.material.b.a.HomeMaterialManager;
import com.syneno.photoeffect.material.data.sticker.StickerRepository;
import com.syneno.photoeffect.widget.label.InstaTextView2;

import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import org.aurona.instatextview.font.res.TypefaceCreator;
import org.aurona.instatextview.textview.InstaTextView;
import org.aurona.instatextview.textview.InstaTextView3;
import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.onlinestore.model.OnlineStoreItem;
import org.aurona.lib.util.AppEnvironment;
import org.aurona.lib.util.SnapPrefUtil;
import org.aurona.libnativemanager.AdRate.AdRateManager;
import org.syneno.libsticker.manager.StickerManager;

public class PhotoMakerupApplication extends Application{
	
	/**
	 * Set in onCreate; getAppContext returns null before then.
	 */
	private static Context appContext;
	 public static Context getAppContext() {
		return appContext;
	}
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installing MultiDex here, before onCreate, lets classes from secondary dex files load
		// during application setup.
		MultiDex.install(base);
	}
	/**
	 * Single static slots: each set replaces the previous reference, and the getter returns the
	 * last one stored, or null.
	 */
	public static void setSharedBitmap(Bitmap info) {
		PhotoMakerupApplication.sharedBitmap = info;
	}
	public static void setSharedUri(Uri info) {
		PhotoMakerupApplication.sharedUri = info;
	}
	public static Bitmap getSharedBitmap() {
		return sharedBitmap;
	}
	
	public static boolean isFeatureAvailable() {
		return featureAvailable;
	}
	int memoryClass;
	/**
	 * After onCreate sets them, exactly one memory flag is true: 32 or less is low, 33 to 63 is
	 * medium, 64 or more is large; e.g. 48 sets only medium.
	 */
	public static boolean lowMemoryDevice = false;
	public static boolean largeMemoryDevice = false;
	public static boolean mediumMemoryDevice = false;
	public static boolean featureEnabled = true;
	/** Whether screens show their ad banner; no ad network answers here, so none does. */
	public static boolean showAd = false;
	private static boolean featureAvailable = true;
	private static Bitmap sharedBitmap = null;
	private static Uri sharedUri = null;
	private static BorderInfo.BorderType borderType = null;
	private static GPUFilterType filterType = null;
	public static PowerManager.WakeLock wakeLock = null;
	public static List<OnlineStoreItem> onlineMaterials = null;
	private static int initialLevel;
	private static boolean initialized = true;
	public static boolean optionalFlag = false;
	public  NativeAd nativeAd;
	public  boolean interstitialReady = false;
	/**
	 * Must run before nativeAd.loadAd, because it creates the NativeAd; both SDK wrappers share
	 * this instance and are registered in array order.
	 */
	public void initNativeAd(){
		nativeAd = new NativeAd(this, "YOUR_PLACEMENT_ID");

		final IThirdPartySDK[] thirdPartySDKs = {new BatInterstitialSdk(this.getAppContext(),nativeAd),
				new AdMobInterstitialSdk(this.getAppContext(),nativeAd)};
		//将广告商添加到NativeAd中
		nativeAd.setThirdPartySDKs(thirdPartySDKs);
		nativeAd.setAdListener(new AdListener() {

			@Override
			public void onError(Ad ad, String error) {
				interstitialReady = false;
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Readiness is set only for the two interstitial types; any other ad object leaves
				// the flag unchanged.
				if (nativeAd.getAdObject() instanceof com.google.android.gms.ads.InterstitialAd) {
					interstitialReady = true;
				}else if(nativeAd.getAdObject() instanceof com.allinone.ads.InterstitialAd){
					interstitialReady = true;
				}
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		});
	}
	/**
	 * Called by the launch screen: sets up the interstitial and starts loading it.
	 */
	public void initOnLaunch() {
		initNativeAd();
		nativeAd.loadAd();
	}
	@Override
	protected void finalize() throws Throwable {
		wakeLock.release();
		super.finalize();
	}

	public PhotoMakerupApplication() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so the later steps, such as the GPU library setup, can use it.
		appContext = getApplicationContext();
		ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		memoryClass = am.getMemoryClass();
		// This outer try swallows every Throwable, so a failure in memory sorting or font loading
		// leaves the remaining flags at their defaults and onCreate goes on.
		try{
		lowMemoryDevice = am.getMemoryClass() <= 32;
		if (am.getMemoryClass()>32&&am.getMemoryClass()<64){
			mediumMemoryDevice = true;
		}

		largeMemoryDevice = am.getMemoryClass() >= 64;
		borderType = null;
		filterType = null;
		initialLevel = 3;
		try {
			// Keeps each non-null typeface, in index order, and gives the same list to all three
			// text view classes.
			List<Typeface> tfList = new LinkedList<Typeface>();
			TypefaceCreator typefaceCreator = new TypefaceCreator(this);
			int count = typefaceCreator.getCount();
			for (int index = 0; index < count; index++) {
				Typeface tf = typefaceCreator.getItem(index).getTypeface(getApplicationContext());
				if(tf != null)
					tfList.add(tf);
			}

			InstaTextView3.setTfList(tfList);
			InstaTextView.setTfList(tfList);
			InstaTextView2.setTfList(tfList);
		} catch (Exception exception) {
		} catch (Throwable exception) {
		}
		}
		catch (Throwable t){}
		try{
			GPUImageNativeLibrary.initGpuNativeLibrary(appContext);
		}
		catch (Exception ex) {}
		catch (Throwable t) {}
		try{
			// Class.forName initializes AsyncTask on the thread running onCreate, not on the first
			// thread that uses it.
			Class.forName("android.os.AsyncTask");
		}
		catch (java.lang.Throwable ignore) {}
		try{
			// batmobi
			BatMobi.init(this, "YOUR_BATMOBI_APP_KEY", new BatMobiConfig.Builder()
					.setKey("YOUR_BATMOBI_KEY").build());

			ScencesKit.getInstance().attach(this);
		}
		catch (Throwable tt) {}

		try{
			// Only Exception is caught here, so an Error from these calls ends onCreate early.
			AdRateManager.init("android_SquareMaker", this);
			AppEnvironment.prepare(this);
			AppEnvironment.init(this);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		//open sticker support
		StickerManager.init(this, "android_SquareMaker", null);

		//material
		StickerRepository.getInstance().refresh(this);
		// Runs outside any try, so an exception here propagates out of onCreate.
		HomeMaterialManager.getInstance().refresh(this);

		//ad
		ScencesKit.getInstance().attach(this);
		
		//recode how many time this app has been into.
		String times = SnapPrefUtil.getString(this.getApplicationContext(), "into_app", "times");
		// A missing or empty count becomes 1; otherwise the stored number goes up by one, e.g. 4
		// becomes 5. A value that is not an int makes parseInt throw out of onCreate.
		if(times != null && !times.isEmpty()){
			int t = Integer.parseInt(times);
			t++;
			SnapPrefUtil.putString(this.getApplicationContext(), "into_app", "times", String.valueOf(t));
		}else{
			SnapPrefUtil.putString(this.getApplicationContext(), "into_app", "times", "1");
		}

		SnapPrefUtil.putString(this.getApplicationContext(), "is_rate_this_time", "key", "0");
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		// Undoes the attach made in onCreate.
		ScencesKit.getInstance().detach(this);
	}
}
