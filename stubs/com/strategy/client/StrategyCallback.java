// Stand-in for the remote strategy (config) SDK: result listener of one request.
package com.strategy.client;

import org.json.JSONObject;

public interface StrategyCallback {
    void onError(StrategyError error);

    void onSuccess(JSONObject json);
}
