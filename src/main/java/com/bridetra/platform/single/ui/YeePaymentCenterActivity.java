/*
 * Takes a prepaid phone card number and password for one of three carriers and pays for a single
 * item in two network steps: first it registers an order, then it sends the card recharge.
 * onCreate picks a starting carrier from the device, lays out and binds the views, and creates the
 * PaymentOrder. onStart then copies the item's price into that order and hides the tabs of
 * carriers not offered for that amount. A submit from the pay button or the password field checks
 * the input, shows the progress dialog held by payOrder, and posts the order; onResponse either
 * retries with a new id or persists the order and sends the recharge. cardChannelType (1 to 3)
 * picks the highlighted tab and, minus one, indexes the two length-limit arrays.
 */
package com.bridetra.platform.single.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bridetra.platform.single.callback.PaymentCallback;
import com.bridetra.platform.single.order2.PayChannel;
import com.bridetra.platform.single.config.GameConfig;
import com.bridetra.platform.single.db.ConfigStore;
import com.bridetra.platform.single.model.PaymentItem;
import com.bridetra.platform.single.net.DownloadState;
import com.bridetra.platform.single.net.NetManager;
import com.bridetra.platform.single.net.NetworkUtil;
import com.bridetra.platform.single.net.ResponseListener;
import com.bridetra.platform.single.net.response.ResponseBase;
import com.bridetra.platform.single.net.response.StatusResponse;
import com.bridetra.platform.single.order.PaymentOrder;
import com.bridetra.platform.single.service.OrderRequestBuilder;
import com.bridetra.platform.single.util.AppConstants;
import com.bridetra.platform.single.util.Carrier;
import com.bridetra.platform.single.util.DeviceInfoUtil;
import com.bridetra.platform.single.util.DkLogger;
import com.bridetra.platform.single.util.IdGenerator;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.util.ToastUtil;

import java.util.ArrayList;

/**
 * Serves as its own PaymentCallback for payOrder and as the ResponseListener for the makeOrder
 * request, so order results and network replies both come back to this activity.
 */
public class YeePaymentCenterActivity extends DKBaseActivity implements TextView.OnEditorActionListener, PaymentCallback, ResponseListener {
    /**
     * Holds the view id of the last chosen tab; changeCardChargeType compares against it so a
     * second tap on the same tab is ignored.
     */
    int selectedButtonId = 0;
    /**
     * Read by the applyChannelTabs switch and sent as both channel fields of the recharge request;
     * onCreate overwrites this default from the detected carrier.
     */
    int cardChannelType = 1; // 1,2,3 for yidong, liantong, dianxin
    DkLogger logger = DkLogger.getLogger(YeePaymentCenterActivity.class.getName());

    TextView tipView;
    EditText cardPasswordInput;
    EditText cardNumberInput;
    Button footerMsgButton;
    Button mobileButton;
    Button unicomButton;
    Button telecomButton;
    ProgressDialog progressDialog;

    /**
     * Item taken from the intent extra "good"; its amount is the hint text, the order price and
     * the key for the carrier lookup.
     */
    PaymentItem good;
    int amount;

    PaymentOrder payOrder;
    /**
     * Indexed by cardChannelType - 1, so type 2 limits the number to 15 characters and the
     * password to 19; they act only as LengthFilters on typing, not as checks at submit.
     */
    static int[] maxCardNumLengths = new int[]{17, 15, 19};
    static int[] maxCardPwdLengths = new int[]{18, 19, 18};

    /**
     * Set in onCreate; onComplete finishes the activity through this field, so it acts on the most
     * recently created instance.
     */
    static YeePaymentCenterActivity instance;

    /**
     * Creates the dialog lazily and keeps it on payOrder so cancelPayment can close it through
     * payOrder.dismissProgress; the isShowing check keeps repeated submits from showing it twice.
     */
    public void showProgress() {
        if (payOrder.progressDialog == null) {
            payOrder.progressDialog = createProgressDialog();
        }

        if (payOrder.progressDialog != null && !payOrder.progressDialog.isShowing()) {
            payOrder.progressDialog.show();
        }
    }

