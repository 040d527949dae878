package com.solvotra.robotframe.internal.cloud.protocol.defaultprotocol;

/**
 * Defaults of the cloud credentials, used until RobotFrameManager.setApiKeyAndSecret stores them.
 */
public class ProtocolConstants {
    public static final String TURING_APIKEY = "";
    public static final String TURING_SECRET = "";
}
