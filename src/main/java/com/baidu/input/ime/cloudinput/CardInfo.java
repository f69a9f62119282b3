/*
 * Holds the text and image fields of one cloud card and runs the card's action when it is opened.
 * Fields are filled either in one pass through set_str and set_card_id or through the individual
 * setters. openCommand reads title and downloadUrl when it runs, so both must be set before it is
 * called.
 */
package com.baidu.input.ime.cloudinput;

import android.text.TextUtils;

import com.baidu.IntentActionHandler;
import com.baidu.WordCommitAction;
import com.baidu.input.ime.cloudinput.manage.CloudDataManager;
import com.baidu.input.ime.cloudinput.ui.ApkDownloader;

import org.json.JSONObject;

public class CardInfo
{
  int cardId;

  String cardKey;// 关键字

  String title;// 标题

  String content1; // 内容1
  String content2; // 内容2
  String content3; // 内容3
  String imgUrl; // img-url
  String iconUrl; // icon-url
  /**
   * The only field with no setter here and not filled by set_str; openCommand downloads only when
   * it is non-empty.
   */
  public String downloadUrl;

  public static final byte CARD_TYPE_NONE = 0;
  public static final byte CARD_TYPE_APP = 1;
  public static final byte CARD_TYPE_VIDEO = 2;
  public static final byte CARD_TYPE_BOOK = 3;
  public static final byte CARD_TYPE_AUDIO = 4;

  public void set_card_id(int card_id)
  {
    this.cardId = card_id;
  }

  /**
   * Overwrites every string field except downloadUrl in one call, and a null argument clears the
   * matching field.
   */
  public void set_str(String card_key, String title, String content1, String content2, String content3, String img_url, String icon_url)
  {
    this.cardKey = card_key;
    this.title = title;
    this.content1 = content1;
    this.content2 = content2;
    this.content3 = content3;
    this.imgUrl = img_url;
    this.iconUrl = icon_url;
  }

  /**
   * Leaves out downloadUrl; the trailing newline lets several cards be joined into a multi-line
   * log.
   */
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("cardId=").append(cardId).append(",");
    sb.append("cardKey=").append(cardKey).append(",");
    sb.append("title=").append(title).append(",");
    sb.append("content1=").append(content1).append(",");
    sb.append("content2=").append(content2).append(",");
    sb.append("content3=").append(content3).append(",");
    sb.append("img_url=").append(imgUrl).append(",");
    sb.append("icon_url=").append(iconUrl).append("\n");
    return sb.toString();
  }

  public int getCardId()
  {
    return cardId;
  }

  public String getCardKey()
  {
    return cardKey;
  }

  public String getTitle()
  {
    return title;
  }

  public String getContent1()
  {
    return content1;
  }

  public String getContent2()
  {
    return content2;
  }

  public String getContent3()
  {
    return content3;
  }

  /**
   * Always returns null, because nothing in this class stores a source message.
   */
  public String getSourceMsg()
  {
    return null;
  }

  public String getImg_url()
  {
    return imgUrl;
  }

  public String getIcon_url()
  {
    return iconUrl;
  }

  public void setCardId(int cardId)
  {
    this.cardId = cardId;
  }

  public void setCardKey(String cardKey)
  {
    this.cardKey = cardKey;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public void setContent1(String content1)
  {
    this.content1 = content1;
  }

  public void setContent2(String content2)
  {
    this.content2 = content2;
  }

  public void setContent3(String content3)
  {
    this.content3 = content3;
  }

  public void setImg_url(String img_url)
  {
    this.imgUrl = img_url;
  }

  public void setIcon_url(String icon_url)
  {
    this.iconUrl = icon_url;
  }

  /**
   * Logs the open first, then either starts an APK download or hands the action to an intent
   * handler.
   */
  public void openCommand(String packageId, String requestCode, SugAction action, String cid) {
    // Logging before the branch records every open, whichever path runs afterwards.
    CloudDataManager.getInstance().setCloudLog(2, packageId, action);

    // A download action with an empty downloadUrl falls through to the intent path instead.
    if ((action.type == SugAction.TYPE_DOWNLOAD) && (!TextUtils.isEmpty(downloadUrl))) {
      String pValue = null;
      // If requestCode is not valid JSON, the exception is swallowed and pValue stays null, so the
      // download still starts without it; a missing "p" key gives an empty string from optString.
      try {
        JSONObject jsonObject = new JSONObject(requestCode);
        pValue = jsonObject.optString("p");
      } catch (Exception ex) {
      }
      ApkDownloader downloader = new ApkDownloader();
      downloader.download(downloadUrl, pValue, null, this.title);
    } else {
      IntentActionHandler intentAction = new IntentActionHandler(packageId, requestCode, action, cid);
      // When the intent handler reports it cannot act, a word commit for packageId is tried as the
      // fallback.
      if (!intentAction.isEnabled()) {
        WordCommitAction commitAction = new WordCommitAction(packageId, 9, true);
        commitAction.isEnabled();
      }
    }
  }
}
