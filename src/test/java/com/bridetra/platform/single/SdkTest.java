package com.bridetra.platform.single;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.bridetra.platform.single.config.GameConfig;
import com.bridetra.platform.single.db.ConfigStore;
import com.bridetra.platform.single.db.OrderDatabase;
import com.bridetra.platform.single.net.NetManager;
import com.bridetra.platform.single.util.AppConstants;
import com.bridetra.platform.single.util.PrefsManager;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.util.ToastUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** A test under Robolectric: the SDK's singletons and settings start anew in each test's application. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {

	protected final Context context = RuntimeEnvironment.getApplication();
	protected final RecordingListener listener = new RecordingListener();

	@Before
	public void resetSdk() throws Exception {
		for (Class<?> type : new Class<?>[] { OrderDatabase.class, ConfigStore.class, NetManager.class,
				PrefsManager.class, DKStandAlonePayment.class, ToastUtil.class }) {
			Field field = type.getDeclaredField(type == ToastUtil.class ? "toast" : "instance");
			field.setAccessible(true);
			field.set(null, null);
		}
		GameConfig.token = "";
		GameConfig.payChannel = null;
		GameConfig.screenOrientation = 999;
		AppConstants.BOOLEAN_CACHE.clear();
		AppConstants.FLAG_CACHE.clear();
	}

	/** the order's status in OrderDatabase, null when it isn't stored */
	protected String stored(String orderId) {
		Cursor cursor = OrderDatabase.getInstance(context).getReadableDatabase()
				.rawQuery("SELECT status FROM orders WHERE orderid = ?", new String[] { orderId });
		String status = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return status;
	}

	/** the SDK's string of that name */
	protected String text(String name, Object... args) {
		return context.getString(ResourceUtil.getStringId(context, name), args);
	}

	/** runs the main looper until the condition holds, 10 s at most */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
