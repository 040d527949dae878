/*
 * Checks that cancelling the cloud protocol ends a request that is still waiting on the network. A
 * loopback server accepts the connection but never answers. The test cancels once that connection
 * is accepted, and the responder must then receive onError with "canceled" within ten seconds.
 */
package com.solvotra.robotframe.internal.cloud;

import static org.junit.Assert.assertEquals;

import com.solvotra.robotframe.internal.cloud.protocol.ResponseInfo;
import com.solvotra.robotframe.internal.cloud.protocol.defaultprotocol.DefaultCloudProtocol;
import com.solvotra.robotframe.internal.cloud.protocol.defaultprotocol.DefaultConversationResponder;
import com.solvotra.robotframe.multimodal.Behaviors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CloudProtocolTest {

    /** A stop (100502) ends the request in flight, and its responder hears of it, so the chat loop goes on. */
    @Test
    public void cancelEndsTheRequestInFlightWithAnError() throws Exception {
        // Saved so the finally block can restore the URL property, or clear it if it was unset
        // before the test.
        String url = System.getProperty("robot.url.nlp");
        final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        // Port 0 picks a free port. The server accepts but never writes, so the request cannot
        // finish on its own.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("robot.url.nlp", "http://127.0.0.1:" + silent.getLocalPort() + "/nlp/chat");
            DefaultCloudProtocol protocol = new DefaultCloudProtocol(RuntimeEnvironment.getApplication());
            protocol.request(0, "你好", null, new DefaultConversationResponder() {
                @Override
                public void onConversationResponse(Behaviors behaviors) {
                    answers.add("reply");
                }

                @Override
                public void onSucess(ResponseInfo responseInfo) {
                    answers.add("success");
                }

                @Override
                public void onError(String error) {
                    answers.add("error " + error);
                }
            });
            // Waiting for the connection makes the cancel hit a request that is actually in
            // flight, not one that has not been sent yet.
            try (Socket unanswered = silent.accept()) {
                protocol.cancel();
                String answer = answers.poll(10, TimeUnit.SECONDS);
                // Only the first entry is checked, so a late "reply" or "success" after the error
                // would go unnoticed.
                assertEquals("error canceled", answer);
            }
        } finally {
            if (url == null) System.clearProperty("robot.url.nlp");
            else System.setProperty("robot.url.nlp", url);
        }
    }
}
