package com.mg.dspsc.camera;

import androidx.collection.ArrayMap;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Collection for storing length-to-height ratios mapped to a set of preview sizes. Preview sizes for
 * each length-to-height ratio are dynamically stored in a {@link SortedSet} and can be directly used.
 */
public class PreviewSizeMap {

    private final ArrayMap<AspectRatio, SortedSet<PreviewSize>> sizesByRatio = new ArrayMap<>();

    /**
     * Returns all available length-to-height ratios.
     *
     * @return All available length-to-height ratios
     */
    Set<AspectRatio> getRatios() {
        return sizesByRatio.keySet();
    }

    /**
     * Clears the collection.
     */
    void clear() {
        sizesByRatio.clear();
    }

    /**
     * Removes the length-to-height ratio from the collection. It also removes all preview sizes contained by the
     * length-to-height ratio.
     *
     * @param ratio length-to-height ratio to be removed.
     */
    public void removeRatio(AspectRatio ratio) {
        sizesByRatio.remove(ratio);
    }


    /**
     * Retrieves all preview sizes for a specified length-to-height ratio. If the ratio is not in the collection,
     * the sizes of the closest stored ratio (differing by less than 1) are returned.
     *
     * @param ratio the length-to-height ratio of preview sizes to retrieve
     * @return sorted preview sizes with a specified length-to-height ratio.
     */
    SortedSet<PreviewSize> getSizes(AspectRatio ratio) {
        // An exact ratio is used first. Otherwise the stored ratio with the smallest toFloat() gap
        // under 1.0 wins: 9:16 (0.5625) is closer to 3:4 (gap 0.1875) than to 1:1 (gap 0.4375).
        // When no gap is under 1.0, the requested ratio is looked up again and null comes back.
        if (sizesByRatio.get(ratio) != null) return sizesByRatio.get(ratio);
        AspectRatio aspectRatio = ratio;
        float f = 1.0f;
        for (AspectRatio aspectRatio1 : getRatios()) {
            if (Math.abs(ratio.toFloat() - aspectRatio1.toFloat()) < f) {
                f = Math.abs(ratio.toFloat() - aspectRatio1.toFloat());
                aspectRatio = aspectRatio1;
            }

        }

        return sizesByRatio.get(aspectRatio);
    }

    /**
     * Check if the collection is about to empty.
     *
     * @return true if the collection is about to empty, whether false.
     */
    boolean isEmpty() {
        return sizesByRatio.isEmpty();
    }

    /**
     * Add new preview size to the collection.
     *
     * @param size new preview size to be added
     * @return true if the preview size is successfully added, whether false.
     */
    public boolean addSize(PreviewSize size) {
        // Linear scan. A size joins the first stored ratio it reduces to, so sizes that differ
        // only in orientation go to different ratios.
        for (AspectRatio ratio : sizesByRatio.keySet()) {
            if (ratio.matches(size)) {
                final SortedSet<PreviewSize> sizes = sizesByRatio.get(ratio);
                // The TreeSet compares by area. Within one ratio, equal area means the same size,
                // so a repeated size is detected and returns false.
                if (sizes.contains(size)) {
                    return false;
                } else {
                    sizes.add(size);
                    return true;
                }
            }
        }

        final SortedSet<PreviewSize> sizes = new TreeSet<>();
        sizes.add(size);
        // of() keys the set by the reduced ratio, so 1080x1920 is stored under 9:16.
        sizesByRatio.put(AspectRatio.of(size.getWidth(), size.getHeight()), sizes);
        return true;
    }
}
