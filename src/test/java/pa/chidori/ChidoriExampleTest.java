package pa.chidori;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pa.chidori.io.APKFileHelper;
import pa.chidori.io.Gesture;
import pa.chidori.io.KeyInput;
import pa.chidori.io.LocalFile;

/** The engine helpers as a game's activity uses them; prints what the engine stand-in received. */
@RunWith(RobolectricTestRunner.class)
public class ChidoriExampleTest {

	@Test
	public void gameActivityUsesEngineHelpers() {
		EngineRecord.load(); // the game's native engine (here its stand-in)
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LocalFile.getInstance().setContext(activity);
		APKFileHelper.getInstance().setContext(activity);

		// the engine saves and loads a file in the app's files (directory 0 = EDirectoryDefault)
		int result = LocalFile.getInstance().write(0, "save.dat", "stage=3".getBytes());
		String saved = new String(LocalFile.getInstance().read(0, "save.dat").data_);
		System.out.println("write result " + result + ", read back \"" + saved + "\"");

		// the engine reads an asset of the APK
		APKFileHelper apk = APKFileHelper.getInstance();
		APKFileHelper.APKFile asset = apk.open("chidori.txt");
		apk.read(asset, asset.length);
		System.out.println("asset of " + apk.getPackageName() + ": \"" + new String(asset.data, 0, asset.length) + "\"");
		apk.close(asset);

		// the activity's onTouchEvent and onKeyDown hand events to the engine
		Gesture.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		Gesture.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 200, 0));
		boolean handled = KeyInput.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		System.out.println("engine handled BACK: " + handled);

		System.out.print("engine stand-in recorded:\n" + EngineRecord.drain());
	}
}
