/*
 * Six shared constants each pair a numeric code with a short message. Every field is final, so
 * adding a detail builds a new object and never changes a constant that other checks also hand
 * out.
 */
package com.solvefen;

/**
 * Why an update check ended without a dialog. setAdditionalMsg gives a copy with the detail.
 */
public class CheckError {
    public static final CheckError ERROR_ARGUMENT = new CheckError(1, "argument error");
    public static final CheckError ERROR_INIT = new CheckError(2, "init error");
    public static final CheckError ERROR_NETWORK = new CheckError(3, "network error");
    public static final CheckError ERROR_SERVER = new CheckError(4, "server error");
    public static final CheckError ERROR_INTERNAL = new CheckError(5, "internal error");
    public static final CheckError ERROR_FREQUENCY = new CheckError(6, "too frequent");

    private final int code;
    private final String msg;
    /**
     * Null on the six constants; only the copy made by setAdditionalMsg carries a value.
     */
    private final String additionalMsg;

    private CheckError(int code, String msg) {
        this(code, msg, null);
    }

    private CheckError(int code, String msg, String additionalMsg) {
        this.code = code;
        this.msg = msg;
        this.additionalMsg = additionalMsg;
    }

    public CheckError setAdditionalMsg(String additionalMsg) {
        return new CheckError(code, msg, additionalMsg);
    }

    public String getErrorMsg() {
        // With the detail "timeout", ERROR_NETWORK reads "network error: timeout"; without a
        // detail it reads just "network error".
        return additionalMsg == null ? msg : msg + ": " + additionalMsg;
    }
}
