package com.belritra.base.camera.resolution;

/**
 * How a camera's preview and picture resolutions are chosen.
 */
public interface SbResolutionStrategy {
}
