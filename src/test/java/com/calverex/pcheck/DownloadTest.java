/*
 * Drives the room-package download against the stub server, from the teacher home screen to the
 * start of face recognition. The download screen fetches and unpacks the package stored under
 * FILE_NAME and fills the local store with its examinee rows. The same package, fetched straight
 * through the API with a login token, is used to check unpacking and the refusal of a truncated
 * copy. It also checks that a package removed from the server, or cut to half its length, is
 * reported. A separate test plants the rows and files of an earlier download and clears them
 * through the home screen's more menu.
 */
package com.calverex.pcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.calverex.pcheck.model.base.BaseBeanResponse;
import com.calverex.pcheck.model.db.StudentInfoDB;
import com.calverex.pcheck.model.request.DataDownloadReq;
import com.calverex.pcheck.model.request.LoginReq;
import com.calverex.pcheck.net.Api;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.util.ObjectBoxManager;
import com.calverex.pcheck.view.activity.DataDownloadActivity;
import com.calverex.pcheck.view.activity.StudentFaceDetectActivity;
import com.calverex.pcheck.view.activity.TeacherHomepageActivity;
import com.calverex.pcheck.widget.PopupWindowMore;
import com.calverex.util.DESPlus;
import com.calverex.util.Zip4jUtils;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.time.Duration;
import java.util.List;

public class DownloadTest extends AppTest {

    /**
     * The package's zip, its extract folder and the fileName of its stored rows all share this
     * name, so the tests below find each of them by it.
     */
    static final String FILE_NAME = "KDKSJH-2406-3201_R3201001_TU01";

    @Test
    public void roomPackageIsDownloadedAndRecognitionStarts() throws Exception {
        // Start is only pressed once the room field shows a room, so the download screen opens for
        // a chosen room.
        TeacherHomepageActivity home = homepage("13800000001", "jk001pass", "T001");
        waitUntil("room bound", () -> !text(home, R.id.et_chosen_exam_room).isEmpty());
        click(home, R.id.tv_start_recg);
        DataDownloadActivity download = next(home, DataDownloadActivity.class);
        // the screen waits half a second between its steps: let the device's clock run
        waitUntil("features made", () -> {
            // Each poll moves the paused main looper's clock on by 100 ms, so the screen's delayed
            // steps get to run; idle() alone runs only tasks that are already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The start button becoming visible marks the end of feature making.
            return download.findViewById(R.id.tv_start_recg).getVisibility() == View.VISIBLE;
        });
        assertNull("no examinee without a feature", tipText());
        List<StudentInfoDB> rows = ObjectBoxManager.getInstance().queryByFileName(FILE_NAME);
        // One row per examinee in the package, matching the three photos that
        // packageUnzipsAndBrokenZipIsRefused finds in studentImg.
        assertEquals(3, rows.size());
        for (StudentInfoDB row : rows) {
            // In assertNotNull(message, object) the student number is only the message; the
            // feature is what must be non-null.
            assertNotNull(row.stuNo, row.feature);
        }
        // Photos are extracted under the extract parent in FILE_NAME/studentImg, and each row's
        // imgPath names its file there.
        assertTrue(new File(GKApplication.getFileExtractParent(), FILE_NAME + "/studentImg/" + rows.get(0).imgPath).isFile());

        // the device's first fix comes a second after the screen asks for it
        waitUntil("location fixed", () -> ReflectionHelpers.getField(download, "locationBean") != null);
        click(download, R.id.tv_start_recg);
        waitUntil("recognition started", () -> {
            // getNextStartedActivity removes the intent it returns, so each poll consumes one
            // start, and a start of any other screen is dropped while the wait goes on.
            Intent i = shadowOf(download).getNextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(StudentFaceDetectActivity.class.getName());
        });
    }

    @Test
    public void clearingRemovesRowsAndFiles() throws Exception {
        // The home screen is opened first, and the files and the row are planted after it, just
        // before the clear.
        TeacherHomepageActivity home = homepage("13800000001", "jk001pass", "T001");
        // what an earlier download left
        File photo = new File(GKApplication.getFileExtractParent(), FILE_NAME + "/studentImg/S001.png");
        photo.getParentFile().mkdirs();
        // One byte is enough, since clearing is judged only by the folders being emptied.
        Files.write(photo.toPath(), new byte[]{1});
        // The downloaded zip sits in the download parent as FILE_NAME.zip.
        Files.write(new File(GKApplication.getFileDownloadParent(), FILE_NAME + ".zip").toPath(), new byte[]{1});
        StudentInfoDB row = new StudentInfoDB();
        row.fileName = FILE_NAME;
        // The row carries only fileName, the key that queryByFileName matches on.
        ObjectBoxManager.getInstance().put(new ArrayList<>(Arrays.asList(row)));

        click(home, R.id.cl_more);
        // The popup is a private field of the home screen, filled once the more area is clicked.
        PopupWindowMore more = ReflectionHelpers.getField(home, "popupWindowMore");
        assertTrue(more.isShowing());
        more.getContentView().findViewById(R.id.tv_clear).performClick();
        // The checks below follow with no wait, so the clear must be done by the time the confirm
        // returns.
        answerTip(true);
        // An empty list means the parent folder itself remains while everything inside it is gone.
        assertEquals(0, GKApplication.getFileDownloadParent().list().length);
        assertEquals(0, GKApplication.getFileExtractParent().list().length);
        assertTrue(ObjectBoxManager.getInstance().queryByFileName(FILE_NAME).isEmpty());
    }

