/*
 * Reads the phone's network operator code and current cell location through the platform
 * TelephonyManager, and turns them into MCC, MNC, area code and cell ID. Each getter queries the
 * service again on every call, so nothing is cached between calls. Any getter returns 0 when the
 * service is missing, the operator string is too short or not numeric, or no usable cell location
 * is reported.
 */
package com.baidu.input.pub;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

public class CellTowerInfo {
    private TelephonyManager telephonyManager;
    public static String city;

    /**
     * With a null context the manager stays null, so every getter then returns 0.
     */
    public CellTowerInfo(Context context) {
        if (context != null) {
            telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
        }
    }

    /**
     * 获取Mobile Country Code
     *
     * @return int
     */
    public int getMcc() {
        // The first three characters of the operator string are the country code, e.g. "46000"
        // gives 460; a parse failure keeps 0.
        int mcc = 0;
        if (telephonyManager != null) {
            String operator = telephonyManager.getNetworkOperator();
            if (operator != null) {
                if (operator.length() >= 3) {
                    try {
                        mcc = Integer.valueOf(operator.substring(0, 3));
                    } catch (Exception e) {
                    }
                }
            }
        }
        return mcc;
    }

    /**
     * 获取Mobile Network Code
     *
     * @return int
     */
    public int getMnc() {
        int mnc = 0;
        if (telephonyManager != null) {
            String operator = telephonyManager.getNetworkOperator();
            if (operator != null) {
                // Needs at least 5 characters; everything after the third is parsed, e.g. "46000"
                // gives 0 and "310260" gives 260.
                if (operator.length() >= 5) {
                    try {
                        mnc = Integer.valueOf(operator.substring(3));
                    } catch (Exception e) {
                    }
                }
            }
        }
        return mnc;
    }

    /**
     * 返回Location Area Code Or Network ID(CDMA),不存在返回0
     *
     * @return int
     */
    public int getLac() {
        int lac = 0;
        if (telephonyManager != null) {
            CellLocation cellLocation = telephonyManager.getCellLocation();
            if (cellLocation != null) {
                // GSM cells give the area code and CDMA cells give the network ID; any other
                // location type leaves 0.
                if (cellLocation instanceof GsmCellLocation) {
                    lac = ((GsmCellLocation) cellLocation).getLac();
                } else if (cellLocation instanceof CdmaCellLocation) {
                    // 返回Network ID
                    lac = ((CdmaCellLocation) cellLocation).getNetworkId();
                }
            }
        }
        return lac;
    }

    /**
     * 返回Cell ID(GSM) Or Base Station ID(CDMA),不存在返回0
     *
     * @return int
     */
    public int getCid() {
        int cid = 0;
        if (telephonyManager != null) {
            CellLocation cellLocation = telephonyManager.getCellLocation();
            if (cellLocation != null) {
                // Same branch as getLac: the GSM cell ID or the CDMA base station ID, and
                // otherwise 0.
                if (cellLocation instanceof GsmCellLocation) {
                    cid = ((GsmCellLocation) cellLocation).getCid();
                } else if (cellLocation instanceof CdmaCellLocation) {
                    // 返回Base Station ID
                    cid = ((CdmaCellLocation) cellLocation).getBaseStationId();
                }
            }
        }
        return cid;
    }
}
