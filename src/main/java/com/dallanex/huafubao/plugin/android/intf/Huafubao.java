/*
 * Validates a merchant's payment request and passes it to a billing activity in a separately
 * installed package, or starts fetching install details from a server when that package is absent.
 * setRequest checks the fields first, then the network, then the installed packages, and starts
 * the billing activity only when all three pass. The activity, the progress dialog and updateInfo
 * are package-private so ResultHandler can read and set them. Replies from PostRequestThread and
 * DownloadTask come back through the handler created here, so they are handled on that handler's
 * thread.
 */
package com.dallanex.huafubao.plugin.android.intf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.dallanex.huafubao.plugin.android.model.PaymentParams;
import com.dallanex.huafubao.plugin.android.model.UpdateInfo;
import com.dallanex.huafubao.plugin.android.net.FileDownloader;
import com.dallanex.huafubao.plugin.android.net.PostRequestThread;

/**
 * The Class Huafubao.
 */
public class Huafubao {
	/**
	 * Error code
	 */
	public static final int ERROR_NO_MERID = 1;
	/**
	 * setRequest passes codes 1 to 7 to HuafubaoListener.onError, each with its matching _STR
	 * text.
	 */
	public static final int ERROR_NO_GOODSID = 2;
	public static final int ERROR_NO_ORDERID = 3;
	public static final int ERROR_NO_MERDATE = 4;
	public static final int ERROR_NO_AMOUNT = 5;
	public static final int ERROR_NO_INSTALL = 6;
	public static final int ERROR_NO_NETWORK = 7;
	public static final int ERROR_NO_CHINA_MOBILE = 8;
	/**
	 * Error message
	 */
	public static final String ERROR_NO_MERID_STR = "商户号不能为空！";
	public static final String ERROR_NO_GOODSID_STR = "商品号不能为空！";
	public static final String ERROR_NO_ORDERID_STR = "定单号不能为空！";
	public static final String ERROR_NO_MERDATE_STR = "定单日期不能为空！";
	public static final String ERROR_NO_AMOUNT_STR = "商品金额不能为空！";
	public static final String ERROR_NO_INSTALL_STR = "没有安装话付宝安全支付服务！";
	public static final String ERROR_NO_NETWORK_STR = "没有可用的网络！";
	/**
	 * 传入数据的名称
	 */
	public static final String MERID_STRING = "merId";
	/**
	 * These keys are read from the caller's map and reused as the extra names on the billing
	 * intent, so the caller and the billing activity must use these exact strings.
	 */
	public static final String GOODSID_STRING = "goodsId";
	public static final String ORDERID_STRING = "orderId";
	public static final String MERDATE_STRING = "merDate";
	public static final String AMOUNT_STRING = "amount";
	public static final String MERPRIV_STRING = "merPriv";
	public static final String EXPAND_STRING = "expand";
	public static final String ISNETRESULT_STRING = "isNetResult";
	public static final String MERDESC_STRING = "merDesc";
	
	/**
	 * The installed-package list is searched for this name, and it is also the target package of
	 * the billing component.
	 */
	public static final String PACKAGAENAME = "com.dallanex.huafubao";
	
	//成功字段
	public static final String SUCC = "succ";
	
	/**
	 * Request code for startActivityForResult, which the host activity can match in
	 * onActivityResult.
	 */
	public static final int HUAFUBAOREQCODE = 5554;
	public static final int HUAFUBAORESULTCODE = 5556;
	public static final String Dialog_Title = "提示";
	
	/**
	 * The listener.
	 */
	private HuafubaoListener listener;
	/**
	 * The dialog.
	 */
	Dialog dialog = null;
	/**
	 * The activity.
	 */
	Activity activity;
	/**
	 * The updateInfo.
	 */
	UpdateInfo updateInfo = null;
	/**
	 * The handler.
	 */
	Handler handler = new ResultHandler(this);
	/**
	 * This method is constructor.
	 * @param activity
	 * @param listener
	 */
	public Huafubao(Activity activity,HuafubaoListener listener)
	{
		// The handler field is initialised before this body runs. Handler's no-argument
		// constructor binds it to the constructing thread's Looper, so this object must be built
		// on a thread that has one, normally the UI thread.
		this.activity = activity;
		this.listener = listener;
	}
	
