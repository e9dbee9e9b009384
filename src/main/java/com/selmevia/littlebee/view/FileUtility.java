/*
 * Static java.io.File helpers that report failure through return values instead of throwing;
 * Http.download uses mkdirs, rename and del to stage a download in a temporary file.
 */
package com.selmevia.littlebee.view;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtility {

	/**
	 * 判断文件夹是否存在,如果不存在则建立
	 * @param SourceFolder
	 */
	public static boolean mkdirs(String SourceFolder){

        boolean temp = false;
			  // Returns true when the folder already exists or mkdirs created it with any missing
			  // parents, and false only when creation fails.
			  if(!new File(SourceFolder).exists()){

				    if(new File(SourceFolder).mkdirs()){
				    	temp = true;
				    }
				    
			  }else{
				    temp = true;
			  }
 
		
		return temp;
	  
	}


	/**
	 * 删除文件
	 * @param filefullname
	 * @return
	 */
	public static boolean del(String filefullname) {
		boolean blnFlag = false;
		try {
			File f = new File(filefullname);
			blnFlag = f.delete();
		} catch (Exception e) {
			blnFlag = false;
		}
		return blnFlag;
	}


	
	/**
	 * 文件重命名
	 * @param srcFile
	 * @param newFile
	 * @return
	 */
	public static boolean rename(String srcFile, String newFile) {
		boolean blnRet = false;
		try {
			File fold = new File(srcFile);
			File fnew = new File(newFile);
			blnRet = fold.renameTo(fnew);
		} catch (Exception e) {
			blnRet = false;
		}
		return blnRet;
	}
	
	
	/**
	 * 获得指定文件的byte
	 * @param file
	 * @return
	 */
	public static int getFileSize(String file){
		return getFileSize(new File(file));
	}
	
	/**
	 * 获得指定文件的byte
	 * @param file
	 * @return
	 */
	public static int getFileSize(File file){
		int size = 0;
		try {
			// The result is what available() reports on a freshly opened stream; a missing or
			// unreadable file gives 0.
			FileInputStream fis = new FileInputStream(file);
			size = fis.available();
			fis.close();
		} catch (IOException e) {
			size = 0;
		}
		return size;
	}
	
	/**
	 * 转换文件大小
	 * @param size
	 * @return
	 */
	public static String parseSize(int size){
		String fileSize = "";
		float floatSize = size;
		// Divides by 1024 up to three times and rounds, e.g. 1536 becomes 1.5, rounded to 2,
		// giving "2 KB"; values of 1024 GB and more stay in GB.
		if (floatSize < 1024) {
			fileSize = String.valueOf(Math.round(floatSize)) + " B";
		} else {
			floatSize = floatSize / 1024;
			if (floatSize < 1024) {
				fileSize = String.valueOf(Math.round(floatSize)) + " KB";
			} else {
				floatSize = floatSize / 1024;
				if (floatSize < 1024) {
					fileSize = String.valueOf(Math.round(floatSize)) + " MB";
				} else {
					floatSize = floatSize / 1024;
					fileSize = String.valueOf(Math.round(floatSize)) + " GB";
				}
			}
		}
		return fileSize;
	}
	

}
