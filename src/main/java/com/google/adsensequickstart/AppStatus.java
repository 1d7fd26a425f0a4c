package com.google.adsensequickstart;

/**
 * What the API calls have reached.
 */
public enum AppStatus {
    REPORT_LOADED,
    ACCOUNTS_LOADED
}
