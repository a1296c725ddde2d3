/*
 * Stands in for RxGalleryFinal 1.x (cn.finalteam.rxgalleryfinal:library), which no registry serves.
 * Own code with only the calls the app makes; the picking itself is handed on to the system's
 * image picker (see RxGalleryFinal).
 */
package cn.finalteam.rxgalleryfinal.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.ui.base.IMultiImageCheckedListener;

/**
 * Headless fragment that starts the system's image picker for the calling activity and receives
 * its result, so the activity needs no code of its own for it.
 */
public class GalleryPickFragment extends Fragment {

    private static final String TAG = "RxGalleryFinal";
    private static final int REQUEST_PICK = 1;
    private RxGalleryFinal request;

    public static void pick(FragmentActivity activity, RxGalleryFinal request) {
        GalleryPickFragment fragment = new GalleryPickFragment();
        fragment.request = request;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null && request != null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, request.isMultiple());
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        // A request lost with a recreated activity is dropped, like a cancelled pick.
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null || request == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int maxSize = request.isMultiple() ? request.getMaxSize() : 1;
        if (uris.size() > maxSize) {
            IMultiImageCheckedListener listener = RxGalleryListener.getInstance().getMultiImageCheckedListener();
            if (listener != null) {
                listener.selectedImgMax(uris.get(maxSize), true, maxSize);
            }
            uris = new ArrayList<>(uris.subList(0, maxSize));
        }
        if (!uris.isEmpty()) {
            request.deliver(uris);
        }
    }
}
