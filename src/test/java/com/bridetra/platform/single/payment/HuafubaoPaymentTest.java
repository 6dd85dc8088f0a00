package com.bridetra.platform.single.payment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.bridetra.platform.single.DKStandAlonePayment;
import com.bridetra.platform.single.SdkTest;
import com.bridetra.platform.single.huafubao.HuafubaoCallback;
import com.bridetra.platform.single.model.PaymentItem;
import com.bridetra.platform.single.ui.DKPayCenterActivity;
import com.bridetra.platform.single.util.AppConstants;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.stubs.HuafubaoUpdateService;
import com.bridetra.stubs.PaymentServer;
import com.dallanex.huafubao.plugin.android.intf.Huafubao;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HuafubaoPaymentTest extends SdkTest {

	PaymentServer server;
	HuafubaoUpdateService service;
	DKPayCenterActivity activity;

	@Before
	public void start() throws Exception {
		server = new PaymentServer().start();
		service = new HuafubaoUpdateService(server);
		shadowOf(context.getSystemService(TelephonyManager.class)).setSimOperator("46000");
		shadowOf(context.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
		DKStandAlonePayment.init(context, listener, listener);
	}

	@After
	public void stop() {
		server.stop();
	}

	void open(int price) {
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		application.clearNextStartedActivities();
		DKStandAlonePayment.getInstance().pay(context, new PaymentItem("gold", "金币", price, "100金币", true));
		Intent payCenter = application.getNextStartedActivity();
		application.clearNextStartedActivities();
		activity = Robolectric.buildActivity(DKPayCenterActivity.class, payCenter).setup().get();
	}

	void installHuafubao() {
		PackageInfo app = new PackageInfo();
		app.packageName = Huafubao.PACKAGAENAME;
		shadowOf(context.getPackageManager()).installPackage(app);
	}

	void tapChinaMobile() {
		activity.findViewById(ResourceUtil.getViewId(activity, "btnPaymentByYidong")).performClick();
	}

	/** taps China Mobile and waits for the Huafubao app to be started */
	ShadowActivity.IntentForResult payByChinaMobile() throws Exception {
		tapChinaMobile();
		until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/** waits for the plugin's next question or error dialog and tells its message */
	static String nextDialog() throws Exception {
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != shown
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void aChinaMobilePaymentGoesThroughTheHuafubaoApp() throws Exception {
		installHuafubao();
		open(4);
		ShadowActivity.IntentForResult billing = payByChinaMobile();

		String orderId = activity.payOrder.getOrderId();
		JSONObject order = server.orders.get(orderId);
		assertEquals("hfb 888009941110001", order.get(AppConstants.CHANNEL_KEY) + " " + order.get(AppConstants.MERCHANT_ID_KEY));
		assertEquals("0", stored(activity.payOrder.getOrderId()));
		assertEquals(5554, billing.requestCode);
		Intent sent = billing.intent;
		assertEquals("com.dallanex.huafubao/.ui.BillingActivity", sent.getComponent().flattenToShortString());
		String extras = "";
		for (String key : new String[] { "merId", "goodsId", "orderId", "merDate", "amount", "merDesc" }) {
			extras += sent.getStringExtra(key) + " ";
		}
		assertEquals("888009941110001 HFB0004 " + orderId + " " + new SimpleDateFormat("yyyyMMdd").format(new Date())
				+ " 400 100金币 true", extras + sent.getBooleanExtra("isNetResult", false));

		shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, new Intent().putExtra("succ", true));
		assertEquals("success " + orderId + " gold", listener.last());
		assertEquals(1, listener.calls.size());
		assertEquals("3", stored(activity.payOrder.getOrderId()));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aRefusedOrUnansweredPaymentOrAnUnsupportedPriceFails() throws Exception {
		installHuafubao();
		open(4);
		Intent sent = payByChinaMobile().intent;
		String failed = "failed " + activity.payOrder.getOrderId() + " gold 0 支付失败";
		shadowOf(activity).receiveResult(sent, Activity.RESULT_CANCELED, new Intent().putExtra("succ", false));
		assertEquals(failed, listener.last());
		assertEquals("2", stored(activity.payOrder.getOrderId()));
		shadowOf(activity).receiveResult(sent, Activity.RESULT_CANCELED, null);
		assertEquals(failed, listener.last());
		assertEquals(2, listener.calls.size());

		open(8);
		activity.doSMSPaymentAction(activity.getWindow().getDecorView());
		String orderId = activity.payOrder.getOrderId();
		assertEquals("failed " + orderId + " gold 3002 话付宝不支持该金额", listener.last());
		assertNull(server.orders.get(orderId));
	}

	@Test
	public void thePluginReportsTheFirstMissingParameterOrNoNetwork() throws Exception {
		open(4);
		activity.payOrder.setOrderId("G1234567");
		Huafubao huafubao = new Huafubao(activity, new HuafubaoCallback(activity));
		Map<String, String> map = new HashMap<String, String>();
		for (String key : new String[] { "merId", "goodsId", "orderId", "merDate", "amount" }) {
			map.put(key, "");
			huafubao.setRequest(map);
			assertTrue(listener.last().startsWith("failed G1234567 gold " + listener.calls.size() + " "));
			map.put(key, "1");
		}
		assertEquals("failed G1234567 gold 4 定单日期不能为空！", listener.calls.get(3));
		assertEquals(0, ShadowToast.shownToastCount());

		// a listener that handles the missing app itself: the plugin checks for no installer
		new Huafubao(activity, (code, message) -> true).setRequest(map);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		huafubao.setRequest(map);
		assertEquals("failed G1234567 gold 7 没有可用的网络！", listener.last());
	}

	@Test
	public void withoutTheAppThePluginDownloadsAndStartsItsInstaller() throws Exception {
		open(4);
		tapChinaMobile();
		assertEquals("您手机上没有安装安全支付服务，是否安装？", nextDialog());
		assertEquals("failed " + activity.payOrder.getOrderId() + " gold 6 没有安装话付宝安全支付服务！", listener.last());
		assertEquals("RemoteBilling", new JSONObject(service.lastRequest).getString("clientName"));

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", install.getAction() + " " + install.getType());
		assertArrayEquals(service.installer, Files.readAllBytes(Paths.get(install.getData().getPath())));
		Thread.sleep(300);
		assertFalse(Files.getPosixFilePermissions(Paths.get(install.getData().getPath())).contains(PosixFilePermission.OTHERS_WRITE));

		service.answer = service.answer.replace("download/huafubao.apk", "missing.apk");
		tapChinaMobile();
		nextDialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("下载安全支付软件失败，请重试！", nextDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void anUpdateServiceErrorOrUnreadableAnswerShowsThePluginsErrorDialog() throws Exception {
		open(4);
		service.status = 500;
		tapChinaMobile();
		assertEquals("服务器响应错误", nextDialog());
		service.status = 200;
		service.answer = "<html>";
		tapChinaMobile();
		assertEquals("解析服务器数据错误。", nextDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
