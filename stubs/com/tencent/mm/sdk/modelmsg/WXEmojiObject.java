// Stand-in for the WeChat SDK's WXEmojiObject: emoji file content of a shared message.
package com.tencent.mm.sdk.modelmsg;

public class WXEmojiObject implements WXMediaMessage.IMediaObject {

    public String emojiPath;
}
