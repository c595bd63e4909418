// Stand-in for the host modeling tool's widget toolkit: an image; the host's icons are blank placeholders here.
package net.astah.golf.widget;

import java.awt.image.BufferedImage;

public class WidgetImage {
    private final String path;
    private final BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);

    public WidgetImage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public BufferedImage getImage() {
        return image;
    }
}
