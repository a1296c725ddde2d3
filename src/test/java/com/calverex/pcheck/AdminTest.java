/*
 * Robolectric tests of the exam chief's screens and of several popups and one adapter. The main
 * test first has the role-1 invigilator create two pending entry requests by failing the 1:1 face
 * check. It then logs in as a role-4 chief, picks the session date and time and works through the
 * waiting tab. It checks both what the lists show and the card states the stub server recorded.
 * The smaller tests build popups and the adapter directly and check that reusing them keeps
 * nothing from an earlier use.
 */
package com.calverex.pcheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.pcheck.adapter.OutlawRecordAdapter;
import com.calverex.pcheck.model.response.CheckStateRes;
import com.calverex.pcheck.model.response.OutlawRecords;
import com.calverex.pcheck.view.activity.AdminCheckActivity;
import com.calverex.pcheck.view.activity.AdminHomepageActivity;
import com.calverex.pcheck.view.activity.MyCaptureActivity;
import com.calverex.pcheck.view.activity.StudentFaceDetectActivity;
import com.calverex.pcheck.view.activity.StudentFailActivity;
import com.calverex.pcheck.view.activity.StudentInfoActivity;
import com.calverex.pcheck.view.activity.TeacherHomepageActivity;
import com.calverex.pcheck.widget.PopupWindowAdminCheck;
import com.calverex.pcheck.widget.PopupWindowCheckState;
import com.calverex.pcheck.widget.PopupWindowExamDate;
import com.calverex.pcheck.widget.PopupWindowPhoto;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ExamData;

public class AdminTest extends AppTest {

    @Test
    public void chiefAllowsAndRefusesRequestsAndRole4AlsoChecksIn() throws Exception {
        // The requests are made in this order, so the second examinee's request is the newest and
        // must head the waiting tab.
        askApproval("013224100001", "013224100002");
        AdminHomepageActivity admin = homepage("13800000004", "xk004pass", "T004");
        ExamData.Session session = server.data().session("TU01");
        // The homepage chooses the plan by itself, and the test waits for its name to appear
        // before opening the date popup.
        waitUntil("plan chosen", () -> server.data().plan.ksjhmc.equals(text(admin, R.id.et_choose_exam_plan)));
        click(admin, R.id.cl_exam_date);
        waitUntil("dates offered", () -> shadowOf(app).getLatestPopupWindow() instanceof PopupWindowExamDate);
        View dates = shadowOf(app).getLatestPopupWindow().getContentView();
        // Date and time are picked in two lists of the same popup. Each list is matched by text
        // formatted from the session start, so the patterns must match the app's own.
        choose(dates.findViewById(R.id.rv_examdate), new SimpleDateFormat("yyyy年MM月dd日").format(session.start));
        choose(dates.findViewById(R.id.rv_examtime), new SimpleDateFormat("HH:mm:ss").format(session.start));
        dates.findViewById(R.id.tv_save).performClick();
        assertEquals(HomepageTest.examTime(session), text(admin, R.id.et_choose_exam_date));
        click(admin, R.id.tv_entercheck);
        AdminCheckActivity check = next(admin, AdminCheckActivity.class);

        // waiting: the newest request first; its detail, then allowed
        RecyclerView waiting = list(check, "WAIT", 2);
        assertEquals("刘芳", text(row(waiting, 0), R.id.tv_name));
        assertEquals("设备验证不通过", text(row(waiting, 0), R.id.tv_result));
        // Tapping the row's check button opens the detail popup, which holds the examinee number
        // and the reason for the request.
        row(waiting, 0).findViewById(R.id.tv_check).performClick();
        waitUntil("detail shown", () -> shadowOf(app).getLatestPopupWindow() instanceof PopupWindowAdminCheck);
        PopupWindow detail = shadowOf(app).getLatestPopupWindow();
        assertEquals("013224100002", text(detail.getContentView(), R.id.tv_stuno));
        // The reason is the 1:1 one because askApproval goes through the QR scan and the 1:1 face
        // screen.
        assertEquals(app.getString(R.string.applyreason_onesimilar), text(detail.getContentView(), R.id.tv_reason));
        detail.getContentView().findViewById(R.id.tv_allow).performClick();
        // The first confirmation answers the question the allow tap raises; only after it is the
        // request sent and the result tip shown.
        confirm();
        waitUntil("allowed", () -> "审批通过，考生已签到".equals(tipText()));
        confirm();
        // On the stub server, card state 1 marks the allowed examinee as signed in; the refused
        // one below ends at 2.
        assertEquals(1, server.cardSign("S002-TU01"));
        // the other one refused
        list(check, "WAIT", 1);
        // The same RecyclerView is used again. Once the allowed request has left, position 0 holds
        // the remaining request.
        row(waiting, 0).findViewById(R.id.tv_check).performClick();
        // The detail popup instance is reused, so the test only waits for it to show again.
        waitUntil("detail shown", detail::isShowing);
        assertEquals("张伟", text(detail.getContentView(), R.id.tv_name));
        detail.getContentView().findViewById(R.id.tv_refuse).performClick();
        confirm();
        waitUntil("refused", () -> "审批不通过，已拒绝入场".equals(tipText()));
        confirm();
        assertEquals(2, server.cardSign("S001-TU01"));
        list(check, "WAIT", 0);

        ((TabLayout) check.findViewById(R.id.topbar)).getTabAt(1).select();
        // The decided tab now lists both requests, with the allowed one first.
        RecyclerView decided = list(check, "ALREADY", 2);
        assertEquals("审批通过", text(row(decided, 0), R.id.tv_result));
        assertEquals("已审批", text(row(decided, 1), R.id.tv_approve));
    }

