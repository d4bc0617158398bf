/** Stand-in for the WeChat SDK's WXEmojiObject: an emoji (e.g. a GIF) shared by its file path. */
package com.tencent.mm.sdk.openapi;

public class WXEmojiObject implements WXMediaMessage.IMediaObject {

    public String emojiPath;
}
