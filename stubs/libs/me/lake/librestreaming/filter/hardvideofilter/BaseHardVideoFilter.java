// Stand-in for librestreaming's BaseHardVideoFilter (the camera device is not rebuilt): the base type of
// the filters the camera view is given. Nothing is drawn.
package me.lake.librestreaming.filter.hardvideofilter;

public abstract class BaseHardVideoFilter {
}
