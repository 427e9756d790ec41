/*
 * Static helpers: a debug-build flag for log output and the Wi-Fi MAC address read from the
 * network interfaces.
 */
package com.talrero.id.utils;

import com.talrero.id.BuildConfig;
import com.talrero.id.model.ModelAppList;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class Utility {
    private static List<ModelAppList> packageList;

    /**
     * True only in debug builds, as set by BuildConfig.
     */
    public static boolean ShowLogOrNot() {
        return BuildConfig.DEBUG;
    }

    public static void setPackageList(List<ModelAppList> list) {
        packageList = list;
    }

    /**
     * The Wi-Fi interface's hardware address as aa:bb:cc:dd:ee:ff, "" when there is none.
     */
    public static String getMacAddr() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Skips every interface but wlan0 (in any case) and any without a hardware
                // address, so only the first usable wlan0 is read.
                if (!nif.getName().equalsIgnoreCase("wlan0") || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // %02X gives two uppercase hex digits per byte, negative bytes included: bytes
                    // 0x0A and 0xFF give "0A:FF".
                    sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
