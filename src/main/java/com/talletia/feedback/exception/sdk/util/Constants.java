package com.talletia.feedback.exception.sdk.util;

import com.talletia.feedback.sdk.ClientInfoReader;

/**
 * Names for the device facts the exception module records.
 */
public class Constants {
    /** The TelephonyManager network type's name, as the feedback client info gives it. */
    public static String networkTypeAsString(int networkType) {
        return ClientInfoReader.getNetWorkType(networkType);
    }
}