	/**
	 * Blocks for the whole transfer. Any exception, not only an I/O error, results in false.
	 */
	final boolean download(String urlString, String filename) {
		boolean res = false;
		try {
			FileDownloader download = new FileDownloader(this.activity);
			res = download.download(urlString, filename);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	public void setRequest(final Map map){
		// isNetResult defaults to true.
		this.setRequest(map, true);
	}
	/**
	 * This method is set the params before goto BillingActivity.
	 * @param map
	 * @param isNetResult
	 */
	public void setRequest(final Map map,final boolean isNetResult){
		// Each value is cast to String, so a non-String value under any key throws
		// ClassCastException. merPriv, expand and merDesc may be absent and are then passed on as
		// null.
		PaymentParams params = new PaymentParams();
		boolean isCall = true;
		params.merId = (String)map.get(MERID_STRING);
		params.goodsId = (String)map.get(GOODSID_STRING);
		params.orderId = (String)map.get(ORDERID_STRING);
		params.merDate = (String)map.get(MERDATE_STRING);
		params.amount = (String)map.get(AMOUNT_STRING);
		params.merPriv = (String)map.get(MERPRIV_STRING);
		params.expand = (String)map.get(EXPAND_STRING);
		params.merDesc = (String)map.get(MERDESC_STRING);
		params.isNetResult = isNetResult;
		
		// Only the first missing or empty field is reported, in the order merId, goodsId, orderId,
		// merDate, amount. For example, a map lacking both orderId and amount yields only
		// ERROR_NO_ORDERID. If onError returns false, a toast is shown; if it returns true, the
		// caller shows its own message.
		if (params.merId == null || "".equals(params.merId)) {
			if (!this.listener.onError(ERROR_NO_MERID, ERROR_NO_MERID_STR)) {
				Toast.makeText(this.activity, ERROR_NO_MERID_STR, Toast.LENGTH_SHORT).show();
			}
			isCall = false;
		}else if (params.goodsId == null || "".equals(params.goodsId)) {
			if (!this.listener.onError(ERROR_NO_GOODSID, ERROR_NO_GOODSID_STR)) {
				Toast.makeText(this.activity, ERROR_NO_GOODSID_STR, Toast.LENGTH_SHORT).show();
			}
			isCall = false;
		}else if (params.orderId == null || "".equals(params.orderId)) {
			if (!this.listener.onError(ERROR_NO_ORDERID, ERROR_NO_ORDERID_STR)) {
				Toast.makeText(this.activity, ERROR_NO_ORDERID_STR, Toast.LENGTH_SHORT).show();
			}
			isCall = false;
		}else if (params.merDate == null || "".equals(params.merDate)) {
			if (!this.listener.onError(ERROR_NO_MERDATE, ERROR_NO_MERDATE_STR)) {
				Toast.makeText(this.activity, ERROR_NO_MERDATE_STR, Toast.LENGTH_SHORT).show();
			}
			isCall = false;
		}else if (params.amount == null || "".equals(params.amount)) {
			if (!this.listener.onError(ERROR_NO_AMOUNT, ERROR_NO_AMOUNT_STR)) {
				Toast.makeText(this.activity, ERROR_NO_AMOUNT_STR, Toast.LENGTH_SHORT).show();
			}
			isCall = false;
		}
		
		if (isCall) {
			//检查可用网络
			ConnectivityManager cm = ((ConnectivityManager)this.activity.getSystemService(Context.CONNECTIVITY_SERVICE));
			NetworkInfo info = cm.getActiveNetworkInfo();
			// A null active network and one that is not available both count as no network, and
			// then no install check or request follows.
			if((info!=null && !info.isAvailable()) || info == null){
				if (!this.listener.onError(ERROR_NO_NETWORK, ERROR_NO_NETWORK_STR)) {
					Toast.makeText(this.activity, ERROR_NO_NETWORK_STR, Toast.LENGTH_SHORT).show();
				}
			}else{//检查话付宝安装
				List<PackageInfo> packInfo = this.activity.getPackageManager().getInstalledPackages(0);
				List<String> packageNameList = new ArrayList<String>();
				int i = 0;
				if(packInfo != null){
					for(i = 0; i < packInfo.size(); i++)
					{
						packageNameList.add(packInfo.get(i).packageName);
					}
				}
				if(packageNameList.contains(PACKAGAENAME)) {
					Intent intent = new Intent();
					// The component is explicit and lives in the other package. Every field, plus
					// isNetResult, is passed as an extra under the same key name.
					ComponentName componentName = new ComponentName(PACKAGAENAME,"com.dallanex.huafubao.ui.BillingActivity");
					intent.setComponent(componentName);
					intent.putExtra(MERID_STRING, params.merId);
					intent.putExtra(GOODSID_STRING, params.goodsId);
					intent.putExtra(ORDERID_STRING, params.orderId);
					intent.putExtra(MERDATE_STRING, params.merDate);
					intent.putExtra(AMOUNT_STRING, params.amount);
					intent.putExtra(MERPRIV_STRING, params.merPriv);
					intent.putExtra(EXPAND_STRING, params.expand);
					intent.putExtra(MERDESC_STRING, params.merDesc);
					intent.putExtra(ISNETRESULT_STRING, params.isNetResult);
					// The payment outcome arrives in the host activity's onActivityResult, not
					// through this class.
					this.activity.startActivityForResult(intent, HUAFUBAOREQCODE);
				}
				else {
					// If the listener handles the missing-install error itself, no dialog is shown
					// and no server request is made.
					if (!this.listener.onError(ERROR_NO_INSTALL, ERROR_NO_INSTALL_STR)) {
						// ResultHandler dismisses this dialog when the server reply or an error
						// message arrives.
						this.dialog = ProgressDialog.show(this.activity,Dialog_Title,"正在检查安全支付环境....");
						JSONObject jsonObject = new JSONObject();
						try {
							// Fixed request body. PostRequestThread posts it and replies to the
							// handler with what 3 and the response text, or with what 100 and an
							// error text.
							jsonObject.put("clientName", "RemoteBilling");
							jsonObject.put("versionCode", "1");
							jsonObject.put("type", "1");
							String data = jsonObject.toString();
							PostRequestThread thread = new PostRequestThread(this.handler,data);
							thread.start();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
