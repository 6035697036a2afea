package com.android.splus.sdk.netmarble;

/**
 * Answer of the netmarble channel calls; no channel in this build answers through it.
 */
public interface NetmarbleBool {
}
