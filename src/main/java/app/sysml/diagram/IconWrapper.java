package app.sysml.diagram;

import javax.swing.ImageIcon;

import net.astah.golf.widget.WidgetImage;

/**
 * The image of a button, taken from a swing icon.
 */
public class IconWrapper extends WidgetImage {
    private final ImageIcon icon;

    public IconWrapper(ImageIcon icon) {
        super(icon.getDescription());
        this.icon = icon;
    }

    public int getWidth() {
        return icon.getIconWidth();
    }

    public int getHeight() {
        return icon.getIconHeight();
    }
}
