package com.mg.dspsc.api;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until the network answers reach it. Counts its rounds rather than reading
 * the clock, which Robolectric holds still.
 */
final class Waiting {
    private Waiting() {
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int round = 0; !done.getAsBoolean(); round++) {
            if (round > 3000) {
                throw new AssertionError("no answer within 30 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
