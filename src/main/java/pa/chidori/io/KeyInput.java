/*
 * Forwards each Android key event's action and key code to native code through one reused holder
 * object, returning the native result.
 */
package pa.chidori.io;

import android.view.KeyEvent;

public class KeyInput {

	static private final boolean DEBUG = false; 
	static private String TAG = "KeyInput";
	static private final String[] KEYACTION={
		"ACTION_DOWN", 
		"ACTION_UP",
		"ACTION_MULTIPLE",
	};

	public static boolean onKeyEvent( KeyEvent event ) {
		if( keyEvent == null ) keyEvent=new KeyInputEvent();
		keyEvent.action = event.getAction();
		keyEvent.code = event.getKeyCode();
		boolean bRetVal = KeyEventCallback( keyEvent );
		// Resetting both fields to -1 leaves the shared holder empty between calls.
		keyEvent.code = keyEvent.action = -1;
		return bRetVal;
	}
	private static class KeyInputEvent{
		private int action = -1;
		private int code = -1;
	}
	static private KeyInputEvent keyEvent = null;
	static private native boolean KeyEventCallback(KeyInputEvent e);
}
