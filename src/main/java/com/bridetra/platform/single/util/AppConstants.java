/*
 * Shared constants for the payment code: request and response field names, status and pay codes,
 * carrier and channel codes, server endpoints, and a few mutable process-wide settings. String and
 * int constants marked final are compile-time constants, so other classes copy their values in
 * when they are compiled. Fields without final (the log and debug flags, retry limit, scale
 * factor, caches, current carrier, query task and request codes) are plain static state that any
 * class can reassign at run time.
 */
package com.bridetra.platform.single.util;

import com.bridetra.platform.single.order.query.OrderQueryTask;

import java.util.HashMap;

public class AppConstants {

	/**
	 * All three limits hold the same value, 100.
	 */
	public final static int MIN_LIMIT = 100;
	public final static int MAX_LIMIT = 100;
	public final static int DEFAULT_LIMIT = 100;
	/**
	 * The qualified name AppConstants.BASE_URL is what allows this forward reference, since a
	 * simple-name forward reference in a static initializer does not compile. Because BASE_URL is
	 * a constant variable, the whole string is folded at compile time and never sees a null
	 * prefix.
	 */
	public final static String RECORD_GAME_TIMES_URL = AppConstants.BASE_URL
			+ "/standalone/recordGameTimes";
	public final static String CARD_RECHARGE_URL = AppConstants.BASE_URL
			+ "/standalone/cardRecharge";
	/**
	 * Several names below share one wire string, for example CHANNEL_KEY, ORDER_CHANNEL_KEY and
	 * ITEM_CHANNEL_KEY all equal "channel". Changing one does not change the others.
	 */
	public final static String ERROR_CODE_KEY = "errorcode";
	public final static int CODE_TWO = 2;
	public final static int CODE_THREE = 3;
	public final static int CODE_FOUR = 4;
	public final static int CODE_ONE = 1;
	public final static int CODE_FIVE = 5;
	public final static int CODE_SIX = 6;

