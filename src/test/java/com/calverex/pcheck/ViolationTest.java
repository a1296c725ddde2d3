/*
 * Covers recording examinee violations from the homepage's more popup: picking an examinee,
 * choosing a type, a time, gallery photos and remarks, submitting, the record list, refusals of
 * missing input, and an eight-photo submit. home, examinees and outlawScreen walk through the
 * screens in that order to the violation form. submit advances the main looper by the half second
 * the form waits before sending, then waits for the success tip. Each check reads back what the
 * server stored through server.violations and server.objects.
 */
package com.calverex.pcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.pcheck.view.activity.StudentInfoActivity;
import com.calverex.pcheck.view.activity.StudentOutlawActivity;
import com.calverex.pcheck.view.activity.StudentOutlawRecordActivity;
import com.calverex.pcheck.view.activity.StudentOutlawSelectActivity1;
import com.calverex.pcheck.view.activity.TeacherHomepageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.ExamServer;

public class ViolationTest extends AppTest {


    @Test
    public void violationWithTypeTimePhotosAndRemarksIsRecorded() throws Exception {
        StudentOutlawActivity outlaw = outlawScreen(examinees(home()), 0);
        // The type in row 1 of the type list.
        tap(outlaw.findViewById(R.id.rv_type), 1, R.id.select_checkbox);
        click(outlaw, R.id.et_outlaw_date);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's time becomes 09:05, and the field keeps its date in front of it.
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String time = text(outlaw, R.id.et_outlaw_date);
        assertTrue(time, time.endsWith(" 09:05:00"));
        // two photos from the gallery: the system's picker hands back its choice
        tap(outlaw.findViewById(R.id.rv_image), 0, R.id.iv);
        // Declining the tip leads to the gallery pick, which the GET_CONTENT intent below
        // confirms.
        answerTip(false);
        ShadowActivity.IntentForResult pick = shadowOf(outlaw).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Intent picked = new Intent();
        // The first clip item is S001's photo, and S002's is added as a second item.
        picked.setClipData(ClipData.newRawUri("", Uri.fromFile(server.photo("S001"))));
        picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(server.photo("S002"))));
        shadowOf(outlaw).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        RecyclerView images = outlaw.findViewById(R.id.rv_image);
        // 3 items: the two photos and the add-photo placeholder.
        waitUntil("photos shown", () -> images.getAdapter().getItemCount() == 3);
        type(outlaw, R.id.et_content, "携带手机进入考场");
        submit(outlaw);

        ExamServer.Violation v = server.violations().get(0);
        assertEquals("S001-TU01", v.answerId);
        // The type in row 1 is sent as 5.
        assertEquals(5, v.breachPrincipleType);
        assertEquals(time, v.submitTime);
        assertEquals("携带手机进入考场", v.remarks);
        // Photo keys are joined with commas, and every key must name an object the server stored.
        String[] keys = v.breachPrincipleImg.split(",");
        assertEquals(2, keys.length);
        for (String key : keys) {
            assertTrue(key, server.objects().containsKey(key));
        }
        // Confirming the success tip closes the form.
        answerTip(true);
        assertTrue(outlaw.isFinishing());
    }

    @Test
    public void recordsListShowsTheExamineesViolations() throws Exception {
        StudentOutlawActivity outlaw = outlawScreen(examinees(home()), 1);
        // The type in row 4, shown in the records as that type's label.
        tap(outlaw.findViewById(R.id.rv_type), 4, R.id.select_checkbox);
        type(outlaw, R.id.et_content, "交头接耳");
        submit(outlaw);
        // tv_right opens the examinee's violation records.
        click(outlaw, R.id.tv_right);
        StudentOutlawRecordActivity records = next(outlaw, StudentOutlawRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.rv_outlawrecord);
        View row = row(list, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("存疑", text(row, R.id.tv_type));
        assertEquals("交头接耳", text(row, R.id.tv_reason));
        // The record's time is the server's creation date, not the time entered.
        assertEquals(server.violations().get(0).creDate, text(row, R.id.tv_uptime));
        // With a record present, the no-record text is hidden.
        assertEquals(View.GONE, records.findViewById(R.id.tv_norecord).getVisibility());
    }

    @Test
    public void entryAndSubmitRefuseWhatIsMissing() throws Exception {
        TeacherHomepageActivity home = home();
        StudentOutlawSelectActivity1 select = examinees(home);
        // Searching with an empty examinee number is refused with a tip.
        click(select, R.id.tv_search);
        assertEquals("请输入考生号", tipText());
        answerTip(true);
        // a violation without a type is not sent
        StudentOutlawActivity outlaw = outlawScreen(select, 0);
        click(outlaw, R.id.tv_submit);
        assertEquals("请先选择违规类型", tipText());
        // Nothing reached the server.
        assertEquals(0, server.violations().size());
        // the stay switch clears date and room: the entry then asks for a date first
        click(home, R.id.sw_stay);
        more(home);
        assertEquals(app.getString(R.string.please_choose_examdate), tipText());
    }

    @Test
    public void eightPhotosAreSentWithoutThePlaceholder() throws Exception {
        StudentOutlawActivity outlaw = outlawScreen(examinees(home()), 0);
        tap(outlaw.findViewById(R.id.rv_type), 0, R.id.select_checkbox);
        // eight photos in one pick: the list holds them and the placeholder
        tap(outlaw.findViewById(R.id.rv_image), 0, R.id.iv);
        answerTip(false);
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("", Uri.fromFile(server.photo("S001"))));
        // k from 2 to 8 adds seven more items, eight photos in all.
        for (int k = 2; k <= 8; k++) {
            picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(server.photo("S001"))));
        }
        shadowOf(outlaw).receiveResult(shadowOf(outlaw).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        // 9 items: the eight photos and the placeholder.
        waitUntil("photos shown", () -> ((RecyclerView) outlaw.findViewById(R.id.rv_image)).getAdapter().getItemCount() == 9);
        submit(outlaw);
        // Eight keys sent, so the placeholder is not uploaded.
        assertEquals(8, server.violations().get(0).breachPrincipleImg.split(",").length);
    }

    private TeacherHomepageActivity home() throws Exception {
        TeacherHomepageActivity home = homepage("13800000001", "jk001pass", "T001");
        // The violation entry needs the room bound, which the homepage does by itself.
        waitUntil("room bound", () -> "第001考场".equals(text(home, R.id.et_chosen_exam_room)));
        return home;
    }

    /** The homepage's "more" popup: 违规考务. */
    private void more(TeacherHomepageActivity home) {
        click(home, R.id.cl_more);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_outlaw).performClick();
    }

    private StudentOutlawSelectActivity1 examinees(TeacherHomepageActivity home) {
        more(home);
        return next(home, StudentOutlawSelectActivity1.class);
    }

    /** The examinee in the list's row: the popup, the admission card, then the violation screen. */
    private StudentOutlawActivity outlawScreen(StudentOutlawSelectActivity1 select, int row) {
        // Tapping a row's cl_info opens a popup whose tv_outlaw leads to the admission card.
        tap(select.findViewById(R.id.recyclerView), row, R.id.cl_info);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_outlaw).performClick();
        StudentInfoActivity info = next(select, StudentInfoActivity.class);
        // Rows follow the order of the server's examinee data, so row n's card shows examinee n.
        assertEquals(server.data().examinees.get(row).name, text(info, R.id.tv_name));
        click(info, R.id.tv_start_recg);
        return next(info, StudentOutlawActivity.class);
    }

    /** Taps submit (the screen sends half a second later) and waits for the server's acceptance. */
    private void submit(StudentOutlawActivity outlaw) {
        // The tap alone sends nothing; the idle below moves past the screen's half-second delay.
        click(outlaw, R.id.tv_submit);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil("submitted", () -> "违规记录提交成功".equals(tipText()));
    }

    private void tap(RecyclerView rv, int position, int id) {
        row(rv, position).findViewById(id).performClick();
        waitUntil("tap handled", () -> true);
    }
}
