/*
 * Runs an update check. It validates the request, resolves the app key, asks StrategyClient for
 * service 31 and turns the first config in the reply into an UpdateInfo. Each failure goes to
 * build.callback.onError as a CheckError and the check stops there. On success the caller gets the
 * UpdateInfo. When showDialog is set, UpdateActivity is also started, but only if more hours than
 * the config's frequency have passed since the last prompt. The optional UpdateCallback reaches
 * UpdateActivity through the static UpdateCallback.callback field, which checkUpdate sets before
 * the request runs.
 */
package com.solvefen.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.strategy.client.StrategyCallback;
import com.strategy.client.StrategyClient;
import com.strategy.client.StrategyError;
import com.strategy.client.StrategyRequest;
import com.solvefen.Build;
import com.solvefen.CheckError;
import com.solvefen.UpdateActivity;
import com.solvefen.UpdateInfo;
import com.solvefen.util.Logger;
import com.solvefen.util.NetworkUtils;
import com.solvefen.util.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateManager {
    private volatile static UpdateManager instance;

    private UpdateManager() {
    }

    /**
     * Creates the instance lazily on the first call; the private constructor leaves this as the
     * way to obtain it.
     */
    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * Reads the key cached in preferences. When that is empty, it falls back to the manifest
     * meta-data "update_key" and caches the result. It returns null when the meta-data lacks that
     * entry. It returns the empty stored value when there is no meta-data or the package lookup
     * fails. checkUpdate rejects both.
     */
    private String getAppKey(Context context) {
        String appKey = PreferenceHelper.getPreferences(context.getApplicationContext())
                .getString("sp_key_app_key", "");
        if (TextUtils.isEmpty(appKey)) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    appKey = info.metaData.getString("update_key");
                }
                if (appKey != null) {
                    PreferenceHelper.put(context.getApplicationContext(), "sp_key_app_key", appKey);
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return appKey;
    }

    public void checkUpdate(final Build build) {
        if (build == null) {
            Logger.error("build can't be null!");
            return;
        }
        if (build.context == null) {
            if (build.callback != null) {
                build.callback.onError(CheckError.ERROR_ARGUMENT.setAdditionalMsg("context can't be null!"));
            }
            return;
        }
        // From here on only the application context is kept, which is why the dialog launch below
        // needs FLAG_ACTIVITY_NEW_TASK.
        build.context = build.context.getApplicationContext();
        String appKey = getAppKey(build.context);
        if (appKey == null || appKey.trim().length() == 0) {
            if (build.callback != null) {
                build.callback.onError(CheckError.ERROR_INIT.setAdditionalMsg("update_key can't be null!"));
            }
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(build.context)) {
            if (build.callback != null) {
                build.callback.onError(CheckError.ERROR_NETWORK.setAdditionalMsg("network unavailable!"));
            }
            return;
        }
        // Set before the request so UpdateActivity can read it when it starts.
        UpdateCallback.callback = build.updateCallback;
        if (!build.showDialog) {
            // if showDialog is false ,do not trigger any update callback!
            UpdateCallback.callback = null;
        }
        // The request is chained with setServiceIds and setEnvironment below. Only service 31 is
        // asked for, matching the "service_31" key read in onSuccess, and build.debug selects
        // environment 999 instead of 1.
        StrategyRequest request = new StrategyRequest(appKey, new StrategyCallback() {
            @Override
            public void onError(StrategyError error) {
                if (error != null && build.callback != null) {
                    // Code 2001 is reported as ERROR_INTERNAL and any other code as ERROR_SERVER,
                    // each carrying the strategy message.
                    if (error.getCode() == 2001) {
                        build.callback.onError(CheckError.ERROR_INTERNAL.setAdditionalMsg(error.getMessage()));
                    } else {
                        build.callback.onError(CheckError.ERROR_SERVER.setAdditionalMsg(error.getMessage()));
                    }
                }
                Logger.debug("strategyError:" + error.getMessage());
            }

            @Override
            public void onSuccess(JSONObject json) {
                UpdateInfo info = null;
                try {
                    if (json != null) {
                        Logger.debug("json:" + json.toString());
                        // Expected shape is service_31, then a configs array, of which only
                        // element 0 is used. Any missing level leaves info null, which is reported
                        // below as a parse error.
                        JSONObject service = json.optJSONObject("service_31");
                        if (service != null) {
                            JSONArray array = service.optJSONArray("configs");
                            if (array != null && array.length() > 0) {
                                JSONObject config = array.getJSONObject(0);
                                if (config != null) {
                                    info = new UpdateInfo();
                                    info.setUpdateMsg(config.optString("copywriter"));
                                    info.setTitle(config.optString("title"));
                                    info.setFontColor(config.optString("fontcolor"));
                                    info.setFrequency(config.optInt("frequency"));
                                    info.setLink(config.optString("link"));
                                    // parseInt throws when "updatetype2" is missing or not
                                    // numeric, so the catch reports ERROR_INTERNAL and no dialog
                                    // appears.
                                    info.setUpdateType(Integer.parseInt(config.optString("updatetype2")));
                                    info.setLogoLayoutId(build.defaultLogoResId);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    if (build.callback != null) {
                        build.callback.onError(CheckError.ERROR_INTERNAL.setAdditionalMsg("data parse exception"));
                    }
                    Logger.debug("parse json exception:" + (e == null ? "" : e.getMessage()));
                    return;
                }
                if (info == null) {
                    if (build.callback != null) {
                        build.callback.onError(CheckError.ERROR_INTERNAL.setAdditionalMsg("data parse exception"));
                    }
                    Logger.debug("parse json exception");
                } else {
                    // parse result success
                    if (build.callback != null) {
                        // onSuccess fires whether or not the dialog is then shown; a throttled
                        // dialog is followed by an ERROR_FREQUENCY as well.
                        build.callback.onSuccess(info);
                    }
                    if (build.showDialog) {
                        long lastShowTime = PreferenceHelper.getPreferences(build.context)
                                .getLong("sp_key_last_show_time", 0);
                        long elapsedShowTime = System.currentTimeMillis() - lastShowTime;
                        // frequency is given in hours
                        if (elapsedShowTime > info.getFrequency() * 60 * 60 * 1000l) {
                            Intent intent = new Intent(build.context, UpdateActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("info", info);
                            intent.putExtras(bundle);
                            // NO_HISTORY keeps the prompt out of the back stack once it is left;
                            // NEW_TASK is required because the launch uses the application
                            // context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            build.context.startActivity(intent);
                        } else {
                            if (build.callback != null) {
                                build.callback.onError(CheckError.ERROR_FREQUENCY);
                            }
                            Logger.debug("too frequency");
                        }
                    }
                }
            }
        }).setServiceIds(new String[]{"31"}).setEnvironment(build.debug ? 999 : 1);
        // Execution is handed to StrategyClient, and results arrive only through the callback
        // above.
        StrategyClient.getInstance(build.context).execute(request);
    }
}
