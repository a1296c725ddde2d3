/*
 * Robolectric tests of the 1:N check-in flow. Each test logs in as the invigilator, downloads the
 * room's package and reaches the face screen. It then feeds camera frames made from stored photos
 * to drive that screen to the pass or the fail screen. Assertions check what the screens show and
 * what the stub server recorded: each sign-in with its result code and reason, and the state of
 * each answer card. waitUntil is overridden so the looper clock advances with real time and
 * delayed steps become due.
 */
package com.calverex.pcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.pcheck.model.request.OutlawUploadReq;
import com.calverex.pcheck.net.Api;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.view.activity.DataDownloadActivity;
import com.calverex.pcheck.view.activity.MyCaptureActivity;
import com.calverex.pcheck.view.activity.StudentFaceDetectActivity;
import com.calverex.pcheck.view.activity.StudentFailActivity;
import com.calverex.pcheck.view.activity.StudentPassResultActivity;
import com.calverex.pcheck.view.activity.StudentSeatActivity;
import com.calverex.pcheck.view.activity.TeacherHomepageActivity;

import org.junit.Test;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubserver.ExamServer.SignIn;

/** Examinees checking in on the 1:N face screen of room 001 (teacher T001, session TU01) and what follows. */
public class CheckInTest extends AppTest {

    @Test
    public void faceLeadsToPassOrFail() throws Exception {
        StudentFaceDetectActivity check = checkScreen();
        // The teacher's face matches no examinee of the room closely enough, so the 1:N search
        // fails and the screen shows the 1:N similarity reason.
        StudentFailActivity fail = face(check, frame(server.photo("T001")), StudentFailActivity.class);
        assertEquals(app.getString(R.string.applyreason_moresimilar), text(fail, R.id.tv_applyreason));
        click(fail, R.id.tv_rescan);
        // A real examinee's photo with a disc over the face fails liveness instead, which gives
        // the live-fail reason.
        fail = face(next(fail, StudentFaceDetectActivity.class), spoofed("S001"), StudentFailActivity.class);
        assertEquals(app.getString(R.string.applyreason_livefail), text(fail, R.id.tv_applyreason));
        click(fail, R.id.tv_rescan);
        // An unaltered photo passes, and the result screen shows that examinee's name and seat.
        StudentPassResultActivity pass = face(next(fail, StudentFaceDetectActivity.class), frame(server.photo("S001")),
                StudentPassResultActivity.class);
        assertEquals("张伟", text(pass, R.id.tv_name));
        assertEquals("01", text(pass, R.id.tv_seat));
    }

    @Test
    public void passIsSentAndTheNextExamineeComes() throws Exception {
        StudentPassResultActivity pass = face(checkScreen(), frame(server.photo("S001")), StudentPassResultActivity.class);
        click(pass, R.id.tv_allow);
        next(pass, StudentFaceDetectActivity.class);
        // signIns lists what the server received, in order. A plain pass is sent as verResult 1
        // and sets the card to state 1.
        SignIn si = server.signIns().get(0);
        assertEquals("013224100001", si.stuNo);
        assertEquals("1", si.verResult);
        assertEquals(1, server.cardSign("S001-TU01"));
    }

