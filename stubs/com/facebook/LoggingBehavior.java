// Stand-in for Facebook LoggingBehavior.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