	public static final String TAG_KEY = "tag";
	public static final String VERSION_KEY = "version";
	public static final String GAME_VERSION_KEY = "gameversion";
	public static final String USER_AGENT_KEY = "ua";
	public static final String OS_KEY = "os";
	public static final String CONNECT_TYPE_KEY = "connecttype";
	public static final String SCREEN_SIZE_KEY = "screenwh";
	public static final String CHANNEL_KEY = "channel";
	public static final String IMEI_KEY = "imei";
	public static final String UDID_KEY = "udid";
	public static final String APP_ID_KEY = "appid";
	public static final String APP_KEY_KEY = "appkey";
	public static final String APP_SECRET_KEY = "app_secret";
	public static final String PAY_CHANNEL_KEY = "paychannel";
	public static final String MERCHANT_ID_KEY = "merchantid";
	public static final String ORDER_ID_KEY = "orderid";
	public static final String ORDER_ID_CAMEL_KEY = "orderId";
	public static final String ITEM_ID_KEY = "itemid";
	public static final String ORDER_TIME_KEY = "ordertime";
	public static final String VALID_START_KEY = "valid_start";
	public static final String VALID_END_KEY = "valid_end";
	public static final String AMOUNTS_KEY = "amounts";
	public static final String AMOUNT_KEY = "amount";
	public static final String CODE_KEY = "code";
	public static final String DEST_KEY = "dest";
	public static final String OPERATOR_KEY = "operator";
	public static final String ORDER_CHANNEL_KEY = "channel";
	public static final String IS_VALID_KEY = "isvalid";
	public static final String ITEM_VALID_START_KEY = "valid_start";
	public static final String ITEM_VALID_END_KEY = "valid_end";
	public static final String ITEM_AMOUNT_KEY = "amount";
	public static final String CREATE_TIME_KEY = "create_time";
	public static final String MODIFY_TIME_KEY = "modify_time";
	/**
	 * Same string as ORDER_ID_KEY; ORDER_ID_CAMEL_KEY differs only by case.
	 */
	public static final String ORDER_NUMBER_KEY = "orderid";
	public static final String DESC_KEY = "desc";
	public static final String ITEM_CHANNEL_KEY = "channel";
	public static final String PRODUCT_ID_KEY = "itemid";
	public static final String ITEM_NAME_KEY = "itemname";
	public static final String STATUS_KEY = "status";
	public static final String PRICE_KEY = "price";
	public static final String ORDER_DATE_KEY = "order_time";
	public static final String CREATED_AT_KEY = "create_time";
	public static final String MODIFIED_AT_KEY = "modify_time";
	public static final String CU_CODE = "cuhj";
	public static final String HFB_CODE = "hfb";
	public static final String ITEM_NAME_FIELD_KEY = "itemname";
	public static final String PRICE_FIELD_KEY = "price";
	public static final String DESC_FIELD_KEY = "desc";
	public static final String ORDER_STATUS_KEY = "orderstatus";
	/**
	 * Order states are strings, not ints, so they must be compared with equals and not against the
	 * CODE_ ints above.
	 */
	public static final String ORDER_STATE_FOUR = "4";
	public static final String ORDER_STATE_THREE = "3";
	public static final String ORDER_STATE_TWO = "2";
	public static final String ORDER_STATE_ONE = "1";
	public static final String ITEMS_KEY = "items";
	public static final String ITEM_COUNT_KEY = "itemcount";
	public static final String DATA_KEY = "data";
	public static final String DATE_KEY = "date";
	public static final String DURATION_KEY = "duration";
	public static final String EX_CHANNEL_KEY = "ex_channel";
	public static final String GATEWAY_TYPE_KEY = "gateway_type";
	public static final String PAY_NUM_KEY = "pay_num";
	public static final String CARD_NUM_KEY = "card_num";
	public static final String CARD_PWD_KEY = "card_pwd";
	public static final String CARD_TYPE_KEY = "card_type";
	public static final String EXTENSION_KEY = "extension";
	public static final String MERCHANT_ID_ALT_KEY = "merchant_id";
	public static final String CHARGE_ITEM_ID_KEY = "itemid";
	public static final String PAY_CHANNELS_KEY = "paychannels";
	public static final String OPERATOR_ALT_KEY = "operator";
	public static final String CHANNEL_NAME_KEY = "channel_name";
	public static final String IS_VALID_ALT_KEY = "isvalid";
	public static final String ERROR_MSG_KEY = "errormsg";
	public static final String ACCEPT_TIME_KEY = "accept_time";
	public static final String QUERY_NONCONSUMER_KEY = "query_nonconsumer";
	public static final String REFRESH_PAY_CHANNEL_AMOUNT_KEY = "refresh_paychannel_amount";
	/**
	 * Not final, so these can be flipped at run time. DeviceIdUtil.getDeviceId checks
	 * DEBUG_ENABLED on every call and, while it is true, takes its id from the preference stored
	 * under DEBUG_UDID_KEY.
	 */
	public static boolean LOG_ENABLED = true;
	public static boolean DEBUG_ENABLED = false;
	public static final String ONLINE_START_TIME_KEY = "online_start_time";
	public static final String ONLINE_LAST_DATE_KEY = "online_last_date";
	/**
	 * Mutable, unlike RETRY_INTERVAL and MAX_RETRY, which are final.
	 */
	public static int RETRY_LIMIT = 10;
	public static final int RETRY_INTERVAL = 300;
	public static double SCALE_FACTOR = 1.5;
	/**
	 * One map per process, shared by every caller. HashMap does no locking, so writers on several
	 * threads must coordinate among themselves.
	 */
	public static HashMap<String, Boolean> BOOLEAN_CACHE = new HashMap<String, Boolean>();
	public static HashMap<String, Boolean> FLAG_CACHE = new HashMap<String, Boolean>();
	public static final String DEBUG_STATE_KEY = "cp_debug_state";
	public static final String DEBUG_UDID_KEY = "cp_debug_udid";
	/**
	 * DeviceInfoUtil.detectCarrier writes these codes into GameConfig.token: "cm", "cu" or "ct" to
	 * match the carrier it returns. It writes an empty string rather than OTHER_CARRIER_CODE when
	 * the carrier is unknown.
	 */
	public static final String CM_CARRIER_CODE = "cm";
	public static final String CU_CARRIER_CODE = "cu";
	public static final String CT_CARRIER_CODE = "ct";
	public static final String OTHER_CARRIER_CODE = "other";
	public static final String HUAFUBAO_APK_NAME = "huafubao.apk";
	public static final String ENCODED_TOKEN = "/9ZuKFLCsJaAQ3xpxlcwlg==";
	public static final String CMB_CHANNEL = "cmb";
	public static final String SFDX_CHANNEL = "sfdx";
	public static final String MM_CHANNEL = "mm";
	/**
	 * Pay codes are strings, separate from the int CODE_ values and the ORDER_STATE_ strings, even
	 * where the digits match.
	 */
	public final static String PAY_CODE_FOUR = "4";
	public final static String PAY_CODE_ZERO = "0";
	public final static String PAY_CODE_ONE = "1";
	public static final String PAY_CODE_THREE = "3";
	public static final String PAY_CODE_TWO = "2";
	public static final String PAY_CODE_FIVE = "5";
	public final static int MAX_RETRY = 2;
	public final static String SMS_SEND_ACTION = "com.bridetra.sms.send";
	public final static String SMS_DELIVERY_ACTION = "com.bridetra.sms.delivery";
	public final static String ALIPAY_MSP_URL = "https://msp.alipay.com/x.htm";
	public final static String ALI_CHANNEL = "ali";
	/**
	 * Null until some caller assigns it; nothing in this class sets it.
	 */
	public static Carrier currentCarrier;
	public static OrderQueryTask orderQueryTask;
	public static final String YEEPAY_CHANNEL = "yeepay";

