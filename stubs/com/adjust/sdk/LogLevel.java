// Stand-in for the Adjust SDK's log level (com.adjust.sdk.LogLevel).
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
