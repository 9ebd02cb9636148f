package com.solvefen;

import android.content.Context;

/**
 * The settings of one update check, made by {@link Builder} and read by UpdateManager.
 */
public class Build {
    public Context context;
    public UpdateLib.CheckListener callback;
    public UpdateLib.EventCallback updateCallback;
    public boolean showDialog = true;
    public boolean debug;
    public int defaultLogoResId = -1;

    public static class Builder {
        private final Build build = new Build();

        public Builder(Context context) {
            build.context = context;
        }

        public Builder setEventCallback(UpdateLib.EventCallback callback) {
            build.updateCallback = callback;
            return this;
        }

        public Builder setCheckListener(UpdateLib.CheckListener listener) {
            build.callback = listener;
            return this;
        }

        /** A test check asks the server's test environment (999) instead of the live one (1). */
        public Builder isTest(boolean test) {
            build.debug = test;
            return this;
        }

        public Build build() {
            return build;
        }
    }
}
