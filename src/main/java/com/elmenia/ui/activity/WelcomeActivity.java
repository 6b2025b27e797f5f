/*
 * Runs the startup screen: it checks the network, asks for update information, compares version
 * numbers, and then either offers or starts an APK download or goes on to refresh the welcome and
 * screen-saver images before logging in. Images are fetched one at a time. updateWelcomeImage or
 * updateScreenImage starts a DownloadImageLoader, and its onPostExecute lowers the shared counter
 * and calls the same method again, until both counters reach zero and login runs. The fields
 * welcomeImgCount, screenImgCount, infos and downloadPictureSuccess hold the state of that chain.
 * lastV, currentV and url carry the version decision from loadData into the dialogs.
 */
package com.elmenia.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.elmenia.AsyncLoader;
import com.elmenia.KukeApplication;
import com.elmenia.R;
import com.elmenia.core.KukeStbLoaderManager.MyAsyncLoaderCallBack;
import com.elmenia.loader.DownloadAPKTask;
import com.elmenia.loader.DownloadHelper;
import com.elmenia.model.PictureInfo;
import com.elmenia.model.PictureInfos;
import com.elmenia.model.UpdateInfo;
import com.elmenia.service.UploadUserOnlineService;
import com.elmenia.util.CheckNet.CheckNetListener;
import com.elmenia.util.DialogUtils;
import com.elmenia.util.FileUtils;
import com.elmenia.util.NetworkStateUtils;
import com.milara.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelcomeActivity extends AbstractActivity {
	private static String tag = Log.getTag(WelcomeActivity.class);

	/**
	 * Welcome backgrounds are stored here. The folder is emptied before the first welcome
	 * download, and changeBackground shows the first file it finds in it.
	 */
	private static final String WELCOME_BACKGROUND_FOLDER_PATH = Environment.getExternalStorageDirectory() + "/kuke/welcome/";
	/**
	 * Screen images are stored here. The folder is emptied before the first screen download.
	 */
	private static final String SCREEN_FOLDER_PATH = Environment.getExternalStorageDirectory() + "/kuke/screen/";
	private static final String LOGIN_PREFERENCE_NAME = "LoginSharePreference";
	/**
	 * Number of welcome images still to handle. It counts down from the list size to zero and also
	 * serves as list index plus one. It equals the list size only before the first download, and
	 * that is when the folder is deleted.
	 */
	private int welcomeImgCount = 0;
	private int screenImgCount = 0;

	private PictureInfos infos = null;
	/**
	 * Any failed download sets this to false. updateScreenImage then skips saveTime, so the server
	 * time is not saved for that round.
	 */
	private boolean downloadPictureSuccess = true;
	private DownloadImageLoader imageLoader;

	private RelativeLayout layout; 
	/**
	 * Set by compjudge or unchedjudge from updateInfo, and read by the dialog button handlers when
	 * they start the APK download.
	 */
	private String url="";
	private String lastVersionNum;
	private String currentVersion;
	private String urgencyUrl;
	private UpdateInfo updateInfo;
	/**
	 * Both stay 0 when the version string is empty after stripping, because allversions assigns
	 * them only for non-empty strings.
	 */
	private int lastV;
	private int currentV;
	ProgressDialog prgdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		currentActivity = "WelcomeActivity";
		
		// 连接网络检测
 		NetworkStateUtils.checkNetwork(new CheckNetListener() {
			
			@Override
			public void after(boolean result) {
				if(result) {
					setupView(); 
				}
				// 网络错误
				else {
					showNetDialog();
				}
			}
		}, this);
	}

	@Override
	protected Context getContext() {
		return this;
	}
	 
	// 开启登陆页面前，会进行一些预处理。
	private void loadData() {     
        kukeManager.checkAppUpdate(null,new MyAsyncLoaderCallBack() {        	
			@Override
			public void refereshView(Object object) {         
				// A null or empty-string result skips every version check and goes straight to the
				// images.
				if(object != null && !"".equals(object)){ 
					updateInfo = (UpdateInfo)object; 
    		    if(updateInfo!=null) { 
    		    	// allversions must run before any branch below, because the branches read
    		    	// lastVersionNum, lastV and currentV, which only it sets.
    		    	allversions();
    		    	if(updateInfo.isHasUrgency()) {
    		    		urgencyUrl=updateInfo.getUrgencyUrl();
    		    		// When urgency is flagged but no urgency URL is given, both force branches
    		    		// call compjudge, so the non-cancelable dialog is shown whenever the
    		    		// versions differ.
    		    		if(TextUtils.isEmpty(urgencyUrl)) {   		    			
    		    			if(updateInfo.isForceupdate()) {	    		    				
    		    	            if(TextUtils.isEmpty(lastVersionNum)) {  
    		    	            	loadImage();
    		    	            }
    		    	            else {  	    	              	
    		    	    	     	// An empty lastVersionNum means no server version to compare,
    		    	    	     	// so the images load directly.
    		    	    	     	compjudge(lastV,currentV);    	    	    	     	
    		    	            }
    		    			}
    		    			else if(!updateInfo.isForceupdate()){  		    				
    		    	            if(TextUtils.isEmpty(lastVersionNum)) {  
    		    	            	loadImage();
    		    	            }
    		    	            else {  	    	              	
    		    	    	     	compjudge(lastV,currentV);    	    	    	     	
    		    	            }
    		    			}    		    			
    		    		}
    		    		else {   
    		    		    // 根据版本号判断是否有紧急更新
    		    	     	emejudge(lastV,currentV);
    		    		}   		    		
    		    	}  
    		    	else {   		    		
    		    		if(updateInfo.isForceupdate()) {	    		    				
    		    	         if(TextUtils.isEmpty(lastVersionNum)) {  
    		    	         	loadImage();
    		    	         }
    		    	         else {  	    	              	
    		    	 	     	compjudge(lastV,currentV);    	    	    	     	
    		    	         }
    		    		}
    		    		else if(!updateInfo.isForceupdate()){  		    				
    		    	        if(TextUtils.isEmpty(lastVersionNum)) {  
    		    	         	loadImage();
    		    	        }
    		    	        else {  	    	              	
    		    	 	     	// This is the only path that offers an optional update: no urgency
    		    	 	     	// flag, no forced update, and a known server version.
    		    	 	     	unchedjudge(lastV,currentV);    	    	    	     	
    		    	        }
    		    		}
    		    	}
    		    }
    		    else {
    		    	loadImage();
    		    }
    			}
				else {
					loadImage();
				}
			}
		});   
	}
	// 加载图片
	private void loadImage() {
    
		NetworkStateUtils.getMACAddress(this);

		imageLoader = new DownloadImageLoader(this);
		
		// The saved Time is sent as the only parameter. Until a time has been saved, the default
		// makes it null.
		SharedPreferences sp = getSharedPreferences(LOGIN_PREFERENCE_NAME, Activity.MODE_PRIVATE);
		String time =sp.getString("Time", null);
		String[] params = { time };
		
		kukeManager.getBackgroundPicture(params,new MyAsyncLoaderCallBack(){

			@Override
			public void refereshView(Object object) {
				if(object != null && !TextUtils.isEmpty(String.valueOf(object))){
					infos = (PictureInfos) object;
					// 如果需要更新
					if ("true".equals(infos.getResult()) && ("true".equals(infos.getWelcomeIsUpdated()) || "true".equals(infos.getScreenIsUpdated()))) {						
						if (infos.getWelcomeImgList() != null) {
							List<PictureInfo> welcomeImgList = infos.getWelcomeImgList();
							// A null list leaves its counter at 0, so that group is skipped by the
							// chain.
							welcomeImgCount = welcomeImgList.size();
						}
						if (infos.getScreenImgList() != null) {
							List<PictureInfo> screenImgList = infos.getScreenImgList();
							screenImgCount = screenImgList.size();
						}

						// The chain ends in login, called from updateWelcomeImage or
						// updateScreenImage once both counters are zero.
						updateWelcomeImage();
					}
					// 如果不需要更新或者读取图片信息失败
					else {
						changeBackground();
						login();
					}
				}else{
					// An empty or null response skips the images entirely and logs in.
					login();
				}
			}			
		});	
	}
	
	/**
	 * 更换欢迎页面的背景
	 */
	private void changeBackground() {

		// Only index 0 of the returned array is used, and it is decoded only when it is a
		// non-empty regular file.
		File[] files = FileUtils.getFilesFromFolder(WELCOME_BACKGROUND_FOLDER_PATH);
		if (files.length > 0 && files[0].isFile() && files[0].length() > 0) {
			String bitmapPath = files[0].getAbsolutePath();
			Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath);
			BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
			layout.setBackgroundDrawable(bd);
		}
	}

	/**
	 * Keeps only the last path segment, e.g. "a/b/c.jpg" gives "c.jpg".
	 */
	private static String fileNameOf(String name) {
		return new File(name).getName();
	}

	private void saveTime(String time) {
		FileUtils.writeLoginSharePreference(new String[] { time, null, null }, this);
	}

	/**
	 * 下载欢迎和屏保图片
	 */	
	private void updateWelcomeImage() {

		// Entries are handled from the last one to the first. With 3 images the counter goes 3, 2,
		// 1, reading indices 2, 1, 0.
		List<PictureInfo> welcomeImgList = infos.getWelcomeImgList();
		if (welcomeImgCount > 0) {
			// 在下载第一张图片之前，先删除文件夹下的图片
			if (welcomeImgCount == welcomeImgList.size()) {
				FileUtils.deleteFolder(WELCOME_BACKGROUND_FOLDER_PATH);
			}

			PictureInfo info = welcomeImgList.get(welcomeImgCount - 1);
			Map<String, String> map = new HashMap<String, String>();
			if (!TextUtils.isEmpty(info.getImgPath())) {
				map.put("url", info.getImgPath());
				map.put("folderPath", WELCOME_BACKGROUND_FOLDER_PATH);
				// 如果有带扩展名的文件名称，则通过文件名称来设置图片的文件名称
				if (!TextUtils.isEmpty(info.getImgName()) && ((info.getImgName()).contains(".jpg") || (info.getImgName()).contains(".jpeg") || info.getImgName().contains(".png"))) {
					map.put("fileName", fileNameOf(info.getImgName()));
					imageLoader = new DownloadImageLoader(this);
					imageLoader.execute(map);
				}
				// 通过文件路径来设置文件名称
				else if(info.getImgPath().contains("/")){
					String imageName = info.getImgPath().split("/")[info.getImgPath().split("/").length - 1];
					// 扩展名取最后一个点之后的部分，没有点则不加扩展名
					int dot = imageName.lastIndexOf('.');
					if (!TextUtils.isEmpty(info.getImgName())) {
						map.put("fileName", fileNameOf(dot < 0 ? info.getImgName() : info.getImgName() + imageName.substring(dot)));
					}else {
						map.put("fileName", imageName);
					}
					imageLoader = new DownloadImageLoader(this);
					imageLoader.execute(map);					
				}else{
					// Entries with no usable path are skipped synchronously by lowering the
					// counter and recursing, one stack frame per skipped entry.
					welcomeImgCount--;
					updateWelcomeImage();
				}
			}else{
				welcomeImgCount--;
				updateWelcomeImage();
			}
		}else{
			// Screen images are fetched only when their own flag is "true". saveTime is called
			// only in updateScreenImage, so this direct login path does not save the time.
			if ("true".equals(infos.getResult()) && "true".equals(infos.getScreenIsUpdated())) {
				updateScreenImage();
			} else {
				login();
			}
		}	
	}

	private void updateScreenImage() {

		List<PictureInfo> screenImgList = infos.getScreenImgList();
		if (screenImgCount > 0) {
			// As with the welcome list, the screen folder is deleted only before the first screen
			// download.
			if (screenImgCount == screenImgList.size()) {
				FileUtils.deleteFolder(SCREEN_FOLDER_PATH);
			}
			PictureInfo info = screenImgList.get(screenImgCount - 1);
			Map<String, String> map = new HashMap<String, String>();
			
			if (!TextUtils.isEmpty(info.getImgPath())) {
				map.put("url", info.getImgPath());
				map.put("folderPath", SCREEN_FOLDER_PATH);
				// 如果有带扩展名的文件名称，则通过文件名称来设置图片的文件名称
				if (!TextUtils.isEmpty(info.getImgName()) && ((info.getImgName()).contains(".jpg") || (info.getImgName()).contains(".jpeg") || info.getImgName().contains(".png"))) {
					map.put("fileName", fileNameOf(info.getImgName()));
					// getContext returns this activity, so this matches the other branches.
					imageLoader = new DownloadImageLoader(getContext());
					imageLoader.execute(map);
				}
				// 通过文件路径来设置文件名称
				else if(info.getImgPath().contains("/")){
					String imageName = info.getImgPath().split("/")[info.getImgPath().split("/").length - 1];
					// 扩展名取最后一个点之后的部分，没有点则不加扩展名
					int dot = imageName.lastIndexOf('.');
					if (!TextUtils.isEmpty(info.getImgName())) {
						map.put("fileName", fileNameOf(dot < 0 ? info.getImgName() : info.getImgName() + imageName.substring(dot)));
					}else {
						map.put("fileName", imageName);
					}
					imageLoader = new DownloadImageLoader(this);
					imageLoader.execute(map);					
				}else{
					screenImgCount--;
					updateScreenImage();
				}
			}else{
				screenImgCount--;
				updateScreenImage();
			}
		}else{
			// The server time is saved only when result is "true" and no download failed. Login
			// follows in every case.
			if ("true".equals(infos.getResult())) {
				if(downloadPictureSuccess){
					saveTime(infos.getTime());
				}
			}
			login();
		}	
	}

	private void login() {
		String[] params = { "2", "4", "1", "0" };
		
		kukeManager.userLogin(params, new MyAsyncLoaderCallBack(){

			@Override
			public void refereshView(Object object) {
				if(object != null && !TextUtils.isEmpty(String.valueOf(object))){					
					// The response map must hold result, cname and end_date. end_date goes through
					// its string form, so it must be present and numeric, or parseLong throws
					// NumberFormatException.
					Map<String, Object> map = (Map<String, Object>) object;
					String result = (String) map.get("result");
					String cname= (String)map.get("cname");
					Long endDate = Long.parseLong(String.valueOf(map.get("end_date")));
					if (result.equals("true")){
						String end = String.valueOf(endDate);
						// A successful login stores cname and the end date in the login
						// preferences before moving on.
						FileUtils.writeLoginSharePreference(new String[] { null, cname, end }, WelcomeActivity.this);
						startActivity(CataActivity.class);
					} else {
						showExitDialog();
					}
				}else{
					// A null or empty response still opens CataActivity. Only an explicit
					// non-"true" result shows the exit dialog.
					startActivity(CataActivity.class);
				}
			}
			
		});
	}
	
	private void showExitDialog(){
		DialogUtils.info(this, getResources().getString(R.string.dialog_info),
				getResources().getString(R.string.login_fail), quitRunnable);
	}

	private void setupView() {
		// 获取布局
		layout = (RelativeLayout) findViewById(R.id.welcome_layout);
 
		// 进行数据的预处理
		loadData();
	
	}

	/**
	 * CLEAR_TOP together with finish removes this screen, so Back from the next screen does not
	 * return here.
	 */
	private void startActivity(Class<?> c) {
		Intent intent = new Intent(this, c);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}	
	
	@Override
	protected void onResume() {
		// The online-upload service is started on every resume, before the superclass handles
		// onResume.
		startService(new Intent(WelcomeActivity.this,UploadUserOnlineService.class));
		super.onResume();
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 图片下载任务
	 */
	private class DownloadImageLoader extends AsyncLoader<Map, Integer, Integer> {
		private String fileName = null;

		public DownloadImageLoader(Context context) {
			super(context);
		}

		@Override
		protected Integer doInBackground(Map... params) {
			DownloadHelper downloadHelper = new DownloadHelper();
			Map<String, String> map = params[0];
			// fileName is kept so that onPostExecute can rebuild the path of the saved welcome
			// image.
			fileName = map.get("fileName");
			return downloadHelper.downFile(map.get("url"), map.get("folderPath"), map.get("fileName"));
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// -1 counts as failure. On success a welcome image becomes the background right away,
			// and then the next one is fetched. Welcome images are always finished before screen
			// images.
			if (result != -1) {
				if (welcomeImgCount > 0) {
					String bitmapPath = WELCOME_BACKGROUND_FOLDER_PATH + fileName;
					Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath);
					BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
					layout.setBackgroundDrawable(bd);
					welcomeImgCount--;
					updateWelcomeImage();
				} else if (screenImgCount > 0) {
					screenImgCount--;
					updateScreenImage();
				}
			} else {
				// On failure the flag blocks saveTime, and the bundled welcome_bg replaces the
				// background before the chain goes on.
				downloadPictureSuccess = false;
				if (welcomeImgCount > 0) {
					layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.welcome_bg));
					welcomeImgCount--;
					updateWelcomeImage();
				} else if (screenImgCount > 0) {
					screenImgCount--;
					updateScreenImage();
				}
			}
		}
	}
			
	/**
	 * Equal versions continue to the images. Otherwise the APK download from urgencyUrl starts
	 * with a spinner, and no path here resumes the image or login chain.
	 */
	public void emejudge(int lastV, int currentV) {
		// 如果最新版本与当前版本相同，就加载图片
        if(lastV==currentV) {
            loadImage();     
        }
		else { 			
			DownloadAPKTask task   = new DownloadAPKTask(WelcomeActivity.this,urgencyUrl);
			task.execute(urgencyUrl);
			newsDialog();
		}	
	}
	/**
	 * When the versions differ, the non-cancelable dialog appears and its OK button is the only
	 * way forward.
	 */
	public void compjudge(int lastV, int currentV) {
		// 如果最新版本与当前版本相同，就加载图片
        if(lastV==currentV) {
            loadImage();     
        }
		else { 
	         url=updateInfo.getUrl();
	         ForceVersionsNewsDialog();		
		}	
	}	
	
	public void unchedjudge(int lastV, int currentV) {		
	    if(lastV==currentV) {
	    	loadImage();
	     }
		 else { 
	    	 url=updateInfo.getUrl();	    		
	    	 VersionsNewsDialog();	
		 }
		 
	}	
	
    /**
     * Removes v, V, dots and spaces, then parses what is left. For example, "V1.2.3" becomes
     * "123", which is 123, and "1.2.0" becomes 120. The callers only test for equality. Any other
     * non-digit left in the string makes Integer.valueOf throw NumberFormatException.
     */
    public void allversions() {  
        lastVersionNum=updateInfo.getNumber();
		if (lastVersionNum.contains("V")||lastVersionNum.contains("v")||lastVersionNum.contains(" ")||lastVersionNum.contains(".")) {
			lastVersionNum=lastVersionNum.replace("v", "");
			lastVersionNum=lastVersionNum.replace(".", "");
			lastVersionNum=lastVersionNum.replace("V", "");
			lastVersionNum=lastVersionNum.replace(" ", "");
			lastVersionNum=lastVersionNum.trim();
		}
		if(!TextUtils.isEmpty(lastVersionNum)) {
		    lastV=Integer.valueOf(lastVersionNum);
		}		
		currentVersion=KukeApplication.getVersion(); 
		if (currentVersion.contains("V")||currentVersion.contains("v")||currentVersion.contains(" ")||currentVersion.contains(".")) {
			currentVersion=currentVersion.replace("v", "");
			currentVersion=currentVersion.replace(".", "");
			currentVersion=currentVersion.replace("V", "");
			currentVersion=currentVersion.replace(" ", "");
			currentVersion=currentVersion.trim();
		}	
		if(!TextUtils.isEmpty(currentVersion)) {		
 		    currentV=Integer.valueOf(currentVersion);  	
		}      
    }
     
    /**
     * A cancelable spinner shown while an APK download runs. It replaces any earlier dialog held
     * in prgdialog.
     */
    public void newsDialog() {
		prgdialog = new ProgressDialog(this);
		prgdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		prgdialog.setMessage("KUKE音乐正在更新,请稍候...");
		prgdialog.setProgress(0);
		prgdialog.setIndeterminate(false);
		prgdialog.setCancelable(true);
		prgdialog.show();
    }
    public void ForceVersionsNewsDialog() {  	
		prgdialog = new ProgressDialog(this);
		prgdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        prgdialog.setTitle("更新提示");
		prgdialog.setMessage("当前有新版本发布,请点击确定按钮下载....");
		prgdialog.setIndeterminate(false);
		// 强制更新：返回键不能关闭，只能点击确定下载
		prgdialog.setCancelable(false);    	       
        // OK starts the download from url, closes this dialog and shows the download spinner.
        prgdialog.setButton("确定",new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
	         DownloadAPKTask task   = new DownloadAPKTask(WelcomeActivity.this,url);
			 task.execute(url);
			 prgdialog.cancel();
			 newsDialog();
			} 		
		}); 
		prgdialog.show();
     }
   
   
    public void VersionsNewsDialog() {  	
   	   new AlertDialog.Builder(this)  
           .setTitle("提示")    
           .setMessage("发现新版本，是否更新？")    
           .setPositiveButton("更新", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			// Update starts the download from url and swaps this dialog for the spinner.
			DownloadAPKTask task   = new DownloadAPKTask(WelcomeActivity.this,url);
			task.execute(url);    
		    dialog.cancel();	
			newsDialog();
			} 		
		})	.setNeutralButton("取消",  new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel skips the update and continues startup with the image refresh and login.
				loadImage();
				dialog.cancel();
			} 		
		}).show(); 	
     }
    
	/**
	 * Opens the file through ACTION_VIEW with the APK MIME type. Any exception is printed and
	 * otherwise ignored.
	 */
	public void installAPK(String filePath) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.fromFile(new File(filePath)),    
			   "application/vnd.android.package-archive");       
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public void showDownloadFailDialog(){
		DialogUtils.info(this, getResources().getString(R.string.dialog_info),
				getResources().getString(R.string.download_newversion_fail), quitRunnable);
    }
	
	public void showNetDialog() {
		// OK runs quitRunnable. Back or cancel reaches the listener below, which also ends the
		// process after 300 ms.
		Dialog dialog=DialogUtils.info(this, "提示", "网络连接失败!", quitRunnable);
    	dialog.setOnCancelListener(new OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);				
				}
		});
    }

	// 点击确定按钮，退出程序。
	Runnable quitRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	};	
}
