/*
 * Notification fetch request. The constructor builds the URL from GlobalState.netAp, a packed
 * settings code and the seconds since a stored timestamp. getOutput sends the cache's query as a
 * UTF-8 body. analyseResults stamps the time, parses the reply into NotificationCache, shows
 * pending notifications and passes the parsed count to the listener.
 */
package com.baidu.input.noti;

import com.baidu.Statistics;
import com.baidu.input.network.AbsLinkHandler;
import com.baidu.input.network.INetListener;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;

import java.io.UnsupportedEncodingException;

public final class PmLinkHandler extends AbsLinkHandler
{

	private boolean forceRefresh;

	public PmLinkHandler(INetListener listener, String strUrl,
			boolean forceRefresh)
	{
		super(listener);
		netCode = 102;
		this.forceRefresh = forceRefresh;
		long ptime = -1L;
		// Zero means no stored time and is sent as -1; otherwise ptime is whole seconds, so 90500
		// ms gives 90.
		if (GlobalState.timestamps[4] != 0)
		{
			long elapsedMillis = System.currentTimeMillis() - GlobalState.timestamps[4];
			ptime = elapsedMillis / 1000L;
		}
		// Parameters are appended with no leading separator, so strUrl must already end with one.
		this.strUrl = strUrl + "sp=" + GlobalState.netAp + '&' + "pm3=" + computePmCode() + '&' + "ptime="
				+ ptime;
		this.checkHtml(false);
		Statistics.getInstance().record(204);
	}

	// Packs several setting flags into the low byte and adds the value of the
	// first five hex characters of the id.
	private int computePmCode()
	{
		int v1 = (GlobalState.settings.getData(1911) & 0xFF) < 1 ? 0 : 1;
		int wakeupName = GlobalState.settings.getShort(1906);
		int wakeupIME = GlobalState.settings.getShort(1907);
		// Bits from high to low are settings 1911, 1907, 1906, 1910, 1912, flag 1909 and 1908;
		// with all of them set the byte is 127.
		int ret = v1 << 1;
		if (wakeupIME >= 1)
			ret++;

		ret <<= 1;
		if (wakeupName >= 1)
			ret++;

		ret <<= 1;
		int scr = GlobalState.settings.getData(1910) & 0xFF;
		if (scr > 1)
			ret++;

		ret <<= 1;
		scr = GlobalState.settings.getData(1912) & 0xFF;
		if (scr > 1)
			ret++;

		ret <<= 1;
		boolean type = GlobalState.settings.getFlag(1909);
		if (type)
			ret++;

		ret <<= 1;
		scr = GlobalState.settings.getData(1908) & 0xFF;
		if (scr > 3)
			ret++;
		ret &= 255;

		char[] id = NetworkUtil.md5(NetworkUtil.deviceInfo[1]);
		String shortId = new String(id, 0, 5);
		// The five hex characters add 0 to 1048575.
		ret += Integer.parseInt(shortId, 16);
		return ret;
	}

	@Override
	protected final byte[] getOutput()
	{
		byte[] outData = null;
		String clickData = NotificationCache.getInstance().buildQuery(forceRefresh);
		// A null query from the cache yields null output.
		if (clickData != null)
		{
			try
			{
				outData = clickData.getBytes("UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
			}
		}
		return outData;
	}

	@Override
	protected final void analyseResults(byte[] datas) throws UnsupportedEncodingException
	{
		// The time is stamped before parsing, so it is kept even for an empty reply.
		GlobalState.settings.toBytes((short) 1784, System.currentTimeMillis());
		String content = new String(datas, "UTF-8");
		if (content.length() > 0)
		{
			Statistics.getInstance().record(206);
		}
		int size = NotificationCache.getInstance().parseAndApply(content);
		NotificationCache.getInstance().showPending(NotificationCache.getNetDelay(), GlobalState.getContext());
		if (listener != null)
			listener.toUI(netCode, new String[]
			{ "success", Integer.toString(size) });
		System.gc();
	}

}
