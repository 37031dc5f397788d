/*
 * Walks the device's network interfaces in the order NetworkInterface lists them and returns the
 * first IPv4 address on an interface that is up and not the loopback. A failure to list the
 * interfaces ends in the same empty result as having no such address, so callers need no error
 * handling.
 */
package com.valsatec.go90.enterprise.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The device's own network address, shown in the system info screen.
 */
@Singleton
public class NetworkInfo {

    private static final String TAG = NetworkInfo.class.getSimpleName();

    @Inject
    public NetworkInfo() {
    }

    /**
     * The first IPv4 address of an interface that is up and not the loopback, or "" without one.
     */
    public String getIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces returns null, not an empty enumeration, when the device has no
            // interfaces.
            if (interfaces == null) {
                return "";
            }
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses are skipped, so an interface with only IPv6 yields nothing
                    // and the next interface is tried.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // Logged, then control falls through to the empty result.
            Logger.warn(TAG, "Network interfaces unavailable", e);
        }
        return "";
    }
}
