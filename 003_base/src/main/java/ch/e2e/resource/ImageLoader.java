package ch.e2e.resource;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Loads icons from the class path
 *
 */
public final class ImageLoader {

    private static final Map<String, Icon> cache = new HashMap<>();

    private ImageLoader() {
    }

    public static Icon loadIcon(String resourcePath, boolean cached) {
        return loadIcon(resourcePath, cached, ImageLoader.class.getClassLoader());
    }

    /** Load an icon
     *
     * @param resourcePath      class path of the image, without leading slash
     * @param cached            keep the icon for later calls (built-in icons)
     * @return the icon, or <code>null</code> if there is no such image
     */
    public static synchronized Icon loadIcon(String resourcePath, boolean cached, ClassLoader loader) {
        Icon icon = cache.get(resourcePath);
        if (icon == null) {
            URL url = loader.getResource(resourcePath);
            if (url == null) {
                return null;
            }
            icon = new ImageIcon(url);
            if (cached) {
                cache.put(resourcePath, icon);
            }
        }
        return icon;
    }

}
