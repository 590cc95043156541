package com.mg.dspsc.camera;

import androidx.collection.SparseArrayCompat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Immutable class for describing proportional relationship between width and height.
 */
public class AspectRatio implements Comparable<AspectRatio>, Parcelable {

    private static final SparseArrayCompat<SparseArrayCompat<AspectRatio>> ratioCache = new SparseArrayCompat<>(16);

    private final int ratioWidth;
    private final int ratioHeight;

    /**
     * Create new instance
     *
     * @param ratioWidth  the width of the aspect ratio
     * @param ratioHeight the height of the aspect ratio
     */
    private AspectRatio(int ratioWidth, int ratioHeight) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
    }

    /**
     * Create an AspectRatio instance from width and height of some resolution. For example if we want to use 1
     * 280x720 resolution, we can create familiar (16:9) aspect ratio.
     *
     * @param width  the width of example resolution
     * @param height the height of example resolution
     * @return the aspect ration with given parameters
     */
    public static AspectRatio of(int width, int height) {
        // Both sides are divided by their greatest common divisor, so 1280x720 (gcd 80) becomes
        // 16:9 and 8:6 becomes 4:3. of(0, 0) throws ArithmeticException because the divisor is 0.
        int gcd = gcd(width, height);
        width /= gcd;
        height /= gcd;
        // The reduced width is looked up first and the reduced height inside that result. When
        // either lookup returns null, a new instance is created and passed to put under the
        // same keys.
        SparseArrayCompat<AspectRatio> arrayWidth = ratioCache.get(width);
        AspectRatio ratio;
        if (arrayWidth == null) {
            ratio = new AspectRatio(width, height);
            SparseArrayCompat<AspectRatio> arrayHeight = new SparseArrayCompat<>();
            arrayHeight.put(height, ratio);
            ratioCache.put(width, arrayHeight);
        } else {
            ratio = arrayWidth.get(height);
            if (ratio == null) {
                ratio = new AspectRatio(width, height);
                arrayWidth.put(height, ratio);
            }
        }
        return ratio;
    }

    /**
     * Euclid's algorithm. gcd(x, 0) is x, so a ratio with one zero side reduces to 1:0 or 0:1.
     */
    private static int gcd(int a, int b) {
        while (b != 0) {
            int c = b;
            b = a % b;
            a = c;
        }
        return a;
    }

    /**
     * Parse string value (given from {@link #toString()} to construct an instance of AspectRatio.
     *
     * @param s the {@link String} value. It must be something like as "4:3".
     * @return an instance of AspectRatio
     * @throws IllegalArgumentException when {@code s} is invalid. (i.e. not {@link String#contains(CharSequence)} ':'.)
     */
    public static AspectRatio parse(String s) {
        // Only the first ':' splits the text. Both parts go straight to Integer.parseInt, so "4 :
        // 3" and "16:9:1" are rejected.
        int position = s.indexOf(':');
        if (position == -1) {
            throw new IllegalArgumentException("Malformed aspect ratio: " + s);
        }
        try {
            int x = Integer.parseInt(s.substring(0, position));
            int y = Integer.parseInt(s.substring(position + 1));
            return AspectRatio.of(x, y);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Malformed aspect ratio: " + s, e);
        }
    }

    /**
     * Returns the height of this aspect ratio.
     *
     * @return the height of this aspect ratio
     */
    public int getRatioHeight() {
        return ratioHeight;
    }

    /**
     * Returns the inverse aspect ratio (by flipping x- and y-axis).
     *
     * @return the inverse aspect ratio
     */
    public AspectRatio inverse() {
        return of(ratioHeight, ratioWidth);
    }

    /**
     * Checks whether the supplied size reduces to exactly this aspect ratio.
     *
     * @param size the size to check
     * @return true when the size has this aspect ratio
     */
    public boolean matches(PreviewSize size) {
        // 1920x1080 reduces by gcd 120 to 16:9 and matches 16:9 but not 9:16, so orientation
        // counts. A 0x0 size throws ArithmeticException.
        int gcd = gcd(size.getWidth(), size.getHeight());
        int x = size.getWidth() / gcd;
        int y = size.getHeight() / gcd;
        return ratioWidth == x && ratioHeight == y;
    }

    /**
     * Returns the width of this aspect ratio.
     *
     * @return the width of this aspect ratio
     */
    public int getRatioWidth() {
        return ratioWidth;
    }

    /**
     * Compares this aspect ration to the specified aspect ratio
     *
     * @param another other aspect ration to compare
     * @return compared value
     */
    @Override
    public int compareTo(AspectRatio another) {
        // Unequal ratios never return 0. The larger width-to-height quotient sorts higher, so 16:9
        // (1.78) is above 4:3 (1.33).
        if (equals(another)) {
            return 0;
        } else if (toFloat() - another.toFloat() > 0) {
            return 1;
        }
        return -1;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof AspectRatio) {
            AspectRatio ratio = (AspectRatio) o;
            return ratioWidth == ratio.ratioWidth && ratioHeight == ratio.ratioHeight;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return ratioHeight ^ ((ratioWidth << (Integer.SIZE / 2)) | (ratioWidth >>> (Integer.SIZE / 2)));
    }

    /**
     * Returns the float value for this aspect ratio
     *
     * @return the float value for this aspect ratio
     */
    public float toFloat() {
        return (float) ratioWidth / ratioHeight;
    }

    /**
     * Returns the string representation of this aspect ratio
     *
     * @return the string representation of form "(abs width):(abs height)".
     */
    @Override
    public String toString() {
        return ratioWidth + ":" + ratioHeight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ratioWidth);
        dest.writeInt(ratioHeight);
    }

    public static final Creator<AspectRatio> CREATOR = new Creator<AspectRatio>() {

        @Override
        public AspectRatio[] newArray(int size) {
            return new AspectRatio[size];
        }

        @Override
        public AspectRatio createFromParcel(Parcel source) {
            // Reads width then height, the order writeToParcel writes them. Going through of()
            // keeps parcelled ratios reduced.
            return AspectRatio.of(source.readInt(), source.readInt());
        }
    };
}
