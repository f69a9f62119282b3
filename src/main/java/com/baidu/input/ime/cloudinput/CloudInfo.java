/*
 * Collects device and session values from global state for cloud input requests. Each getter reads
 * the globals when it is called, so nothing is cached and results follow later changes to those
 * globals.
 */
package com.baidu.input.ime.cloudinput;

import com.baidu.input.pub.CellTowerInfo;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;

/*
 * 用于请求云输入时，
 * 从全局变量或本地信息获取cloud的内容，
 * 如：input版本信息，屏幕大小，平台，机型，分辨率等
 */
public class CloudInfo
{
  public final int CLOUD_NET_TYPE_UNKNOW = 0;
  public final int CLOUD_NET_TYPE_2G = 1;
  public final int CLOUD_NET_TYPE_3G = 2;
  public final int CLOUD_NET_TYPE_4G = 3;
  public final int CLOUD_NET_TYPE_4_NG = 4;
  public final int CLOUD_NET_TYPE_WIFI = 10;
  public final int CLOUD_NET_TYPE_END = 255;

  /**
   * This returns null when deviceInfo is unset. get_cname performs the same check before it reads
   * deviceInfo.
   */
  public String get_cuid()
  {
    return NetworkUtil.deviceInfo != null ? NetworkUtil.deviceInfo[4] : null;
  }

  /**
   * The scale is bucketed to 720, 480 or 320: sysScale 2.0 gives 720, 1.6 gives 480 and 1.0 gives
   * 320, so the result looks like platcode|deviceInfo[3]|480.
   */
  public String get_cname() {
    int screen;
    if (GlobalState.sysScale >= 2.0F)
      screen = 720;
    else if (GlobalState.sysScale >= 1.5F)
      screen = 480;
    else {
      screen = 320;
    }
    return NetworkUtil.deviceInfo != null ? GlobalState.platcode + "|" + NetworkUtil.deviceInfo[3] + "|" + screen : null;
  }

  public String get_input_ver()
  {
    return GlobalState.verName;
  }

  public String get_app_name()
  {
    return GlobalState.currentPackage;
  }

  /**
   * GlobalState.xG values 1 to 4 map to 2G, 3G, 4G and WIFI, and any other value, including 0,
   * reports unknown.
   */
  public int get_net_type()
  {
    int cloud_net_type = CLOUD_NET_TYPE_UNKNOW;
    switch(GlobalState.xG) {
    case 1:
      cloud_net_type = CLOUD_NET_TYPE_2G;
      break;
    case 2:
      cloud_net_type = CLOUD_NET_TYPE_3G;
      break;
    case 3:
      cloud_net_type = CLOUD_NET_TYPE_4G;
      break;
    case 4:
      cloud_net_type = CLOUD_NET_TYPE_WIFI;
      break;
    default:
      break;
    }return cloud_net_type;
  }

  /**
   * Returns the shorter screen side whatever the orientation, so a 1920x1080 screen reports 1080
   * here and 1920 from get_screen_height; the char cast keeps only the low 16 bits.
   */
  public char get_screen_width()
  {
    return GlobalState.screenW >= GlobalState.screenH ? (char)GlobalState.screenH : (char)GlobalState.screenW;
  }

  public char get_screen_height()
  {
    return GlobalState.screenW <= GlobalState.screenH ? (char)GlobalState.screenH : (char)GlobalState.screenW;
  }

  public String get_channel()
  {
    return NetworkUtil.deviceInfo != null ? NetworkUtil.deviceInfo[0] : null;
  }

  public String get_city()
  {
    return CellTowerInfo.city;
  }

  public String get_log()
  {
    return null;
  }
}
