package com.callalin.core.requestpostman.request;

public abstract class NXPServerURL {
    public enum Environment {
        Live,
        QA,
        Pre,
        Alpha
    }

    public abstract String getUrl();

    public abstract Environment getEnvironment();

    protected Environment getDefaultEnvironment() {
        return Environment.Live;
    }
}
