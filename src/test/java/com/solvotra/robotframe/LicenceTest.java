/*
 * Starts the frame in chat mode 1 through the inherited harness, then takes the network away and
 * brings it back by broadcast and polls the auth manager until its state reaches 2, advancing
 * main-looper time in 10 ms steps. A cloud NLP request must then still produce the expected reply
 * through the inherited replies queue and await. Connection 0 is stopped at the end.
 */
package com.solvotra.robotframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.solvotra.libs.android.connectivity.ConnectionManager;
import com.solvotra.robotframe.internal.function.FrameFunctionManager;
import com.solvotra.robotframe.internal.function.manualcloud.IFrameCloudCallback;
import com.solvotra.robotframe.multimodal.AssembleData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AuthManager;

/** The frame asks for the licence when the network comes back; the licence server refuses and the robot goes on. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.solvotra.robotframe.internal.function.tts",
        "com.solvotra.robotframe.internal.frameservice", "com.brabevio.encryptlib"},
        shadows = FrameHarness.ShadowTTSEngine.class)
public class LicenceTest extends FrameHarness {

    private void network(NetworkInfo active) {
        // Changes what the shadow reports as the active network before broadcasting, so receivers
        // that query ConnectivityManager see the new state; the final idle runs whatever they
        // posted to the main looper before returning.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkType", 1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reconnectingAsksForTheLicenceWhichIsRefused() throws Exception {
        startFrame(1);
        AuthManager auth = AuthManager.getInstance(app);
        assertEquals(0, auth.getAuthState());
        // Captured before it is nulled, so the same connected network can be restored by the
        // second broadcast.
        NetworkInfo connected = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        network(null);
        network(connected);
        // At most 500 rounds of 10 ms of looper time (about 5 s); the loop ends early at state 2,
        // and the assertion below reports a timeout.
        for (int i = 0; i < 500 && auth.getAuthState() != 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        assertEquals(2, auth.getAuthState());
        // Refused, the robot still answers.
        FrameFunctionManager.getInstance().requestNLP("我喜欢恐龙", new IFrameCloudCallback() {
            public void onCompleted(String result) {
                replies.add(result);
            }

            // Either callback feeds the same queue, so await returns whichever form the reply
            // comes in.
            public void onGenAssembleOutput(List<AssembleData> output) {
                replies.add(output.get(0).voice.text);
            }
        });
        assertEquals("你说你喜欢恐龙，然后呢？", await(replies));
        // Offline, the state machine had started the initiator, which waits for a Wi-Fi line.
        ConnectionManager.stopConnection(app, 0);
    }
}
