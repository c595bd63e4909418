// Stand-in for the host modeling tool: the SysML plug-in, which hands out its images (blank placeholders here).
package net.astah.sysml15.sysml.provider;

import net.astah.golf.widget.WidgetImage;

public final class SysMLEditPlugin {
    private static final SysMLEditPlugin PLUGIN = new SysMLEditPlugin();

    private SysMLEditPlugin() {
    }

    public static SysMLEditPlugin getPlugin() {
        return PLUGIN;
    }

    public WidgetImage getImage(String path) {
        return new WidgetImage(path);
    }
}
