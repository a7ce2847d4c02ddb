package com.valrira.iot;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * On a device InetAddresses.isNumericAddress takes only address literals; Robolectric's also
 * resolves names, so "localhost" would pass for one and the OSS SDK would not send the bucket's
 * Host.
 */
@Implements(InetAddresses.class)
public class NumericAddressShadow {
    @Implementation
    protected static boolean isNumericAddress(String address) {
        return address.matches("[0-9.]+|.*:.*");
    }
}
