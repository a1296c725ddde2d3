/*
 * A process-wide singleton stack of activities, which callers register and unregister themselves.
 * finishAllActivity finishes each registered activity that is not already finishing and then
 * empties the stack. reLogin does that and then starts LoginActivity.
 */
package com.calverex.util;

import android.app.Activity;
import android.content.Intent;

import com.calverex.pcheck.GKApplication;
import com.calverex.pcheck.view.activity.LoginActivity;

import java.util.Stack;

/**
 * Stack of the open activities, so that all of them can be closed at once (log out, update,
 * session expired).
 */
public class ActivityUtil {

    private static final ActivityUtil instance = new ActivityUtil();
    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityUtil() {
    }

    public static ActivityUtil getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 登录失效：关闭所有界面，重新登录
     */
    public void reLogin() {
        finishAllActivity();
        Intent intent = new Intent(GKApplication.getInstance(), LoginActivity.class);
        // NEW_TASK is required to start an activity from the application context. CLEAR_TASK makes
        // the login screen the only activity in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        GKApplication.getInstance().startActivity(intent);
    }
}
