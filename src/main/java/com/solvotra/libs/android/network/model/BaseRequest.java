package com.solvotra.libs.android.network.model;

import java.lang.reflect.Type;

/**
 * A JSON request body; {@link #getType()} names the type it is serialised as.
 */
public abstract class BaseRequest {
    public BaseRequest() {
    }

    public abstract Type getType();
}
