/*
 * Filters the decoded output items of one reply, stores the items it keeps in CloudDataManager,
 * and starts a background download for each item image that is not cached yet. Images are cached
 * in the IME .cloud directory, which the constructor creates, under the hash code of the image
 * URL. Each download reports to an ImageDownloadListener bound to the reply's CloudLinkHandler.
 */
package com.baidu.input.ime.cloudinput.manage;

import android.text.TextUtils;

import com.baidu.StoragePaths;
import com.baidu.input.ime.cloudinput.CloudOutputService;
import com.baidu.input.ime.cloudinput.CloudSetting;
import com.baidu.input.ime.cloudinput.SugAction;
import com.baidu.input.network.task.DownloadConfig;
import com.baidu.input.network.task.DownloadController;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

import java.io.File;

public class CloudResultProcessor {
	private String cachePath;
	public CloudResultProcessor() {
		cachePath = StoragePaths.getInstance().getImePath("/.cloud/");
		File fp = new File(cachePath);
		if (!fp.exists()) {
			fp.mkdirs();
		}
	}

	/**
	 * Skips empty and dropped items. A kept item gets the reply's SugAction, if there is one,
	 * before it is stored. Returns false as soon as one download starts; items whose images are
	 * already cached leave the result true.
	 */
	final synchronized boolean processServices(CloudOutputService[] services,
			CloudLinkHandler linkHandler, SugAction actionWord) {
		boolean none = true;
		for (int i = 0; i < services.length; i++) {
			if (services[i] != null) {
				if (shouldDrop(services[i], linkHandler)) {
					continue;
				}
				if (actionWord != null) {
					services[i].setSugAction(actionWord);
				}
				CloudDataManager.getInstance().setResult(services[i]);
				if (services[i].imageUrl != null) {
					if (downloadImage(services[i], linkHandler))
						none = false;
				}
			}
		}
		return none;
	}

	/**
	 * The file name is the URL's hash code appended directly to cachePath. Returns true only when
	 * a download was actually started.
	 */
	private boolean downloadImage(CloudOutputService item,
			CloudLinkHandler linkHandler) {
		boolean needDownload = false;
		int id = item.imageUrl.hashCode();
		item.cachePath = cachePath + id;
		if (!(new File(item.cachePath)).exists()) {
			// 图片未缓存，开始下载
			DownloadConfig config = new DownloadConfig(item.imageUrl, item.cachePath);
			// The listener carries the link handler so that a finished download can notify this
			// reply.
			DownloadController control = new DownloadController(GlobalState.imeService, config, (byte) 0, new ImageDownloadListener(this, linkHandler));
			control.start();
			needDownload = true;
		}
		return needDownload;
	}

	/**
	 * 判断是否需要丢弃这项数据
	 */
	private boolean shouldDrop(CloudOutputService item,
			CloudLinkHandler linkHandler) {
		// Besides dropping items, two branches rewrite them: on SDK 19 or later a type 5 word is
		// unescaped, and an empty type 7 word that has a content URL is replaced by the picture
		// label. A null handler never triggers the type 10 rule.
		if (!item.isTypeValid()) {
			// 丢弃无意义的结果
			return true;
		} else if (item.type == 10 && linkHandler != null
				&& linkHandler.getMode() == CloudSetting.NET_TYPE_NORMAL) {
			// 普通请求中丢弃该类型结果
			return true;
		} else if (item.type == 2) {
			// 丢弃与已上屏词相同的结果
			String[] submits = GlobalState.imeService.cloudInputManager.getInputStrings();
			// A null word or a null submit list keeps the item.
			if (item.word != null && submits != null) {
				for (int i = 0; i < submits.length; i++) {
					if (item.word.equals(submits[i])) {
						return true;
					}
				}
			}
		} else if (item.type == 5) {
			if (GlobalState.sdkVersion < 19) {
				// sdk < 19 时丢弃
				return true;
			} else {
				// 解码 \\uxxxx 转义
				item.word = unescapeUnicode(item.word, 0);
			}
		} else if(item.type == 7) {
			if (TextUtils.isEmpty(item.word)) {
				if(item.contentUrl == null){
					return true;
				}else{
					item.word = GlobalState.imeService.getString(R.string.picture);
				}
			}
		}
		return false;
	}
	
	/**
	 * Reads the string once. A backslash, u and four hex digits become one char, and the escapes
	 * t, r, n and f become control chars; any other escaped char is kept without its backslash. A
	 * non-hex digit throws IllegalArgumentException, and a trailing backslash or a short hex run
	 * reads past the input and throws ArrayIndexOutOfBoundsException.
	 */
	private final String unescapeUnicode(String unicode, int offset) {
        char[] in = unicode.toCharArray();
        int length = unicode.length();
        // For any non-empty input, length / 6 is smaller than length, so the buffer ends up twice
        // the input length, which is enough because each input char yields at most one output
        // char. A doubling that overflows falls back to Integer.MAX_VALUE.
        char[] out = new char[length / 6];
        if (out.length < length) {
            int newLength = length * 2;
            out = new char[newLength < 0 ? Integer.MAX_VALUE : newLength];
        }
        int outCount = 0;
        for (int i = offset, end = offset + length; i < end;) {
            char ch = in[i++];
            if (ch == '\\') {
                ch = in[i++];
                if (ch == 'u') {
                    int value = 0;
                    for (int j = 0; j < 4; j++) {
                        ch = in[i++];
                        switch (ch) {
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                            // Each digit shifts the value left by four bits; for example, digits
                            // 0, 0, 4, 1 give 0x41, the char A.
                            value = (value << 4) + ch - '0';
                            break;
                        case 'a':
                        case 'b':
                        case 'c':
                        case 'd':
                        case 'e':
                        case 'f':
                            value = (value << 4) + 10 + ch - 'a';
                            break;
                        case 'A':
                        case 'B':
                        case 'C':
                        case 'D':
                        case 'E':
                        case 'F':
                            value = (value << 4) + 10 + ch - 'A';
                            break;
                        default:
                            throw new IllegalArgumentException(
                                    "Malformed \\uxxxx encoding.");
                        }
                    }
                    out[outCount++] = (char) value;
                } else {
                    if (ch == 't') {
                        ch = '\t';
                    } else if (ch == 'r') {
                        ch = '\r';
                    } else if (ch == 'n') {
                        ch = '\n';
                    } else if (ch == 'f') {
                        ch = '\f';
                    }
                    out[outCount++] = ch;
                }
            } else {
                out[outCount++] = ch;
            }
        }
        return new String(out, 0, outCount);
       
    }

}
