/*
 * Exercises the sign-in list opened from the scanner: three tabs with waiting, signed and total
 * counts, paging of 30 rows plus a footer row, search, an examinee's detail popup, and recreation
 * from saved state. The server is first restarted with 31 more examinees in room 001, so the room
 * holds 34. One is marked signed before the scanner loads its counts and another one meanwhile,
 * which shows whether the tabs take the server's new counts. The list is driven by real touch
 * events, and each step waits on the adapter's item count.
 */
package com.calverex.pcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.view.activity.MyCaptureActivity;
import com.calverex.pcheck.view.activity.SignInfoActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.ExamServer;

public class SignInfoTest extends AppTest {

    @Test
    public void tabsCountPagesSearchAndDetail() throws Exception {
        moreExaminees(31);
        // Signed before the scanner asks for counts, so it counts 33 of 34 as waiting.
        server.data().card("S002-TU01").sign = 1;
        MyCaptureActivity scanner = QrTest.scanner(this);
        waitUntil("counts", () -> "33".equals(text(scanner, R.id.tv_unsign)));
        server.data().card("S003-TU01").sign = 1; // meanwhile signed in on another device
        click(scanner, R.id.tv_signstatus);
        waitUntil("list opened", () -> shadowOf(scanner).peekNextStartedActivity() != null);
        // Built through a controller so the test can recreate it later.
        ActivityController<SignInfoActivity> screen = Robolectric.buildActivity(SignInfoActivity.class,
                shadowOf(scanner).getNextStartedActivity()).setup().windowFocusChanged(true);
        SignInfoActivity sign = screen.get();
        // the scanner's counts, then the server's after the first list
        TabLayout tabs = sign.findViewById(R.id.topbar);
        // The server's counts now include S003: 32 waiting, 2 signed, 34 in all.
        waitUntil("counts refreshed", () -> "未签到（32)".equals(tabs.getTabAt(0).getText()));
        assertEquals("已签到（2)", tabs.getTabAt(1).getText());
        assertEquals("全部（34)", tabs.getTabAt(2).getText());
        // 30 a page (and the footer row); the list pushed up at its end brings the rest
        View waiting = sign.getSupportFragmentManager().findFragmentByTag("WAIT").getView();
        RecyclerView list = waiting.findViewById(R.id.recyclerView);
        // 31 items are 30 rows plus the footer row.
        waitUntil("first page", () -> list.getAdapter().getItemCount() == 31);
        swipeUp(list);
        // The rest of the 32 waiting examinees, so 32 rows plus the footer.
        waitUntil("second page", () -> list.getAdapter().getItemCount() == 33);
        // a search scrolled before its answer, then to the end of its 30 results, shows only them
        ((TextView) waiting.findViewById(R.id.et_search)).setText("考生");
        waiting.findViewById(R.id.tv_search).performClick();
        list.scrollBy(0, -1000);
        // The search result replaces the list: 30 items and no footer row.
        waitUntil("found all", () -> list.getAdapter().getItemCount() == 30);
        swipeUp(list);
        settle();
        // Pushing past the end of the search results loads nothing more.
        assertEquals(30, list.getAdapter().getItemCount());
        Thread.sleep(500); // taps on the same button within 500 ms count as one
        ((TextView) waiting.findViewById(R.id.et_search)).setText("考生05");
        waiting.findViewById(R.id.tv_search).performClick();
        // One examinee matches the longer search.
        waitUntil("found", () -> list.getAdapter().getItemCount() == 1);

        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The signed tab's list sits in the fragment tagged "ALREADY".
        RecyclerView signed = sign.getSupportFragmentManager().findFragmentByTag("ALREADY").getView().findViewById(R.id.recyclerView);
        waitUntil("signed row shown", () -> signed.findViewHolderForAdapterPosition(0) != null);
        View row = signed.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("已签到", text(row, R.id.tv_status));
        // Tapping a row's cl_info opens its detail popup.
        row.findViewById(R.id.cl_info).performClick();
        PopupWindow detail = shadowOf(app).getLatestPopupWindow();
        assertEquals("刘芳", text(detail.getContentView(), R.id.tv_name));
        assertEquals("已签到", text(detail.getContentView(), R.id.tv_status));

        // recreated from saved state (e.g. turned): only the first tab's list
        tabs.getTabAt(1).select();
        settle();
        // The tab chosen before recreation does not decide what is restored.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("WAIT"));
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("ALREADY"));
    }

    /** The server again, with `extra` more examinees in room 001 for the open session. */
    private void moreExaminees(int extra) throws Exception {
        JsonObject data = JsonParser.parseReader(new FileReader(ExamServer.DATA_FILE)).getAsJsonObject();
        JsonArray examinees = data.getAsJsonArray("examinees");
        for (int k = 0; k < extra; k++) {
            // For k = 0 the added examinee has id S100, number 013224100200, name suffix 00, and
            // seat 04; all share session TU01 in room R3201001.
            examinees.add(JsonParser.parseString(String.format("{id: 'S1%02d', stuNo: '0132241002%02d', name: '考生%02d',"
                    + " idCard: '3201022010010110%02d', gender: '1', colour: '#607D8B',"
                    + " cards: [{session: 'TU01', room: 'R3201001', seat: '%02d'}]}", k, k, k, k, k + 4)));
        }
        File file = File.createTempFile("exam-data", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        // The served files go to a fresh temporary folder, and port 0 takes any free port, hence
        // the saved URL below.
        server = ExamServer.start(0, file, Files.createTempDirectory("stub-server").toFile());
        MMKVUtil.put(MMKVUtil.IP, server.url());
    }

    /** A finger pushes the list up past its end and lets go. */
    private static void swipeUp(RecyclerView rv) {
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, -5000, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, -5000, 0));
        // Idling runs whatever the gesture posted, such as the next-page request.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
