package com.brilano.types;

/**
 * An ad's state: initial, loading, ready to show, showing.
 */
public enum AD_STATE {
    AD_STATE_INITIAL,
    AD_STATE_LOADING,
    AD_STATE_READY,
    AD_STATE_SHOWING
}
