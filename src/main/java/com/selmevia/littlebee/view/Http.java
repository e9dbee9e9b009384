/*
 * Wraps HttpURLConnection for two jobs: connection sends a GET or POST and returns the body text,
 * and download copies a remote file into a local folder, staging it in a ".tmp" file through
 * FileUtility so that only a finished copy gets the final name. checkNetState asks
 * ConnectivityManager for an active network, and checkNetStateWithToast adds a prompt to the user
 * on top of it. Failures come back as null or false, not as exceptions.
 */
package com.selmevia.littlebee.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Http {

	public static final String MODE_GET = "GET";
	public static final String MODE_POST = "POST";
	
	/**
	 * 用post方法和get方法和网络服务做交互
	 * @param url
	 * @param params
	 * @param mode
	 * @return
	 */
	public static String connection(String url, String params,String mode) {
		String result = null;
		try {
			URL httpUrl = new URL(url);
			HttpURLConnection HttpConn = (HttpURLConnection) httpUrl
					.openConnection();
			// Output is enabled only for POST; the connect timeout is 10 s and the read timeout 10
			// min.
			HttpConn.setDoOutput(MODE_POST.equals(mode));
			HttpConn.setDoInput(true);
			HttpConn.setUseCaches(false); // Post 请求不能使用缓存
			HttpConn.setConnectTimeout(10 * 1000);
			HttpConn.setReadTimeout(10 * 60 * 1000);
			HttpConn.setRequestMethod(mode);

			HttpConn.setRequestProperty("Charset", "UTF-8");

			// A non-null params is sent as the request body, encoded with the platform default
			// charset, with a matching Content-length header.
			if (params != null) {
				byte[] requestStringBytes = params.getBytes();
				HttpConn.setRequestProperty("Content-length", ""
						+ requestStringBytes.length);
				OutputStream output = HttpConn.getOutputStream();
				output.write(requestStringBytes);
				output.close();
			}
			System.out.println("尝试连接");
			int ResponseCode = HttpConn.getResponseCode();
			System.out.println("尝试连接---》" + ResponseCode);
			// Only a 200 response yields text, and every line gets a trailing newline, so a body
			// "a\nb" returns "a\nb\n"; other codes and any exception leave null.
			if (HttpURLConnection.HTTP_OK == ResponseCode) {
				StringBuffer sb = new StringBuffer();
				String readLine = new String();
				BufferedReader responseReader = new BufferedReader(
						new InputStreamReader(HttpConn.getInputStream()));
				try {
					while ((readLine = responseReader.readLine()) != null) {
						sb.append(readLine).append("\n");
					}
				} finally {
					responseReader.close();
				}
				System.out.println("尝试连接---》" + sb.toString());
				result = sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 从网络下载文件到本地路径<br>
	 * 如果下载失败或者中断下载则不会生成文件<br>
	 * 如果本地已经存在则不会重复下载,返回存在的文件路径<br>
	 * @param URL
	 * @param SavePath
	 * @return 存在的文件路径
	 */
	public static String download(String URL, String SavePath) {
		String filePath = null;
		int start = URL.lastIndexOf("/");
		if(start != -1 && start != (URL.length() - 1)){
			String filename = URL.substring(start+1);
		    File f = new File(SavePath+filename);
		      if(f.exists()){
		    		filePath = SavePath+filename;
		      }else{
		    	  FileUtility.mkdirs(SavePath);
		    	  File tempFile = new File(SavePath+filename+ ".tmp");
		    	  try {
					tempFile.createNewFile();
					
					HttpURLConnection HttpConn;
					URL httpURL = new URL(URL);
					HttpConn = (HttpURLConnection) httpURL.openConnection();
					InputStream input = HttpConn.getInputStream();
					
					OutputStream output = new FileOutputStream(tempFile);
					byte[] buffer = new byte[1024];
					int length;
					try {
						while ( (length = input.read(buffer)) != -1) {
								output.write(buffer, 0, length);
						}
						output.flush();
					} finally {
						output.close();
						input.close();
					}
					// The temp file takes the final name only after the whole stream is copied; a
					// failed rename or any exception deletes it and leaves null.
					if (FileUtility.rename(tempFile.getPath(), SavePath+filename)) {
						filePath = SavePath+filename;
					} else {
						FileUtility.del(tempFile.getPath());
					}
				} catch (Exception e) {
					FileUtility.del(tempFile.getPath());
				}

		      }
			
		}
		return filePath;
	}
	
	/**
	 * 检测网络连接是否存在
	 * @param context
	 * @return
	 */
	public static boolean checkNetState(Context context) {
		ConnectivityManager mConnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	/**
	 * 检测网络连接,并作出提示
	 * @param context
	 * @return
	 */
	public static boolean checkNetStateWithToast(Context context) {
		boolean ret = true;
		if (!Http.checkNetState(context)) {
			ret = false;
			Toast.makeText(context, "请开启网络", Toast.LENGTH_SHORT).show();
		}
		return ret;
	}
	
}
