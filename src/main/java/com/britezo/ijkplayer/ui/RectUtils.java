package com.britezo.ijkplayer.ui;

/** The player's place in the window, in pixels, and whether it stays put when the page scrolls. */
public class RectUtils {

    private final int x;
    private final int y;
    private final int width;
    private final int height;
    /**
     * When false, the player moves with the page as it scrolls.
     */
    private final boolean fixed;

    /**
     * Immutable: another place needs another instance.
     */
    public RectUtils(int x, int y, int width, int height, boolean fixed) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.fixed = fixed;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isFixed() {
        return fixed;
    }
}
