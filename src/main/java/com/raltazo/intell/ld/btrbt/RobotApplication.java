/*
 * Sets up the app's libraries and managers in a fixed order when the process starts, then starts
 * RobotMainService after all of them.
 */
package com.raltazo.intell.ld.btrbt;

import android.app.Application;
import android.content.Intent;

import com.kingja.loadsir.core.LoadSir;
import com.liulishuo.filedownloader.FileDownloader;
import com.raltazo.intell.ld.btrbt.data.db.DatabaseHelper;
import com.raltazo.intell.ld.btrbt.data.local.PreSetResourceManager;
import com.raltazo.intell.ld.btrbt.loading.EmptyCallback;
import com.raltazo.intell.ld.btrbt.loading.ErrorCallback;
import com.raltazo.intell.ld.btrbt.loading.LoadingCallback;
import com.raltazo.intell.ld.btrbt.robot.data.ChatDataManager;
import com.raltazo.intell.ld.btrbt.robot.main.RobotManager;
import com.raltazo.intell.ld.btrbt.service.RobotMainService;
import com.raltazo.robot.bzcomponent.api.smart.BzComponent;

/**
 * The app's Application. ContextFinder finds it through ActivityThread before onCreate runs, so
 * everything below may read it. The robot engine is set up here, on the main thread.
 */
public class RobotApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // LoadSir gets its three page states here, with loading as the default, before any screen
        // registers with it.
        LoadSir.beginBuilder().addCallback(new LoadingCallback()).addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback()).setDefaultCallback(LoadingCallback.class).commit();
        // Opening the writable database runs DatabaseHelper.onCreate or onUpgrade at start-up, so
        // the tables exist before any BaseDao subclass asks for its Dao.
        DatabaseHelper.getInstance(this).getWritableDatabase();
        // The content address comes from the system property robot.url.content when that is set,
        // else from the default given here.
        BzComponent.init(this, System.getProperty("robot.url.content", "https://content.vendor.example/"));
        FileDownloader.setup(this);
        RobotManager.getInstance().init(this);
        ChatDataManager.getInstance().init(this);
        PreSetResourceManager.initPreSetResource();
        // The service starts last, after every manager above has been initialised.
        startService(new Intent(this, RobotMainService.class));
    }
}
