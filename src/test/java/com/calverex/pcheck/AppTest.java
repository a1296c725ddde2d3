package com.calverex.pcheck;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.mywidget.dialog.CenterTipDialog;
import com.calverex.pcheck.net.Api;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.view.activity.LoginActivity;
import com.calverex.pcheck.view.activity.LoginFaceDetectActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import stubhost.AppStarter;
import stubserver.ExamServer;

/**
 * The app as the device runs it: GKApplication from the manifest, the exam-server stand-in on a loopback port with
 * the app's server setting pointed at it, permissions granted, two cameras and a location fix. Helpers drive the
 * screens the way a user does and hand the camera its frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    protected ExamServer server;
    protected Application app;
    private ShadowLocationManager location;

    @Before
    public void startHost() throws Exception {
        // Port 0 lets the system choose a free port, and server.url() reports it.
        server = ExamServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // The app must be pointed at the stub before any screen starts and makes its first
        // request.
        MMKVUtil.put(MMKVUtil.IP, server.url());
        location = AppStarter.device(app);
    }

    @After
    public void stopHost() {
        // Late answers are drained before the stub stops, so they cannot reach a stopped server or
        // the next test's screens.
        settle();
        server.stop();
    }

    /** Waits until the app has had no server request under way for 300 ms, so that no answer reaches the next test. */
    protected void settle() {
        // This reads the app's shared OkHttp client, whose dispatcher counts the calls under way.
        Dispatcher calls = ReflectionHelpers.<OkHttpClient>getStaticField(Api.class, "client").dispatcher();
        long[] quietSince = {System.currentTimeMillis()};
        waitUntil("the app's requests answered", () -> {
            if (calls.runningCallsCount() > 0) {
                quietSince[0] = System.currentTimeMillis();
            }
            // A single look at zero running calls could fall between one request and the follow-up
            // it starts, so 300 ms of quiet is required.
            return System.currentTimeMillis() - quietSince[0] > 300;
        });
    }

    /** Runs the main looper (and gives a new location fix) until cond holds; fails after 20 s. */
    protected void waitUntil(String what, BooleanSupplier cond) {
        // The 20 s limit is wall time. The failure message includes the showing tip, which usually
        // tells why the flow stopped.
        long end = System.currentTimeMillis() + 20000;
        long nextFix = System.currentTimeMillis() + 1000;
        while (true) {
            // Answers come in on OkHttp threads and are posted to the main looper, so the loop
            // idles it again on every pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what + "; tip shown: " + tipText());
            }
            // A new location fix is given about once a second for screens that wait on location.
            if (System.currentTimeMillis() > nextFix) {
                AppStarter.fix(location);
                nextFix += 1000;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Logs the teacher in (login screen, then her own face at the face check) and starts the screen the login leads
     * to: TeacherHomepageActivity for role 1, AdminHomepageActivity for roles 3 and 4.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T homepage(String phone, String password, String teacherId) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // Login is attempted only after the login screen reports its version check as done.
        waitUntil("version checked", () -> ReflectionHelpers.<Boolean>getField(login, "isGetVersionInfo"));
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.tv_login);
        LoginFaceDetectActivity face = next(login, LoginFaceDetectActivity.class);
        // The teacher's own photo passes her login face check.
        show(face, frame(server.photo(teacherId)), "face passed", () -> shadowOf(face).peekNextStartedActivity() != null);
        Intent i = shadowOf(face).getNextStartedActivity();
        // The screen opened is whatever the face screen started, so the role decides it. A T that
        // does not match the role fails with ClassCastException at the caller.
        return start((Class<T>) Class.forName(i.getComponent().getClassName()), i);
    }

    /** Starts the activity the way the system does, with window focus. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app, cls));
    }

    /** Waits until `from` starts an activity of cls, and starts it. */
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent[] started = new Intent[1];
        waitUntil(cls.getSimpleName() + " started from " + from.getClass().getSimpleName(), () -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            // Started intents for other classes, or with no component, are drained and dropped.
            while (i != null && (i.getComponent() == null || !i.getComponent().getClassName().equals(cls.getName()))) {
                i = shadowOf(from).getNextStartedActivity();
            }
            started[0] = i;
            return i != null;
        });
        return start(cls, started[0]);
    }

    protected void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest app tip dialog that is showing, or null. */
    protected CenterTipDialog tip() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed tip is treated as no tip.
        return d instanceof CenterTipDialog && d.isShowing() ? (CenterTipDialog) d : null;
    }

    protected String tipText() {
        CenterTipDialog d = tip();
        return d == null ? null : ((TextView) d.findViewById(com.calverex.mywidget.R.id.tv_content)).getText().toString();
    }

    /** Confirms (or, with confirm false, cancels) the showing tip dialog. */
    protected void answerTip(boolean confirm) {
        CenterTipDialog d = tip();
        assertNotNull("no tip shown", d);
        // The confirm and cancel ids belong to the dialog library's own resources, not the app's.
        d.findViewById(confirm ? com.calverex.mywidget.R.id.tv_check : com.calverex.mywidget.R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 640x480 NV21 preview frame of a 480x640 photo, turned as the camera sensor sees it (BT.601 video range). */
    protected static byte[] frame(File photo) throws Exception {
        BufferedImage img = ImageIO.read(photo);
        // Width and height are swapped by the turn, so a 480x640 photo gives a 640x480 frame.
        int w = img.getHeight(), h = img.getWidth();
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // sensor pixel (x, y) shows photo pixel (y, ph - 1 - x): the photo turned 90 degrees clockwise
                int rgb = img.getRGB(y, img.getHeight() - 1 - x);
                int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
                // This is the BT.601 video-range luma formula. White (255,255,255) gives
                // ((220*255+128)>>8)+16 = 235, and black gives 16.
                nv21[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // One VU pair is stored per 2x2 block, taken from the block's top-left pixel.
                if (y % 2 == 0 && x % 2 == 0) {
                    // Chroma row y/2 is w bytes wide, holding w/2 pairs. Since x is even, x is the
                    // offset of the pair's V byte.
                    int uv = w * h + y / 2 * w + x;
                    // V is written first, then U, as NV21 orders them.
                    nv21[uv] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    nv21[uv + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return nv21;
    }

    /** Hands the face screen's camera the frame again and again until cond holds. */
    protected void show(FragmentActivity a, byte[] nv21, String what, BooleanSupplier cond) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("_camera");
        assertNotNull("camera fragment", f);
        Camera camera = ReflectionHelpers.getField(f, "camera");
        assertNotNull("camera open", camera);
        waitUntil(what, () -> {
            if (cond.getAsBoolean()) {
                return true;
            }
            // One frame is fed per pass until the screen decides. A face screen may skip frames
            // while it is busy.
            shadowOf(camera).invokePreviewCallback(nv21);
            return false;
        });
    }

    /** The list's row at position, once the list has laid it out. */
    protected View row(RecyclerView rv, int position) {
        waitUntil("row " + position + " shown", () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row of a picker list that reads text. */
    protected void choose(RecyclerView rv, String text) {
        waitUntil(text + " offered", () -> {
            for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
                if (h != null && text.equals(text(h.itemView, R.id.select_checkbox))) {
                    h.itemView.findViewById(R.id.select_checkbox).performClick();
                    return true;
                }
            }
            return false;
        });
    }

    /** Holds a QR code of text before the scanner's camera until a tip shows or another screen starts. */
    protected void showQr(Activity scanner, String text) throws Exception {
        // The shadow surface is never created on its own, so its callbacks are called by hand to
        // make the scanner open its camera.
        if (ReflectionHelpers.getField(CameraManager.get(), "camera") == null) {
            SurfaceView view = scanner.findViewById(R.id.scanner_view);
            for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
                c.surfaceCreated(view.getHolder());
            }
        }
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // A chroma value of 128 means no colour, so the frame is grey.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // The 400x400 code is centred: (640-400)/2 = 120 and (480-400)/2 = 40.
                boolean dark = x >= 120 && x < 520 && y >= 40 && y < 440 && qr.get(x - 120, y - 40);
                // 16 and 235 are black and white in video range.
                nv21[y * 640 + x] = (byte) (dark ? 16 : 235);
            }
        }
        waitUntil("scanned " + text, () -> {
            if (tip() != null || shadowOf(scanner).peekNextStartedActivity() != null) {
                return true;
            }
            shadowOf(camera).invokePreviewCallback(nv21);
            camera.setOneShotPreviewCallback(null); // a one-shot callback gets one frame
            return false;
        });
    }
}
