/*
 * Plain holder of the options that start reads: the environment, log level and console flag go to
 * the logger, and the whole object goes to the configuration manager, activity manager and
 * SDK-generated values.
 */
package com.lanlevel.nxsignal;

/**
 * Start options of the signal SDK. The environment selects the API server ("prod" by default).
 */
public class NxSignalOptions {
    /**
     * Only the environment has a non-null default; config, the three ids and the log level stay
     * null until set.
     */
    private String environment = "prod";
    private String config;
    private String game_id;
    private String partner_id;
    private String service_id;
    /**
     * Passed as is to NxLogger.setCurrentLogLevelFromString, including null when it was never set.
     */
    private String logLevel;
    private boolean outputLoggingToConsole = false;
    private boolean autoTrackLaunchEvents = true;

    public String getEnvironment() {
        return environment;
    }

    /**
     * start reads the environment for both the logger and the error handler, so it must be set
     * before start.
     */
    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public void setPartner_id(String partner_id) {
        this.partner_id = partner_id;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public boolean isOutputLoggingToConsole() {
        return outputLoggingToConsole;
    }

    public void setOutputLoggingToConsole(boolean outputLoggingToConsole) {
        this.outputLoggingToConsole = outputLoggingToConsole;
    }

    public boolean isAutoTrackLaunchEvents() {
        return autoTrackLaunchEvents;
    }

    public void setAutoTrackLaunchEvents(boolean autoTrackLaunchEvents) {
        this.autoTrackLaunchEvents = autoTrackLaunchEvents;
    }
}
