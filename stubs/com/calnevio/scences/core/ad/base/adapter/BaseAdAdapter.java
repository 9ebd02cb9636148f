// Stand-in for the scences ad kit's adapter base: keeps the unit id, loaded ad object and state, and passes
// each adapter's results on to its listener.
package com.calnevio.scences.core.ad.base.adapter;

import android.util.Log;
import android.view.View;

import com.calnevio.scences.batmobi.batmobi.Statistics;

public abstract class BaseAdAdapter {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_SHOWN = 4;
    public static final int STATE_CLICKED = 5;
    public static final int STATE_CLOSED = 6;

    /** Receives an adapter's results. */
    public interface Listener {
        void onLoaded(BaseAdAdapter adapter);

        void onLoadFailed(BaseAdAdapter adapter, String error);

        void onAdShown(BaseAdAdapter adapter);

        void onAdClicked(BaseAdAdapter adapter);

        void onAdClosed(BaseAdAdapter adapter);
    }

    protected final boolean isDebug;
    protected String adUnitId;
    protected Object adObject;
    protected volatile int state = STATE_IDLE;
    private boolean switchOn = true;
    private Listener listener;

    public BaseAdAdapter(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public abstract String sdkName();

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    public int getState() {
        return state;
    }

    public void load(String unitId) {
        adUnitId = unitId;
        adObject = null;
        state = STATE_LOADING;
    }

    protected boolean isSwitchOn() {
        return switchOn;
    }

    public boolean canShow() {
        return state == STATE_LOADED && adObject != null;
    }

    public void registerView(View view) {
    }

    public void close() {
    }

    public void destroy() {
        adObject = null;
        listener = null;
        state = STATE_CLOSED;
    }

    /** Analytics send nothing here: the request is only logged. */
    protected void reportRequest(String unitId, Statistics.ADType type) {
        if (isDebug) {
            Log.d("BaseAdAdapter", sdkName() + " request " + unitId + " " + type);
        }
    }

    protected void notifyLoaded(Object ad) {
        adObject = ad;
        state = STATE_LOADED;
        if (listener != null) {
            listener.onLoaded(this);
        }
    }

    protected void notifyLoadFailed(String error) {
        adObject = null;
        state = STATE_FAILED;
        if (listener != null) {
            listener.onLoadFailed(this, error);
        }
    }

    protected void notifyAdShown() {
        state = STATE_SHOWN;
        if (listener != null) {
            listener.onAdShown(this);
        }
    }

    protected void notifyAdClicked() {
        state = STATE_CLICKED;
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }

    protected void notifyAdClosed() {
        state = STATE_CLOSED;
        if (listener != null) {
            listener.onAdClosed(this);
        }
    }
}
