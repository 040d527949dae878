package com.solvotra.robotframe.internal.cloud.protocol.defaultprotocol;

import com.solvotra.robotframe.internal.cloud.protocol.ResponseInfo;
import com.solvotra.robotframe.multimodal.Behaviors;

/**
 * Answers one cloud request: onSucess then onConversationResponse for a reply, or onError alone.
 */
public interface DefaultConversationResponder {
    void onConversationResponse(Behaviors behaviors);

    void onSucess(ResponseInfo responseInfo);

    void onError(String error);
}
