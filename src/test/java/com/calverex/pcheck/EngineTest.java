/*
 * Runs helper classes on their own under Robolectric, outside any screen: NV21 mirroring, the
 * centred edit dialog, zip failures, the audio thread, the sound pool and the face-compare worker.
 * The worker tests start FFCompareRunnable on a plain thread, resume it and feed it synthetic NV21
 * frames built by face(). Results reach the test through a main-looper Handler, so waitFor both
 * polls its condition and idles the main looper to deliver those messages.
 */
package com.calverex.pcheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.calverex.algorithmbase.FaceParameterConfig;
import com.calverex.algorithmbase.thread.FFCompareRunnable;
import com.calverex.algorithmbase.util.KsNV21Utils;
import com.calverex.audiotrack.AudioTrackThread;
import com.calverex.audiotrack.SoundPoolManager;
import com.calverex.mywidget.dialog.CenterEditDialog;
import com.calverex.util.Zip4jUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** The face worker, frame and zip helpers, the edit dialog and the sound players, driven on their own. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    /**
     * The Robolectric application, used as the Context for the audio classes and the live engine,
     * and to open assets.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mirrorKeepsEachPixelPairsChroma() {
        // NV21 at 4x2 is 8 luma bytes followed by one chroma row of 4 bytes, which holds two VU
        // pairs, each shared by a 2x2 block.
        byte[] nv21 = {0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 12, 13};  // 4x2: one VU row of two pairs
        KsNV21Utils.mirrorNV21(nv21, 4, 2, null);
        // Each luma row is reversed in place, while the chroma row swaps its two pairs but keeps
        // the order inside each pair: 10,11,12,13 becomes 12,13,10,11, not 13,12,11,10, which
        // would swap V with U.
        assertArrayEquals(new byte[]{3, 2, 1, 0, 7, 6, 5, 4, 12, 13, 10, 11}, nv21);
    }

    @Test
    public void editDialogShowsTheTextsItWasGiven() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CenterEditDialog d = new CenterEditDialog(a).setContentText("1234").setWarnText("设置密码");
        d.setmCheck("进入");
        d.setmCancel("返回");
        // Views are looked up only after show(), which creates the dialog and its content.
        d.show();
        EditText field = d.findViewById(com.calverex.mywidget.R.id.tv_warm);
        assertEquals("1234", field.getText().toString());
        assertEquals("设置密码", field.getHint().toString());
        assertEquals("进入", ((TextView) d.findViewById(com.calverex.mywidget.R.id.tv_check)).getText().toString());
        assertEquals("返回", ((TextView) d.findViewById(com.calverex.mywidget.R.id.tv_cancel)).getText().toString());
    }

    @Test
    public void failedZipWorkIsNotReportedAsDone() throws Exception {
        File dir = Files.createTempDirectory("zip").toFile();
        File f = new File(dir, "a.txt");
        Files.write(f.toPath(), "answers".getBytes());
        // The zip is encrypted with the password "right", so extracting it with "wrong" must
        // return false.
        File zip = Zip4jUtils.doZipFilesWithPassword(new File[]{f}, new File(dir, "a.zip").getPath(), "right");
        assertFalse(Zip4jUtils.extractZip(zip, "wrong", new File(dir, "out").getPath(), null));

        File folder = new File(dir, "folder");
        folder.mkdir();
        // The link points at a file that does not exist, so reading it fails, and zipping the
        // folder must then return null rather than a zip.
        Files.createSymbolicLink(new File(folder, "gone.txt").toPath(), new File(dir, "missing.txt").toPath());
        assertNull(Zip4jUtils.doZipFilesWithPassword(folder, new File(dir, "folder.zip").getPath(), null, null));
    }

    @Test
    public void soundHelpersReleaseCleanly() throws Exception {
        AudioTrackThread track = new AudioTrackThread(app);
        track.start();
        // Release is sent only once the thread is parked in WAITING, so it has to wake a waiting
        // thread, not one that is still starting.
        waitFor(() -> track.getState() == Thread.State.WAITING);
        track.release();
        // The 5 s cap on join means a thread that ignores release fails the assert instead of
        // hanging the test.
        track.join(5000);
        assertFalse("track thread ended", track.isAlive());
        assertNotNull(app.getAssets().open("camera.pcm"));

        SoundPoolManager.getInstance().register(app);
        SoundPoolManager.getInstance().unregister();
        // Playing a sound after unregister must not throw; the test passes simply by reaching its
        // end.
        SoundPoolManager.getInstance().playPromptSound(SoundPoolManager.VOICE_SUC);
    }

    @Test
    public void cancelEndsAWaitingWorker() throws Exception {
        FFCompareRunnable r = new FFCompareRunnable();
        r.initFrameQueue();
        Thread t = new Thread(r);
        t.start();
        r.resume();
        // After resume, with no frame offered, the worker blocks; cancel is sent only once it is
        // WAITING, so cancel must end a blocked worker.
        waitFor(() -> t.getState() == Thread.State.WAITING);
        r.cancel();
        t.join(5000);
        assertFalse("worker ended", t.isAlive());
    }

    /** Liveness on: a frame with no face is skipped, and a resume long after a match starts the 10 s afresh. */
    @Test
    public void liveWorkerSkipsEmptyFramesAndRestartsItsClock() throws Exception {
        List<Integer> codes = new ArrayList<>();
        FFCompareRunnable r = new FFCompareRunnable();
        r.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The handler runs on the main looper, so entries appear only when waitFor idles
                // it.
                codes.add(msg.what);
            }
        });
        r.initFrameQueue();
        r.setLoadFaceAttribute(true, FaceParameterConfig.toConfig());
        // The cache is empty and the lookup returns null for every id.
        r.setCache(new ArrayList<>(), id -> null);
        r.setMegLive(true);
        r.initLiveEngine(app);
        Thread t = new Thread(r);
        t.start();
        r.resume();
        // The frame with no bright block goes first; the wait below needs the queue drained and
        // the thread parked again.
        r.offer(face(false), 320, 240);
        waitFor(() -> ReflectionHelpers.<Collection<?>>getField(r, "frameQueue").isEmpty()
                && t.getState() == Thread.State.WAITING);
        r.offer(face(true), 320, 240);
        waitFor(() -> !codes.isEmpty());
        // Only the frame with a block posted a message, code 1; the empty frame added nothing.
        assertEquals(Arrays.asList(1), codes);

        // 10,100 ms of real time puts the next resume 100 ms past the 10 s span counted from the
        // match.
        Thread.sleep(10100);
        r.resume();
        r.offer(face(true), 320, 240);
        waitFor(() -> codes.size() > 1);
        // The frame after the restart gives another code 1 instead of being ignored.
        assertEquals(Arrays.asList(1, 1), codes);
        // The worker is cancelled but not joined.
        r.cancel();
    }

    /** A 320x240 NV21 frame: dark grey, with a bright centred block (a face) when withFace. */
    private static byte[] face(boolean withFace) {
        // An NV21 frame holds width*height luma bytes plus half as many chroma bytes: 76,800 +
        // 38,400 = 115,200.
        byte[] nv21 = new byte[320 * 240 * 3 / 2];
        Arrays.fill(nv21, 0, 320 * 240, (byte) 40);
        // Chroma bytes at 128 carry no colour, so the frame is plain grey.
        Arrays.fill(nv21, 320 * 240, nv21.length, (byte) 128);
        // Rows 60 to 179 and columns 110 to 209 form a 100x120 block centred in the 320x240 frame;
        // when withFace is false the loop runs zero times.
        for (int y = 60; withFace && y < 180; y++) {
            Arrays.fill(nv21, y * 320 + 110, y * 320 + 210, (byte) 200);
        }
        return nv21;
    }

    private static void waitFor(java.util.function.BooleanSupplier cond) throws InterruptedException {
        // The poll runs for up to 10 s of real time; on timeout it returns without failing, and
        // the caller's next assert catches it.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle delivers messages posted just as the condition turned true, before the
        // caller's asserts run.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
