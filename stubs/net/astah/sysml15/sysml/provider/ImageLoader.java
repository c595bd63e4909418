// Stand-in for the host modeling tool: loads the plug-in's images (blank placeholders here).
package net.astah.sysml15.sysml.provider;

import net.astah.golf.widget.WidgetImage;

public final class ImageLoader {
    private ImageLoader() {
    }

    public static WidgetImage load(String path) {
        return SysMLEditPlugin.getPlugin().getImage(path);
    }
}
