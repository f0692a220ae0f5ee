/*
 * Stand-in for Nokia's UI API class, which no registry serves and MicroEmulator does not hold.
 * Only createImage is here: a mutable image filled with one colour. MIDP's mutable images are
 * opaque, so the colour's RGB part is used and its alpha is not.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils {

	public static Image createImage(int width, int height, int argb) {
		Image image = Image.createImage(width, height);
		Graphics g = image.getGraphics();
		g.setColor(argb & 0xFFFFFF);
		g.fillRect(0, 0, width, height);
		return image;
	}
}
