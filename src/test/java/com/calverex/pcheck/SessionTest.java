/*
 * Checks how the app treats the server's response envelope and the end of a session. One test logs
 * the same teacher in again through the Api client, then expects the homepage's next request to
 * end in a tip and a return to login. The other feeds built envelopes and errors through
 * RxHelper.handleResult into an RxObserver bound to LoginActivity and records what each callback
 * receives.
 */
package com.calverex.pcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calverex.pcheck.model.base.BaseBeanResponse;
import com.calverex.pcheck.model.request.LoginReq;
import com.calverex.pcheck.net.Api;
import com.calverex.pcheck.net.RxHelper;
import com.calverex.pcheck.net.RxObserver;
import com.calverex.pcheck.view.activity.LoginActivity;
import com.calverex.pcheck.view.activity.TeacherHomepageActivity;
import com.calverex.util.DESPlus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import io.reactivex.Observable;

/** The server's answer envelope and the end of a session. */
public class SessionTest extends AppTest {


    @Test
    public void expiredSessionBringsBackLogin() throws Exception {
        TeacherHomepageActivity home = homepage("13800000001", "jk001pass", "T001");
        // the same teacher logs in on another device, which ends this device's token
        DESPlus des = new DESPlus();
        LoginReq other = new LoginReq();
        // The request carries phone and password encrypted with DESPlus, as the app sends them.
        other.setPhone(des.encrypt("13800000001"));
        other.setMm(des.encrypt("jk001pass"));
        // blockingFirst waits for the second login, and code 1 marks it accepted.
        assertEquals(1, Api.getGKServer().LoginNew(other).blockingFirst().getCode());
        // Any homepage request now carries the ended token, and the server answers with the
        // expired message.
        click(home, R.id.cl_examplan);
        waitUntil("server's answer", () -> tip() != null);
        assertEquals("登录信息已失效，请重新登录", tipText());
        answerTip(true);
        // Confirming the tip finishes the homepage and starts login again.
        assertTrue(home.isFinishing());
        next(home, LoginActivity.class);
    }

    @Test
    public void envelopeCodeOnePassesOthersBecomeErrors() {
        LoginActivity login = start(LoginActivity.class);
        Set<String> seen = new HashSet<>();
        // Kept so _onNext can tell whether it got this very instance back.
        BaseBeanResponse<String> ok = envelope("{code: 1, msg: '成功', data: '数据'}");
        Observable.just(ok).compose(RxHelper.handleResult()).subscribe(observer(login, seen, ok));
        Observable.just(envelope("{code: 205, msg: '数据包生成中'}")).compose(RxHelper.handleResult()).subscribe(observer(login, seen, ok));
        // Code 204 is handled by the observer with a tip, not passed to _onError, so it never
        // lands in seen.
        Observable.just(envelope("{code: 204, msg: '登录已失效'}")).compose(RxHelper.handleResult()).subscribe(observer(login, seen, ok));
        // The two errors skip handleResult and go straight to the observer, which maps a timeout
        // and any other IOException to code -1 with different messages.
        Observable.<BaseBeanResponse<String>>error(new SocketTimeoutException()).subscribe(observer(login, seen, ok));
        Observable.<BaseBeanResponse<String>>error(new IOException("refused")).subscribe(observer(login, seen, ok));
        // Waits for all four callbacks and the 204 tip.
        waitUntil("all answered", () -> seen.size() == 4 && "登录已失效".equals(tipText()));
        // "next" proves code 1 passes the envelope through unchanged, while 205 reaches _onError
        // with its own code and message.
        assertEquals(new HashSet<>(Arrays.asList("next", "205 数据包生成中", "-1 " + app.getString(R.string.timed_out_try_again_later),
                "-1 " + app.getString(R.string.request_failed_try_again_later))), seen);
    }

    private static BaseBeanResponse<String> envelope(String json) {
        // The anonymous TypeToken subclass keeps the String type argument, so data is read as a
        // String.
        return new Gson().fromJson(json, new TypeToken<BaseBeanResponse<String>>() { }.getType());
    }

    /**
     * Each callback adds one tag to seen: "next" for the same envelope, otherwise the error's code
     * and message.
     */
    private static RxObserver<BaseBeanResponse<String>> observer(LoginActivity login, Set<String> seen, BaseBeanResponse<String> ok) {
        return new RxObserver<BaseBeanResponse<String>>(login) {
            @Override
            public void _onNext(BaseBeanResponse<String> t) {
                seen.add(t == ok ? "next" : "next changed");
            }

            @Override
            public void _onError(int code, String message) {
                seen.add(code + " " + message);
            }
        };
    }
}
