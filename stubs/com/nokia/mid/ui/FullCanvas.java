/*
 * Stand-in for Nokia's UI API class, which no registry serves and MicroEmulator does not hold:
 * a Canvas that takes the whole screen, through MIDP 2.0's setFullScreenMode.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's FullCanvas, addCommand is not overridden here to throw IllegalStateException.
 */
public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
