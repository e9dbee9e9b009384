package com.selmevia.littlebee.util;

import android.content.Context;

import com.selmevia.littlebee.view.FileUtility;
import com.selmevia.littlebee.view.Http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CommonUtils {

    /**
     * 是否有可用网络
     */
    public static boolean checkNet(Context context) {
        return Http.checkNetState(context);
    }

    /**
     * 创建文件夹(含上级), 已存在则不做事
     */
    public static void createDir(String path) throws IOException {
        if (!FileUtility.mkdirs(path)) {
            throw new IOException("mkdirs failed: " + path);
        }
    }

    /**
     * 读取文件内容, 文件不存在或读不出时返回""
     */
    public static String readFileSdcard(String fileName) {
        File file = new File(fileName);
        if (!file.isFile()) {
            return "";
        }
        try {
            FileInputStream fin = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            int n = 0;
            while (n < buffer.length) {
                int r = fin.read(buffer, n, buffer.length - n);
                if (r < 0) break;
                n += r;
            }
            fin.close();
            return new String(buffer, 0, n, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 写入文件内容(UTF-8), 写不成时只打印错误
     */
    public static void writeFileSdcard(String fileName, String message) {
        try {
            FileOutputStream fout = new FileOutputStream(fileName);
            fout.write(message.getBytes("UTF-8"));
            fout.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机号: 1开头的11位数字
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles.matches("1\\d{10}");
    }
}
