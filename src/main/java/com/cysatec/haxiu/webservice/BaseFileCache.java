/*
 * Keeps one file at a path the subclass supplies, reading and writing it as text and fetching it
 * from a URL when it is missing. start runs download or downloadGZIP on a new thread. These write
 * into the path plus ".tmp" through DownloadUtils and report to the listener, and finish renames
 * the temp file onto the real name. isLoading refuses a second start while one is running.
 */
package com.cysatec.haxiu.webservice;

import android.content.Context;
import android.widget.Toast;

import com.cysatec.haxiu.util.DownloadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.util.EncodingUtils;

public abstract class BaseFileCache {
	/**
	 * download and downloadGZIP call this listener directly, so setDownloadListener has to come
	 * before start.
	 */
	private DownloadUtils.DownloadListener downloadListener;
	private boolean isLoading = false;
	private Context mcontext;

	public BaseFileCache(Context context) {
		mcontext = context ;
	}

	public void setDownloadListener(DownloadUtils.DownloadListener dlistener) {
		downloadListener = dlistener ;
	}
	public abstract String getFullName();
	public abstract String getFileUrl();
	/**
	 * Replaces the whole file with the string's bytes in the platform default charset. Returns
	 * false if the file cannot be created or written.
	 */
	protected boolean writeFileData(String content) {
		FileOutputStream out = null;  
		File oldFile = new File(getFullName()) ;
		if ( !isAceess(oldFile) ) {
			return false ;
		}
		try { 
			out = new FileOutputStream(oldFile, false);//第二个参数为false，覆盖原文件内容而不是追加。  
			byte[] bytes = content.getBytes();  
			out.write(bytes);  
			out.close();
			return true;
		} 
		catch (Exception e) {  
			e.printStackTrace();  
			return false;  
		}
		finally{
			if ( out != null) {
				 try{
					 out.close(); 
				 }catch(Exception e)
				 {
					 e.printStackTrace(); 
				 }

			}
		}
	}

	/**
	 * Creates missing parent directories and the file itself. Returns false only when that
	 * creation fails; an existing file passes unchanged.
	 */
	private boolean isAceess(File file) {  

		if ( !file.getParentFile().exists() ) {
			if ( !file.getParentFile().mkdirs() ) {
				return false ;
			}
		}

		if ( !file.exists() ) {
			try {
				if ( !file.createNewFile() ) {
					return false ;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return false ;
			}
		}
		return true ;
	}


	public String getLastUpdateTime() {  
		File file =new File( getFullName() );  
		// lastModified returns 0 for a missing file, so the result is then the epoch start in
		// local time.
		Date date = new Date(file.lastModified());  
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date); 

	}  

	/**
	 * Reads the whole file in one read sized by available(). A new, empty or unreadable file gives
	 * "", which the cache classes treat as having no cache.
	 */
	protected String readFileData() {  
		String res="";  
		File file = new File(getFullName()) ;  
		if ( !isAceess(file) ) {
			return "";
		}
		FileInputStream fin = null;  
		try {  
			fin = new FileInputStream(file);  
			int length = fin.available();  
			byte [] buffer = new byte[length];  
			fin.read(buffer);       
			fin.close();  
			res = EncodingUtils.getString(buffer, "UTF-8");  

		} catch (FileNotFoundException e) {  
			e.printStackTrace();  
		} catch (IOException e) {  
			e.printStackTrace();  
		}  
		finally{
			if ( fin != null) {
				 try{
					 fin.close(); 
				 }catch(Exception e)
				 {
					 e.printStackTrace(); 
				 }

			}
		}
		return res;  
	}  

	/**
	 * Call this after a download into the .tmp file completes. The result of renameTo is ignored,
	 * so a failed rename leaves the temp file in place.
	 */
	public  void finish(){
		File oldFile = new File(getFullName()+".tmp") ;
		File newFile = new File(getFullName()) ;
		oldFile.renameTo(newFile) ;

	}
	public  void start(final boolean bUseGZIP){

		if ( isLoading ) {
			Toast.makeText(mcontext, "正在获取数据，请稍候...", Toast.LENGTH_SHORT).show() ;
			return ;
		}
		// Set before the thread starts, so an immediate second call already sees it.
		isLoading = true ;

		new Thread(new Runnable()
		{  
			public void run() {  
				if ( !bUseGZIP ) {
					download() ;
				}
				else {
					downloadGZIP() ;
				}
			}  
		}).start();  

	}
	/**
	 * Fetches only when the final file is absent; an existing file is reported as downloaded at
	 * once. isLoading is cleared on every branch. If the temp file cannot be prepared, the
	 * listener hears nothing.
	 */
	protected void download(){
		File file =new File( getFullName() );
		if ( !file.exists() ) {

			try {
				
				File Temp = new File( getFullName()+".tmp") ;
				if (isAceess(Temp)) {
					DownloadUtils.download(getFileUrl(), Temp, false, downloadListener) ;
				}
				isLoading = false ;
			} catch (Exception e) {
				isLoading = false ;
				downloadListener.downloadfail() ;
				e.printStackTrace();
			}  
		}
		else {
			isLoading = false ;
			downloadListener.downloaded();
		}
	}
	/**
	 * Same flow as download, but the fetch goes through DownloadUtils.downloadGZIP.
	 */
	protected void downloadGZIP(){
		File file =new File( getFullName() );
		if ( !file.exists() ) {
			try {
				File Temp = new File( getFullName()+".tmp") ;
				if (isAceess(Temp)) {
					DownloadUtils.downloadGZIP(getFileUrl(), Temp, downloadListener) ;
				}
				isLoading = false ;
			} catch (Exception e) {
				isLoading = false ;
				downloadListener.downloadfail() ;
				e.printStackTrace();
			}  
		}else {
			isLoading = false ;
			downloadListener.downloaded();
		}
	}
}
