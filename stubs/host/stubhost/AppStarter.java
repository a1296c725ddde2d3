/*
 * Host side of the app's start (README's start command), not a test: starts the app in its host, Robolectric, against
 * the exam-server stand-in (stubserver.ExamServer) named by -Dserver=http://127.0.0.1:PORT. Robolectric creates the
 * app's own GKApplication from the manifest; this class then does only the host's and the device's part -- points the
 * app's server setting (MMKV "IP", MMKVUtil.IP) at the stand-in, grants the permissions, adds a back and a front
 * camera, switches location on with a fix -- and starts the manifest's launcher activity with window focus, as a
 * device would. After the app's first server answer it draws the screen with Robolectric's native graphics into
 * <build dir>/app-start/login.png and prints what the screen and any open dialog show.
 *
 *   mvn -B test -Dtest=AppStarter -Dsurefire.failIfNoSpecifiedTests=false -Dserver=http://127.0.0.1:8089
 */
package stubhost;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calverex.mywidget.dialog.LoadingDialog;
import com.calverex.pcheck.util.MMKVUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStarter {

    /** The device's position: 金陵中学, 南京. */
    static final double LATITUDE = 32.0603;
    static final double LONGITUDE = 118.7778;

    @Test
    public void start() throws Exception {
        String server = System.getProperty("server");
        if (server == null || server.isEmpty()) {
            throw new IllegalStateException("请用 -Dserver=http://127.0.0.1:端口 指明已启动的替身服务器");
        }
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("应用: " + app.getClass().getName() + "，服务器: " + server);

        // the host's part: the app's server setting
        MMKVUtil.put(MMKVUtil.IP, server);

        // the device's part: permissions, cameras, location
        ShadowLocationManager location = device(app);

        // the launcher activity, as the device's launcher starts it
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        controller.windowFocusChanged(true);
        Activity activity = controller.get();

        // until the app's first server answer (the version check) is in, with a new fix every 2 s
        long end = System.currentTimeMillis() + 20000;
        long nextFix = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end && !answered()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            if (System.currentTimeMillis() > nextFix) {
                fix(location);
                nextFix += 2000;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("build.dir", "target"), "app-start/login.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }

        StringBuilder sb = new StringBuilder();
        sb.append("界面: ").append(activity.getClass().getSimpleName()).append("，截图: ").append(out.getAbsolutePath()).append('\n');
        describe(decor, sb);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                sb.append("对话框: ").append(d.getClass().getSimpleName()).append('\n');
                describe(d.getWindow().getDecorView(), sb);
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            sb.append("提示: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.print(sb);
    }

    /** The version check has answered: its threshold is stored, or a dialog (not the loading one) is open. */
    static boolean answered() {
        if (!"".equals(MMKVUtil.get(MMKVUtil.OneSimilar, ""))) {
            return true;
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !(d instanceof LoadingDialog)) {
                return true;
            }
        }
        return false;
    }

    /** The device's part: permissions granted, a back and a front camera, location on with a fix. */
    public static ShadowLocationManager device(Application app) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION);
            Camera.CameraInfo back = new Camera.CameraInfo();
            back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            back.orientation = 90;
            ShadowCamera.addCameraInfo(0, back);
            Camera.CameraInfo front = new Camera.CameraInfo();
            front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            front.orientation = 270;
            ShadowCamera.addCameraInfo(1, front);
            ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
            location.setLocationEnabled(true);
            location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            fix(location);
        return location;
    }

    public static void fix(ShadowLocationManager location) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(LATITUDE);
        l.setLongitude(LONGITUDE);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.simulateLocation(l);
    }

    /** Every shown text (or hint of an empty field) under v, with the view's id. */
    static void describe(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            if (text.isEmpty() && t.getHint() != null) {
                text = "（提示）" + t.getHint();
            }
            if (!text.isEmpty()) {
                String id = "";
                try {
                    id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
                } catch (Resources.NotFoundException e) {
                    id = "";
                }
                sb.append("  ").append(id.isEmpty() ? "-" : id).append(": ").append(text.replace('\n', ' ')).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                describe(((ViewGroup) v).getChildAt(k), sb);
            }
        }
    }
}
