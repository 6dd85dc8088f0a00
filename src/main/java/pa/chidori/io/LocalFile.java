/*
 * Reads, writes and deletes whole files either in the app's private file storage or in a cache
 * directory, chosen by the EDirectory constants. One shared instance is used, and setContext must
 * come first: without a Context, write returns EResultFailNotReady, read returns null and delete
 * returns false. getCacheDirectory supplies the cache path that the three file methods join with
 * the file name.
 */
package pa.chidori.io;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import pa.chidori.util.Trace;

public class LocalFile {

	final static String sc_strTag = "LocalFile";

	// マクロ
	static final int EDirectoryDefault	= 0;
	static final int EDirectoryCaches	= 1;
	/**
	 * Result codes returned by write; EResultUnknown is only the starting value.
	 */
	static final int EResultUnknown			= 0;
	static final int EResultSucs			= 1;
	static final int EResultFailNotReady	= 2;
	static final int EResultFailFileNotFound= 3;
	static final int EResultFailFileIO		= 4;

	/**
	 * Holds a file read in full; size_ is set to data_.length.
	 */
	public class SFile
	{
		public int size_;
		public byte[] data_;
	}

	private static LocalFile instance_ = null;
	public static LocalFile getInstance()
	{
		if( instance_ == null )
		{	
			instance_ = new LocalFile();
		}
		return instance_;
	}

	private Context context_ = null;
	public void setContext(Context i_context){this.context_ = i_context;}

	// i_eDir		: ディレクトリ指定
	// i_strFile	: ファイル名
	// i_pBuff		: 書き込みデータ
	public int write( int i_eDir, String i_strFile, byte i_pBuff[] )
	{
		int iRet = EResultUnknown;

		if( context_ == null )
		{
			iRet = EResultFailNotReady;
		}
		else
		{
			FileOutputStream ostream = null;

			try {
				if( i_eDir == EDirectoryDefault )
				{
					ostream = context_.openFileOutput(i_strFile, Context.MODE_PRIVATE);
				}
				else
				{
					String strDir;

					if( (strDir = getCacheDirectory()) != null )
					{
						String strPath = strDir+"/"+i_strFile;

						ostream = new FileOutputStream( strPath );
					}
				}

				if( ostream == null )
				{
					iRet = EResultFailFileNotFound;
				}
				else
				{
					ostream.write(i_pBuff);
					ostream.flush();
					ostream.close();
					iRet = EResultSucs;
				}
			} catch (FileNotFoundException e){
				Trace.d( sc_strTag, "write FileNotFoundException" );
				e.printStackTrace();
				iRet = EResultFailFileNotFound;
			} catch (IOException e) {
				Trace.d( sc_strTag, "write IOException" );
				e.printStackTrace();
				iRet = EResultFailFileIO;
			} finally {
				// Closes again when write or flush threw; after a successful close this second
				// close has no effect.
				try { if( ostream != null ) ostream.close(); } catch (IOException e) {}
			}
		}

		return iRet;
	}

	// 読み込み
	public SFile read( int i_eDir, String i_strFile )
	{
		SFile file = null;

		if( context_ == null )
		{
			file = null;
		}
		else
		{
			FileInputStream istream = null;
			file = new SFile();

			try
			{
				if( i_eDir == EDirectoryDefault )
				{
					istream = context_.openFileInput(i_strFile);
				}
				else
				{
					String strDir;

					if( (strDir = getCacheDirectory()) != null )
					{
						String strPath = strDir +"/"+i_strFile;
						istream = new FileInputStream( strPath );
					}
				}

				if( istream != null )
				{
					file.data_ = new byte[istream.available()];
					istream.read(file.data_);
					file.size_ = file.data_.length;
					istream.close();
				}
				else
				{
					file = null;
				}
			} catch (FileNotFoundException e) {
				Trace.d( sc_strTag, "read FileNotFoundException" );
				e.printStackTrace();
				file = null;
			} catch (IOException e) {
				Trace.d( sc_strTag, "read IOException" );
				e.printStackTrace();
				file = null;
			} finally {
				try { if( istream != null ) istream.close(); } catch (IOException e) {}
			}
		}

		return file;
	}

	/**
	 * Unlike write and read, only EDirectoryCaches selects the cache directory; any other value
	 * returns false.
	 */
	public boolean delete( int i_eDir, String i_strFile )
	{
		boolean bRet = false;

		if( context_ == null )
		{
			bRet = false;
		}
		else
		{
			switch(i_eDir){
			case EDirectoryDefault :
				bRet = context_.deleteFile(i_strFile);
				break;
			case EDirectoryCaches :
				{
					String strDir;
	
					if( (strDir = getCacheDirectory()) != null )
					{
						String strPath = strDir +"/"+i_strFile;
						File file = new File( strPath );
						bRet = file.delete();
					}
				}
				break;
			}
		}

		return bRet;
	}

	// 外部キャッシュディレクトリ (取得できなければ内部キャッシュ) のパス
	private String getCacheDirectory()
	{
		String strDir = null;

		if( context_ != null )
		{
			File file = null;
			Method method = null;

			try {
				method = context_.getClass().getMethod("getExternalCacheDir");
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}

			if( method != null )
			{
				try {
					file = (File)method.invoke(context_);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					return strDir;
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					return strDir;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					return strDir;
				}

				if( file == null )
				{
					file = context_.getCacheDir();
				}
			}
			else
			{
				file = context_.getCacheDir();
			}

			if( file != null )
			{
				strDir = file.getPath();
			}
		}

		return strDir;
	}
}
