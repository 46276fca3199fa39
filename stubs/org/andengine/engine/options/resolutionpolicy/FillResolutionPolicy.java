// Stand-in for AndEngine's FillResolutionPolicy: the camera is stretched over the whole view, so
// RenderSurfaceView scales each axis on its own.
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy {
}