    @Test
    public void violationsAskBeforeAllowOrRefuse() throws Exception {
        StudentFaceDetectActivity check = checkScreen();
        // Both violations are stored through the app's API client before any face is shown, so the
        // pass screen finds them.
        violation("S002-TU01");
        violation("S003-TU01");
        StudentPassResultActivity pass = face(check, frame(server.photo("S002")), StudentPassResultActivity.class);
        click(pass, R.id.tv_allow);
        // The first allow tap only opens the violation panel and the refuse button. No sign-in is
        // sent yet.
        waitUntil("violations shown", () -> pass.findViewById(R.id.tv_refuse).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, pass.findViewById(R.id.cl_outlaw).getVisibility());
        click(pass, R.id.tv_refuse);
        assertEquals(app.getString(R.string.tips_refuse_confirm), tipText());
        answerTip(true);
        check = next(pass, StudentFaceDetectActivity.class);
        // Refusing sends verResult 3 and sets the card to state 2.
        assertEquals("3", server.signIns().get(0).verResult);
        assertEquals(2, server.cardSign("S002-TU01"));

        StudentPassResultActivity pass3 = face(check, frame(server.photo("S003")), StudentPassResultActivity.class);
        click(pass3, R.id.tv_allow);
        waitUntil("violations shown", () -> pass3.findViewById(R.id.tv_refuse).getVisibility() == View.VISIBLE);
        Thread.sleep(500); // a second tap within 500 ms is taken for a double tap
        // After the panel is open, a second allow asks for confirmation and then sends verResult
        // 1.
        click(pass3, R.id.tv_allow);
        assertEquals(app.getString(R.string.tips_allow_confirm), tipText());
        answerTip(true);
        next(pass3, StudentFaceDetectActivity.class);
        assertEquals("1", server.signIns().get(1).verResult);
        assertEquals(1, server.cardSign("S003-TU01"));
    }

    @Test
    public void failOffersRescanManualWaysAndApproval() throws Exception {
        StudentFailActivity fail = face(checkScreen(), frame(server.photo("T001")), StudentFailActivity.class);
        // On the 1:N fail screen the commit button reads as "cannot recognise" and offers a choice
        // of ways. Confirming opens the QR scanner, and cancelling opens the seat list.
        assertEquals("无法识别", text(fail, R.id.tv_entercommit));
        click(fail, R.id.tv_entercommit);
        assertEquals(app.getString(R.string.choose_commit_way), tipText());
        answerTip(true);
        assertEquals(MyCaptureActivity.class.getName(), started(fail));
        click(fail, R.id.tv_rescan);
        // started removes each intent it reads, so the rescan check sees only the face screen and
        // not the earlier scanner.
        assertEquals(StudentFaceDetectActivity.class.getName(), started(fail));

        // 1:1: the fail screen as the QR path (StudentInfoActivity, then the 1:1 face screen) opens it
        MMKVUtil.put(MMKVUtil.is1To1, true);
        // With the 1:1 flag set, the fail screen reads the examinee's number, name, card and seat
        // from these stored values.
        MMKVUtil.put(MMKVUtil.StuNo, "013224100003");
        MMKVUtil.put(MMKVUtil.StuName, "杨磊");
        MMKVUtil.put(MMKVUtil.ExamAnswerID, "S003-TU01");
        MMKVUtil.put(MMKVUtil.Seat, "03");
        // The live photo comes from the 1:N fail screen's intent, so this screen gets a real
        // image.
        StudentFailActivity one = start(StudentFailActivity.class, new Intent(app, StudentFailActivity.class)
                .putExtra(MMKVUtil.StudentLivePhoto, fail.getIntent().getByteArrayExtra(MMKVUtil.StudentLivePhoto))
                .putExtra(MMKVUtil.ApplyReason, app.getString(R.string.applyreason_onesimilar)));
        assertEquals("杨磊", text(one, R.id.tv_name));
        click(one, R.id.tv_entercommit);
        // In 1:1 mode the commit button asks to confirm the request instead of offering ways.
        assertEquals(app.getString(R.string.tips_commit_confirm), tipText());
        answerTip(true);
        waitUntil("approval asked", () -> "已提交入场审批".equals(tipText()));
        answerTip(true);
        // After the request, the app returns to the scanner for the next ticket.
        assertEquals(MyCaptureActivity.class.getName(), started(one));
        SignIn si = server.signIns().get(0);
        assertEquals("013224100003", si.stuNo);
        // verResult 2 marks a request for approval; the card moves to state 3.
        assertEquals("2", si.verResult);
        assertEquals(app.getString(R.string.applyreason_onesimilar), si.applyReason);
        assertEquals(3, server.cardSign("S003-TU01"));
    }

