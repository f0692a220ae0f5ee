import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet in MicroEmulator's headless host and drives it through the host's own input
 * path, so that keys, paints and the game's timer run on the host's threads as on a phone.
 */
class Host {

	GameMIDlet midlet;
	GameController game;
	/** Kept from the first call, as the host drops it when the MIDlet is destroyed. */
	DisplayAccess access;

	/** Starts a fresh MIDlet and waits until its controller is built. */
	static Host start() throws Exception {
		// Kept so that a MIDlet still registered from an earlier start in the same JVM is not
		// taken for the new one.
		Object before = MIDletBridge.getCurrentMIDlet();
		Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory", "GameMIDlet" });
		long end = System.currentTimeMillis() + 10000;
		// The MIDlet becomes current before its controller is built, so the loop also waits for
		// engine. It gives up after ten seconds.
		while (!(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet) || MIDletBridge.getCurrentMIDlet() == before
				|| null == ((GameMIDlet) MIDletBridge.getCurrentMIDlet()).engine) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("GameMIDlet did not start");
			}
			Thread.sleep(20);
		}
		Host host = new Host();
		host.midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
		host.game = host.midlet.engine;
		host.waitFor(host.game.stateTitle);
		return host;
	}

	/** Starts the game and leaves the title with a key, as a player may, for the main menu. */
	static Host atMenu() throws Exception {
		Host host = start();
		// The title would also move on by its timer; pressing 5 avoids waiting for it.
		host.key('5');
		host.waitFor(host.game.stateMainMenu);
		return host;
	}

	/** Starts a new game and plays the intro through to the town map. */
	static Host onMap() throws Exception {
		Host host = atMenu();
		host.choose("New game");
		host.scene();
		return host;
	}

	DisplayAccess display() {
		if (null == access) {
			access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		}
		return access;
	}

	Displayable current() {
		// Running an empty task first lets queued keys and commands switch the screen before it is
		// read.
		onHost(null);
		return display().getCurrent();
	}

	boolean ended() {
		return null == MIDletBridge.getMIDletContext(midlet) || MIDletBridge.getCurrentMIDlet() != midlet;
	}

	/** Presses each key in turn and waits until the host has handled it. */
	void key(int... codes) {
		for (int i = 0; i < codes.length; i++) {
			display().keyPressed(codes[i]);
			// Waiting after each key keeps the next key from arriving before the previous one has
			// changed the state.
			onHost(null);
		}
	}

	/** Moves with 8 to the row, or to the place on the map, and selects it with 5. */
	void pick(int row) {
		// At most ten presses of 8 are made. Where row() gives -1, all ten are pressed before 5.
		for (int i = 0; i < 10 && row != row(); i++) {
			key('8');
		}
		key('5');
	}

	/** The highlighted row of the screen shown. */
	int row() {
		GameController g = game;
		// Each screen keeps its highlighted row in its own field. The cases use the game's state
		// numbers as they stand.
		switch (g.currentState) {
		case 0: return g.menuIndex; // map
		case 1: return g.menuOption; // Home
		case 2: return g.choiceA; // High School
		case 3: return g.choiceMenu; // Fitness Center
		case 4: return g.choiceB; // City Mall
		case 5: return g.menuChoice; // Club
		case 6: return g.choiceIndex; // Lucien's House
		case 12: return g.choiceState; // Lucien's menu
		case 13: return g.trainIndex; // date venues
		case 14: return g.choiceC; // the date
		default: return -1;
		}
	}

	/** Plays the dialogue scene shown to its end with key 5. */
	void scene() {
		// Twenty presses cover the longest scene of fifteen lines, and the loop stops early once
		// the scene state is left.
		for (int i = 0; i < 20 && game.stateScene == game.currentState; i++) {
			key('5');
		}
	}

	/** Chooses an entry of the main menu by its label. */
	void choose(String label) {
		List list = (List) current();
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(label)) {
				list.setSelectedIndex(i, true);
				// setSelectedIndex fires no command, so the select command is sent the way the
				// host does for a chosen entry.
				display().commandAction(List.SELECT_COMMAND, list);
				onHost(null);
				return;
			}
		}
		throw new AssertionError("no entry " + label);
	}

	/**
	 * Paints the canvas on the host's thread into a 128x128 image, then again to collect the
	 * text it draws, one string a line.
	 */
	String shown() {
		final StringBuffer text = new StringBuffer();
		onHost(new Runnable() {
			public void run() {
				game.canvas.paint(Image.createImage(128, 128).getGraphics());
				game.canvas.paint(new Graphics() {
					public void drawString(String s, int x, int y, int anchor) {
						text.append(s).append('\n');
					}
				});
			}
		});
		return text.toString();
	}

	/** Runs the task after every event queued before it, keys and paints, has run on the host. */
	void onHost(final Runnable task) {
		if (ended()) {
			return;
		}
		final Object[] done = { null };
		display().getDisplay().callSerially(new Runnable() {
			public void run() {
				// An empty string marks success, so null in done[0] can only mean the task has not
				// run yet.
				Object result = "";
				try {
					if (null != task) {
						task.run();
					}
				} catch (Throwable t) {
					// The failure is caught on the host thread and handed over, so it fails the
					// test instead of being lost there.
					result = t;
				}
				synchronized (done) {
					done[0] = result;
					done.notifyAll();
				}
			}
		});
		synchronized (done) {
			long end = System.currentTimeMillis() + 5000;
			// Waiting stops early once the MIDlet has ended, since queued tasks may then never
			// run.
			while (null == done[0] && System.currentTimeMillis() < end && !ended()) {
				try {
					done.wait(50);
				} catch (InterruptedException e) {
				}
			}
		}
		if (done[0] instanceof Throwable) {
			throw new AssertionError(done[0]);
		}
		if (null == done[0] && !ended()) {
			throw new AssertionError("the host did not answer");
		}
	}

	void waitFor(int state) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (state != game.currentState) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("state " + game.currentState + ", not " + state);
			}
			Thread.sleep(20);
		}
		// This waits for anything the state change queued, such as a repaint, before the test
		// reads the screen.
		onHost(null);
	}
}
