/*
 * Reads files bundled in the app's assets through one shared helper whose Context must be set with
 * setContext before open is used. open returns an APKFile holding the stream, its reported length
 * and a reusable buffer; read fills that buffer and advances position, seek rewinds to the start
 * marked in open and skips forward, and close releases the stream and empties the buffer.
 */
package pa.chidori.io;

import android.content.Context;
import android.os.Environment;

import java.io.IOException;
import java.io.InputStream;

import pa.chidori.util.Trace;

public class APKFileHelper {

	public static class APKFile
	{		
		public int bufferSize;
		public int length;
		public int position;
		public InputStream is;
		public byte[] data;
	}
	
	private static APKFileHelper instance = null;
	private Context context = null;
	public void setContext(Context context){this.context = context;}
	public static APKFileHelper getInstance()
	{
		if( instance == null ) {
			instance = new APKFileHelper();
		}
		return instance;
	}

	public APKFile open(String filename) {
		APKFile ret = new APKFile();
		ret.is = null;
		ret.data = null;
		ret.length = 0;
		ret.position = 0;
		try {
			ret.is = context.getAssets().open(filename);
			ret.length = ret.is.available();
			{
				// 後で reset() で先頭に戻れるようにマークしておく
				ret.is.mark(256*1024*1024);
			}
			ret.bufferSize = 1024;
			ret.data = new byte[ret.bufferSize];

		} catch (Exception e) {
			Trace.i("open \""+filename+"\" not found in assets");
			ret = null;
		}
		return ret;
	}
	/**
	 * Grows data when size exceeds bufferSize (bufferSize 1024 and size 4096 gives a 4096-byte
	 * array); smaller requests reuse the larger buffer.
	 */
	public void read(APKFile strm,int size){
		if( size > strm.bufferSize ){
			strm.data = new byte[size];
			strm.bufferSize = size;
		}
		try {
			int count = strm.is.read(strm.data, 0, size);
			if( count > 0 ) strm.position += count;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Seeks to an absolute offset: reset returns to the mark set in open, then skip is retried up
	 * to 128 times because it may skip fewer bytes than asked; position and the return value are
	 * the total skipped.
	 */
	public long seek(APKFile strm,int offset){
		long totalSkip = 0;
		try {
			strm.is.reset();//skip戻せないからリセットしてから位置決める
			int wait_time = 128;
			long skippedBytes = 0;
			while( offset > 0 && wait_time > 0 ) {
				try {
					skippedBytes = strm.is.skip(offset);
				} catch (IOException e) {
					e.printStackTrace();
					skippedBytes = 0;
				}
				totalSkip += skippedBytes;
				offset -= skippedBytes;
				wait_time -= 1;
			}
		} catch (IOException e) {
		}
		strm.position = (int)totalSkip;
		return totalSkip;
	}
	public void close(APKFile strm) {
		try {
			strm.is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		strm.data = new byte[0];
		strm.bufferSize = 0;
		strm.is = null;
		strm.position = 0;
	}
	public String getPackageName(){
		return context.getPackageName();
	}
	public String getExternalStorageDirectory(){
		return Environment.getExternalStorageDirectory().getPath();
	}
}
