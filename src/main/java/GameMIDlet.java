/*
 * Lifecycle entry point that hands each start to one shared controller; pause and destroy do
 * nothing.
 */
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMIDlet extends MIDlet
{
	GameController engine;

    protected void startApp() throws MIDletStateChangeException {

        // A resume after pause calls startApp again, so this check keeps the game from being
        // reset.
        if(null == engine)
        {
            engine = new GameController(this);
            engine.resetGame();
        }

		engine.handleStart();
	}

	protected void pauseApp() {	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {	}
}