    /** Zip4jUtils.extractZip unpacks the package the server built, and refuses a broken one. */
    @Test
    public void packageUnzipsAndBrokenZipIsRefused() throws Exception {
        DESPlus des = new DESPlus();
        LoginReq login = new LoginReq();
        // Phone and password are encrypted with DESPlus before they are set on the login request.
        login.setPhone(des.encrypt("13800000001"));
        login.setMm(des.encrypt("jk001pass"));
        // blockingFirst waits for the first answer, so the token is stored before packet() makes
        // its request.
        MMKVUtil.put(MMKVUtil.TOKEN, Api.getGKServer().LoginNew(login).blockingFirst().getData().getToken());
        File zip = packet();

        File dir = new File(app.getCacheDir(), "extract");
        // The package unpacks into cache/extract, giving answerAndStuString.txt and a studentImg
        // folder of three photos.
        assertTrue(Zip4jUtils.extractZip(zip, null, dir.getPath(), null));
        assertTrue(new File(dir, "answerAndStuString.txt").isFile());
        assertEquals(3, new File(dir, "studentImg").list().length);

        File broken = new File(app.getCacheDir(), "broken.zip");
        // Only the first half of the bytes is kept, e.g. a 10,000-byte package becomes 5,000
        // bytes, which cuts off the zip's central directory at its end, so extraction must return
        // false.
        Files.write(broken.toPath(), Arrays.copyOf(Files.readAllBytes(zip.toPath()), (int) zip.length() / 2));
        File dir2 = new File(app.getCacheDir(), "extract2");
        assertFalse(Zip4jUtils.extractZip(broken, null, dir2.getPath(), null));
        // The failed extraction must leave no answer file behind.
        assertFalse(new File(dir2, "answerAndStuString.txt").exists());
    }

    /** A package gone from the server fails the download; one cut short is refused at unzipping. */
    @Test
    public void lostOrBrokenPackageIsReported() throws Exception {
        TeacherHomepageActivity home = homepage("13800000001", "jk001pass", "T001");
        waitUntil("room bound", () -> !text(home, R.id.et_chosen_exam_room).isEmpty());
        File zip = packet();
        // The bytes are read before the file is deleted, so a truncated copy can be written back
        // later under the same name.
        byte[] bytes = Files.readAllBytes(zip.toPath());
        // With the file gone, the server has no package to serve, and the download screen is
        // expected to show its failure status.
        assertTrue(zip.delete());
        click(home, R.id.tv_start_recg);
        DataDownloadActivity lost = next(home, DataDownloadActivity.class);
        waitUntil("download failed", () -> app.getString(R.string.datadownload_fail).equals(text(lost, R.id.tv_status)));

        // Half of the package goes back at the same path, so the file can still be downloaded but
        // cannot be unpacked.
        Files.write(zip.toPath(), Arrays.copyOf(bytes, bytes.length / 2));
        // The download screen is started again with the failed one's intent, so it asks for the
        // same package.
        start(DataDownloadActivity.class, lost.getIntent());
        waitUntil("package refused", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The expected text is the tip that the download screen raises for a package that
            // fails to unpack.
            return "数据包出错".equals(tipText());
        });
    }

    /** The file of TU01's package for room R3201001, as the server built it, asked for with the token in MMKV. */
    private File packet() {
        DataDownloadReq req = new DataDownloadReq();
        // The plan id is taken from the server's own data, so it always matches the plan the
        // server holds.
        req.setKdksjhId(server.data().plan.kdksjhId);
        req.setTimeUnitId("TU01");
        req.setRoomId("R3201001");
        BaseBeanResponse<String> packet;
        // The request is repeated at once, with no pause, until the code is anything but 205; the
        // last answer's data names the file.
        do {
            packet = Api.getGKServer().dataDownload(req).blockingFirst();
        } while (packet.getCode() == 205);
        // The response data is a path relative to the server's files folder.
        return new File(server.filesDir(), packet.getData());
    }
}
