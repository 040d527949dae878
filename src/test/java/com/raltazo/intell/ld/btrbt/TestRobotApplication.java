package com.raltazo.intell.ld.btrbt;

/**
 * The Application of the manifest as Robolectric runs it: Robolectric takes a class named "Test"
 * plus the manifest's Application name in its place, for the launcher and every test of the app.
 * It does the host's part (Launcher.host) before the app's own start.
 */
public class TestRobotApplication extends RobotApplication {

    @Override
    public void onCreate() {
        Launcher.host(this);
        super.onCreate();
    }
}
