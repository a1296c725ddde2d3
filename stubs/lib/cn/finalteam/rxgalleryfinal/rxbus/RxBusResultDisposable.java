/*
 * Stands in for RxGalleryFinal 1.x (cn.finalteam.rxgalleryfinal:library), which no registry serves.
 * Own code with only the calls the app makes; the picking itself is handed on to the system's
 * image picker (see RxGalleryFinal).
 */
package cn.finalteam.rxgalleryfinal.rxbus;

import android.util.Log;

import io.reactivex.observers.DisposableObserver;

/**
 * Receives the picker's result event in onEvent; an exception thrown there is only logged.
 */
public abstract class RxBusResultDisposable<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
        try {
            onEvent(t);
        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.e("RxGalleryFinal", "picked images not delivered", e);
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onEvent(T t) throws Exception;
}
