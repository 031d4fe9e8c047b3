// Stand-in for LoggingInterceptor (com.ihsanbal.logging.Level): how much of each call is logged.
package com.ihsanbal.logging;

public enum Level {
    NONE,
    BASIC
}
