package com.raltazo.intell.ld.btrbt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.wifi.WifiManager;

import com.raltazo.intell.ld.btrbt.robot.main.RobotManager;
import com.solvotra.robotframe.FrameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The running app, behind the TTS licence check, loses its network: the frame starts the initiator,
 * which asks for a network and takes the phone's Wi-Fi line, and tells when the network is back.
 * The frame is one per process: own sandbox, one test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.solvotra.robotframe.internal.function.tts", "com.solvotra.robotframe.internal.scenario"},
        shadows = FrameHarness.ShadowTTSEngine.class)
public class OfflineTest {

    @Test
    public void goingOfflineStartsWifiProvisioning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FrameHarness.behindLicence();
        RobotManager.getInstance().startChat();
        SpokenTurnTest.listen();

        Launcher.network(app, false);
        assertEquals("said: 网络已断开，请帮我连接网络", Launcher.next());
        assertEquals("reject", Launcher.wificonfig("no line"));
        assertEquals("accepted", Launcher.wificonfig("TURING_Home:secret:2_TURING"));
        Launcher.run(500);
        assertEquals("\"Home\"", shadowOf(app.getSystemService(WifiManager.class)).getWifiConfiguration(0).SSID);

        Launcher.network(app, true);
        assertEquals("said: 网络已连接", Launcher.next());
    }
}
