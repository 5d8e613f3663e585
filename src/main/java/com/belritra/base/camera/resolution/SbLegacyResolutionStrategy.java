package com.belritra.base.camera.resolution;

/**
 * The resolution strategy used by default on every platform.
 */
public class SbLegacyResolutionStrategy implements SbResolutionStrategy {
}
