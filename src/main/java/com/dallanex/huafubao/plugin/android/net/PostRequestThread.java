/*
 * Sends a UTF-8 body by POST to a fixed update endpoint on its own thread and reports the outcome
 * to a Handler. A 200 reply posts what equal to requestType, which is 3, with the body text. A
 * non-200 status and each caught exception post what 100 with an error text instead.
 */
package com.dallanex.huafubao.plugin.android.net;

import android.net.Proxy;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Posts the request body to the update service and reports the response to the handler.
 */
public final class PostRequestThread extends Thread {

	private HttpURLConnection connection;
	private Handler handler;
	private String content;
	private byte[] body;
	/**
	 * 3 is the only value the switch in run handles, and it is also the what code sent for a
	 * successful reply.
	 */
	private int requestType = 3;
	
	
	
	public PostRequestThread(final Handler handler, final String content){
		this.handler = handler;
		this.content = content;
	}
	
	private void postMessage(int what,String obj){
		Message message = this.handler.obtainMessage();
		message.what = what;
		message.obj = obj;
		this.handler.sendMessage(message);
	}
	@Override
	public final void run(){
		OutputStream os = null;
		InputStream is = null;
		this.connection = null;
		String result=null;
		try
		{
			switch(requestType)
			{
				case 3:
					// The system default proxy is used whenever a host is set, on any network
					// type. FileDownloader, by contrast, uses it only on mobile.
					if(Proxy.getDefaultHost() != null)
					{
						java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,new InetSocketAddress(Proxy.getDefaultHost(),Proxy.getDefaultPort()));
						this.connection = (HttpURLConnection)new URL("https://payment.example/hfwebbusi/pay/wxVersionUpdate.do").openConnection(proxy);
					}else
					{
						this.connection = (HttpURLConnection)new URL("https://payment.example/hfwebbusi/pay/wxVersionUpdate.do").openConnection();
					}
					break;
				default:
					break;
			}
			// Content-Length uses the encoded byte count, not the string length. For example, a
			// two-character Chinese string encodes to 6 bytes.
			this.body = this.content.getBytes("UTF-8");

			this.connection.setRequestMethod("POST");
			this.connection.setRequestProperty("Content-Type","application/octet-stream");
			this.connection.setRequestProperty("Content-Length",Integer.toString(this.body.length));
			// Only the connect timeout is set; reads keep the connection's default timeout.
			this.connection.setConnectTimeout(15000);

			this.connection.setDoOutput(true);
			this.connection.setDoInput(true);

			this.connection.setRequestProperty("Connection","Keep-Alive");
			this.connection.setRequestProperty("Charset","UTF-8");
			this.connection.setUseCaches(false);
			this.connection.setInstanceFollowRedirects(true);

			this.connection.connect();

			os = this.connection.getOutputStream();
			os.write(body);
			os.flush();
			os.close();

			// Any status other than 200 is reported with the server-response error text.
			if(this.connection.getResponseCode()==HttpURLConnection.HTTP_OK)
			{
				is = this.connection.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] resp = new byte[1024];
				int count = is.read(resp);
				while(count > 0){
					bos.write(resp,0,count);
					count = is.read(resp);
				}
				result = new String(bos.toByteArray(),"UTF-8");
				if("".equals(result)){
					// An empty body is replaced by "9", so the handler never receives an empty
					// string.
					result = "9";
				}
				this.postMessage(this.requestType, result);
			} else {
				this.postMessage(100, "服务器响应错误");
			}
		}catch(SecurityException e)
		{
			// SocketTimeoutException and ConnectException are subclasses of IOException, so their
			// catches must come before the IOException catch.
			this.postMessage(100, "没有联网权限");
			e.printStackTrace();
		}
		catch(SocketTimeoutException e)
		{
			this.postMessage(100, "连接超时");
			e.printStackTrace();
		}
		catch(ConnectException e)
		{
			this.postMessage(100, "服务器不存在");
			e.printStackTrace();
		}
		catch(IOException e)
		{
			this.postMessage(100, "读写数据出错");
			e.printStackTrace();
		}
		catch (Exception e) {
			this.postMessage(100, "未知错误，请重试！");
			e.printStackTrace();
		}
		finally
		{
			if(os != null)
				try {
					os.close();
				} catch (IOException e) {
				}
			if(is != null)
				try {
					is.close();
				} catch (IOException e) {
				}
			// Disconnect runs on every path, and the field is cleared so the finished thread holds
			// no connection.
			if(this.connection != null)
			{
				this.connection.disconnect();
				this.connection = null;
			}
		}
	}
}
