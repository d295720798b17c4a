package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Images from "/res/" + name, each loaded once and shared until it is released.
 */
public final class ImageCache {
	private static Hashtable images = new Hashtable();

	public static Image load(String name) {
		Image image = (Image) images.get(name);
		if (image == null) {
			try {
				image = Image.createImage("/res/" + name);
				images.put(name, image);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return image;
	}

	public static void release(String name) {
		images.remove(name);
	}
}
