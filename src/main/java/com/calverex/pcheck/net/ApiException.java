package com.calverex.pcheck.net;

/**
 * 服务器返回的非成功结果（code != 1），RxObserver 据此取出 code 和 msg。
 */
public class ApiException extends RuntimeException {
    private int code;

    /**
     * msg becomes getMessage(). code keeps the server's code, e.g. 204 or 205.
     */
    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
