// Stand-in for the remote strategy (config) SDK: why a request failed (HTTP status, 1001 no connection, 2001 bad answer).
package com.strategy.client;

public class StrategyError {
    public static final int CODE_CONNECTION = 1001;
    public static final int CODE_PARSE = 2001;

    private final int code;
    private final String message;

    public StrategyError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
