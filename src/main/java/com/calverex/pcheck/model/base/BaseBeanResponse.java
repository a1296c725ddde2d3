/*
 * Response with a single T payload, read through getData.
 */
package com.calverex.pcheck.model.base;

public class BaseBeanResponse<T> extends BaseResponse {
    T data;

    public T getData() {
        return data;
    }
}
