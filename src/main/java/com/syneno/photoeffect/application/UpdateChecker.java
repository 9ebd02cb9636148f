/*
 * Runs an update check. When the result marks the update as forced, it closes the given activity
 * after the user picks exit or update in the dialog. The static forceUpdate flag carries the
 * result from the check listener to the dialog callbacks, so it holds the outcome of the most
 * recent successful check.
 */
package com.syneno.photoeffect.application;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calnevio.scences.batmobi.batmobi.BatMobi;
import com.solvefen.Build;
import com.solvefen.CheckError;
import com.solvefen.UpdateInfo;
import com.solvefen.UpdateLib;

public class UpdateChecker {

	private static boolean forceUpdate = false;

	public static void checkForUpdate(boolean testing, final Activity activity) {
		Context context = BatMobi.getContext().getApplicationContext();

		Build build = new Build.Builder(context)
				.setEventCallback(new UpdateLib.EventCallback() {

					@Override
					public void onExitClicked() {
						if(forceUpdate){
							activity.finish();
						}
					}

					@Override
					public void onLaterClicked() {
					}
					@Override
					public void onShowed() {
					}
					@Override
					public void onUpdateClicked() {
						if(forceUpdate){
							// The no-argument Handler binds to the Looper of the thread running
							// this callback; finish runs there 200 ms later.
							Handler h = new Handler(){
								@Override
								public void handleMessage(Message msg) {
									activity.finish();
								}
							};
							h.sendEmptyMessageDelayed(0, 200);
						}
					}
				})
				.setCheckListener(new UpdateLib.CheckListener() {
					@Override
					public void onError(CheckError error) {
						Log.i("UpdateUtils", "onError:"+error.getErrorMsg());
					}

					@Override
					public void onSuccess(UpdateInfo updateInfo) {
						// Only a successful check changes the flag; an error leaves the earlier
						// value in place.
						forceUpdate = updateInfo.isForceUpdate();
						Log.i("UpdateUtils", "onSuccess:");
					}
				})
				.isTest(testing)
				.build();
		UpdateLib.check(build);
	}
}
