/*
 * Stands in for RxGalleryFinal 1.x (cn.finalteam.rxgalleryfinal:library), which no registry serves.
 * Own code with only the calls the app makes; the picking itself is handed on to the system's
 * image picker (see RxGalleryFinal).
 */
package cn.finalteam.rxgalleryfinal.rxbus.event;

import java.util.List;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

/**
 * The images picked in one go, in the picker's order.
 */
public class ImageMultipleResultEvent extends BaseResultEvent {

    private final List<MediaBean> result;

    public ImageMultipleResultEvent(List<MediaBean> result) {
        this.result = result;
    }

    public List<MediaBean> getResult() {
        return result;
    }
}
