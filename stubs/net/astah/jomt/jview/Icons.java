// Stand-in for the host modeling tool: its toolbar icons, blank placeholders here.
package net.astah.jomt.jview;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class Icons {
    private Icons() {
    }

    public static Icon getDeriveDependencyIcon() {
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "derivedependency");
    }
}
