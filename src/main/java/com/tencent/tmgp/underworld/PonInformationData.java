/*
 * Reads device details from system services and network interfaces: the line-1 phone number from
 * the telephony service, the first non-loopback address across all interfaces, and the Wi-Fi MAC
 * address. Each method is independent; GetPonNumber uses the activity's own context, while
 * GetDeviceMac takes one as a parameter.
 */
package com.tencent.tmgp.underworld;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class PonInformationData extends Activity {

    // 获取手机号码
    public String GetPonNumber(){
        // 取得相关系统服务
        TelephonyManager manger = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // 取得手机信息
        return manger.getLine1Number();
    }

    /**
     * 得到设备的IP地址
     *
     * @return 返回第一个非回路地址，没有则返回 null
     */
    public String GetDeviceIP() {
        try {
            String stReData = null;
            // 遍历所用的网络接口
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement(); // 得到每一个网络接口绑定的所有ip
                // Returns on the first non-loopback address in the order the interfaces and their
                // addresses enumerate, so the result may be IPv4 or IPv6.
                for (Enumeration<InetAddress> enumlpAddr = intf.getInetAddresses(); enumlpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumlpAddr.nextElement(); // 遍历每一个接口绑定的所有ip
                    // 跳过回路地址
                    if (!inetAddress.isLoopbackAddress()) {
                        stReData = inetAddress.getHostAddress();
                        return stReData;
                    }
                }
            }
            // Reached only when no non-loopback address exists, so stReData is still null here.
            return stReData;
        } catch (SocketException ex) {
            // A SocketException from listing interfaces is printed and the method falls through to
            // return null.
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 获取设备mac地址
     *
     * @param context 上下文
     * @return 返回设备的mac地址
     * pom:针对于有wifi的设备
     */
    @SuppressWarnings("deprecation")
    public String GetDeviceMac(Context context) {
        WifiManager wifiman = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Depends on an active WifiManager; the MAC is read from the current connection info.
            WifiInfo wifiinfo = wifiman.getConnectionInfo();
            if (wifiinfo.getMacAddress() != null) {
                return wifiinfo.getMacAddress();

            }else{
                return null;
            }
    }
}
