package pa.chidori.util;

import android.util.Log;

/**
 * ログ出します
 */
public final class Trace
{
	/** ログの有効／無効 */
	private static boolean enable_ = true;

	/**
	 * ログの有効／無効設定します
	 * @param	i_bEnable	ログの有効／無効フラグ
	 */
	public static void setEnable(boolean i_bEnable)
	{
		enable_ = i_bEnable;
	}

	/* -----[Primitive タイプ]----- */
	/**
	 * debug ログ出力
	 * @param	i_strMsg	出力メッセージ
	 */
	public static void d(String i_strMsg)
	{
		if( enable_ )
		{
			Log.d("pa", i_strMsg);
		}
	}

	/**
	 * verbose ログ出力
	 * @param	i_strMsg	出力メッセージ
	 */
	public static void v(String i_strMsg)
	{
		if( enable_ )
		{
			Log.v("pa", i_strMsg);
		}
	}

	/**
	 * info ログ出力
	 * @param	i_strMsg	出力メッセージ
	 */
	public static void i(String i_strMsg)
	{
		if( enable_ )
		{
			Log.i("pa", i_strMsg);
		}
	}

	/**
	 * warning ログ出力
	 * @param	i_strMsg	出力メッセージ
	 */
	public static void w(String i_strMsg)
	{
		if( enable_ )
		{
			Log.w("pa", i_strMsg);
		}
	}

	/**
	 * error ログ出力
	 * @param	i_strMsg	出力メッセージ
	 */
	public static void e(String i_strMsg)
	{
		if( enable_ )
		{
			Log.e("pa", i_strMsg);
		}
	}

	/* -----[Tag指定]----- */
	/**
	 * debug ログ出力
	 * @param	i_strTag	Tag
	 * @param	i_strMsg	出力メッセージ
	 */
	public static void d(String i_strTag, String i_strMsg)
	{
		if( enable_ )
		{
			Log.d(i_strTag, i_strMsg);
		}
	}

	/**
	 * verbose ログ出力
	 * @param	i_strTag	Tag
	 * @param	i_strMsg	出力メッセージ
	 */
	public static void v(String i_strTag, String i_strMsg)
	{
		if( enable_ )
		{
			Log.v(i_strTag, i_strMsg);
		}
	}

	/**
	 * info ログ出力
	 * @param	i_strTag	Tag
	 * @param	i_strMsg	出力メッセージ
	 */
	public static void i(String i_strTag, String i_strMsg)
	{
		if( enable_ )
		{
			Log.i(i_strTag, i_strMsg);
		}
	}

	/**
	 * warning ログ出力
	 * @param	i_strTag	Tag
	 * @param	i_strMsg	出力メッセージ
	 */
	public static void w(String i_strTag, String i_strMsg)
	{
		if( enable_ )
		{
			Log.w(i_strTag, i_strMsg);
		}
	}

	/**
	 * error ログ出力
	 * @param	i_strTag	Tag
	 * @param	i_strMsg	出力メッセージ
	 */
	public static void e(String i_strTag, String i_strMsg)
	{
		if( enable_ )
		{
			Log.e(i_strTag, i_strMsg);
		}
	}
}