    /**
     * The dialog cannot be cancelled by touch; key presses go to ProgressKeyListener instead.
     */
    public ProgressDialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setMessage("请稍候.....");
        dialog.setOnKeyListener(new ProgressKeyListener(this));
        return dialog;
    }

    @Override
    public void onSuccess() {
        onComplete();
    }

    /**
     * After finishing, also passes the completion to DKPayCenterActivity when an instance exists,
     * so that screen closes as well.
     */
    @Override
    public void onComplete() {
        instance.finish();

        if (DKPayCenterActivity.instance != null) {
            DKPayCenterActivity.instance.onComplete();
        }
    }

    @Override
    public void onStatusChanged(int status) {
    }

    /**
     * Only closes the progress dialog; the activity stays open so the user can try again.
     */
    @Override
    public void onCancel() {
        cancelPayment();
    }

    @Override
    public String getMessage() {
        return null;
    }

    @Override
    public String getErrorMessage() {
        return getString(ResourceUtil.getStringId(this, "dk_payment_yeepay_num_pwd_error"));
    }

    @Override
    public String getExtraMessage() {
        return null;
    }

    /**
     * Looks only at the first carrier code in the list, selects that tab's view id and returns its
     * type, e.g. a list whose first entry is the unicom code gives 2; an empty list or an unknown
     * first code returns cardChannelType unchanged.
     */
    private int pickChannel(ArrayList<String> channelList) {
        if (channelList.size() > 0) {
            String channel = channelList.get(0);
            if (channel.equals(AppConstants.CM_CARRIER_CODE)) {
                selectedButtonId = ResourceUtil.getViewId(getApplicationContext(), "btnCardRechargeYidong");
                return 1;
            } else if (channel.equals(AppConstants.CU_CARRIER_CODE)) {
                selectedButtonId = ResourceUtil.getViewId(getApplicationContext(), "btnCardRechargeLiantong");
                return 2;
            } else if (channel.equals(AppConstants.CT_CARRIER_CODE)) {
                selectedButtonId = ResourceUtil.getViewId(getApplicationContext(), "btnCardRechargeDianxin");
                return 3;
            }
        }
        return cardChannelType;
    }

    /**
     * Returns at the first non-digit, so an empty string gives false; Character.isDigit also
     * accepts non-ASCII Unicode digits.
     */
    private boolean containsNonDigit(String card) {
        boolean contains = false;
        for (int i = 0; i < card.length(); i++) {
            if (!Character.isDigit(card.charAt(i))) {
                contains = true;
                return contains;
            }
        }
        return contains;
    }

    private void submitOrder(String orderId) {
        // The body is built from payOrder's channel, id, price and the item's id and name, so
        // payOrder must already carry the id set by the caller.
        String request = OrderRequestBuilder.getInstance().buildMakeOrderParams(payOrder.getChannel(), payOrder.getOrderId(), payOrder.price, good.getItemId(), "", good.getItemName());
        // Request code 3 with this as listener sends the reply to onResponse, which recognises it
        // by that code.
        NetManager.getRequestClient().sendWithBody("https://apitest.gamepay.example:8081/standalone/makeOrder", 3, request, this);
    }

    /**
     * Looks up the carriers offered for the item's amount under its string form, e.g. amount 50
     * uses key "50", from a comma-separated list; the screen finishes when there is no channel
     * config or no entry for that amount.
     */
    private void loadAvailableChannels() {
        ConfigStore store = ConfigStore.getInstance(getApplicationContext());
        PayChannel ch = store.getOtherChannel();

        if (null != ch && ch.amountMap.containsKey(good.getAmount() + "")) {
            String channels = ch.amountMap.get(good.getAmount() + "").getAmounts();
            String[] channelArray = channels.split(",");
            if (channelArray.length >= 1) {
                ArrayList<String> channelList = new ArrayList<String>();
                for (String operator : channelArray) {
                    channelList.add(operator);
                }

                // Each carrier missing from the list loses its tab; if that tab was the current
                // choice, the choice moves to pickChannel's result and is highlighted. The old
                // tab's style is not reset, but that tab is already hidden.
                if (!channelList.contains(AppConstants.CM_CARRIER_CODE)) {
                    mobileButton.setVisibility(View.GONE);
                    if (cardChannelType == 1) {
                        cardChannelType = pickChannel(channelList);
                        applyChannelTabs();
                    }
                }

                if (!channelList.contains(AppConstants.CU_CARRIER_CODE)) {
                    unicomButton.setVisibility(View.GONE);
                    if (cardChannelType == 2) {
                        cardChannelType = pickChannel(channelList);
                        applyChannelTabs();
                    }
                }

                if (!channelList.contains(AppConstants.CT_CARRIER_CODE)) {
                    telecomButton.setVisibility(View.GONE);
                    if (cardChannelType == 3) {
                        cardChannelType = pickChannel(channelList);
                        applyChannelTabs();
                    }
                }
            } else {
                this.finish();
            }
        } else {
            this.finish();
        }
    }

    /**
     * Runs from onCreate and again from every onResume, so it must only look up views and restyle
     * them, never depend on being called once.
     */
    private void bindViews() {
        mobileButton = (Button) findViewById(ResourceUtil.getViewId(getApplicationContext(), "btnCardRechargeYidong"));
        unicomButton = (Button) findViewById(ResourceUtil.getViewId(getApplicationContext(), "btnCardRechargeLiantong"));
        telecomButton = (Button) findViewById(ResourceUtil.getViewId(getApplicationContext(), "btnCardRechargeDianxin"));
        tipView = (TextView) findViewById(ResourceUtil.getViewId(getApplicationContext(), "tvRechargeTip"));
        cardNumberInput = (EditText) findViewById(ResourceUtil.getViewId(getApplicationContext(), "etCardNumber"));
        cardPasswordInput = (EditText) findViewById(ResourceUtil.getViewId(getApplicationContext(), "etCardPassword"));
        // Any editor action on the password field submits, such as the IME done key or Enter.
        cardPasswordInput.setOnEditorActionListener(this);
        applyChannelTabs();

        Resources res = getResources();

        footerMsgButton = (Button) findViewById(ResourceUtil.getViewId(getApplicationContext(), "footer_msg_cc"));

        // Builds HTML of the customer service label followed by the phone number in red, bold and
        // underlined; Html.fromHtml turns it into styled text for the button.
        StringBuffer buttonText = new StringBuffer();
        buttonText.append(res.getString(ResourceUtil.getStringId(getApplicationContext(), "dk_payment_dialog_customer_service")));
        buttonText.append("<font color='red'>");

        buttonText.append("<strong><u>")
                .append(res.getString(ResourceUtil.getStringId(getApplicationContext(), "dk_payemnt_dialog_telephone"))).append(" ")
                .append("</u></strong>");

        buttonText.append("</font>");

        footerMsgButton.setText(Html.fromHtml(buttonText.toString()));
    }

    /**
     * Returns all three tabs to the unselected look, so applyChannelTabs can then highlight just
     * one.
     */
    private void resetTabStyles() {
        mobileButton.setBackgroundResource(0);
        mobileButton.setTextColor(Color.parseColor("#333333"));
        unicomButton.setBackgroundResource(0);
        unicomButton.setTextColor(Color.parseColor("#333333"));
        telecomButton.setBackgroundResource(0);
        telecomButton.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * Highlights only the tab for cardChannelType and installs its length limits; other tabs are
     * left as they are, and a value outside 1 to 3 changes nothing.
     */
    private void applyChannelTabs() {

        switch (cardChannelType) {
            case 1:
                mobileButton.setBackgroundResource(ResourceUtil.getDrawableId(getApplicationContext(), "tab_selected"));
                mobileButton.setTextColor(Color.parseColor("#ffffff"));

                // setFilters replaces any earlier filter, so switching carriers swaps the limit
                // rather than stacking limits.
                cardNumberInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(YeePaymentCenterActivity.maxCardNumLengths[0])
                });

                cardPasswordInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(YeePaymentCenterActivity.maxCardPwdLengths[0])
                });
                break;
            case 2:
                unicomButton.setBackgroundResource(ResourceUtil.getDrawableId(getApplicationContext(), "tab_selected"));
                unicomButton.setTextColor(Color.parseColor("#ffffff"));

                cardNumberInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(YeePaymentCenterActivity.maxCardNumLengths[1])
                });

                cardPasswordInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(YeePaymentCenterActivity.maxCardPwdLengths[1])
                });

                break;
            case 3:
                telecomButton.setBackgroundResource(ResourceUtil.getDrawableId(getApplicationContext(), "tab_selected"));
                telecomButton.setTextColor(Color.parseColor("#ffffff"));

                cardNumberInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(YeePaymentCenterActivity.maxCardNumLengths[2])
                });

                cardPasswordInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(YeePaymentCenterActivity.maxCardPwdLengths[2])
                });
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order (number empty, password empty, then non-digits), and each failure shows
     * a toast and stops before any dialog or order change.
     */
    private void submitCardRecharge() {
        if (cardNumberInput.getText().toString().equals("")) {
            String cardNumberCannotNull = this.getString(ResourceUtil.getStringId(getApplicationContext(), "alert_card_num_cannot_null"));
            Toast.makeText(this.getApplicationContext(), cardNumberCannotNull, 1000).show();
            return;
        }

        if (cardPasswordInput.getText().toString().equals("")) {
            String cardPwdCannotNull = this.getString(ResourceUtil.getStringId(getApplicationContext(), "alert_card_pwd_cannot_null"));
            Toast.makeText(this.getApplicationContext(), cardPwdCannotNull, 1000).show();
            return;
        }

        String cardNum = cardNumberInput.getText().toString();
        String cardPwd = cardPasswordInput.getText().toString();

        if (containsNonDigit(cardNum) || containsNonDigit(cardPwd)) {
            ToastUtil.showToastById(getApplicationContext(),
                    ResourceUtil.getStringId(getApplicationContext(), "dk_incorrect_type_of_card_num_or_pwd"), 1000);
            return;
        }

        // The progress dialog is shown before the request, and closes again only through
        // cancelPayment or the end of the activity.
        showProgress();

        payOrder.setCallback(this);
        hideKeyboard();

        // Every submit gets a fresh order id and status "1", replacing the "0" set in onStart; the
        // start time and order time come from the same clock.
        payOrder.setOrderId(IdGenerator.generate(7));
        payOrder.setStatus("1");
        payOrder.startTime = System.currentTimeMillis();
        payOrder.setOrderTime(System.currentTimeMillis() + "");
        payOrder.timeoutEnabled = false;

        //submit
        submitOrder(payOrder.orderId);
    }

    /**
     * Runs only after makeOrder succeeds and reads the card fields at that moment; request code 5
     * goes to CardRechargeListener, so its reply does not reach onResponse here.
     */
    private void sendRechargeRequest() {
        String orderId = payOrder.getOrderId();
        int payChannel = this.cardChannelType;
        int amount = good.getAmount();
        String cardId = cardNumberInput.getText().toString();
        String password = cardPasswordInput.getText().toString();
        int phoneChannel = cardChannelType;
        String skuItemId = good.getItemId();

        String requestString = OrderRequestBuilder.getInstance().buildCardRechargeRequest(orderId, payChannel, 2, amount, cardId, password, phoneChannel, skuItemId);

        NetManager.getRequestClient().sendWithBody("https://apitest.gamepay.example:8081/standalone/cardRecharge", 5, requestString, new CardRechargeListener(this));
    }

    /**
     * getCurrentFocus can return null when no view has focus; the resulting exception is caught
     * and printed, and the submit carries on.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closePaymentCenter(View v) {
        this.finish();
    }

    /**
     * Click handler for the three tabs. A view matching no tab still resets every style, leaving
     * nothing highlighted while cardChannelType keeps its old value.
     */
    public void changeCardChargeType(View v) {
        if (this.selectedButtonId != v.getId()) {
            this.selectedButtonId = v.getId();
            resetTabStyles();

            if (this.selectedButtonId == mobileButton.getId()) {
                this.cardChannelType = 1;
            }

            if (this.selectedButtonId == unicomButton.getId()) {
                this.cardChannelType = 2;
            }

            if (this.selectedButtonId == telecomButton.getId()) {
                this.cardChannelType = 3;
            }

            applyChannelTabs();
        }
    }


    /**
     * Any error from the request client closes the progress dialog and shows the network error
     * toast; nothing is retried.
     */
    @Override
    public void onResult(int requestCode, int requestHash, int resultCode, String resultMessage) {
        cancelPayment();
        Toast.makeText(this, getString(ResourceUtil.getStringId(this, "dk_payment_yeepay_net_error")), 1000).show();
    }

    @Override
    public void onProgress(long totalBytes, long downloadedBytes, int requestHash) {

    }

    @Override
    public void onResponse(int requestCode, ResponseBase response, int requestHash) {
        // 3 is the request code of the makeOrder request
        if (requestCode == 3) {
            StatusResponse resp = (StatusResponse) response;
            if (resp.getCode() == 0) {
                int value = resp.getValue();
                // A value of 4 draws a new order id and sends makeOrder again, so this repeats for
                // as long as the reply value is 4.
                if (value == 4) {
                    payOrder.orderId = IdGenerator.generate(7);
                    submitOrder(payOrder.orderId);
                } else {
                    // The order is stored before the recharge request goes out, so a record exists
                    // whatever that request returns.
                    payOrder.persist();
                    sendRechargeRequest();
                }
            } else {
                // A nonzero code closes the dialog and shows the order error; no recharge is sent.
                cancelPayment();
                Toast.makeText(this, getString(ResourceUtil.getStringId(this, "dk_payment_error_1001")), 1000).show();
            }
        }
    }

    @Override
    public void onStateChanged(DownloadState downloadState, int requestHash) {

    }

    /**
     * Only closes the dialog; payOrder's fields stay as they were.
     */
    public void cancelPayment() {
        payOrder.dismissProgress();
    }

    public void makeTelephoneCall(View v) {
        // ACTION_CALL places the call directly instead of opening the dialer, and needs the
        // CALL_PHONE permission.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + AppConstants.SUPPORT_PHONE)));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The launching intent must carry extras, because get is called on getExtras() without a
        // check.
        this.good = (PaymentItem) this.getIntent().getExtras().get("good");

        if (this.good == null) {
            this.finish();
        }

        // The value 999 leaves the orientation unchanged; any other value is passed to
        // setRequestedOrientation.
        if (GameConfig.screenOrientation != 999) {
            setRequestedOrientation(GameConfig.screenOrientation);
        }

        setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "dk_payment_channel_rechargecard"));
        // The detected carrier sets the starting tab, with type 1 as the fallback for any other
        // result.
        Carrier carrier = DeviceInfoUtil.detectCarrier(getApplicationContext());
        switch (carrier) {
            case ChinaMobile:
                this.cardChannelType = 1;
                break;
            case ChinaUnicom:
                this.cardChannelType = 2;
                break;
            case ChinaTelcom:
                this.cardChannelType = 3;
                break;
            default:
                this.cardChannelType = 1;
                break;
        }

        bindViews();

        // payOrder is created after bindViews but before onStart, which fills in its fields.
        this.payOrder = new PaymentOrder(getApplicationContext());
        StatService.setSessionTimeOut(100);
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog before the activity's window goes away.
        cancelPayment();
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        submitCardRecharge();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        // Views are bound again before super.onResume on each return to the screen.
        bindViews();
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * Runs before each showing: resets the hint, price, channel and status "0" on payOrder, then
     * loadAvailableChannels, which may hide tabs or finish the screen.
     */
    @Override
    protected void onStart() {
        amount = good.getAmount();
        tipView.setText(String.format(getString(ResourceUtil.getStringId(getApplicationContext(),
                "dk_payment_hint_yuan")), amount));
        payOrder.setItemId(good.getItemId() == null ? "" : good.getItemId());
        payOrder.setPrice(good.getAmount() + "");
        payOrder.setChannel(AppConstants.YEEPAY_CHANNEL);
        payOrder.setStatus("0");
        loadAvailableChannels();
        super.onStart();
    }

    public void yeepay_rechargeAction(View v) {
        // Without a network connection only a toast is shown, and submitCardRecharge is not
        // reached.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showToastById(this, ResourceUtil.getStringId(this, "dk_payment_error_2003"), 1000);
        } else {
            this.submitCardRecharge();
        }
    }

}
