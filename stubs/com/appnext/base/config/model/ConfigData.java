// Working replacement for the Appnext SDK's operation config.
package com.appnext.base.config.model;

public class ConfigData {
    private final String key;
    private final String approach;
    private final String executionType;

    public ConfigData(String key, String approach, String executionType) {
        this.key = key;
        this.approach = approach;
        this.executionType = executionType;
    }

    public String getKey() {
        return key;
    }

    public String getApproach() {
        return approach;
    }

    public String getExecutionType() {
        return executionType;
    }
}
