/*
 * Supplies a reusable transformer for BaseResponse streams that turns non-success codes into
 * stream errors and sets the threads for both subscribing and delivery.
 */
package com.calverex.pcheck.net;

import com.calverex.pcheck.model.base.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 请求在 io 线程执行，结果回到主线程。code 为 1 的响应原样传下去，其它 code（204 重新登录、205 数据包生成中等）
 * 变成 ApiException，由 RxObserver 交给 _onError(code, msg)。
 */
public class RxHelper {

    public static <T extends BaseResponse> ObservableTransformer<T, T> handleResult() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // flatMap turns each response into either a one-item stream or an error, so a code
                // other than 1 ends the stream through onError, never onNext.
                return upstream.flatMap(new Function<T, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(T t) {
                        if (t.getCode() == 1) {
                            return Observable.just(t);
                        }
                        return Observable.error(new ApiException(t.getCode(), t.getMsg()));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
