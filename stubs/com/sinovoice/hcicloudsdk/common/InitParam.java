/*
 * Stand-in for the Sinovoice HCI SDK's InitParam (com.sinovoice.hcicloudsdk.common), which no
 * registry serves. A set of parameters written as "key=value,key=value"; the SDK's other configs
 * (TtsInitParam, TtsConfig) share this form and extend it.
 */
package com.sinovoice.hcicloudsdk.common;

import java.util.LinkedHashMap;
import java.util.Map;

public class InitParam {
    private final Map<String, String> params = new LinkedHashMap<>();

    public InitParam() {
    }

    /** A later value for the same key replaces the earlier one. */
    public void addParam(String key, String value) {
        params.put(key, value);
    }

    /** The value, or null when the key is not set. */
    public String getParam(String key) {
        return params.get(key);
    }

    /** Adds every key=value pair of a string that getStringConfig made. */
    public void parseStringConfig(String config) {
        if (config == null) {
            return;
        }
        for (String pair : config.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
    }

    public String getStringConfig() {
        StringBuilder config = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (config.length() > 0) {
                config.append(',');
            }
            config.append(param.getKey()).append('=').append(param.getValue());
        }
        return config.toString();
    }
}
