package com.baidu.input.ime.event;

import com.baidu.input.pub.GlobalState;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 运营活动: one operating item from the server. Type 1 items show when their time starts; type 2
 * items show when a candidate word matches one of their keywords. Mode (draw type) 0 draws the
 * icon, mode 1 draws the name on a nine-patch background. Url arrays and chunks hold four entries:
 * default, 480, 720 and 1080 wide screens. Items are equal when their ids are.
 */
public class OperatingBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @SuppressWarnings("rawtypes")
    public static final Comparator COMPARATOR = new PriorityComparator();

    private int id;
    private String name;
    private String desc;
    private String activityUrl;
    private String candidateWord;
    private String candidateTitle;
    private int type;
    private int drawType = -1;
    int priority;
    /** begin, modification date and end, in seconds. */
    private final long[] times = new long[3];
    private final String[] iconUrls = new String[4];
    private final String[] backgrounds = new String[4];
    private final Chunk[] chunks = new Chunk[4];

    /**
     * Nine-patch description of a background image of w by h: it stretches between x1 and x2
     * across and between y1 and y2 down.
     */
    public static class Chunk implements Serializable {
        private static final long serialVersionUID = 1L;
        public final int w;
        public final int h;
        public final int x1;
        public final int x2;
        public final int y1;
        public final int y2;

        public Chunk(int w, int h, int x1, int x2, int y1, int y2) {
            this.w = w;
            this.h = h;
            this.x1 = x1;
            this.x2 = x2;
            this.y1 = y1;
            this.y2 = y2;
        }

        public boolean isValid() {
            return w > 0 && h > 0 && 0 <= x1 && x1 < x2 && x2 <= w && 0 <= y1 && y1 < y2 && y2 <= h;
        }

        public int getWidth() {
            return w;
        }

        public int getHeight() {
            return h;
        }

        public int getPadLeft() {
            return x1;
        }

        public int getPadRight() {
            return x2;
        }

        public int getPadTop() {
            return y1;
        }

        public int getPadBottom() {
            return y2;
        }
    }

    /** The entry for this screen's width, or the default one when that is missing. */
    private static <T> T forScreen(T[] values) {
        int w = Math.min(GlobalState.screenW, GlobalState.screenH);
        int i = w >= 1080 ? 3 : w >= 720 ? 2 : w >= 480 ? 1 : 0;
        return values[i] == null || "".equals(values[i]) ? values[0] : values[i];
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /** The activity page opened when the item is tapped. */
    public String getUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public String getKeywords() {
        return candidateWord == null ? "" : candidateWord;
    }

    public void setCandidateWord(String candidateWord) {
        this.candidateWord = candidateWord;
    }

    public void setCandidateTitle(String candidateTitle) {
        this.candidateTitle = candidateTitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMode() {
        return drawType;
    }

    public void setDrawType(int drawType) {
        this.drawType = drawType;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long[] getTimeInfo() {
        return times;
    }

    public String[] getIconUrls() {
        return iconUrls;
    }

    public String[] getBackgrounds() {
        return backgrounds;
    }

    /** The background image for this screen, used in mode 1. */
    public String getJsUrl() {
        return forScreen(backgrounds);
    }

    public Chunk[] getChunks() {
        return chunks;
    }

    public Chunk getIconChunk() {
        return forScreen(chunks);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OperatingBean && ((OperatingBean) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
