/*
 * Holds an immutable grid coordinate, row y and column x. Equality and hash use both fields, so a
 * slot can be found by value.
 */
package com.baidu.input.ime.keymap.emoji;

public class Position {

    private final int y;

    private final int x;

    /**
     * Takes the row first and then the column, which is the order used by the slot tables.
     */
    public Position(int y, int x) {
        super();
        this.x = x;
        this.y = y;
    }

    public int getY() {
        return y;
    }

    public int getX() {
        return x;
    }

    @Override
    public String toString() {
        return "Position [y=" + y + ", x=" + x + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + x;
        result = prime * result + y;
        return result;
    }

    /**
     * findCandidate matches a resume slot against the table by this value comparison, not by
     * identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        Position other = (Position) obj;
        if (x != other.x) return false;
        if (y != other.y) return false;
        return true;
    }

}
