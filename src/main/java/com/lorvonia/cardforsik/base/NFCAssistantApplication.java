/*
 * Holds process-wide state set up once at start: the static instance, the application context, the
 * screen width, Fresco and the saved locale. Screens join the activities list as they are created
 * and leave it as they are destroyed. The list therefore runs from the oldest open screen to the
 * newest, and the finish methods use that order to close screens in bulk.
 */
package com.lorvonia.cardforsik.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lorvonia.cardforsik.utils.LocaleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: a static handle on itself and its context, the screen width, and the stack of
 * open activities (BaseActivity adds itself on create and removes itself on destroy) through which
 * screens are finished together.
 */
public class NFCAssistantApplication extends Application {
    /**
     * Null until onCreate runs, so getInstance must not be used before the application has been
     * created.
     */
    private static NFCAssistantApplication instance;
    public static Context appContext;
    /**
     * Width of the display in pixels.
     */
    public static int screenWidth;

    private final List<Activity> activities = new ArrayList<>();

    public static NFCAssistantApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The screens show their images and GIFs through Fresco's drawee views.
        Fresco.initialize(this);
        // The language the user picked is applied again at every start; nothing is saved until
        // the user picks one.
        LocaleUtils.setLocale(this, LocaleUtils.getSavedLocale(this));
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open activity of the class.
     */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy because matching entries are removed from the list inside the loop;
        // removing from the list being iterated would throw ConcurrentModificationException. Only
        // exact class matches are finished, not subclasses.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * Finishes every open activity but the one on top, the screen that calls this.
     */
    public void finishOtherActivities() {
        if (activities.isEmpty()) {
            return;
        }
        // The last entry is the most recently created screen still open, and it is taken to be the
        // caller.
        Activity top = activities.get(activities.size() - 1);
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != top) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    public void finishAllActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // The list is cleared here because finish only schedules destruction. The later
        // removeActivity calls then find nothing left to remove.
        activities.clear();
    }

    /**
     * Finishes every activity and ends the process.
     */
    public void exitApp() {
        finishAllActivities();
        // Kills the process at once, so screens that were just told to finish may never get their
        // onDestroy.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
