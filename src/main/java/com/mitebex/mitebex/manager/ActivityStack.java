package com.mitebex.mitebex.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * Open screens, newest on top. BaseActivity adds a screen in onCreate and removes it in onDestroy.
 */
public final class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();
    public static Stack<Activity> stack = new Stack<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public static void addActivity(Activity activity) {
        stack.push(activity);
    }

    public static void removeActivity(Activity activity) {
        stack.remove(activity);
    }

    /**
     * Finishes every screen but leaves them on the stack: each leaves it from its own onDestroy.
     */
    public static void finishAll() {
        for (Activity activity : stack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static void clearStack() {
        stack.clear();
    }

    /**
     * Finishes and pops screens from the top until the top one is of the class named.
     */
    public static void popUntil(String className) {
        while (!stack.isEmpty() && !stack.peek().getClass().getName().equals(className)) {
            stack.pop().finish();
        }
    }

    public static Activity getTopActivity() {
        return stack.isEmpty() ? null : stack.peek();
    }
}
