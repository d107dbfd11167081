/*
 * Static decibel store: addSample leaves latestVolume at the raw sample and moves smoothedVolume
 * 20% of the way from the prior value toward it.
 */
package com.raldazo.sheng.model.ui_music;

public class VolumeFilter {
    public static float latestVolume = VolumeFilter.smoothedVolume;
    public static float smoothedVolume;

    public static void addSample(float volume) {
        smoothedVolume = latestVolume + (0.2f * (volume - latestVolume));
        latestVolume = smoothedVolume;
        latestVolume = volume;
    }

}
