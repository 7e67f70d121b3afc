/*
 * Finds a usable local IP address by scanning the device's network interfaces.
 */
package cn.lanriza.foundation.util;

import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkTool {
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // The first address that is neither loopback nor link-local wins, in the order
                    // the system lists interfaces, so the result may be IPv4 or IPv6 text.
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.i("获取IP出错", ex.toString());
        }
        // An empty string means no such address was found or enumeration failed.
        return "";
    }
}
