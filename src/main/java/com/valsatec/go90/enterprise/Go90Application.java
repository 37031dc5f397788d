/*
 * Holds the single running application in a static field set in onCreate, so getInstance and the
 * static getters only work after the system has created the application. The component built there
 * from AppModule is reached through getComponent by every class that injects itself, such as
 * TosHelper and the sign-up screens.
 */
package com.valsatec.go90.enterprise;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.accessibility.CaptioningManager;

import com.valsatec.go90.enterprise.di.AppComponent;
import com.valsatec.go90.enterprise.di.AppModule;
import com.valsatec.go90.enterprise.di.DaggerAppComponent;

/**
 * The application: builds the dependency graph that every screen, view and service injects from.
 */
public class Go90Application extends Application {

    private static Go90Application instance;

    /**
     * Both are 0; callers divide by them plus one.
     */
    public int flags;
    public int resourceIdOffset;

    private AppComponent component;

    public static Go90Application getInstance() {
        return instance;
    }

    public static DisplayMetrics getDisplayMetrics() {
        // This and the other static getters dereference instance, so they throw a
        // NullPointerException if called before onCreate has run.
        return instance.getResources().getDisplayMetrics();
    }

    public static AudioManager getAudioManager() {
        return (AudioManager) instance.getSystemService(Context.AUDIO_SERVICE);
    }

    public static CaptioningManager getCaptioningManager() {
        return (CaptioningManager) instance.getSystemService(Context.CAPTIONING_SERVICE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the component is built, so anything running after super.onCreate can reach
        // the application through getInstance.
        instance = this;
        component = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
    }

    public AppComponent getComponent() {
        return component;
    }

    /**
     * Starts the app again from its launcher screen, on a new task.
     */
    public void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // getLaunchIntentForPackage returns null when the package has no launcher activity; then
        // nothing is started.
        if (intent != null) {
            // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
            // drops the current back stack so the launcher screen starts alone.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
}
