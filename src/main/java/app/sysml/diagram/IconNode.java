package app.sysml.diagram;

import net.astah.golf.widget.WidgetImage;

/**
 * A 16 by 16 image on the diagram, such as a row's hyperlink icon.
 */
public class IconNode extends ContainerView {
    private final WidgetImage image;

    public IconNode(WidgetImage image) {
        this.image = image;
        setBounds(0, 0, 16, 16);
    }

    public WidgetImage getImage() {
        return image;
    }
}
