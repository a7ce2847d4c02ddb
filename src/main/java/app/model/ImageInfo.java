package app.model;

/**
 * Describes a source image for ImageExportOptions; the options keep no part of it yet.
 */
public class ImageInfo {
}
