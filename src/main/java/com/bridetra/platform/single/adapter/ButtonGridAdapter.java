package com.bridetra.platform.single.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.bridetra.platform.single.ui.DKPayCenterActivity;
import com.bridetra.platform.single.util.AppConstants;
import com.bridetra.platform.single.util.PaymentViewFactory;
import com.bridetra.platform.single.util.ResourceUtil;

import java.util.ArrayList;

/**
 * The unknown-operator grid: one SMS button per operator that takes the price.
 */
public class ButtonGridAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<String> operators;

	public ButtonGridAdapter(Context context, ArrayList<String> operators) {
		this.context = context;
		this.operators = operators;
	}

	@Override
	public int getCount() {
		return operators.size();
	}

	@Override
	public Object getItem(int position) {
		return operators.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Button button = (Button) PaymentViewFactory.createSmsPaymentView(context);
		String operator = operators.get(position);
		if (operator.equals(AppConstants.CM_CARRIER_CODE)) {
			button.setId(ResourceUtil.getViewId(context, "btnPaymentByYidong"));
			button.setText("中国移动");
		} else if (operator.equals(AppConstants.CU_CARRIER_CODE)) {
			button.setId(ResourceUtil.getViewId(context, "btnPaymentByLiantong"));
			button.setText("中国联通");
		} else {
			button.setId(ResourceUtil.getViewId(context, "btnPaymentByDianxin"));
			button.setText("中国电信");
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DKPayCenterActivity.instance.doSMSPaymentAction(view);
			}
		});
		return button;
	}
}
