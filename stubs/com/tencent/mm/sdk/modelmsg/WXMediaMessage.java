// Stand-in for the WeChat SDK's WXMediaMessage: a message to share, with its title, text, thumbnail and content.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * Content of a message: text, image, web page or emoji.
     */
    public interface IMediaObject {
    }
}
