/*
 * Stand-in for Nokia's sound class, which no registry serves and MicroEmulator does not hold.
 * The phone's speaker is a device: this keeps the tone data and whether it is playing, and
 * decodes and sounds nothing.
 */
package com.nokia.mid.sound;

public class Sound {

	public static final int FORMAT_TONE = 1;

	private byte[] data;
	private int type;
	private boolean playing = false;

	public Sound(byte[] data, int type) {
		this.data = data;
		this.type = type;
	}

	/**
	 * The loop count is ignored, unlike Nokia's Sound, which repeats the tone that many times.
	 */
	public void play(int loop) {
		playing = true;
	}

	public void stop() {
		playing = false;
	}

	public void release() {
		playing = false;
		data = null;
	}
}
