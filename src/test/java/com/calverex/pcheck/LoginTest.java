package com.calverex.pcheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.view.activity.LoginActivity;
import com.calverex.pcheck.view.activity.LoginFaceDetectActivity;
import com.calverex.pcheck.view.activity.TeacherHomepageActivity;

import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void teacherLogsInAndHerFacePasses() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        waitUntil("version checked", () -> !"".equals(MMKVUtil.get(MMKVUtil.OneSimilar, "")));
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_password, "jk001pass");
        click(login, R.id.tv_login);
        LoginFaceDetectActivity face = next(login, LoginFaceDetectActivity.class);
        byte[] frame = frame(server.photo("T001"));
        show(face, frame, "face passed", () -> shadowOf(face).peekNextStartedActivity() != null);
        next(face, TeacherHomepageActivity.class);
        assertEquals(1, server.monitorLogs().size());
        assertEquals("1", server.monitorLogs().get(0).verResult);
        assertEquals(1, server.objects().size());
    }
}
