package com.bridetra.platform.single.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bridetra.platform.single.order.PaymentOrder;

import java.util.ArrayList;

/**
 * The orders kept on the device. Status "3" is paid, "2" failed.
 */
public class OrderDatabase extends SQLiteOpenHelper {

	private static final String TABLE = "orders";
	private static OrderDatabase instance;

	private OrderDatabase(Context context) {
		super(context, "dk_orders.db", null, 1);
	}

	public static synchronized OrderDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new OrderDatabase(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (orderid TEXT PRIMARY KEY, channel TEXT, price TEXT, itemid TEXT,"
				+ " itemname TEXT, status TEXT, desc TEXT, order_time TEXT, create_time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized long insertOrder(PaymentOrder order) {
		return getWritableDatabase().insert(TABLE, null, order.toContentValues());
	}

	public synchronized int updateStatus(String orderId, String status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		return getWritableDatabase().update(TABLE, values, "orderid = ?", new String[] { orderId });
	}

	public synchronized int deleteOrder(PaymentOrder order) {
		return getWritableDatabase().delete(TABLE, "orderid = ?", new String[] { order.orderId });
	}

	/** the orders that are neither paid nor failed */
	public synchronized ArrayList<PaymentOrder> queryUnfinishedOrders() {
		ArrayList<PaymentOrder> orders = new ArrayList<PaymentOrder>();
		Cursor cursor = getReadableDatabase().query(TABLE,
				new String[] { "orderid", "channel", "price", "itemid", "itemname", "status", "desc", "order_time" },
				"status NOT IN ('2', '3')", null, null, null, null);
		while (cursor.moveToNext()) {
			orders.add(new PaymentOrder(cursor));
		}
		cursor.close();
		return orders;
	}
}
