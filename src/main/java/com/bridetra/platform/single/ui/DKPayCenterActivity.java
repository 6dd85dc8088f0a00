package com.bridetra.platform.single.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bridetra.platform.single.DKStandAlonePayment;
import com.bridetra.platform.single.adapter.ButtonGridAdapter;
import com.bridetra.platform.single.callback.PaymentCallback;
import com.bridetra.platform.single.order2.AmountOption;
import com.bridetra.platform.single.order2.PayChannel;
import com.bridetra.platform.single.config.AmountType;
import com.bridetra.platform.single.config.GameConfig;
import com.bridetra.platform.single.db.ConfigStore;
import com.bridetra.platform.single.db.OrderDatabase;
import com.bridetra.platform.single.model.PaymentItem;
import com.bridetra.platform.single.net.NetworkUtil;
import com.bridetra.platform.single.order.PaymentOrder;
import com.bridetra.platform.single.payment.PaymentChannel;
import com.bridetra.platform.single.payment.PaymentChannelFactory;
import com.bridetra.platform.single.payment.PaymentType;
import com.bridetra.platform.single.util.AppConstants;
import com.bridetra.platform.single.util.Carrier;
import com.bridetra.platform.single.util.DeviceInfoUtil;
import com.bridetra.platform.single.util.IdGenerator;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.util.ToastUtil;
import com.dallanex.huafubao.plugin.android.intf.Huafubao;

import java.util.ArrayList;

public class DKPayCenterActivity extends DKBaseActivity implements PaymentCallback {

	public static DKPayCenterActivity instance;

	int orientation;
	Carrier operator;
	AmountOption amountOption;
	PaymentItem paymentData;
	public PaymentOrder payOrder;
	ProgressDialog progressDialog;
	GridView buttonGrid;
	RelativeLayout hintContainer;
	TextView itemNameView;
	Button customerServiceButton;
	String hintText;
	boolean otherLayoutShown = false;

	private void formatHint(int price, String desc) {
		String hintFormat = getString(ResourceUtil.getStringId(getApplicationContext(), "dk_payment_hint"));
		hintText = String.format(hintFormat, price, desc);
	}

	private void showPaymentLayout(View sms, View other) {
		if (sms != null)
			sms.setVisibility(View.GONE);
		if (other != null) {
			Button aliPayment = (Button) findViewById(ResourceUtil.getViewId(getApplicationContext(),
					"btnPaymentOtherAliPay"));
			LinearLayout yeepay = (LinearLayout) findViewById(ResourceUtil.getViewId(getApplicationContext(),
					"llPaymentYeepay"));
			PayChannel channel = ConfigStore.getInstance(getApplicationContext()).getOtherChannel();
			if (channel == null || !channel.amountMap.containsKey(paymentData.getPrice() + "")) {
				yeepay.setVisibility(View.GONE);
			}

			other.setVisibility(View.VISIBLE);
		}
		otherLayoutShown = true;
	}

	private void setupButtonGrid(GridView buttonGrid, ArrayList<String> operators) {
		ButtonGridAdapter adapter = new ButtonGridAdapter(getApplicationContext(), operators);
		buttonGrid.setAdapter(adapter);
	}

	private void showPaymentProgress(PaymentOrder payOrder, int stringId) {

		payOrder.progressDialog = createProgressDialog(stringId);
		if (!payOrder.progressDialog.isShowing()) {
			String message = getResources().getString(stringId);
			payOrder.progressDialog.setMessage(message);
			payOrder.progressDialog.show();
		}
	}

