/*
 * Tagged logging at debug, warning and error levels, with errors carrying a Throwable.
 */
package com.seldetro.logger;

/**
 * Logger interface
 */
public interface Logger {
    void debug(String tag, String content);

    void error(String tag, String message, Throwable t);

    void warning(String tag, String message);
}
