package com.google.adsensequickstart;

/**
 * What the API calls have reached. Listeners branch on the position: 7 is a loaded report and 9
 * the loaded accounts, so the order of the constants is fixed.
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
