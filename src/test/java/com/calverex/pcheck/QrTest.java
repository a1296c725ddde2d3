/*
 * Covers the QR scanner reached from the teacher's homepage. An admission ticket leads to the
 * examinee's card, the face check and the sign-in, and signing the same ticket again is refused.
 * Foreign codes, unknown examinees and examinees of another room are refused too, and the file
 * also covers a web-login code and a camera that cannot open. Codes are given to the scanner as
 * text from server.ticketText or from DESPlus.encrypt of a request path. The static scanner
 * helper, also called from SignInfoTest, walks login, homepage and room choice to a ready scanner.
 */
package com.calverex.pcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.calverex.pcheck.view.activity.CloudLoginActivity;
import com.calverex.pcheck.view.activity.MyCaptureActivity;
import com.calverex.pcheck.view.activity.StudentFaceDetectActivity;
import com.calverex.pcheck.view.activity.StudentInfoActivity;
import com.calverex.pcheck.view.activity.StudentPassResultActivity;
import com.calverex.pcheck.view.activity.TeacherHomepageActivity;
import com.calverex.util.DESPlus;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class QrTest extends AppTest {

    @Test
    public void ticketShowsTheCardAndTheExamineesOwnFacePasses() throws Exception {
        MyCaptureActivity scanner = scanner(this);
        // The ticket of examinee 013224100001, who sits in T001's room.
        showQr(scanner, server.ticketText("013224100001"));
        StudentInfoActivity card = next(scanner, StudentInfoActivity.class);
        assertEquals("张伟", text(card, R.id.tv_name));
        assertEquals("第001考场", text(card, R.id.tv_exam_placeno));
        // A matching examinee raises no tip.
        assertNull(tip());
        click(card, R.id.tv_start_recg);
        StudentFaceDetectActivity face = next(card, StudentFaceDetectActivity.class);
        // The "_camera" fragment appears only after the examinee's photo has been downloaded.
        waitUntil("photo downloaded", () -> face.getSupportFragmentManager().findFragmentByTag("_camera") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // comparing starts half a second later
        // S001's own photo as the frame, so the face matches.
        show(face, frame(server.photo("S001")), "face matched", () -> shadowOf(face).peekNextStartedActivity() != null);
        StudentPassResultActivity pass = next(face, StudentPassResultActivity.class);
        // The server marks card S001-TU01 signed, with sign set to 1.
        waitUntil("signed in", () -> server.cardSign("S001-TU01") == 1);
        // Allowing the examinee opens a new scanner for the next one.
        click(pass, R.id.tv_allow);
        // the next examinee: the same ticket again is refused as signed in
        MyCaptureActivity again = next(pass, MyCaptureActivity.class);
        showQr(again, server.ticketText("013224100001"));
        StudentInfoActivity signed = next(again, StudentInfoActivity.class);
        assertEquals("该考生该场次已成功签到！", tipText());
        // For a signed-in examinee the start button turns into a return-home button.
        assertEquals("返回首页", text(signed, R.id.tv_start_recg));
    }

    @Test
    public void otherCodesAndOtherRoomsAreRefused() throws Exception {
        MyCaptureActivity scanner = scanner(this);
        // A plain URL is not a code the app can decode.
        showQr(scanner, "https://example.com/pay");
        assertEquals(app.getString(R.string.decode_qr_fail), tipText());
        answerTip(true);
        // A correctly encrypted query for an ID card that has no exam data gets the server's
        // not-found message.
        showQr(scanner, new DESPlus().encrypt("examination/open/findExamineeTime?idCard=110101199001010000"));
        waitUntil("server's answer", () -> "未查询到该考生的考试信息".equals(tipText()));
        Thread.sleep(500); // the tip is read: taps on the same button within 500 ms count as one
        answerTip(true);
        // an examinee of room 002 in T001's room 001
        showQr(scanner, server.ticketText("013224100004"));
        StudentInfoActivity card = next(scanner, StudentInfoActivity.class);
        // The card opens but warns that the examinee does not match the room.
        assertEquals(app.getString(R.string.tips_stu_not_match), tipText());
        // In this state the start button closes the card instead of starting recognition.
        click(card, R.id.tv_start_recg);
        assertTrue(card.isFinishing());
    }

    @Test
    public void cloudLoginByQr() throws Exception {
        TeacherHomepageActivity home = homepage("13800000001", "jk001pass", "T001");
        click(home, R.id.cl_more);
        // Cloud login is reached through the homepage's more popup.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_cloudlogin).performClick();
        MyCaptureActivity scanner = next(home, MyCaptureActivity.class);
        // In this mode the scanner hides the check-in status panel.
        assertEquals(View.INVISIBLE, scanner.findViewById(R.id.cl_status).getVisibility());
        showQr(scanner, new DESPlus().encrypt("auth/cloudLogin?code=WEB7F3A"));
        CloudLoginActivity cloud = next(scanner, CloudLoginActivity.class);
        waitUntil("server's answer", () -> tip() != null);
        // The server's answer names the teacher now logged in on the web.
        assertEquals("王建国已在网页端登录", tipText());
        answerTip(true);
        assertTrue(cloud.isFinishing());
    }

    @Test
    public void nextExamineeAfterAllowingViolationsSendsNothingMore() throws Exception {
        MyCaptureActivity scanner = scanner(this);
        // A violation is recorded for card S001-TU01 first, so the pass screen lists violations.
        CheckInTest.violation("S001-TU01");
        showQr(scanner, server.ticketText("013224100001"));
        StudentInfoActivity card = next(scanner, StudentInfoActivity.class);
        click(card, R.id.tv_start_recg);
        StudentFaceDetectActivity face = next(card, StudentFaceDetectActivity.class);
        waitUntil("photo downloaded", () -> face.getSupportFragmentManager().findFragmentByTag("_camera") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        show(face, frame(server.photo("S001")), "face matched", () -> shadowOf(face).peekNextStartedActivity() != null);
        StudentPassResultActivity pass = next(face, StudentPassResultActivity.class);
        waitUntil("violations shown", () -> pass.findViewById(R.id.tv_refuse).getVisibility() == View.VISIBLE);
        // The first allow sends the pass to the server.
        click(pass, R.id.tv_allow);
        // The button's label changes once the pass has been sent.
        waitUntil("pass sent", () -> text(pass, R.id.tv_allow).startsWith("下一考生"));
        int stored = server.objects().size();
        Thread.sleep(500); // not a double tap
        // The second tap only finishes the screen, and the settle below confirms nothing more was
        // stored.
        click(pass, R.id.tv_allow);
        assertTrue(pass.isFinishing());
        settle();
        assertEquals(stored, server.objects().size());
    }

    @Test
    public void scannerSaysWhenTheCameraCannotOpen() throws Exception {
        MyCaptureActivity scanner = scanner(this);
        ShadowCamera.clearCameraInfo(); // no camera to open
        SurfaceView view = scanner.findViewById(R.id.scanner_view);
        // Calling surfaceCreated on every callback the scanner registered makes it try the camera
        // now.
        for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(view.getHolder());
        }
        assertEquals("相机打开失败，请检查相机权限或是否被其他应用占用", tipText());
    }

    /** T001's homepage with room 001 and the open session chosen by itself, a location fix, then tv_qrcode_recg's scanner. */
    static MyCaptureActivity scanner(AppTest t) throws Exception {
        TeacherHomepageActivity home = t.homepage("13800000001", "jk001pass", "T001");
        // The room field must be filled and the private locationBean, read by reflection, set
        // before scanning starts.
        t.waitUntil("room bound and a location fix", () -> !text(home, R.id.et_chosen_exam_room).isEmpty()
                && ReflectionHelpers.getField(home, "locationBean") != null);
        t.click(home, R.id.tv_qrcode_recg);
        return t.next(home, MyCaptureActivity.class);
    }
}
