/*
 * Downloads a file by URL and saves it through FileUtils under a path and file name, skipping the
 * write when a file of the same size already exists. downFile first calls getInputStreamFromUrl,
 * which records the reply's Content-Length in newFileSize as a side effect. downFile then passes
 * that size to existSameFile, so the two calls must run in this order on the same instance.
 */
package com.elmenia.loader;

import com.elmenia.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 文档下载辅助类 1. void main(){ DownloadHelper downloadHelper = new
 * DownloadHelper(); downloadHelper.downFile(URL_FILE_DOWNLOAD, fileRelPath,
 * fileName); }
 */

public class DownloadHelper {

	private URL url = null;
	/**
	 * Set only on an HTTP 200 reply, and -1 when the server sends no length.
	 */
	private int newFileSize = 0;

	/**
	 * 根据路径下载文件并保存到SD卡中 1. 参数 urlStr 远程文件路径 2. 参数
	 * path文件保存路径 3.
	 * fileNameDown保存的文件名(包括文件后缀名) 4. 返回。-1:保存文件过程出错;0:保存文件成功;1:已存在
	 */

	public int downFile(String urlStr, String path, String fileNameDown) {
		InputStream inputStream = null;
		// SD卡操作类
		FileUtils fileUtils = new FileUtils();
		int resultFlag = -1;
		try {
			// 获取流
			inputStream = getInputStreamFromUrl(urlStr);

			// A null stream means a bad URL, an I/O error or a reply other than 200, all reported
			// as -1.
			if (inputStream == null) {
				return -1;
			}

			if (fileUtils.existSDFile(path + fileNameDown)) {

				// 判断文件大小
				if (fileUtils.existSameFile(newFileSize, path + fileNameDown,fileNameDown)) {
					inputStream.close();
					return 1;
				}
			}

			// 创建文件并保存到SD卡里
			File file = fileUtils.write2SDCARDFromInputSteam(path,
					fileNameDown, inputStream);

			if (file != null) {
				// An empty written file is deleted and reported as -1, so a later call tries the
				// download again.
				if (file.length() != 0) {
					resultFlag = 0;
				}else{
					file.delete();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Still -1 when the write returned null or anything threw.
		return resultFlag;
	}

	/**
	 * 下载远程文件：urlStr，返回InputStream
	 */
	public InputStream getInputStreamFromUrl(String urlStr) {
		InputStream inputStream = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();
			
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.setConnectTimeout(1000 * 10);
			httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
			
			if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 获取文件大小
				newFileSize = httpURLConnection.getContentLength();
				// 获取流
				inputStream = httpURLConnection.getInputStream();
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}

}
