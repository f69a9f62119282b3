/*
 * Turns a JSON document with an activities array into OperatingBean objects, one per element that
 * is a JSON object, keeping array order as priority. It returns null when the text does not parse
 * as a JSON object or the array is missing or empty; a non-object element is skipped with its
 * stack trace printed. Missing fields fall back to optX defaults: empty strings, 0, show type 1
 * and draw type -1. Per-size icons, backgrounds and scale chunks fill slots 0 to 3 in the order
 * default, 480, 720, 1080.
 */
package com.baidu.input.ime.event;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperatingBeanParser implements Parser<OperatingBean> {
    @Override
    public List<OperatingBean> parse(String jsonActivities) {
        List<OperatingBean> list = null;
        JSONObject root = null;
        try {
            root = new JSONObject(jsonActivities);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (root == null) {
            return list;
        }

        JSONArray activities = root.optJSONArray("activities");
        if (activities == null || activities.length() == 0) {
            return list;
        }

        // From here the result is a list, empty if no element is an object.
        list = new ArrayList<OperatingBean>();

        for (int index = 0; index < activities.length(); index++) {
            try {
                JSONObject item = activities.getJSONObject(index);
                OperatingBean bean = new OperatingBean();
                bean.setId(item.optInt("id"));
                bean.setName(item.optString("name"));
                bean.setDesc(item.optString("desc"));

                // icons
                bean.getIconUrls()[0] = item.optString("icon_url");
                bean.getIconUrls()[1] = item.optString("icon480");
                bean.getIconUrls()[2] = item.optString("icon720");
                bean.getIconUrls()[3] = item.optString("icon1080");

                bean.setActivityUrl(item.optString("activity_url"));

                // Slot order is begin at 0, mdate at 1 and end at 2, not the order of these lines.
                bean.getTimeInfo()[0] = item.optLong("begin");
                bean.getTimeInfo()[2] = item.optLong("end");
                bean.getTimeInfo()[1] = item.optLong("mdate");
                bean.setType(item.optInt("show_type", 1));
                bean.setCandidateWord(item.optString("candidate_word"));

                // Priority is the array index, so PriorityComparator puts the first element first.
                bean.setPriority(index);
                bean.getBackgrounds()[0] = item.optString("background");
                bean.getBackgrounds()[1] = item.optString("background480");
                bean.getBackgrounds()[2] = item.optString("background720");
                bean.getBackgrounds()[3] = item.optString("background1080");

                // Keys and slot indexes pair by position.
                String[] keys = { "scale_string", "scale_string480",
                        "scale_string720", "scale_string1080", };

                int[] indexs = { 0, 1, 2, 3 };
                for (int i = 0; i < indexs.length; i++) {
                    String chunk = item.optString(keys[i]);
                    if (!TextUtils.isEmpty(chunk)) {
                        // Splits on runs of commas or pipes; e.g. 100,50|10,10,5,5 gives width
                        // 100, height 50, left 10, right 10, top 5 and bottom 5.
                        String[] chunks = chunk.split("[,|]+");
                        // Only exactly six parts fill the slot; any other count leaves it as the
                        // bean set it.
                        if (chunks != null && 6 == chunks.length) {
                            // A part that is not an integer skips only this slot.
                            try {
                                int scaleWidth = Integer.parseInt(chunks[0].trim());
                                int scaleHeight = Integer.parseInt(chunks[1].trim());
                                int scaleLeft = Integer.parseInt(chunks[2].trim());
                                int scaleRight = Integer.parseInt(chunks[3].trim());
                                int scaleTop = Integer.parseInt(chunks[4].trim());
                                int scaleBottom = Integer.parseInt(chunks[5].trim());
                                bean.getChunks()[indexs[i]] = new OperatingBean.Chunk(scaleWidth,
                                        scaleHeight, scaleLeft, scaleRight, scaleTop, scaleBottom);
                            } catch (NumberFormatException e) {

                            }

                        }
                    }
                }

                bean.setDrawType(item.optInt("draw_type", -1));

                // The JSON key read is exactly candiate_title.
                bean.setCandidateTitle(item.optString("candiate_title"));

                list.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
