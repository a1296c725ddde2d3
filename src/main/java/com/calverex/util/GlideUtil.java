/*
 * Loads images through Glide, either into an ImageView or synchronously as a Bitmap, with an
 * optional fixed 150 by 150 target size that gives smaller results.
 */
package com.calverex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.concurrent.ExecutionException;

public class GlideUtil {

    /**
     * Both branches skip the memory and disk caches, so each call fetches and decodes the source
     * again; isCompress only adds the 150x150 override.
     */
    public static void show(Context context, Object path, ImageView iv, boolean isCompress) {
        if (isCompress) {
            Glide.with(context).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).override(150, 150).into(iv);
        } else {
            Glide.with(context).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv);
        }
    }

    public static void showWithCache(Context context, Object path, ImageView iv) {
        Glide.with(context).load(path).dontAnimate().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
    }

    /**
     * Blocks the calling thread on the Glide future until the load ends; a failed or interrupted
     * load is printed and the method returns null.
     */
    public static Bitmap getBitmap(Context context, Object path, boolean isCompress){
        Bitmap bitmap = null;
        try {
            if (isCompress) {
                bitmap = Glide.with(context)
                        .asBitmap()
                        .load(path)
                        .submit(150, 150)
                        .get();
            } else {
                bitmap = Glide.with(context)
                        .asBitmap()
                        .load(path)
                        .submit()
                        .get();
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