	private void setupOperatorLayout(Carrier operator, int orientation) {
		Button good;
		Button bad;
		switch (operator) {
		case ChinaUnicom:
			setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "dk_payment_operator_known"));
			good = (Button) findViewById(ResourceUtil.getViewId(getApplicationContext(), "btnPaymentByYidong"));
			bad = (Button) findViewById(ResourceUtil.getViewId(getApplicationContext(), "btnPaymentByDianxin"));
			if (good != null)
				good.setVisibility(View.GONE);
			if (bad != null)
				bad.setVisibility(View.GONE);
			break;
		case ChinaMobile:
			setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "dk_payment_operator_known"));
			good = (Button) findViewById(ResourceUtil.getViewId(getApplicationContext(), "btnPaymentByLiantong"));
			bad = (Button) findViewById(ResourceUtil.getViewId(getApplicationContext(), "btnPaymentByDianxin"));
			if (good != null)
				good.setVisibility(View.GONE);
			if (bad != null)
				bad.setVisibility(View.GONE);
			break;
		case ChinaTelcom:
			setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "dk_payment_operator_known"));
			good = (Button) findViewById(ResourceUtil.getViewId(getApplicationContext(), "btnPaymentByLiantong"));
			bad = (Button) findViewById(ResourceUtil.getViewId(getApplicationContext(), "btnPaymentByYidong"));
			if (good != null)
				good.setVisibility(View.GONE);
			if (bad != null)
				bad.setVisibility(View.GONE);
			break;
		case UNKNOWN:
			setupUnknownOperator();
			break;
		default:
			setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "dk_payment_channel_other"));
			break;
		}

		hintContainer = (RelativeLayout) findViewById(ResourceUtil.getViewId(getApplicationContext(), "hintContainer"));
		switchPaymentLayout(otherLayoutShown);

		updateItemName();
	}

	private void hideUnsupportedOperatorButtons(ArrayList<String> operators) {

		int size = operators.size();

		if (size > 1) {
			if (!operators.contains(AppConstants.CM_CARRIER_CODE)) {
				Button btnPaymentByYidong = (Button) findViewById(ResourceUtil.getViewId(getApplicationContext(),
						"btnPaymentByYidong"));
				btnPaymentByYidong.setVisibility(View.GONE);
			}

			if (!operators.contains(AppConstants.CU_CARRIER_CODE)) {
				Button btnPaymentByLiantong = (Button) findViewById(ResourceUtil.getViewId(getApplicationContext(),
						"btnPaymentByLiantong"));
				btnPaymentByLiantong.setVisibility(View.GONE);
			}

			if (!operators.contains(AppConstants.CT_CARRIER_CODE)) {
				Button btnPaymentByDianxin = (Button) findViewById(ResourceUtil.getViewId(getApplicationContext(),
						"btnPaymentByDianxin"));
				btnPaymentByDianxin.setVisibility(View.GONE);
			}
		} else {
			setupOtherChannel();
		}
	}

	private void switchPaymentLayout(boolean useOtherChannel) {
		View sms = findViewById(ResourceUtil.getViewId(getApplicationContext(), "layoutSMS"));
		View other = findViewById(ResourceUtil.getViewId(getApplicationContext(), "layoutOther"));

		if (useOtherChannel) {
			showPaymentLayout(sms, other);
			otherLayoutShown = true;
		} else {
			showSmsLayout(sms, other);
			otherLayoutShown = false;
		}
	}

	private void showSmsLayout(View sms, View other) {
		if (sms != null)
			sms.setVisibility(View.VISIBLE);
		if (other != null) {
			other.setVisibility(View.GONE);
			LinearLayout yeepay = (LinearLayout) findViewById(ResourceUtil.getViewId(getApplicationContext(),
					"llPaymentYeepay"));
			yeepay.setVisibility(View.VISIBLE);
		}

		otherLayoutShown = false;
	}

	private void initPaymentChannel(int orientation) {
		if (GameConfig.payChannel != null) {
			amountOption = GameConfig.payChannel.amountMap.get(paymentData.getPrice() + "");

			if (amountOption != null) {
				setupOperatorLayout(operator, orientation);
			} else {
				setupOtherChannel();
			}

		} else {
			if (DeviceInfoUtil.isSimReady(getApplicationContext())) {
				setupUnknownOperator();
			} else {
				setupOtherChannel();
			}
		}

		Resources res = getResources();
		customerServiceButton = (Button) findViewById(ResourceUtil.getViewId(getApplicationContext(),
				"footer_msg_cc"));

		StringBuffer sb = new StringBuffer();

		sb.append(res.getString(ResourceUtil.getStringId(getApplicationContext(), "dk_payment_dialog_customer_service")));
		sb.append("<font color='red'>");
		sb.append("<strong><u>")
				.append(res.getString(ResourceUtil.getStringId(getApplicationContext(), "dk_payemnt_dialog_telephone")))
				.append(" </u></strong></font>");
		customerServiceButton.setText(Html.fromHtml(sb.toString()));
	}

	private void initPayment() {

		// 确定运营商
		orientation =getResources().getConfiguration().orientation;
		operator = DeviceInfoUtil.detectCarrier(getApplicationContext());
		// 获得运营商对应的支付渠道
		GameConfig.payChannel = ConfigStore.getInstance(getApplicationContext()).getSmsChannel();
		
		startPayment(paymentData);

		if (paymentData != null) {
			// 生成提示信息
			formatHint(paymentData.getPrice(), paymentData.getDescription());
			// 将不用的支付按钮隐藏掉
			initPaymentChannel(orientation);
		} else {
			DKStandAlonePayment.getInstance().paymentListener.onPaymentException("", paymentData.getItemId(), 1,
					getString(ResourceUtil.getStringId(getApplicationContext(), "dk_payment_param_error")));
			finish();
		}

	}

	private void setupUnknownOperator() {
		setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "dk_payment_operator_unknown"));

		int orientation =getResources().getConfiguration().orientation;

		ArrayList<String> operators = ConfigStore.getInstance(getApplicationContext()).getOperators(paymentData.getPrice() + "");

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (operators.size() > 1) {
				GridView gridView = (GridView) findViewById(ResourceUtil.getViewId(getApplicationContext(), "gvButtons"));
				setupButtonGrid(gridView, operators);
			} else {
				setupOtherChannel();
			}
		} else {
			hideUnsupportedOperatorButtons(operators);
		}

		updateItemName();
	}

	private void setupOtherChannel() {
		GameConfig.payChannel = ConfigStore.getInstance(getApplicationContext()).getOtherChannel();
		setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "dk_payment_channel_other"));
		amountOption = null;
		if (GameConfig.payChannel != null) {
			amountOption = GameConfig.payChannel.amountMap.get(paymentData.getPrice() + "");
		}

		LinearLayout yeepay = (LinearLayout) findViewById(ResourceUtil.getViewId(getApplicationContext(),
				"llPaymentYeepay"));
		if (amountOption == null)
			yeepay.setVisibility(View.GONE);

		updateItemName();
	}

	private void updateItemName() {
		itemNameView = (TextView) findViewById(ResourceUtil.getViewId(getApplicationContext(), "itemName"));
		if (itemNameView != null) {
			itemNameView.setText(hintText);
		}
	}

	private void cancelPayment() {
		DKStandAlonePayment.getInstance().paymentListener.onPaymentCanceled(paymentData.getItemId());
		finish();
	}

	@Override
	public void onSuccess() {
		onComplete();
	}

	@Override
	public void onComplete() {
		instance.finish();
	}

	@Override
	public void onStatusChanged(int status) {
	}

	public void startPayment(PaymentItem paymentItem) {
		payOrder = new PaymentOrder(getApplicationContext());
		payOrder.setPrice(paymentItem.getPrice() + "");
		payOrder.setDescription(paymentItem.getDescription());
		payOrder.setItemId(paymentItem.getItemId());
		payOrder.itemName = "";
		payOrder.setStatus("0");
		payOrder.startTime = System.currentTimeMillis();
		payOrder.appContext = this;
		
		if ( GameConfig.payChannel != null ) {
			payOrder.setChannel(GameConfig.payChannel.channelName);
		}
		payOrder.setCallback(this);
	}

	@Override
	public void onCancel() {
		dismissProgress();
	}

	public void showProgressMessage(int stringId) {

		if (progressDialog == null) {
			progressDialog = createProgressDialog(stringId);
		}

		if (!progressDialog.isShowing()) {
			String message = getResources().getString(stringId);
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}

	public ProgressDialog createProgressDialog(int stringId) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		String message = getResources().getString(stringId);
		dialog.setMessage(message);
		dialog.setOnKeyListener(new ProgressKeyListener(this));
		return dialog;
	}

	@Override
	public String getMessage() {
		return null;
	}

	public void closePaymentCenter(View view) {
		cancelPayment();
	}

	@Override
	public String getErrorMessage() {
		return getString(ResourceUtil.getStringId(this,"dk_payment_order_failed"));

	}

	public void doActionToRechargeCardModule(View view) {
		if (paymentData != null) {
			// 检测网络是否可用，如果可用则进入付费界面，否则提示错误
			if (NetworkUtil.isNetworkAvailable()) {
				Intent yeepay = new Intent(this, YeePaymentCenterActivity.class);
				yeepay.putExtra("good", paymentData);
				startActivityForResult(yeepay, 0);
			} else {
				DKStandAlonePayment.getInstance().paymentListener.onPaymentException("", paymentData.getItemId(), 2003,
						getString(ResourceUtil.getStringId(this,"dk_payment_error_2003")));
			}
		} else {
			DKStandAlonePayment.getInstance().paymentListener.onPaymentException("", paymentData.getItemId(), 1,
					getString(ResourceUtil.getStringId(this,"dk_payment_param_error")));
		}
	}

	public void doAliPaymentAction(View view) {
		if (NetworkUtil.isNetworkAvailable()) {
			showProgressMessage(ResourceUtil.getStringId(this,"dk_payment_upload_order"));
			PaymentChannel payChannel = PaymentChannelFactory.createChannel(PaymentType.Alipayment);
			payOrder.setChannel(AppConstants.ALI_CHANNEL);
			payChannel.start(this, payOrder);
		} else {
			DKStandAlonePayment.getInstance().paymentListener.onPaymentException("", paymentData.getItemId(), 2003,
					getString(ResourceUtil.getStringId(this,"dk_payment_error_2003")));
		}
	}

	public void doSMSPaymentAction(View view) {
		// 检测网络可用，如果可用则进行下一步操作，否则提示错误
		if (NetworkUtil.isNetworkAvailable()) {

			if (operator == Carrier.UNKNOWN) {

				// 检查那个按钮被点击了
				int id = view.getId();

				if (id == ResourceUtil.getViewId(getApplicationContext(), "btnPaymentByYidong")) {
					operator = Carrier.ChinaMobile;
					GameConfig.token = AppConstants.CM_CARRIER_CODE;
					payOrder.setChannel(AppConstants.MM_CHANNEL);
				}

				if (id == ResourceUtil.getViewId(getApplicationContext(), "btnPaymentByLiantong")) {
					operator = Carrier.ChinaUnicom;
					GameConfig.token = AppConstants.CU_CARRIER_CODE;
					payOrder.setChannel(AppConstants.CU_CODE);
				}

				if (id == ResourceUtil.getViewId(getApplicationContext(), "btnPaymentByDianxin")) {
					operator = Carrier.ChinaTelcom;
					GameConfig.token = AppConstants.CT_CARRIER_CODE;
					payOrder.setChannel(AppConstants.SFDX_CHANNEL);
				}
			}

			GameConfig.payChannel = ConfigStore
					.getInstance(getApplicationContext()).getSmsChannel();
			amountOption = GameConfig.payChannel == null ? null : GameConfig.payChannel.amountMap
					.get(paymentData.getPrice() + "");

			// 是否使用华富宝
			if (GameConfig.token == AppConstants.CM_CARRIER_CODE && GameConfig.payChannel != null
					&& GameConfig.payChannel.channelName.equals(AppConstants.HFB_CODE)) {

				String orderId = "G" + IdGenerator.generate(7);
				payOrder.setOrderId(orderId);
				payOrder.setChannel(AppConstants.HFB_CODE);

				if (amountOption != null) {
					showProgressMessage(ResourceUtil.getStringId(this,"dk_payment_upload_order"));
					PaymentChannel paymentChannel = PaymentChannelFactory.createChannel(PaymentType.HuafubaoPayment);
					paymentChannel.start(this, payOrder, amountOption.getCode(),
							paymentData.getExtraInfo());
				} else {
					// 提示该短信不支持该金额
					String msg = getResources().getString(
							ResourceUtil.getStringId(this, "tip_huafubao_unsupport_amount"));
					DKStandAlonePayment.getInstance().paymentListener.onPaymentFailed(
							payOrder.getOrderId(),
							payOrder.itemId, AppConstants.REQUEST_CODE_SMS, msg);
				}
			} else { // 走短信付费

				if (amountOption != null) {
					if (GameConfig.token == AppConstants.CU_CARRIER_CODE) {
						payOrder.setChannel(AppConstants.CU_CODE);
						if (payOrder.getPrice().equals(
								AmountType.CUAmountFour.getValue() + "")) {
							String msg = getString(
											ResourceUtil.getStringId(getApplicationContext(), "dk_payment_sms_message_split"),
											"2");
							ToastUtil.showToastWithDuration(
									getApplicationContext(), msg, 3000);
						}
						
						if (payOrder.getPrice().equals(
								AmountType.CUAmountSix.getValue() + "")) {
							String msg = getString(
											ResourceUtil.getStringId(getApplicationContext(), "dk_payment_sms_message_split"),
											"3");
							ToastUtil.showToastWithDuration(
									getApplicationContext(), msg, 3000);
						}
					}

					if (GameConfig.token == AppConstants.CM_CARRIER_CODE)
						payOrder.setChannel(AppConstants.MM_CHANNEL);
					if (GameConfig.token == AppConstants.CT_CARRIER_CODE)
						payOrder.setChannel(AppConstants.SFDX_CHANNEL);

					showPaymentProgress(payOrder,
							ResourceUtil.getStringId(this, "dk_payment_sms_message"));
					PaymentChannel paymentChannel = PaymentChannelFactory.createChannel(PaymentType.SMSPayment);
					payOrder.setCallback(this);
					paymentChannel.start(this, amountOption.getDest(),
							amountOption.getCode(), payOrder);
				} else {
					setupOtherChannel();
				}
			}
		} else {
			ToastUtil.showToastById(this, ResourceUtil.getStringId(this,"dk_payment_error_2003"), 1000);
		}
	}

	@Override
	public String getExtraMessage() {
		return null;
	}

	public synchronized void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		progressDialog = null;
	}

	public void makeTelephoneCall(View view) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + AppConstants.SUPPORT_PHONE));
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Huafubao.HUAFUBAOREQCODE) {
			// 订单状态：2 失败，3 成功
			String status = "2";

			Resources res = getResources();

			ResourceUtil.getStringId(this,"tip_pay_success");
			int failed = ResourceUtil.getStringId(this, "tip_pay_fail");
			if (data == null) { // 支付失败
				DKStandAlonePayment.getInstance().paymentListener.onPaymentFailed(
						payOrder.getOrderId(),
						payOrder.getItemId(), resultCode, res.getString(failed));
			} else {
				Bundle bundle = data.getExtras();
				boolean succeeded = bundle.getBoolean(Huafubao.SUCC);
				if (succeeded) {

					// 恭喜充值成功
					DKStandAlonePayment.getInstance().paymentListener.onPaymentSuccess(
							payOrder.getOrderId(),
							payOrder.itemId);
					status = "3";

					finish();

				} else {
					DKStandAlonePayment.getInstance().paymentListener.onPaymentFailed(
							payOrder.getOrderId(),
							payOrder.getItemId(), resultCode, res.getString(failed));
				}
			}

			OrderDatabase.getInstance(getApplicationContext()).updateStatus(payOrder.getOrderId(),
					status);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		initPayment();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// 外部付费数据
		paymentData = (PaymentItem) getIntent().getSerializableExtra(AppConstants.CP_DATA_KEY);
		
		if(GameConfig.screenOrientation!=999){
			setRequestedOrientation(GameConfig.screenOrientation);
		}

		StatService.setSessionTimeOut(100);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;

		View other = findViewById(ResourceUtil.getViewId(getApplicationContext(), "layoutOther"));

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (other == null)
				cancelPayment();

			if (other != null) {
				if (other.getVisibility() == View.VISIBLE) {
					switchPaymentLayout(!otherLayoutShown);
					break;
				} else {
					cancelPayment();
				}
			}
			// 取消后返回键继续交给系统处理
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}

		return handled;
	}

	@Override
	protected void onStart() {

		// 初始化

		initPayment();

		super.onStart();
	}

	public void showOtherPaymentLayout(View view) {
		View sms = findViewById(ResourceUtil.getViewId(getApplicationContext(), "layoutSMS"));
		View other = findViewById(ResourceUtil.getViewId(getApplicationContext(), "layoutOther"));

		if (other.getVisibility() == View.GONE) {
			showPaymentLayout(sms, other);
		} else {
			showSmsLayout(sms, other);
		}
	}
}
