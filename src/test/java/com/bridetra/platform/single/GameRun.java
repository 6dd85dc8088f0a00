package com.bridetra.platform.single;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridetra.platform.single.model.PaymentItem;
import com.bridetra.platform.single.ui.DKPayCenterActivity;
import com.bridetra.stubs.PaymentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK in its host, as a game runs it: the server replacement started, init with listeners that print, the
 * pay center opened for an item, and what the screen shows printed. See README for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRun {

	@Test
	public void run() throws Exception {
		PaymentServer server = new PaymentServer().start();
		Application game = RuntimeEnvironment.getApplication();
		TelephonyManager telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimOperator(System.getProperty("sim", "46001"));
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
		RecordingListener printer = new RecordingListener() {
			@Override
			protected synchronized void record(String call) {
				System.out.println("game heard: " + call);
			}
		};

		DKStandAlonePayment.init(game, printer, printer);
		DKStandAlonePayment.getInstance().pay(game, new PaymentItem(System.getProperty("item", "gold"),
				System.getProperty("item", "gold"), Integer.parseInt(System.getProperty("price", "4")),
				System.getProperty("desc", "100金币"), Boolean.TRUE));
		DKPayCenterActivity screen = Robolectric
				.buildActivity(DKPayCenterActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		System.out.println("pay center shows:");
		print(screen.getWindow().getDecorView());
		server.stop();
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + ((TextView) view).getText() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
