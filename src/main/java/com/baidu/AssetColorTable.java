/*
 * Maps an RGB color to a color from a 216-entry table in an asset chosen by type, through a lazily
 * created singleton. lookupColor loads the table, quantises the color to a cube index, builds the
 * result and drops the table, so each call reads the asset again.
 */
package com.baidu;

import android.content.Context;

import com.baidu.input.pub.ResourceStrings;

import java.io.InputStream;

public class AssetColorTable
{
	private byte[] tableData = null;
	private Context mContext;

	private static AssetColorTable instance = null;

	private AssetColorTable()
	{
		mContext = null;
	}

	private AssetColorTable(Context context)
	{
		mContext = context != null ? context.getApplicationContext() : null;
	}

	/**
	 * Only the first call's context is kept. A null context fails loading, so lookupColor returns
	 * 0.
	 */
	public static AssetColorTable getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (AssetColorTable.class)
			{
				if (instance == null)
				{
					instance = new AssetColorTable(context);
				}
			}
		}

		return instance;
	}

	/**
	 * Each channel maps as ((c + 25) >> 4) / 3, capped at 5: 0 gives 0, 128 gives 3, 255 gives 5.
	 * Entry r*36 + g*6 + b spans two bytes, expanded with 0xf padding into three channels; alpha
	 * is 0xff.
	 */
	public final int lookupColor(int mainColor, int type)
	{
		int result = 0;
		if (loadColorTable(type))
		{
			/** quantiaze the rgb value to 216-colors value **/
			int iValue = ((mainColor >> 16) & 0xff) + 25;
			iValue >>= 4;
			iValue /= 3;
			int r = iValue > 5 ? 5 : iValue;
			iValue = ((mainColor >> 8) & 0xff) + 25;
			iValue >>= 4;
			iValue /= 3;
			int g = iValue > 5 ? 5 : iValue;
			iValue = (mainColor & 0xff) + 25;
			iValue >>= 4;
			iValue /= 3;
			int b = iValue > 5 ? 5 : iValue;
			int index = (r * 36 + g * 6 + b) * 2;
			int highColor = (tableData[index] << 4) | 0xf;
			int lowColor = (tableData[index + 1] & 0xf0) | 0xf;
			int alphaColor = ((tableData[index + 1] & 0xf) << 4) | 0xf;
			highColor = (highColor << 16) | (lowColor << 8) | alphaColor;
			result = (0xff << 24) | highColor;
			tableData = null;
		}

		return result;
	}

	/** if success return true **/
	private final boolean loadColorTable(int type)
	{
		boolean result;

		InputStream is = null;
		try
		{
			/** load the colortable file to ram **/
			String name = ResourceStrings.appendExtension(
					new StringBuilder().append(
							ResourceStrings.dirNames[88])
							.append(type).toString(),
					(byte) 19);
			is = this.mContext.getAssets().open(name);
			tableData = new byte[is.available()];
			is.read(tableData);
			result = true;
		}
		catch (Exception ex)
		{
			result = false;
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (Exception ex)
				{
					result = false;
				}
			}
		}

		return result;
	}
}
