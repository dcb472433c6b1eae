/*
 * Holds one grid point's screen position, index and drawing state as public mutable fields, and
 * derives its row and column from the index alone.
 */
package com.lorvonia.cardforsik.lock;

/**
 * One point of the 3x3 gesture grid in {@link LocusPassWordView}: its centre on screen, its index
 * (1 to 9, row by row) and its current drawing state. The view also makes a throw-away cell with
 * index -1 for the finger position when it draws the trailing line.
 */
public class Cell {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_SELECTED = 1;
    public static final int STATE_ERROR = 2;

    public float x;
    public float y;
    public int state = STATE_NORMAL;
    public int index;

    public Cell(float x, float y, int index) {
        this.x = x;
        this.y = y;
        this.index = index;
    }

    /**
     * Zero-based row of the cell in the grid.
     */
    public int getRow() {
        // Integer division maps indexes 1 to 3 onto row 0, 4 to 6 onto row 1 and 7 to 9 onto row
        // 2; for example, index 5 gives (5-1)/3 = 1.
        return (index - 1) / 3;
    }

    /**
     * Zero-based column of the cell in the grid.
     */
    public int getColumn() {
        // Index 5 gives (5-1)%3 = 1 and index 7 gives 0. For the finger cell with index -1, getRow
        // gives 0 and this gives -2, since Java division and remainder keep the sign.
        return (index - 1) % 3;
    }
}
