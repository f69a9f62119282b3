package com.baidu.input.pub;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.baidu.HashUtil;
import com.baidu.android.common.util.CommonParam;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 系统与网络状态：网络类型、接入点、SD卡、屏幕参数、设备标识，以及MD5摘要工具
 */
public final class NetworkUtil {

    /**
     * 设备信息：0 渠道号, 1 设备id, 2 厂商, 3 机型, 4 cuid。initDevice 前为 null
     */
    public static String[] deviceInfo;

    private NetworkUtil() {
    }

    /**
     * App-level state: private paths, package version and title, then the SD card state.
     */
    public static void initContext(Context context) {
        if (GlobalState.sysFilePath == null) {
            GlobalState.sysFilePath = context.getFilesDir().getPath() + "/";
        }
        if (GlobalState.sysCachePath == null) {
            GlobalState.sysCachePath = context.getCacheDir().getPath() + "/";
        }
        GlobalState.packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(GlobalState.packageName, 0);
            GlobalState.verName = info.versionName;
            GlobalState.verCode = info.versionCode;
            GlobalState.appTitle = String.valueOf(info.applicationInfo.loadLabel(context.getPackageManager()));
        } catch (Exception e) {
        }
        checkSdcard(context);
    }

    /**
     * Screen size in pixels, orientation and density scales from the current configuration.
     */
    public static void getSysParam(Resources res) {
        DisplayMetrics dm = res.getDisplayMetrics();
        GlobalState.screenW = (short) dm.widthPixels;
        GlobalState.screenH = (short) dm.heightPixels;
        GlobalState.isPortrait = dm.heightPixels >= dm.widthPixels;
        GlobalState.devicePPI = (short) dm.densityDpi;
        GlobalState.sysScale = dm.density;
        GlobalState.selfScale = dm.density;
        GlobalState.appScale = dm.density;
    }

    /**
     * Fills deviceInfo. The device id is the system's Android id; the channel is the cfrom code.
     */
    public static void initDevice(Context context) {
        loadCfrom(context);
        String[] info = new String[5];
        info[0] = GlobalState.cfrom == null ? "" : GlobalState.cfrom;
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        info[1] = id == null ? "" : id;
        info[2] = android.os.Build.MANUFACTURER;
        info[3] = android.os.Build.MODEL;
        info[4] = GlobalState.formatCuid(CommonParam.getCUID(context));
        deviceInfo = info;
    }

    /**
     * The channel code: the copy in the default pack folder, else the bundled file. Stays unset
     * when neither can be read.
     */
    public static void loadCfrom(Context context) {
        if (!TextUtils.isEmpty(GlobalState.cfrom) || ResourceStrings.dirNames == null) {
            return;
        }
        byte[] data = null;
        if (GlobalState.sysFilePath != null) {
            data = PubFileUtil.open(GlobalState.sysFilePath + ResourceStrings.dirNames[98]
                    + ResourceStrings.dirNames[104], false);
        }
        if (data == null) {
            data = PubFileUtil.load(context, ResourceStrings.dirNames[104]);
        }
        if (data != null) {
            GlobalState.cfrom = new String(data).trim();
        }
    }

    /**
     * Sets netStat: 0 offline, 1 slow mobile (2G), 2 fast mobile, 3 Wi-Fi or wired; and xG with
     * the matching network type code. Returns whether any network is connected.
     */
    public static boolean isOnline(Context context) {
        NetworkInfo ni = activeNetwork(context);
        byte stat = 0;
        byte xg = GlobalState.ERROR;
        if (ni != null && ni.isConnected()) {
            if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (ni.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        stat = 1;
                        xg = GlobalState.TWO_G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_NR:
                        stat = 2;
                        xg = GlobalState.FOUR_G;
                        break;
                    default:
                        stat = 2;
                        xg = GlobalState.THREE_G;
                        break;
                }
            } else {
                stat = 3;
                xg = GlobalState.WIFI;
            }
        }
        GlobalState.netStat = stat;
        GlobalState.xG = xg;
        GlobalState.is2G = stat == 1;
        return stat > 0;
    }

    public static boolean isWifiConnected() {
        NetworkInfo ni = activeNetwork(GlobalState.getContext());
        return ni != null && ni.isConnected() && ni.getType() != ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Picks the access point for requests: apnType 0 when nothing is connected, 1 for a direct
     * connection, 2 when a mobile network goes through the system's HTTP proxy, which is then kept
     * in proxyHost and proxyPort.
     */
    public static void changeAP(Context context) {
        NetworkInfo ni = activeNetwork(context);
        GlobalState.proxyHost = null;
        GlobalState.proxyPort = 0;
        if (ni == null || !ni.isConnected()) {
            GlobalState.netAp = 0;
            return;
        }
        String host = System.getProperty("http.proxyHost");
        if (ni.getType() == ConnectivityManager.TYPE_MOBILE && !TextUtils.isEmpty(host)) {
            GlobalState.proxyHost = host;
            try {
                GlobalState.proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
            } catch (NumberFormatException e) {
                GlobalState.proxyPort = 80;
            }
            GlobalState.netAp = 2;
        } else {
            GlobalState.netAp = 1;
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * hasSDcard is true when external storage is mounted and the app's folder on it (dirNames[8])
     * exists or can be made.
     */
    public static void checkSdcard(Context context) {
        boolean ok = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (ok && ResourceStrings.dirNames != null) {
            File dir = new File(ResourceStrings.dirNames[8]);
            ok = dir.isDirectory() || dir.mkdirs();
        }
        GlobalState.hasSDcard = ok;
    }

    /**
     * Whether the CPU reports NEON (ARM "neon", or "asimd" on 64-bit ARM) in /proc/cpuinfo.
     */
    public static boolean isNeonSupported() {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = br.readLine()) != null) {
                if (line.startsWith("Features") && (line.contains("neon") || line.contains("asimd"))) {
                    return true;
                }
            }
        } catch (IOException e) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    /**
     * Feature 2 of the settings is the one a reduced device lacks.
     */
    public static boolean hasFullFeatures() {
        return GlobalState.settings != null && GlobalState.settings.isFeatureEnabled(2);
    }

    /**
     * Bytes this app has received and sent since boot, or 0 where the system does not count.
     */
    public static long loadNetTraffic() {
        int uid = Process.myUid();
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        return (rx < 0 ? 0 : rx) + (tx < 0 ? 0 : tx);
    }

    /**
     * Counts event eid in the settings' event log and stores the time under timeKey.
     */
    public static void recordEvent(byte eid, short timeKey) {
        if (GlobalState.settings != null) {
            GlobalState.settings.recordEvent(eid, 0);
            GlobalState.settings.toBytes(timeKey, System.currentTimeMillis());
        }
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * MD5 of the UTF-8 text as 32 lower-case hex digits; used for ids and for file names made
     * from URLs. Null counts as empty text.
     */
    public static char[] md5(String text) {
        byte[] data;
        try {
            data = (text == null ? "" : text).getBytes("UTF-8");
        } catch (IOException e) {
            data = new byte[0];
        }
        return md5Chars(data);
    }

    public static char[] md5Chars(byte[] data) {
        return toHexString(digester().digest(data)).toCharArray();
    }

    /**
     * Reads the stream to its end; the caller closes it.
     */
    public static byte[] md5(InputStream in) throws IOException {
        MessageDigest md = digester();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            md.update(buf, 0, n);
        }
        return md.digest();
    }

    /**
     * Null when the file can't be read.
     */
    public static byte[] md5(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return md5(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Lower-case hex; null gives null.
     */
    public static String toHexString(byte[] data) {
        return HashUtil.toHex(data);
    }

    private static MessageDigest digester() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
