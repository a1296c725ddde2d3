package com.calverex.pcheck.model.base;

import java.io.Serializable;

/**
 * Envelope fields every response carries: code 1 is success, any other code comes with msg.
 */
public class BaseResponse implements Serializable {
    /**
     * Filled from the response JSON. RxHelper treats only code 1 as success.
     */
    int code;
    String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