    @Test
    public void seatChosenAfterFailIsSubmitted() throws Exception {
        // A spoofed face fails liveness. Cancelling the commit tip then leads to the seat list
        // instead of the scanner.
        StudentFailActivity fail = face(checkScreen(), spoofed("S002"), StudentFailActivity.class);
        click(fail, R.id.tv_entercommit);
        answerTip(false);
        StudentSeatActivity seat = next(fail, StudentSeatActivity.class);
        RecyclerView list = seat.findViewById(R.id.recyclerView);
        // The seat list holds all three examinees of the room.
        assertEquals(3, list.getAdapter().getItemCount());
        tapRow(list, "013224100002");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertEquals("刘芳", text(popup.getContentView(), R.id.tv_name));
        popup.getContentView().findViewById(R.id.tv_entercommit).performClick();
        waitUntil("approval asked", () -> "已提交入场审批".equals(tipText()));
        answerTip(true);
        next(seat, StudentFaceDetectActivity.class);
        SignIn si = server.signIns().get(0);
        assertEquals("013224100002", si.stuNo);
        assertEquals("2", si.verResult);
        assertEquals(app.getString(R.string.applyreason_livefail), si.applyReason);
        // A live-fail request is recorded with similarity 0.00.
        assertEquals("0.00", si.similarity);
        // the same examinee again: the request is already in (205), so on to the next examinee
        StudentSeatActivity again = start(StudentSeatActivity.class, seat.getIntent());
        tapRow(again.findViewById(R.id.recyclerView), "013224100002");
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_entercommit).performClick();
        waitUntil("already asked", () -> "该考生该场次已提交入场审批".equals(tipText()));
        answerTip(true);
        next(again, StudentFaceDetectActivity.class);
    }

    @Test
    public void approvalStateShowsTheRequests() throws Exception {
        StudentPassResultActivity pass = face(checkScreen(), frame(server.photo("S001")), StudentPassResultActivity.class);
        // From the pass screen, commit followed by cancel also leads to the seat list. A request
        // made this way carries the 1:N manual reason.
        click(pass, R.id.tv_entercommit);
        answerTip(false);
        StudentSeatActivity seat = next(pass, StudentSeatActivity.class);
        tapRow(seat.findViewById(R.id.recyclerView), "013224100001");
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_entercommit).performClick();
        waitUntil("approval asked", () -> tip() != null);
        answerTip(true);
        StudentFaceDetectActivity check = next(seat, StudentFaceDetectActivity.class);
        assertEquals("1:N监考教师手动提交", server.signIns().get(0).applyReason);
        // The right title button opens the approval-state popup.
        click(check, R.id.tv_right);
        waitUntil("approval state shown", () -> {
            PopupWindow p = shadowOf(app).getLatestPopupWindow();
            // getChildCount counts only laid-out rows, so the wait also covers layout.
            return p != null && p.isShowing() && ((RecyclerView) p.getContentView().findViewById(R.id.recyclerView)).getChildCount() > 0;
        });
        View row = ((RecyclerView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals("张伟", text(row, R.id.tv_name));
        assertEquals("待审批", text(row, R.id.tv_approve));
    }

    @Test
    public void scoreJustBelowTheThresholdDoesNotPass() throws Exception {
        byte[] s1 = frame(server.photo("S001"));
        StudentPassResultActivity pass = face(checkScreen(), s1, StudentPassResultActivity.class);
        // the score the pass showed, as the digits of a threshold "0.<digits>" one step above it ("98.73" -> 0.9874)
        String score = ((String) MMKVUtil.get(MMKVUtil.Similar, "")).replace(".", "");
        MMKVUtil.put(MMKVUtil.MoreSimilar, String.valueOf(Integer.parseInt(score) + 1));
        // Backing out asks for confirmation; confirming returns to a new face screen, which reads
        // the raised threshold.
        pass.onBackPressed();
        answerTip(true);
        // The same frame is shown again, so only the threshold differs from the earlier pass.
        StudentFailActivity fail = face(next(pass, StudentFaceDetectActivity.class), s1, StudentFailActivity.class);
        assertEquals(app.getString(R.string.applyreason_moresimilar), text(fail, R.id.tv_applyreason));
    }

    // ------------------------------------------------------------------ steps

    /** While waiting, the main looper's clock runs with real time, as on a device: the app posts delayed steps. */
    @Override
    protected void waitUntil(String what, BooleanSupplier cond) {
        // last holds the time of the previous round. Each round therefore moves the looper clock
        // by exactly the real time elapsed since, which idle alone does not do, so delayed steps
        // become due when they would on a device.
        long[] last = {System.currentTimeMillis()};
        super.waitUntil(what, () -> {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last[0]));
            last[0] = now;
            return cond.getAsBoolean();
        });
    }

    /** T001 logs in (her room is chosen by itself), downloads its package and starts the 1:N check, as the app does. */
    private StudentFaceDetectActivity checkScreen() throws Exception {
        TeacherHomepageActivity home = homepage("13800000001", "jk001pass", "T001");
        waitUntil("room chosen", () -> text(home, R.id.et_chosen_exam_room).length() > 0);
        click(home, R.id.tv_start_recg);
        DataDownloadActivity download = next(home, DataDownloadActivity.class);
        // The download screen shows its start button only once the package is ready.
        waitUntil("package ready", () -> download.findViewById(R.id.tv_start_recg).getVisibility() == View.VISIBLE);
        click(download, R.id.tv_start_recg);
        return next(download, StudentFaceDetectActivity.class);
    }

    /** Shows the check screen a face until it decides, and opens the result screen it starts. */
    private <T extends Activity> T face(StudentFaceDetectActivity check, byte[] nv21, Class<T> result) {
        // show keeps feeding the frame until the screen starts some activity. next then waits for
        // an activity of the expected class and fails on timeout if none comes.
        show(check, nv21, "face decided", () -> shadowOf(check).peekNextStartedActivity() != null);
        return next(check, result);
    }

    /** The person's photo with a white disc about 110 px across in the middle of the face: fails liveness. */
    private byte[] spoofed(String personId) throws Exception {
        // The photos are 480x640, so the disc's box starts at (240-55, 320-55) = (185, 265) and
        // covers 110 px each way.
        BufferedImage img = ImageIO.read(server.photo(personId));
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillOval(img.getWidth() / 2 - 55, img.getHeight() / 2 - 55, 110, 110);
        g.dispose();
        // The altered image goes through a temporary file because frame reads a File.
        File f = File.createTempFile("spoofed", ".png");
        ImageIO.write(img, "png", f);
        return frame(f);
    }

    /** A violation recorded earlier for the answer card (as StudentOutlawActivity sends it). */
    static void violation(String cardId) {
        OutlawUploadReq req = new OutlawUploadReq();
        req.setAnswerId(cardId);
        req.setBreachPrincipleType("4");
        req.setRemarks("夹带");
        req.setSubmitTime("");
        req.setBreachPrincipleImg("");
        // blockingFirst waits for the server's answer, so the violation is stored before the test
        // goes on. Code 1 is taken as success.
        assertEquals(1, Api.getGKServer().outlawUpload(req).blockingFirst().getCode());
    }

    private void tapRow(RecyclerView list, String stuNo) {
        // Only rows that are laid out are children, so the examinee's row must be on screen or the
        // test fails.
        for (int k = 0; k < list.getChildCount(); k++) {
            if (stuNo.equals(text(list.getChildAt(k), R.id.tv_stuno))) {
                // The tap goes to the row's info area, which opens the popup with that examinee's
                // details.
                list.getChildAt(k).findViewById(R.id.cl_info).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no row " + stuNo);
    }

    private static String started(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call sees the start after
        // the one before.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", i);
        return i.getComponent().getClassName();
    }
}
