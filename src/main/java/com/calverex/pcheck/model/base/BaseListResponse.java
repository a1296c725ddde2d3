/*
 * Response with a List of T as payload, read through getData.
 */
package com.calverex.pcheck.model.base;

import java.util.List;

public class BaseListResponse<T> extends BaseResponse {
    List<T> data;

    public List<T> getData() {
        return data;
    }
}
