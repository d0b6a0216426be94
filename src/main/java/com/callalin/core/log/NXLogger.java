package com.callalin.core.log;

public interface NXLogger {
    void debug(String message);

    void error(String message);

    void info(String message);

    void verbose(String message);

    void warning(String message);
}
