package com.google.adsensequickstart;

/**
 * What the API calls have reached.
 */
public enum AppStatus {
    IDLE,
    AUTHORIZING,
    AUTHORIZED,
    AUTHORIZATION_FAILED,
    OFFLINE,
    API_ERROR,
    LOADING_REPORT,
    REPORT_LOADED,
    LOADING_ACCOUNTS,
    ACCOUNTS_LOADED
}
