/*
 * Downloads an APK from the constructor's URL and hands the saved path to WelcomeActivity for
 * install. The file goes into a folder on external storage, or into the app's private files
 * directory when there is no SD card. doInBackground fetches the file by GET and names it after
 * the last segment of the URL. It checks free space against the reply's Content-Length and writes
 * the body only when no file of that length is already there. onPostExecute calls installAPK with
 * the path, or showDownloadFailDialog when the path is null.
 */
package com.elmenia.loader;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import com.elmenia.KukeApplication;
import com.elmenia.ui.activity.WelcomeActivity;
import com.elmenia.util.FileUtils;
import com.milara.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadAPKTask extends AsyncTask<String, Integer, String> {

	private WelcomeActivity welcomeActivity;
	private String tag = "DownloadAPKTask";
	private String url = null;
    /**
     * Default target folder. doInBackground replaces it with the app files directory when
     * FileUtils reports no SD card.
     */
    private File folder = new File(Environment.getExternalStorageDirectory()+ "/kuke/");
    
    public DownloadAPKTask(WelcomeActivity welcomeActivity, String url) {
		super();
		this.welcomeActivity = welcomeActivity;
		this.url = url;
	}



	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			URL myUrl = new URL(url);
			conn = (HttpURLConnection) myUrl.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // With identity encoding the body is not compressed, so Content-Length matches the
            // bytes written and the saveFile.length() check below compares like with like.
            conn.setRequestProperty("Accept-Encoding", "identity");
			conn.connect();


			if(!FileUtils.checkSdcardExits()){
				folder = new File(KukeApplication.getInstance().getFilesDir() + "/");
			}
	        // The name is the text after the last "/". For example, ".../files/app-2.apk" saves as
	        // "app-2.apk" inside folder.
	        File saveFile = new File(folder+"/"+url.split("/")[url.split("/").length-1]);  //获取新版本名称
	        // Stays null unless the new version is in saveFile: another reply or too little room is a failure.
	        String savePath = null;
	        
	        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
	        	 InputStream is = conn.getInputStream();
	             // getContentLength returns -1 when the server sends no length. Any free space is
	             // then greater, and a file's length never equals -1, so the body is always
	             // written.
	             int fileSize=conn.getContentLength(); //根据响应获取文件大小
	             
	             Log.e(tag, "apk    freesize : "+getSDCardFreeSize()+"   ;  fileSize : "+fileSize);

	     		if(!FileUtils.checkSdcardExits()){//没有SD卡则使用手机内存
		     			if(getFolderFreeSize()>fileSize){
		     				if(!folder.exists()){//是否有文件目录					
		     					folder.mkdir();
		     				}					
		     				//目标文件不存在或大小不一致时重新写入
		    				if(!saveFile.exists()||saveFile.length()!=fileSize){
		    					// openFileOutput writes by name into the app files directory, the
		    					// same place folder points to in this branch, so saveFile's
		    					// absolute path names the written file.
		    					FileOutputStream fos = welcomeActivity.openFileOutput(saveFile.getName(), WelcomeActivity.MODE_WORLD_READABLE);
			    				try {
			    				byte[] bt = new byte[1024];
			    				int i = 0; 
			    				while((i=is.read(bt))>0){
			    					fos.write(bt, 0, i);
			    					Log.e(tag, "-----------"+saveFile.length());
			    				}
			    				fos.flush();
			    				} finally {
			    					fos.close();
			    				}
		    				}
		    				savePath = saveFile.getAbsolutePath();
		     			}
	     		}else{
	     			// The room check uses external storage free space. When there is too little
	     			// room, savePath stays null and the activity shows the fail dialog.
	     			if(getSDCardFreeSize()> fileSize){
	     				if(!folder.exists()){//是否有文件目录					
	     					folder.mkdir();
	     				}						
	    				if(!saveFile.exists()||saveFile.length()!=fileSize){
	    					FileOutputStream fos = new FileOutputStream(saveFile);
		    				try {
		    				byte[] bt = new byte[1024];
		    				int i = 0; 
		    				while((i=is.read(bt))>0){
		    					fos.write(bt, 0, i);					
		    					Log.e(tag, "-----------"+saveFile.length());
		    				}
		    				fos.flush();
		    				} finally {
		    					fos.close();
		    				}
	    				}
	    				savePath = saveFile.getAbsolutePath();
	     			}
	     		}						
	     		is.close();
	             
			}
	        return savePath;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Also closes the reply's stream when the download fails.
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Reached only after an exception, which the activity treats as a failed download.
		return null;
	}
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result!=null) {
			welcomeActivity.installAPK(result);
		}else{
			welcomeActivity.showDownloadFailDialog();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
    /**
     * 取SD卡可用空间容量
     */
    @SuppressWarnings("deprecation")
	public long getSDCardFreeSize() {
        // Gives 0 when external storage is not mounted. Otherwise it is available blocks times
        // block size, for example 1000 blocks × 4096 bytes = 4,096,000 bytes.
        long freeBlocks = 0;
        long blockSize = 0;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            blockSize = stat.getBlockSize();
            freeBlocks = stat.getAvailableBlocks();
        }
        return freeBlocks * blockSize;
    }
    
    /**
     * 取程序目录可用空间容量
     */
    @SuppressWarnings("deprecation")
	public long getFolderFreeSize() {
            // Same product of blocks and block size, measured on the file system that holds the
            // app files directory.
            File path = new File(KukeApplication.getInstance().getFilesDir() + "/");
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long freeBlocks = stat.getAvailableBlocks();
            return  freeBlocks * blockSize;
    }
}
