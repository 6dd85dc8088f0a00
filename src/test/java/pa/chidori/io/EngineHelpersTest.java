package pa.chidori.io;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import pa.chidori.EngineRecord;
import pa.chidori.util.Trace;

@RunWith(RobolectricTestRunner.class)
public class EngineHelpersTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		EngineRecord.load();
		EngineRecord.drain();
	}

	/** A touch event with pointers 0..n-1 at the given x,y pairs. */
	private static MotionEvent touch(int action, float... xy) {
		int n = xy.length / 2;
		PointerProperties[] props = new PointerProperties[n];
		PointerCoords[] coords = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new PointerProperties();
			props[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void localFileWritesReadsAndDeletes() {
		LocalFile lf = new LocalFile();
		lf.setContext(context);
		for (int dir : new int[] { LocalFile.EDirectoryDefault, LocalFile.EDirectoryCaches }) {
			assertEquals(LocalFile.EResultSucs, lf.write(dir, "save.dat", "score=42".getBytes()));
			assertEquals("score=42", new String(lf.read(dir, "save.dat").data_));
			assertTrue(lf.delete(dir, "save.dat"));
		}
	}

	@Test
	public void apkFileOpensReadsSeeksAndCloses() {
		APKFileHelper apk = new APKFileHelper();
		apk.setContext(context);
		APKFileHelper.APKFile f = apk.open("chidori.txt");
		assertEquals(13, f.length);
		apk.read(f, 5);
		assertEquals("hello", new String(f.data, 0, 5));
		assertEquals(6, apk.seek(f, 6));
		apk.read(f, 7);
		assertEquals("chidori", new String(f.data, 0, 7));
		apk.close(f);
		assertNull(f.is);
	}

	@Test
	public void gestureSendsTouchAndScale() {
		Gesture.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		Gesture.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 15, 25));
		Gesture.onTouchEvent(touch(MotionEvent.ACTION_UP, 15, 25));
		Gesture.setScale(2, 0.5f);
		assertEquals("touch phase=0 pos=10.0,20.0 old=10.0,20.0\n"
				+ "touch phase=2 pos=15.0,25.0 old=10.0,20.0\n"
				+ "touch phase=1 pos=15.0,25.0 old=15.0,25.0\n"
				+ "scale 2.0,0.5\n", EngineRecord.drain());
	}

	@Test
	public void keyInputSendsKeyAndReturnsEngineAnswer() {
		assertTrue(KeyInput.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(KeyInput.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertEquals("key action=0 code=4 -> true\nkey action=1 code=4 -> false\n", EngineRecord.drain());
	}

	@Test
	public void traceLogsOnlyWhenEnabled() {
		Trace.d("ChidoriTrace", "shown");
		Trace.setEnable(false);
		Trace.d("ChidoriTrace", "hidden");
		Trace.setEnable(true);
		assertEquals(1, ShadowLog.getLogsForTag("ChidoriTrace").size());
		assertEquals("shown", ShadowLog.getLogsForTag("ChidoriTrace").get(0).msg);
	}

	@Test
	public void errorResults() {
		assertEquals(LocalFile.EResultFailNotReady, new LocalFile().write(LocalFile.EDirectoryDefault, "a", new byte[1]));
		LocalFile lf = new LocalFile();
		lf.setContext(context);
		assertNull(lf.read(LocalFile.EDirectoryDefault, "missing.dat"));
		assertNull(lf.read(LocalFile.EDirectoryCaches, "missing.dat"));
		APKFileHelper apk = new APKFileHelper();
		apk.setContext(context);
		assertNull(apk.open("missing.txt"));
	}

	@Test
	public void multiTouchPhases() {
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		Gesture.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		Gesture.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 10, 20, 30, 40));
		Gesture.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 10, 20, 30, 40));
		Gesture.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 10, 20));
		assertEquals("touch phase=0 pos=10.0,20.0 old=10.0,20.0\n"
				+ "touch phase=2 pos=10.0,20.0 old=10.0,20.0\n"
				+ "touch phase=0 pos=30.0,40.0 old=30.0,40.0\n"
				+ "touch phase=2 pos=10.0,20.0 old=10.0,20.0\n"
				+ "touch phase=1 pos=30.0,40.0 old=30.0,40.0\n"
				+ "touch phase=3 pos=10.0,20.0 old=10.0,20.0\n", EngineRecord.drain());
	}
}
