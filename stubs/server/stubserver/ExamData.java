/*
 * Part of the exam-server stand-in (see ExamServer), which stands in for the exam system's server: its data.
 * Read from the plain data file stubs/server/exam-data.json (teachers, the exam point, a plan, its sessions, rooms and
 * examinees with their answer cards); session times there are minutes relative to the server's start. At the start
 * it writes the files the server serves or the tests read: each person's photo (a filled ellipse of the person's own
 * colour on white, 480x640), each examinee's admission-ticket QR code (its text is the DES-encrypted lookup URL, made
 * with the app's own com.calverex.util.DESPlus) and the placeholder APK that the update check names.
 */
package stubserver;

import com.calverex.util.DESPlus;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ExamData {

    public int admissionStartTime;
    public int admissionDeadlineTime;
    public App app;
    public Obs obs;
    public String jgId;
    public Place place;
    public Plan plan;
    public List<Session> sessions;
    public List<Room> rooms;
    public List<Teacher> teachers;
    public List<Examinee> examinees;

    public static class App {
        public String appVersion, appForcedUpdate, thresholdSimilarity, apkName;
    }

    public static class Obs {
        public String bucketName, accessKey, secretKey;
    }

    public static class Place {
        public String id, name, code, address;
    }

    public static class Plan {
        public String kdksjhId, ksjhbh, ksjhmc, fbksjhId, zbksjhId;
    }

    public static class Session {
        public String id, code, course, courseCode, paperCode;
        public int startMinutes, durationMinutes;
        public transient Date start, end;
    }

    public static class Room {
        public String id, name, code, subOrg;
    }

    public static class Teacher {
        public String id, phone, password, name, role, colour;
        public List<String> rooms;

        public String photoPath() {
            return "photo/teacher/" + id + ".png";
        }
    }

    public static class Examinee {
        public String id, stuNo, name, idCard, gender, colour;
        public List<Card> cards;

        public String photoPath() {
            return "photo/student/" + id + ".png";
        }
    }

    /** An answer card: one examinee in one session, with the sign-in state the server keeps. */
    public static class Card {
        public String session, room, seat;
        public transient String id;
        public transient Examinee examinee;
        /** 0 not signed in, 1 signed in, 2 refused, 3 waiting for approval. */
        public transient int sign;
        /** 1 once an approval was asked for. */
        public transient int appear;
    }

    public static ExamData load(File file, long startMillis) throws IOException {
        ExamData data;
        try (Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, ExamData.class);
        }
        long base = startMillis / 60000 * 60000;
        for (Session s : data.sessions) {
            s.start = new Date(base + s.startMinutes * 60000L);
            s.end = new Date(s.start.getTime() + s.durationMinutes * 60000L);
        }
        for (Examinee e : data.examinees) {
            for (Card c : e.cards) {
                c.id = e.id + "-" + c.session;
                c.examinee = e;
            }
        }
        return data;
    }

    public Session session(String id) {
        for (Session s : sessions) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    public Room room(String id) {
        for (Room r : rooms) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    public Teacher teacher(String id) {
        for (Teacher t : teachers) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    public Examinee examinee(String stuNo) {
        for (Examinee e : examinees) {
            if (e.stuNo.equals(stuNo)) {
                return e;
            }
        }
        return null;
    }

    public Card card(String id) {
        for (Card c : cards()) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    public List<Card> cards() {
        List<Card> list = new ArrayList<>();
        for (Examinee e : examinees) {
            list.addAll(e.cards);
        }
        return list;
    }

    /** The rooms a teacher monitors: their own list, or every room when it is empty. */
    public List<Room> roomsOf(Teacher t) {
        if (t == null || t.rooms == null || t.rooms.isEmpty()) {
            return rooms;
        }
        List<Room> list = new ArrayList<>();
        for (String id : t.rooms) {
            list.add(room(id));
        }
        return list;
    }

    /** What an examinee's admission-ticket QR code holds: the DES-encrypted, relative lookup URL. */
    public String ticketText(Examinee e) throws Exception {
        return new DESPlus().encrypt("examination/open/findExamineeTime?idCard=" + e.idCard);
    }

    /** Writes photos, ticket QR codes and the placeholder APK under dir. */
    public void writeFiles(File dir) throws Exception {
        System.setProperty("java.awt.headless", "true");
        for (Teacher t : teachers) {
            writePhoto(new File(dir, t.photoPath()), t.colour);
        }
        for (Examinee e : examinees) {
            writePhoto(new File(dir, e.photoPath()), e.colour);
            String text = ticketText(e);
            File qr = new File(dir, "qr/" + e.stuNo + ".png");
            writeQr(qr, text);
            Files.write(new File(dir, "qr/" + e.stuNo + ".txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
        }
        File apk = new File(dir, "app/" + app.apkName);
        apk.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("placeholder.txt"));
            zip.write(("考点签到 " + app.appVersion + " 的占位安装包（替身服务器）\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
    }

    /** 480x640, white, one filled ellipse of the colour, 220x280, centred. */
    static void writePhoto(File file, String colour) throws IOException {
        BufferedImage img = new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 480, 640);
        g.setColor(Color.decode(colour));
        g.fillOval((480 - 220) / 2, (640 - 280) / 2, 220, 280);
        g.dispose();
        file.getParentFile().mkdirs();
        ImageIO.write(img, "png", file);
    }

    static void writeQr(File file, String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400,
                Collections.singletonMap(EncodeHintType.MARGIN, 2));
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        file.getParentFile().mkdirs();
        ImageIO.write(img, "png", file);
    }
}
