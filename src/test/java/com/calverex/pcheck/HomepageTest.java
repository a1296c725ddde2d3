/*
 * Checks the home screens against the stub server's exam data. One test covers how plan, date,
 * session and room are chosen on entry and how stay mode limits the date popup to sessions that
 * have begun. Another checks how the popup recovers after a moment with no sessions, and a third
 * how an account entering from the admin home screen picks two rooms on a separate screen. Each
 * choice is read back both from the screen's fields and from the MMKV keys it is saved under. The
 * last test drives DateTimeUtil's window checks directly, with fixed minute settings in MMKV.
 */
package com.calverex.pcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.calverex.pcheck.model.response.ExamRooms;
import com.calverex.pcheck.util.DateTimeUtil;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.view.activity.AdminHomepageActivity;
import com.calverex.pcheck.view.activity.ChooseExamRoomActivity;
import com.calverex.pcheck.view.activity.TeacherHomepageActivity;
import com.calverex.pcheck.widget.PopupWindowExamDate;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.ExamData;

public class HomepageTest extends AppTest {

    @Test
    public void planDateAndSessionAreChosenAndStayModeOffersBegunSessions() throws Exception {
        TeacherHomepageActivity home = homepage("13800000001", "jk001pass", "T001");
        // Expected values come from the server's own data, so the test holds for whatever plan and
        // dates the server generates.
        ExamData d = server.data();
        // the only plan, today and the session whose window is open are chosen, and T001's room is bound
        waitUntil("room bound", () -> "第001考场".equals(text(home, R.id.et_chosen_exam_room)));
        assertEquals(d.plan.ksjhmc, text(home, R.id.et_choose_exam_plan));
        assertEquals(examTime(d.session("TU01")), text(home, R.id.et_choose_exam_date));
        assertEquals("TU01", MMKVUtil.get(MMKVUtil.TimeUnitID, ""));

        // The checks after this click have no wait, so stay mode must reset the date and room
        // within the click itself.
        click(home, R.id.sw_stay);
        assertEquals("", text(home, R.id.et_choose_exam_date));
        assertEquals("", text(home, R.id.et_chosen_exam_room));
        assertEquals("1", MMKVUtil.get(MMKVUtil.StayExam, ""));
        // in stay mode the date popup offers only the sessions that have begun: on TU00's date, TU00 and, unless
        // the day has changed since, TU01
        click(home, R.id.cl_exam_date);
        // The popup is a private field of the screen, so it is read by reflection.
        PopupWindowExamDate popup = ReflectionHelpers.getField(home, "popupWindowExamDate");
        RecyclerView dates = popup.getContentView().findViewById(R.id.rv_examdate);
        RecyclerView times = popup.getContentView().findViewById(R.id.rv_examtime);
        // This pattern renders dates as the date rows show them, which is how choose is given the
        // date to pick.
        SimpleDateFormat day = new SimpleDateFormat("yyyy年MM月dd日");
        ExamData.Session tu00 = d.session("TU00");
        // Counts the sessions on TU00's day whose start is not after now, e.g. with TU00 at 08:00
        // and TU01 at 10:00 it is 1 at 09:00 and 2 at 10:30.
        long begun = d.sessions.stream()
                .filter(s -> day.format(s.start).equals(day.format(tu00.start)) && !s.start.after(new Date())).count();
        choose(dates, day.format(tu00.start));
        // The times list fills later, so its count is awaited rather than asserted.
        waitUntil("times shown", () -> times.getAdapter().getItemCount() == begun);
        choose(times, new SimpleDateFormat("HH:mm:ss").format(tu00.start));
        popup.getContentView().findViewById(R.id.tv_save).performClick();
        assertEquals(examTime(tu00), text(home, R.id.et_choose_exam_date));
        assertEquals("TU00", MMKVUtil.get(MMKVUtil.TimeUnitID, ""));
        // The room is bound again after the new session is saved, and it arrives later than the
        // date text, hence the wait.
        waitUntil("room bound again", () -> "第001考场".equals(text(home, R.id.et_chosen_exam_room)));
    }

    @Test
    public void retryAfterNoSessionsAsksForThePickedDate() throws Exception {
        TeacherHomepageActivity home = homepage("13800000001", "jk001pass", "T001");
        waitUntil("room bound", () -> !text(home, R.id.et_chosen_exam_room).isEmpty());
        click(home, R.id.cl_exam_date);
        PopupWindowExamDate popup = ReflectionHelpers.getField(home, "popupWindowExamDate");
        RecyclerView dates = popup.getContentView().findViewById(R.id.rv_examdate);
        RecyclerView times = popup.getContentView().findViewById(R.id.rv_examtime);
        // The day is read before the sessions are cleared, while TU01 can still be looked up.
        String day = new SimpleDateFormat("yyyy年MM月dd日").format(server.data().session("TU01").start);
        row(dates, 0);
        // the server has no sessions for a moment, so the picked date gets none
        List<ExamData.Session> sessions = new ArrayList<>(server.data().sessions);
        // The list is changed while holding the server object's lock, so the change cannot
        // interleave with other code that synchronizes on it.
        synchronized (server) {
            server.data().sessions.clear();
        }
        choose(dates, day);
        waitUntil("no sessions told", () -> app.getString(R.string.tips_no_timeunit).equals(tipText()));
        synchronized (server) {
            server.data().sessions.addAll(sessions);
        }
        // The sessions are back before the retry is confirmed, so asking again for the picked date
        // can now get them.
        answerTip(true);
        // Either a new tip or a filled times list ends the wait; the assert that follows rules out
        // the tip.
        waitUntil("retry answered", () -> tip() != null || times.getAdapter().getItemCount() > 0);
        assertNull(tipText());
    }

