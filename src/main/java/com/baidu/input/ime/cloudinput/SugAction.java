/*
 * Carries one sug action decoded from a cloud reply: its action type, card type, open-card flag,
 * command strings and the apps the action may jump to. set_int must run before set_pkg, because it
 * allocates packageInfos with pkg_cnt slots and set_pkg fills only indexes inside that array.
 * sourceId is static, so each set_int call overwrites the value read by every instance and by
 * CloudSetting and CloudDataManager.
 */
package com.baidu.input.ime.cloudinput;

/**
 * sug动作及参数:由于sug包括了多种动作，每种动作都很多参数，所以在此统一封装处理
 */
public class SugAction {
	public static final byte STATE_CARD = 1;// 创建卡片/下载无广告等
	public static final byte STATE_COMMIT = 2;// 直接上屏的关键字/联想词/等
	
	public static final byte TYPE_NATIVE_SUBMIT = 0;// 将词/关键字直接上屏，且不跳转其他页面
	public static final byte TYPE_NATIVE_OPEN_URL = 1;// 跳转到输入法内置的网页
	public static final byte TYPE_NATIVE_SEARCH = 2;// 跳转到输入法内置的搜索数据的界面
	public static final byte TYPE_APP_OPEN_URL = 3;// 跳转到手机上的应用打开网页的意图,如跳转到浏览器上已打开指定网页
	public static final byte TYPE_APP_SEARCH = 4;	/*
													 * 跳转到手机上的应用的搜索界面,
													 * 一般跳转到安装在手机上的音乐播放器或手机助手
													 */
	public static final byte TYPE_DOWNLOAD = 5;// 跳转下载(因无广告等原因需下载当前联想的资源,如无广告包,无水印图等)
	
	/**
	 * Stays 2, TYPE_NATIVE_SEARCH, until set_int runs.
	 */
	public int type = 2;//意图动作类型:详见TYPE_*定义
	public int cardType;	/*
			 * 当type=TYPE_DOWNLOAD 时,cardType取值如下: 0为card
			 * 1为无水印图,2为免费专辑,3为壁纸,4为动态表情,5为无广告包
			 */
	
	private byte cardState = 1;//卡片状态: 创建卡片还是下载无广告或无水印等
	
	public static int sourceId;//SUG动作库id,联想词返回的requestCode
	public boolean openCard;//是否开卡
	public String command;// type=0时则command是要直接上屏的字符串； type=1,2时，command是要搜索的字符串;type=3时为一个网址的url
	public String command2;//type=4时表示应用的包名
	public SugPackageInfo[] packageInfos;//跳转意图中的应用包名信息
	public String sourceMsg;//开卡文字描述

	public byte getCardState() {
		return cardState;
	}
	
	/*
	 * 卡片类型:联想词如果需要下载资源/跳转又不需要创建卡片,则卡片类型为空
	 * 
	 * 是否开卡由openCard表示
	 */
	public void setCardState(byte cardType) {
		this.cardState = cardType;
	}

	/**
	 * openCard becomes true only for the value 1. The package array is replaced by pkg_cnt empty
	 * slots, so packages set earlier are dropped, and a negative pkg_cnt throws
	 * NegativeArraySizeException.
	 */
	public void set_int(int type, int cardType, int sourceId, int openCard,
			int pkg_cnt) {
		this.type = type;
		this.cardType = cardType;
		SugAction.sourceId = sourceId;
		this.openCard = openCard == 1;
		if (packageInfos != null) {
			packageInfos = null;
		}
		packageInfos = new SugPackageInfo[pkg_cnt];
	}

	public void set_str(String sourceMsg, String command) {
		this.sourceMsg = sourceMsg;
		this.command = command;
	}

	/**
	 * An index past the end of the array, or a call made before set_int, is ignored. A negative
	 * idx passes the length check and throws ArrayIndexOutOfBoundsException.
	 */
	public void set_pkg(int idx, String packageName, int[] versions) {
		if (packageInfos != null && packageInfos.length > idx) {
			packageInfos[idx] = new SugPackageInfo(this);
			packageInfos[idx].packageName = packageName;
			packageInfos[idx].versions = versions;
		}
	}

	/**
	 * Empty package slots are skipped. Each version is followed by an underscore, so versions {3,
	 * 5} print as ver=3_5_. The text ends with a newline.
	 */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("type=");
		b.append(type);
		b.append(",sourceId=");
		b.append(sourceId);

		b.append(",cardType=");
		b.append(cardType);

		b.append(",openCard=");
		b.append(openCard);

		b.append(",command=");
		b.append(command);

		b.append(",command2=");
		b.append(command2);
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.length; i++) {
				if (packageInfos[i] != null) {
					b.append(",pkg=");
					b.append(packageInfos[i].packageName);

					int[] ver = packageInfos[i].versions;
					String version = "";
					if (ver != null) {
						for (int j = 0; j < ver.length; j++) {
							version = version + ver[j] + "_";
						}
					}
					b.append(",ver=");
					b.append(version);
				}
			}
		}
		b.append('\n');
		return b.toString();
	}
}
