/*
 * Stands in for RxGalleryFinal 1.x (cn.finalteam.rxgalleryfinal:library), which no registry serves.
 * Own code with only the calls the app makes; the picking itself is handed on to the system's
 * image picker (see RxGalleryFinal).
 */
package cn.finalteam.rxgalleryfinal.bean;

/**
 * One picked image.
 */
public class MediaBean {

    private final String originalPath;

    public MediaBean(String originalPath) {
        this.originalPath = originalPath;
    }

    /**
     * @return the path of the image file
     */
    public String getOriginalPath() {
        return originalPath;
    }
}
