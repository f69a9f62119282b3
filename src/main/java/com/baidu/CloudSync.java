package com.baidu;

/**
 * Key of one HistoryCounter count: a WTID and its text. Keys with the same id and text count as
 * one.
 */
class CloudSync {
    private final int id;
    private final String text;
    final HistoryCounter owner;

    CloudSync(HistoryCounter owner, int id, String text) {
        this.owner = owner;
        this.id = id;
        this.text = text;
    }

    int getId() {
        return id;
    }

    String getText() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CloudSync)) {
            return false;
        }
        CloudSync other = (CloudSync) o;
        return id == other.id && (text == null ? other.text == null : text.equals(other.text));
    }

    @Override
    public int hashCode() {
        return id * 31 + (text == null ? 0 : text.hashCode());
    }
}
