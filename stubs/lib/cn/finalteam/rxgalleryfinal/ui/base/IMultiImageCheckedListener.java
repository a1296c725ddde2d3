/*
 * Stands in for RxGalleryFinal 1.x (cn.finalteam.rxgalleryfinal:library), which no registry serves.
 * Own code with only the calls the app makes; the picking itself is handed on to the system's
 * image picker (see RxGalleryFinal).
 */
package cn.finalteam.rxgalleryfinal.ui.base;

public interface IMultiImageCheckedListener {

    void selectedImg(Object t, boolean isChecked);

    /**
     * More images were chosen than maxSize allows; the extra ones are left out.
     */
    void selectedImgMax(Object t, boolean isChecked, int maxSize);
}
