/*
 * Carries one cloud suggestion log record as public fields read through snake_case getters. It
 * also keeps a static current editor id and editor string that every instance shares.
 */
package com.baidu.input.ime.cloudinput;

public class CloudLog
{
  /**
   * Static, so the whole process holds one value; nothing in this class copies it into an
   * instance's editorId.
   */
  private static int currentEditorId;
  private static String currentEditorString;
  /**
   * The INDEX_ constants 0 to 2 fit an array of ARRAY_COUNT entries.
   */
  public static final int INDEX_SHOW_SUG=0;
  public static final int INDEX_CLICK_SUG=1;
  public static final int INDEX_CLICK_CARD=2;
  public static final int ARRAY_COUNT=3;

  public static final int LOGTYPE_REQ_SUG=1;
  public static final int LOGTYPE_SHOW_SUG=2;
  public static final int LOGTYPE_CLICK_SUG=3;
  public static final int LOGTYPE_CLICK_CARD=4;

  /**
   * Expected to hold one of the LOGTYPE_ constants, but nothing here checks it.
   */
  public int sugLogType;
  public String packageId;// 记录当前请求的包名
  public int editorId;
  public int type;
  public String word;
  public int sourceId;
  public String requestCode;

  public int get_sug_log_type(){
    return this.sugLogType;
  }

  public int get_input_id()
  {
    return this.editorId;
  }

  public int get_click_type() {
    return this.type;
  }

  public int get_sug_source_id() {
    return this.sourceId;
  }

  public String get_pkg_name()
  {
    return this.packageId;
  }

  public String get_sug_word()
  {
    return this.word;
  }

  public String get_input_inline()
  {
    return this.requestCode;
  }

  public static final int getEditorId(){
    return currentEditorId;
  }

  public static final void setEditorId(int id) {
    currentEditorId=id;
  }

  public static final String getEditorString (){
    return currentEditorString;
  }

  public static final void setEditorString(String editorString){
    currentEditorString=editorString;
  }

  /**
   * Prints every instance field but neither of the static editor values.
   */
  public String toString(){
    StringBuilder sb = new StringBuilder();
    sb.append("sugLogType=").append(sugLogType).append(",");
    sb.append("packageId=").append(this.packageId).append(",");
    sb.append("editorId=").append(this.editorId).append(",");
    sb.append("type=").append(this.type).append(",");
    sb.append("word=").append(this.word).append(",");
    sb.append("sourceId=").append(this.sourceId).append(",");
    sb.append("requestCode=").append(this.requestCode).append("\n");
    return sb.toString();
  }
}
