// Stand-in for the remote strategy (config) SDK: one request for the configs of some services.
package com.strategy.client;

public class StrategyRequest {
    final String appKey;
    final StrategyCallback callback;
    String[] serviceIds = new String[0];
    int environment = 1;

    public StrategyRequest(String appKey, StrategyCallback callback) {
        this.appKey = appKey;
        this.callback = callback;
    }

    public StrategyRequest setServiceIds(String[] serviceIds) {
        this.serviceIds = serviceIds;
        return this;
    }

    /** 1 is the live environment, 999 the test one. */
    public StrategyRequest setEnvironment(int environment) {
        this.environment = environment;
        return this;
    }
}
