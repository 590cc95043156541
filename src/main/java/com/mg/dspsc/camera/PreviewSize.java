package com.mg.dspsc.camera;

/**
 * Immutable class for describing width and height dimensions in pixels.
 */
public class PreviewSize implements Comparable<PreviewSize> {

    private final int width;

    private final int height;

    /**
     * Create a new immutable Size instance.
     *
     * @param width  The width of the size, in pixels
     * @param height The height of the size, in pixels
     */
    public PreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Compares this size to the specified size, and returns an integer result of their comparison.
     *
     * @param o other size
     * @return a negative integer, zero, or positive integer when the area of this size is respectively less than, equal to
     * or greater than the area of the specified size.
     */
    @Override
    public int compareTo(PreviewSize o) {
        // Orders by area only, so 1280x720 (921600) sorts before 1920x1080 (2073600). Two
        // different shapes with equal area compare as 0, and a sorted set keeps only one of them.
        return width * height - o.width * o.height;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof PreviewSize) {
            PreviewSize size = (PreviewSize) o;
            return width == size.width && height == size.height;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The 16-bit halves of width are swapped before the XOR with height, so width 1 and height
        // 2 give 0x10002.
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
