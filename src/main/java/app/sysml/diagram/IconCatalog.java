package app.sysml.diagram;

import java.awt.image.BufferedImage;
import java.util.Set;

import javax.swing.ImageIcon;

import net.astah.golf.widget.WidgetImage;

/**
 * Turns the plug-in's images into icons at the size the options ask for. The images are blank
 * placeholders.
 */
public final class IconCatalog {
    public static final IconCatalog SHARED = new IconCatalog();

    /** An option of the icon asked for. */
    public interface Option {
    }

    /** The icon's scale; 1.0 gives 16 by 16. */
    public static final class Scale implements Option {
        private final double factor;

        public Scale(double factor) {
            this.factor = factor;
        }
    }

    private IconCatalog() {
    }

    public ImageIcon resolve(WidgetImage image, Set<? extends Option> options) {
        double factor = 1.0;
        for (Option option : options) {
            if (option instanceof Scale) {
                factor *= ((Scale) option).factor;
            }
        }
        int size = (int) Math.round(16 * factor);
        return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), image.getPath());
    }
}
