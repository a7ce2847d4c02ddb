/*
 * Carries the pixel size, compression format, quality, and destination path and file name for
 * exporting a bitmap; values are set once by the constructor and only read afterwards through the
 * getters.
 */
package app.model;

import android.graphics.Bitmap;

public class ImageExportOptions {
    private Bitmap.CompressFormat format;
    private int quality;
    private String path;
    private String name;
    private int width;
    private int height;

    /**
     * Arguments are stored exactly as passed, with no range, null or size checks.
     */
    public ImageExportOptions(int width, int height, Bitmap.CompressFormat format, int quality, String path, String name, ImageInfo info) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.quality = quality;
        this.path = path;
        this.name = name;
    }

    public Bitmap.CompressFormat getFormat() {
        return format;
    }

    public int getQuality() {
        return quality;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
