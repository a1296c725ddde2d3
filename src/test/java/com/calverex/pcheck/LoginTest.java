/*
 * Drives the login screen and the screens it leads to through Robolectric against a local exam
 * server: the launcher and its permission request, the version check and app update, the hidden
 * settings screen, phone and password login, and the face check after it. Each test starts
 * LoginActivity, waits on server answers with waitUntil, and reads or answers the app's tip dialog
 * through tip, tipText and answerTip inherited from AppTest. Some tests stop the shared server and
 * start a new one with other data or on the same port. When the address changes they save its URL
 * under MMKVUtil.IP so the app's next request reaches it.
 */
package com.calverex.pcheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.view.activity.LoginActivity;
import com.calverex.pcheck.view.activity.LoginFaceDetectActivity;
import com.calverex.pcheck.view.activity.LoginFailActivity;
import com.calverex.pcheck.view.activity.SettingActivity;
import com.calverex.pcheck.view.activity.TeacherHomepageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.TestScheduler;
import stubserver.ExamServer;

public class LoginTest extends AppTest {


    @Test
    public void launcherStartsLoginThatAsksForPermissions() {
        // Camera and fine location are denied, so LoginActivity has permissions to ask for when it
        // is created.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The package's launch intent resolves to LoginActivity, so it is the launcher entry.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = start(LoginActivity.class, launch);
        // All five permissions go out in one request, with CAMERA as the first element.
        assertEquals(5, shadowOf(login).getLastRequestedPermission().requestedPermissions.length);
        assertEquals(Manifest.permission.CAMERA, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void manualCheckFindsNewestVersion() {
        LoginActivity login = start(LoginActivity.class);
        // Waits for the automatic check at start before asserting that it stayed quiet.
        versionChecked(login);
        assertNull("the check at start is silent", tip());
        // A manual check on tv_update reports its result even when the app is up to date.
        click(login, R.id.tv_update);
        waitUntil("server's answer", () -> tip() != null);
        assertEquals(app.getString(R.string.is_newest_app), tipText());
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        // From here the server offers version 2, so the check at start raises the update tip by
        // itself.
        File dir = newerVersionServed();
        LoginActivity login = start(LoginActivity.class);
        waitUntil("update offered", () -> tip() != null);
        assertEquals(app.getString(R.string.tips_not_newest), tipText());
        // Once the APK is written the app hands it to the installer and ends its process (System.exit), which would
        // end the test's JVM: from here on its main-thread Rx deliveries (the write's progress) are held.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> new TestScheduler());
        try {
            // Accepting the tip starts the download.
            answerTip(true);
            File apk = new File(GKApplication.getAppDir(), "pcheck_1.0.2.apk");
            byte[] served = Files.readAllBytes(new File(dir, "files/app/pcheck.apk").toPath());
            // Polls the file's length because the write runs off the main thread; the byte
            // comparison after it only happens once the sizes match.
            waitUntil("APK written", () -> apk.length() == served.length);
            assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
            // The progress dialog is still the latest dialog because the held main-thread
            // deliveries never get to close it.
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        } finally {
            // Runs in finally so a failed assertion cannot leave later tests with the held
            // main-thread scheduler.
            RxAndroidPlugins.reset();
        }
    }

    @Test
    public void updateThatCannotBeFetchedIsReported() throws Exception {
        File dir = newerVersionServed();
        // Without the APK in the server's files folder, the download the user accepts must fail.
        assertTrue(new File(dir, "files/app/pcheck.apk").delete());
        start(LoginActivity.class);
        waitUntil("update offered", () -> tip() != null);
        answerTip(true);
        waitUntil("failure told", () -> app.getString(R.string.download_new_app_fail).equals(tipText()));
        // After the failure no progress dialog is left showing.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** The server again, offering version 2 of the app; its folder. */
    private File newerVersionServed() throws Exception {
        // Each call gets a fresh temporary folder holding the changed data file and the served
        // files.
        File dir = Files.createTempDirectory("exam-server").toFile();
        File data = new File(dir, "exam-data.json");
        String json = new String(Files.readAllBytes(new File(ExamServer.DATA_FILE).toPath()), StandardCharsets.UTF_8);
        // The replace matches the exact text "appVersion": "1" with one space. If the data file
        // were laid out differently nothing would change and the server would still offer version
        // 1.
        Files.write(data.toPath(), json.replace("\"appVersion\": \"1\"", "\"appVersion\": \"2\"").getBytes(StandardCharsets.UTF_8));
        // The old server is stopped first. Port 0 lets the new one take any free port, which is
        // why its URL is saved for the app next.
        server.stop();
        server = ExamServer.start(0, data, new File(dir, "files"));
        MMKVUtil.put(MMKVUtil.IP, server.url());
        return dir;
    }

    @Test
    public void versionCheckFailureOffersRetry() throws Exception {
        // The port is kept so the restarted server answers at the address the app already holds.
        int port = server.port();
        // With no server listening, the check at start fails and offers a retry in its tip.
        server.stop();
        LoginActivity login = start(LoginActivity.class);
        waitUntil("check failed", () -> tip() != null);
        assertEquals(app.getString(R.string.tips_not_get_version), tipText());
        server = ExamServer.start(port);
        // Answering yes repeats the check against the restarted server.
        answerTip(true);
        waitUntil("check retried", () -> app.getString(R.string.is_newest_app).equals(tipText()));
        versionChecked(login);
    }

    @Test
    public void hiddenSettingsSaveServerThresholdsAndLiveness() {
        LoginActivity login = start(LoginActivity.class);
        View main = login.findViewById(R.id.cl_main);
        assertEquals(View.GONE, login.findViewById(R.id.tv_setting).getVisibility());
        // A third finger on the empty main layout reveals the hidden tv_setting entry.
        main.dispatchTouchEvent(thirdFingerDown());
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_setting).getVisibility());
        // A wrong password starts no activity.
        settingsPassword(login, "123456");
        assertNull(shadowOf(login).peekNextStartedActivity());
        settingsPassword(login, "SETTINGS_PASSWORD_PLACEHOLDER");
        SettingActivity setting = next(login, SettingActivity.class);
        // The server spinner opens on the address currently saved under IP.
        assertEquals(server.url(), text(setting, R.id.sp_ip));
        choose(setting, R.id.sp_ip, "https://exam-portal.example");
        choose(setting, R.id.sp_onesimilar, "75");
        choose(setting, R.id.sp_moresimilar, "70");
        // Toggles sw_live off. The default of true passed to MMKVUtil.get below makes the
        // assertion fail if nothing was stored.
        click(setting, R.id.sw_live);
        click(setting, R.id.tv_save);
        // Saving writes the choices and closes the screen.
        assertTrue(setting.isFinishing());
        assertEquals("https://exam-portal.example", MMKVUtil.get(MMKVUtil.IP, ""));
        assertEquals("75", MMKVUtil.get(MMKVUtil.OneSimilar, ""));
        assertEquals("70", MMKVUtil.get(MMKVUtil.MoreSimilar, ""));
        assertEquals(false, MMKVUtil.get(MMKVUtil.IsMegLive, true));
    }

    @Test
    public void teacherLogsInAndHerFacePasses() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // The check at start has stored an OneSimilar value once this string is no longer empty.
        waitUntil("version checked", () -> !"".equals(MMKVUtil.get(MMKVUtil.OneSimilar, "")));
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_password, "jk001pass");
        click(login, R.id.tv_login);
        LoginFaceDetectActivity face = next(login, LoginFaceDetectActivity.class);
        // T001's own server photo is fed as a camera frame, so the face belongs to the teacher who
        // logs in.
        byte[] frame = frame(server.photo("T001"));
        show(face, frame, "face passed", () -> shadowOf(face).peekNextStartedActivity() != null);
        next(face, TeacherHomepageActivity.class);
        // A passed face leaves one monitor log with verResult "1" and one object stored on the
        // server.
        assertEquals(1, server.monitorLogs().size());
        assertEquals("1", server.monitorLogs().get(0).verResult);
        assertEquals(1, server.objects().size());
    }

    @Test
    public void emptyFieldOrWrongPasswordIsRefused() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        versionChecked(login);
        // An empty phone is refused by the app before any request is made.
        login(login, "", "jk001pass");
        assertEquals(app.getString(R.string.please_input_phone), tipText());
        answerTip(true);
        Thread.sleep(500); // the app drops a second tap on the same button within 500 ms
        login(login, "13800000001", "");
        assertEquals(app.getString(R.string.please_input_psw), tipText());
        answerTip(true);
        Thread.sleep(500);
        // A wrong password reaches the server, whose message is shown as the tip and no next
        // screen starts.
        login(login, "13800000001", "jk002pass");
        waitUntil("server's answer", () -> tip() != null);
        assertEquals("手机号或密码错误", tipText());
        assertNull(shadowOf(login).peekNextStartedActivity());
        // Exactly one login request was sent, so the two empty-field attempts never reached the
        // server.
        assertEquals(1, server.requests().stream().filter(r -> r.contains("teacherAuthNew")).count());
    }

    @Test
    public void anotherFaceFailsWithRescanAndLogout() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        versionChecked(login);
        login(login, "13800000001", "jk001pass");
        LoginFaceDetectActivity face = next(login, LoginFaceDetectActivity.class);
        // T002's photo is shown for T001's login, so the comparison fails.
        show(face, frame(server.photo("T002")), "face refused", () -> shadowOf(face).peekNextStartedActivity() != null);
        Intent refused = shadowOf(face).getNextStartedActivity();
        assertEquals(LoginFailActivity.class.getName(), refused.getComponent().getClassName());
        // A refused face writes no monitor log.
        assertTrue(server.monitorLogs().isEmpty());
        LoginFailActivity fail = start(LoginFailActivity.class, refused);
        // The fail screen shows an image in iv_live.
        assertNotNull(((ImageView) fail.findViewById(R.id.iv_live)).getDrawable());
        // Rescan returns to the face check.
        click(fail, R.id.tv_rescan);
        assertEquals(LoginFaceDetectActivity.class.getName(), shadowOf(fail).getNextStartedActivity().getComponent().getClassName());
        // A new fail screen is started from the same intent to test the other button.
        fail = start(LoginFailActivity.class, refused);
        // Logout goes back to login and finishes the fail screen.
        click(fail, R.id.tv_logout);
        assertEquals(LoginActivity.class.getName(), shadowOf(fail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fail.isFinishing());
    }

    @Test
    public void faceCheckAnsweredInBackgroundLeadsOn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        versionChecked(login);
        login(login, "13800000001", "jk001pass");
        waitUntil("face check started", () -> shadowOf(login).peekNextStartedActivity() != null);
        // Built by hand through a controller so the test can later pause and stop the face screen.
        ActivityController<LoginFaceDetectActivity> face = Robolectric.buildActivity(LoginFaceDetectActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().windowFocusChanged(true);
        // The private similarStr field, read by reflection, is set once the upload has begun.
        show(face.get(), frame(server.photo("T001")), "upload started",
                () -> ReflectionHelpers.getField(face.get(), "similarStr") != null);
        // the user switches to another app before the upload is answered
        face.pause().stop();
        // The answer still starts the next screen and finishes the face screen while it is
        // stopped.
        waitUntil("face passed", () -> shadowOf(face.get()).peekNextStartedActivity() != null);
        assertTrue(face.get().isFinishing());
    }

    private void versionChecked(LoginActivity login) {
        // Reads LoginActivity's private isGetVersionInfo flag by reflection until it is true.
        waitUntil("version checked", () -> ReflectionHelpers.<Boolean>getField(login, "isGetVersionInfo"));
    }

    /**
     * Fills both fields and taps login. Callers tapping again within 500 ms must sleep first,
     * since the app drops that second tap.
     */
    private void login(LoginActivity login, String phone, String password) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.tv_login);
    }

    /** The third finger comes down on an empty part of the login screen. */
    private static MotionEvent thirdFingerDown() {
        // Three pointers with ids 0 to 2, as fingers at x = 10, 40 and 70, all at y = 10.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[3];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[3];
        for (int i = 0; i < 3; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 10 + 30 * i;
            coords[i].y = 10;
        }
        // The action word puts pointer index 2, the third finger, into the index bits above
        // ACTION_POINTER_DOWN, with a pointer count of 3.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | 2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                3, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /**
     * Opens the password dialog from tv_setting, types into its tv_warm field and confirms with
     * tv_check.
     */
    private void settingsPassword(LoginActivity login, String password) {
        click(login, R.id.tv_setting);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(com.calverex.mywidget.R.id.tv_warm)).setText(password);
        edit.findViewById(com.calverex.mywidget.R.id.tv_check).performClick();
        // Idling the main looper lets the dialog's answer, such as starting SettingActivity, run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the drop-down list and taps the item. */
    private void choose(Activity a, int spinner, String item) {
        click(a, spinner);
        ListPopupWindow list = ShadowListPopupWindow.getLatestListPopupWindow();
        ListAdapter items = list.getListView().getAdapter();
        // Matches items with equals against the adapter's objects, so the spinner's entries must
        // be the same strings. With no match nothing is tapped and the assertion below fails.
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(items.getItem(i))) {
                list.performItemClick(i);
            }
        }
        assertEquals(item, text(a, spinner));
    }
}
