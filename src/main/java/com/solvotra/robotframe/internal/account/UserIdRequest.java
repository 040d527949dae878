/*
 * Request body for the user ID call: the API key, a per-request random value sent as the
 * timestamp, and the encrypted parameter JSON.
 */
package com.solvotra.robotframe.internal.account;

import com.solvotra.libs.android.network.model.BaseRequest;

import java.lang.reflect.Type;

public class UserIdRequest extends BaseRequest {

    String key;
    String timestamp;
    String data;

    public UserIdRequest() {

    }
    public UserIdRequest(String key,String timestamp, String data) {
        this.key = key;
        this.timestamp = timestamp;
        this.data = data;
    }

@Override
public Type getType() {
    return UserIdRequest.class;
}
}
