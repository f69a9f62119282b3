package com.baidu;

/**
 * One downloadable input type: its id, its name and its state (0 none, 1 stored, 2 in use,
 * 3 installed, 4 with an update).
 */
public class WordStatsHolder {
    private final int id;
    private final String name;
    private int state;

    public WordStatsHolder(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