	/**
	 * DeviceInfoUtil.getSdkVersion returns this value.
	 */
	public final static String SDK_VERSION = "1.0.0";
	public final static String DALLANEX_WX_UPDATE_URL = "http://payment.dallanex.com/hfwebbusi/pay/wxVersionUpdate.do";
	public final static String SDK_VERSION_DATE = "1.0.0_20130722";
	public final static String SUPPORT_PHONE = "4001234567";
	
	
	public static final String CLIENT_CODE = "2cb6687eb5";
	
	
	public static final int TIMEOUT_MS = 3000;
	/**
	 * Request codes are non-final, so a caller can reassign them.
	 */
	public static int REQUEST_CODE_PAY = 3001;
	public static int REQUEST_CODE_SMS = 3002;
	public static final String CP_DATA_KEY = "cp_to_bridetra_data";
	public static final String CP_SIM_OPERATOR_KEY = "cp_to_bridetra_sim_operator";
	public static final String SDK_CHANNEL_KEY = "dksdk_channel";
	public static final int RESULT_SUCCESS = 0;
	/**
	 * Every endpoint below is built by concatenating onto this value at compile time. Because
	 * those values are copied into the classes that use them, changing the host means recompiling
	 * those classes as well.
	 */
	public static final String BASE_URL = "https://api.payment.example:8081";
	public static final String MAKE_ORDER_URL = BASE_URL+"/standalone/makeOrder";
	public static final String QUERY_ORDER_URL = BASE_URL+"/standalone/queryOrderById";
	public static final String QUERY_PAY_CHANNEL_URL = BASE_URL+"/standalone/queryPayChannel";
	public static final String QUERY_NONCONSUMER_URL = BASE_URL+"/standalone/queryNonconsumerEquipment";
	public static final String CLIENT_ACTIVE_URL = BASE_URL+"/standalone/clientActive";
	

}