    @Test
    public void inspectorChoosesTwoRooms() throws Exception {
        // Here homepage yields the admin screen, and the teacher screen is reached from it.
        AdminHomepageActivity admin = homepage("13800000004", "xk004pass", "T004");
        click(admin, R.id.tv_enterauth);
        TeacherHomepageActivity home = next(admin, TeacherHomepageActivity.class);
        waitUntil("session chosen", () -> !text(home, R.id.et_choose_exam_date).isEmpty());
        // For this account a session is chosen on entry, but no room is bound.
        assertEquals("", text(home, R.id.et_chosen_exam_room));
        click(home, R.id.tv_choose_exam_room);
        ChooseExamRoomActivity choose = next(home, ChooseExamRoomActivity.class);
        RecyclerView rooms = choose.findViewById(R.id.rv_exam_room);
        waitUntil("rooms shown", () -> rooms.getAdapter().getItemCount() == 2);
        tapRow(rooms, 0);
        tapRow(rooms, 1);
        click(choose, R.id.tv_confirm);
        assertTrue(choose.isFinishing());
        // Robolectric does not hand a finished activity's result back by itself, so the result is
        // delivered to the home screen by hand.
        shadowOf(home).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // The chosen room names are joined by two spaces and their ids by a comma, both in list
        // order.
        assertEquals("第001考场  第002考场", text(home, R.id.et_chosen_exam_room));
        assertEquals("R3201001,R3201002", MMKVUtil.get(MMKVUtil.ChoseExamRoomIdList, ""));
        // The default of true ensures that an unset key would fail this check.
        assertEquals(false, MMKVUtil.get(MMKVUtil.IsLogic, true));
        // The chosen rooms are also stored as JSON, and the second entry decodes back to the
        // second room.
        List<ExamRooms> json = new Gson().fromJson((String) MMKVUtil.get(MMKVUtil.ChooseExamRoomListJson, ""),
                new TypeToken<List<ExamRooms>>() { }.getType());
        assertEquals("R3201002", json.get(1).getId());
    }

    /** Check-in is open from StartTime minutes before the start to DeadlineTime after it; in stay mode from then on. */
    @Test
    public void timeWindow() {
        // With StartTime 30 and DeadlineTime 60 around a 09:00 start, the window runs from 08:30
        // to 10:00.
        MMKVUtil.put(MMKVUtil.StartTime, 30);
        MMKVUtil.put(MMKVUtil.DeadlineTime, 60);
        // The start uses the screen's date form, while the moment checked uses yyyy-MM-dd, so the
        // two strings go in in different patterns.
        String start = "2024年06月15日 09:00:00";
        // 08:29 is one minute before opening and 08:31 one minute after; the exact edges are not
        // tested.
        assertFalse(DateTimeUtil.getMinuteInterval(start, "2024-06-15 08:29:00"));
        assertTrue(DateTimeUtil.getMinuteInterval(start, "2024-06-15 08:31:00"));
        assertTrue(DateTimeUtil.getMinuteInterval(start, "2024-06-15 09:59:00"));
        // 10:01 is one minute past the 60-minute deadline.
        assertFalse(DateTimeUtil.getMinuteInterval(start, "2024-06-15 10:01:00"));
        // Stay mode opens at the same time but has no deadline, so 17:00 is still inside.
        assertFalse(DateTimeUtil.getStayExamInterval(start, "2024-06-15 08:29:00"));
        assertTrue(DateTimeUtil.getStayExamInterval(start, "2024-06-15 08:31:00"));
        assertTrue(DateTimeUtil.getStayExamInterval(start, "2024-06-15 17:00:00"));
    }


    /**
     * Formats a session's start as the date field shows it, so the two texts can be compared.
     */
    static String examTime(ExamData.Session s) {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(s.start);
    }

    /** Taps the check box of a list row, once the list has laid it out. */
    void tapRow(RecyclerView rv, int position) {
        row(rv, position).findViewById(R.id.select_checkbox).performClick();
        // The condition is already true; the call only lets the tap's pending work be handled
        // before the next step.
        waitUntil("tap handled", () -> true);
    }
}
