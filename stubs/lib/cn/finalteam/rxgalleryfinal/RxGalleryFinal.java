/*
 * Stands in for RxGalleryFinal 1.x (cn.finalteam.rxgalleryfinal:library), which no registry serves.
 * Own code with only the calls the app makes; the picking itself is handed on to the system's
 * image picker (see RxGalleryFinal).
 */
package cn.finalteam.rxgalleryfinal;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.BaseResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.ui.GalleryPickFragment;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * with(activity).image().multiple().maxSize(n).subscribe(disposable).openGallery() opens the
 * system's image picker (ACTION_GET_CONTENT, image/*). The chosen images (at most n) are copied to
 * the app's cache folder and their paths reach the disposable as one ImageMultipleResultEvent.
 * Nothing is delivered when the user backs out.
 */
public class RxGalleryFinal {

    private final Context context;
    private boolean multiple;
    private int maxSize = 1;
    private RxBusResultDisposable<? extends BaseResultEvent> disposable;

    private RxGalleryFinal(Context context) {
        this.context = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    /**
     * Images are the only media this stand-in picks.
     */
    public RxGalleryFinal image() {
        return this;
    }

    public RxGalleryFinal multiple() {
        multiple = true;
        return this;
    }

    /**
     * The system picker has no camera entry, so there is nothing to hide.
     */
    public RxGalleryFinal hideCamera() {
        return this;
    }

    public RxGalleryFinal maxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultDisposable<? extends BaseResultEvent> disposable) {
        this.disposable = disposable;
        return this;
    }

    public void openGallery() {
        GalleryPickFragment.pick((FragmentActivity) context, this);
    }

    public boolean isMultiple() {
        return multiple;
    }

    public int getMaxSize() {
        return maxSize;
    }

    /**
     * Copies the picked images off the main thread and delivers their paths on it.
     */
    @SuppressWarnings("unchecked")
    public void deliver(final List<Uri> uris) {
        final Context appContext = context.getApplicationContext();
        Observable.fromCallable(new Callable<BaseResultEvent>() {
            @Override
            public BaseResultEvent call() throws Exception {
                File dir = new File(appContext.getCacheDir(), "rxgallery");
                dir.mkdirs();
                List<MediaBean> result = new ArrayList<>();
                long time = System.currentTimeMillis();
                for (int i = 0; i < uris.size(); i++) {
                    File file = new File(dir, time + "_" + i + ".jpg");
                    try (InputStream in = appContext.getContentResolver().openInputStream(uris.get(i));
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                    result.add(new MediaBean(file.getAbsolutePath()));
                }
                return new ImageMultipleResultEvent(result);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Observer<BaseResultEvent>) (Observer) disposable);
    }
}
