// Stand-in for the Batmobi ad SDK's load error.
package com.batmobi;

public class AdError {
    private final String msg;

    public AdError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