    @Test
    public void statePopupShowsTheSameListRefilled() {
        PopupWindowCheckState states = new PopupWindowCheckState(app);
        CheckStateRes state = new CheckStateRes();
        state.setStuName("张伟");
        List<CheckStateRes> list = new ArrayList<>(Arrays.asList(state));
        // The caller's own list is passed twice. After both refills it must still hold exactly the
        // one record, neither emptied nor doubled.
        states.notifyData(list);
        states.notifyData(list);
        assertEquals(Arrays.asList(state), list);
    }

    @Test
    public void photoPopupReusedWithoutDeletingHidesTheTrashButton() {
        PopupWindowPhoto photo = new PopupWindowPhoto(app);
        // The first use passes a delete callback, which shows the trash button. The second use,
        // without one, must hide it again.
        photo.setUrl(null, true, () -> { });
        photo.setUrl(null, false, null);
        assertEquals(View.GONE, photo.getContentView().findViewById(R.id.iv_trashbin).getVisibility());
    }

    @Test
    public void recycledViolationRowShowsOnlyItsOwnImages() {
        OutlawRecords four = new OutlawRecords();
        // The record is built empty, so its image field is set by reflection to four
        // comma-separated names.
        ReflectionHelpers.setField(four, "breachPrincipleImg", "a.jpg,b.jpg,c.jpg,d.jpg");
        OutlawRecordAdapter adapter = new OutlawRecordAdapter(app, R.layout.item_outlaw_record,
                Arrays.asList(four, new OutlawRecords()), url -> { });
        BaseViewHolder row = adapter.onCreateViewHolder(new LinearLayout(app), 0);
        // Binding one holder first to the four-image record and then to an empty one acts like a
        // recycled row. No image slot of the first record may stay visible.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.getView(R.id.iv1).getVisibility());
        assertEquals(View.GONE, row.getView(R.id.iv4).getVisibility());
    }

    @Test
    public void chiefOfRole3NeedsADateAndHasNoTeacherEntry() throws Exception {
        AdminHomepageActivity admin = homepage("13800000003", "zk003pass", "T003");
        // A role-3 login has no session date chosen, so entering the check must be refused with
        // the date tip.
        waitUntil("plan chosen", () -> !text(admin, R.id.et_choose_exam_plan).isEmpty());
        assertEquals(View.GONE, admin.findViewById(R.id.tv_enterauth).getVisibility());
        click(admin, R.id.tv_entercheck);
        assertEquals(app.getString(R.string.please_choose_examdate), tipText());
    }

    /** T001 scans each ticket, the 1:1 face check sees the teacher's face instead, and the fail screen asks for approval. */
    private void askApproval(String... stuNos) throws Exception {
        // Each call logs T001 in afresh. It then walks the QR scan, info card, 1:1 face check and
        // fail screen once for every examinee number given.
        TeacherHomepageActivity home = homepage("13800000001", "jk001pass", "T001");
        waitUntil("room bound", () -> !text(home, R.id.et_chosen_exam_room).isEmpty());
        // The scanner is opened only after the homepage has a room and a location fix.
        waitUntil("located", () -> ReflectionHelpers.getField(home, "locationBean") != null);
        click(home, R.id.tv_qrcode_recg);
        Activity from = home;
        for (String stuNo : stuNos) {
            MyCaptureActivity scanner = next(from, MyCaptureActivity.class);
            showQr(scanner, server.ticketText(stuNo));
            StudentInfoActivity card = next(scanner, StudentInfoActivity.class);
            click(card, R.id.tv_start_recg);
            StudentFaceDetectActivity face = next(card, StudentFaceDetectActivity.class);
            // The "_camera" fragment exists only once the stored photo is loaded. show needs that
            // fragment to reach the camera.
            waitUntil("photo loaded", () -> face.getSupportFragmentManager().findFragmentByTag("_camera") != null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // comparing starts half a second later
            // Showing T001's face where the examinee is expected makes the comparison fail, which
            // starts the fail screen.
            show(face, frame(server.photo("T001")), "face refused", () -> shadowOf(face).peekNextStartedActivity() != null);
            StudentFailActivity fail = next(face, StudentFailActivity.class);
            click(fail, R.id.tv_entercommit);
            confirm();
            waitUntil("approval asked", () -> "已提交入场审批".equals(tipText()));
            confirm();
            // The next scanner is started from the fail screen, so the next loop round looks for
            // it there.
            from = fail;
        }
        shadowOf(from).clearNextStartedActivities(); // the scanner for the next examinee stays unopened
    }

    /** Confirms the tip as a user does: not within half a second of the last confirmation, which the app ignores. */
    private void confirm() throws InterruptedException {
        // The wait is in real time, not looper time, because a tap filter such as
        // ButtonUtil.isFastClick reads System.currentTimeMillis.
        Thread.sleep(500);
        answerTip(true);
    }

    /** The tab's list once it shows n records (and its footer). */
    private RecyclerView list(AdminCheckActivity check, String tab, int n) {
        // A one-element array carries the found list out of the lambda, which can only capture
        // effectively final variables.
        RecyclerView[] rv = new RecyclerView[1];
        waitUntil(tab + " list of " + n, () -> {
            Fragment f = check.getSupportFragmentManager().findFragmentByTag(tab);
            // While the tab is still being built, its fragment or view can be missing, so both are
            // checked on every round.
            rv[0] = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.recyclerView);
            // The count is n + 1 because the adapter also counts its footer row.
            return rv[0] != null && rv[0].getAdapter() != null && rv[0].getAdapter().getItemCount() == n + 1;
        });
        return rv[0];
    }
}
