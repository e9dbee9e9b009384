/*
 * Keeps app-wide settings, stores the login JSON in SharedPreferences, and fetches JSON over HTTP
 * with a file cache on external storage. The fetch methods use GET when the parameter map is null
 * and POST otherwise. Any reply other than the literal "error" is written to a cache file named by
 * the MD5 of the cache path plus URL plus parameters, and that file is read back when offline or
 * when the caller asks for cache. A reply whose status is 2 clears the stored login on the main
 * thread, finishes the activity and opens DengluActivity. The low-level HTTP helpers report every
 * failure as the string "error", which the fetch methods test for.
 */
package com.selmevia.littlebee.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.selmevia.littlebee.DengluActivity;
import com.selmevia.littlebee.R;
import com.selmevia.littlebee.pojo.Login;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public static String DESKeyStr ="YOUR_DES_KEY";//des密钥
    public static String TEL="4000000000";//维护电话
    /**
     * The base host is read from the "littlebee.base" system property when the class loads, with
     * the example host as the default.
     */
    public static String BASE=System.getProperty("littlebee.base", "http://www.api-host.example/");

    /**
     * BASEURL is built once at class initialisation, so assigning BASE later does not change it.
     */
    public static String BASEURL=BASE+"Api/";

    //保洁服务等
    public static final String[] TITLE={
            "  客房清洁  ",
            "  公区保洁  ",
            "  餐饮服务  ",
            "  管事帮工  ",
            "  厨房帮工  ",
            "  保安服务  ",
            "  外包服务  "
    };

    public static String DENGLULOG="caosndiasd11123";//登陆标记

    /**
     * 保存 key-value
     *
     * @param value
     * @param keyname
     */
    public static void saveValueByKey(Context context,String value, String keyname) {
        // Every key lives in the single private preferences file "test", and commit() writes
        // synchronously before returning.
        SharedPreferences mySharedPreferences= context.getSharedPreferences("test",  Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(keyname, value);
        editor.commit();
    }

    /**
     * 根据key得到value
     *
     * @param keyname
     * @return
     */
    public static String getVlaueByKey(Context context, String keyname) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("test",
                Activity.MODE_PRIVATE);
        // A missing key comes back as "", which checkLogin reads as logged out.
        return sharedPreferences.getString(keyname, "");
    }



    /**
     * 存入登陆的json
     *
     * @param jsonstr
     */
    public static void saveLogin(Context context, String jsonstr) {
        saveValueByKey(context, jsonstr, "login");
    }
    /**
     * 清除登陆信息
     */
    public static void cleanLogin(Context context) {
        // Logout stores "" rather than removing the key; for checkLogin both mean the same.
        saveValueByKey(context, "", "login");
    }

    public static boolean checkLogin(Context context) {
        if (!"".equals(getVlaueByKey(context, "login"))) {
            return true;
        }
        return false;
    }
    public static String getUSERNAME(Context context){
        // This returns "" both when nobody is logged in and when the stored JSON fails to parse,
        // because getLoginPojo1 returns null in both cases.
        Login login=getLoginPojo1(context);
        if (login==null) {
            return "";
        }
        // The value returned is the Login id turned into a string.
        return String.valueOf(login.getId());
    }

    public static Login getLoginPojo1(Context context) {
        Login loginpojo = null;
        if (checkLogin(context)) {
            String login = getVlaueByKey(context, "login");
            System.out.println("--->" +login);
            ObjectMapper om = new ObjectMapper();

            try {
                // Jackson maps the stored JSON onto Login; parse or mapping errors are only
                // printed, leaving loginpojo null.
                loginpojo = om.readValue(login, Login.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.out.println("--->" +loginpojo);
            return loginpojo;
        }
        return loginpojo;

    }


    private String tag = "测试";
    /**
     * This is called when a network fetch gets "error" back, not when the device is offline, since
     * the offline path reads the cache instead.
     */
    private OnnoNetConListener OnnoNetConListener;

    /**
     * @param act
     * @param url
     * @param values       传入post参数,有则代表post,无则代表get
     * @param getBeforeSaveSD true:直接读取保存在缓存的数据;false:联网获取
     * @return
     */
    public String checkNetAndgetHttpJsonAndSaveSD(final Context act, String url,
                                               Map<String, String> values, Boolean getBeforeSaveSD) {

        // The app folder and its Cache subfolder sit under external storage and are named after
        // the app_name string resource.
        String str_path = Environment.getExternalStorageDirectory() + "/"
                + act.getResources().getString(R.string.app_name) + "/";
        String str_pathCache = Environment.getExternalStorageDirectory() + "/"
                + act.getResources().getString(R.string.app_name) + "/Cache/";


        String valuesstr = "";
        if (values != null) {
             valuesstr = values.toString();
        }

        // The key is the cache path plus the URL plus Map.toString(). For example, values {id=3}
        // for URL u hash ".../Cache/u{id=3}" into 32 hex characters, which keeps slashes and
        // colons out of the file name. The same pairs in a map that iterates in another order
        // produce a different file.
        String cacheName = str_pathCache + url + valuesstr;

        DigestPass dd = new DigestPass();
        cacheName = dd.getDigestPassWord(cacheName);

        Log.v(tag, "访问 url-->" + url);
        Log.v(tag, "访问 参数-->" + values);

        System.out.println("访问 url-->" + url);
        System.out.println("访问 参数-->" + values);

        final String json;
        // getBeforeSaveSD is unboxed here, so it must not be null. The network is used only when
        // online and cache was not requested; otherwise the cached file is read.
        if (CommonUtils.checkNet(act)&&(!getBeforeSaveSD)) {

            try {
                // A failure to create the folders is only logged, and the request still goes
                // ahead.
                CommonUtils.createDir(str_path);
                CommonUtils.createDir(str_pathCache);
            } catch (IOException e1) {
                Log.e(tag, "创建sd卡路径失败,io错误");
                e1.printStackTrace();
            }
            //有网再做事

            final String jsonstr;

            // A null map selects GET; any non-null map, even an empty one, selects POST.
            if (values==null) {

                jsonstr= getServerGetResult(url);
            }else {
                jsonstr= getServerPostResult(url, values);
            }



            Log.v(tag, "访问 返回的json-->" + jsonstr);
            // Only the exact sentinel "error" counts as failure, so any other body, including
            // non-JSON text, is cached and returned.
            if (!jsonstr.equals("error")) {

                json =jsonstr;
                // 存入缓存, 无网或要求读缓存时读出
                CommonUtils.writeFileSdcard(str_pathCache + cacheName, jsonstr);

                try {
                    final JSONObject jsonObject = new JSONObject(jsonstr);
                    // A body that is not JSON or has no "status" throws JSONException here; the
                    // catch below only prints it and the body is still returned.
                    Log.v(tag, "访问 返回的json-->111" + jsonObject.getInt("status"));
                    if (jsonObject.getInt("status") == 2) {//token失效返回值2

                        // The toast, logout and activity switch are posted to the main looper so
                        // that they run on the UI thread whatever thread this method runs on.
                        new Handler(act.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Toast.makeText(act,
                                                    jsonObject.getString("info"),
                                                    11).show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // The login is cleared before the new screen starts, so
                                        // checkLogin already reports logged out there. The cast
                                        // below requires act to be an Activity.
                                        JsonUtil.cleanLogin(act);
                                        ((Activity) act).finish();
                                        act.startActivity(new Intent(act, DengluActivity.class));
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //服务器没有返回
                if (OnnoNetConListener != null)
                    OnnoNetConListener.noNetConListener();
                // On failure the listener runs synchronously on this thread, then "" is returned
                // and the existing cache file is left unchanged.
                json = "";
            }

        }else {
            //读取缓存
            json = CommonUtils.readFileSdcard(str_pathCache + cacheName);
        }


        // On the offline or cache-requested path, json holds whatever readFileSdcard returns for
        // the hashed file name.
        return json;
    }


    /**
     * Does the same as checkNetAndgetHttpJsonAndSaveSD with two differences: an "input_error"
     * reply is treated like "error", and it does not print to standard output. Because it builds
     * the same cache key, both methods share cache files for the same URL and parameters.
     */
    public String t15CheckNetAndgetHttpJsonAndSaveSD(final Context act, String url,
                                                  Map<String, String> values, Boolean getBeforeSaveSD) {

        String str_path = Environment.getExternalStorageDirectory() + "/"
                + act.getResources().getString(R.string.app_name) + "/";
        String str_pathCache = Environment.getExternalStorageDirectory() + "/"
                + act.getResources().getString(R.string.app_name) + "/Cache/";


        String valuesstr = "";
        if (values != null) {
             valuesstr = values.toString();
        }

        String cacheName = str_pathCache + url + valuesstr;

        DigestPass dd = new DigestPass();
        cacheName = dd.getDigestPassWord(cacheName);

        Log.v(tag, "访问 url-->" + url);
        Log.v(tag, "访问 参数-->" + values);

        final String json;
        if (CommonUtils.checkNet(act)&&(!getBeforeSaveSD)) {

            try {
                CommonUtils.createDir(str_path);
                CommonUtils.createDir(str_pathCache);
            } catch (IOException e1) {
                Log.e(tag, "创建sd卡路径失败,io错误");
                e1.printStackTrace();
            }
            //有网再做事

            String jsonstr;

            if (values==null) {

                jsonstr= getServerGetResult(url);
            }else {
                jsonstr= getServerPostResult(url, values);
            }



            Log.v(tag, "访问 返回的json-->" + jsonstr);

            // Mapping "input_error" to the sentinel means that reply is never cached, the listener
            // is called and "" is returned.
            if("input_error".equals(jsonstr)){
                jsonstr="error";
            }

            if (!jsonstr.equals("error")) {

                json =jsonstr;
                // 存入缓存, 无网或要求读缓存时读出
                CommonUtils.writeFileSdcard(str_pathCache + cacheName, jsonstr);

                try {
                    final JSONObject jsonObject = new JSONObject(jsonstr);
                    Log.v(tag, "访问 返回的json-->111" + jsonObject.getInt("status"));
                    if (jsonObject.getInt("status") == 2) {//token失效返回值2

                        new Handler(act.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Toast.makeText(act,
                                                    jsonObject.getString("info"),
                                                    11).show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        JsonUtil.cleanLogin(act);
                                        ((Activity) act).finish();
                                        act.startActivity(new Intent(act, DengluActivity.class));
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //服务器没有返回
                if (OnnoNetConListener != null)
                    OnnoNetConListener.noNetConListener();
                json = "";
            }

        }else {
            //读取缓存
            json = CommonUtils.readFileSdcard(str_pathCache + cacheName);
        }


        return json;
    }


    /**
     * Sends values as a UTF-8 form POST and returns the body as one string, or "error" for a bad
     * URL, an encoding failure, an I/O failure, a missing entity or an HTML page. The HTTP status
     * code is never checked, so an error page's body that is not HTML is returned as if it
     * succeeded.
     */
    public String getServerPostResult(String url,Map<String, String> values) {

        StringBuilder builder = new StringBuilder();
        HttpClient client=null;
        try {
            // The client comes from SSLSocketFactoryEx.getNewHttpClient; any of its four security
            // exceptions is only printed.
            SSLSocketFactoryEx socketFactoryEx=new SSLSocketFactoryEx(null);
            client=socketFactoryEx.getNewHttpClient();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        }

        HttpResponse response = null;
        HttpPost post=null;
        try {
            // HttpPost rejects a malformed URI with IllegalArgumentException, which becomes
            // "error" before any connection is made.
            post = new HttpPost(url);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "error";
        }



        if(values != null){
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            Set<String> keys = values.keySet();
            // Form fields follow the map's iteration order.
            for(Iterator<String> i = keys.iterator(); i.hasNext();) {
                String key = i.next();
                nameValuePairs.add(new BasicNameValuePair(key, values.get(key)));
            }

            try {
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs,"utf-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                return "error";
            }
        }


        HttpParams httpParams = client.getParams();
        // Both the connect timeout and the read timeout are 60000 ms (60 s). They are set on the
        // client params before execute so that they apply to this request.
        HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
        HttpConnectionParams.setSoTimeout(httpParams, 60000);
        try {
            response = client.execute(post);
            if (response == null) {
                return "error";
            }
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
            return "error";
        } catch (IOException e1) {
            e1.printStackTrace();
            return "error";
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "error";
        }

        HttpEntity entity = response.getEntity();

        if (entity != null) {

            BufferedReader buffer = null;
            try {
                // The body is always decoded as UTF-8 with an 8192-character buffer, whatever
                // charset the response declares.
                buffer = new BufferedReader(new InputStreamReader(entity
                        .getContent(), "UTF-8"), 8192);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                return "error";
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
                return "error";
            } catch (IOException e1) {
                e1.printStackTrace();
                return "error";
            }
            String line = null;

            try {
                // readLine drops line terminators, so a body of "{", "\"a\":1" and "}" on three
                // lines comes back as {"a":1}.
                while ((line = buffer.readLine()) != null) {

                    builder.append(line);

                }
                buffer.close();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    buffer.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                return "error";
            }

            // A body starting with "<!DOCT" is taken to be an HTML page from the server, not JSON,
            // and is logged and reported as "error".
            if (builder.toString().startsWith("<!DOCT")) {
                Log.e("测试", builder.toString());
                Log.e("测试", "服务器挂啦");
                return "error";
            }


            return builder.toString();

        } else {
            return "error";
        }
    }




    /**
     * Works like getServerPostResult but sends a GET with no body and is static. It has no HTML
     * check, so an HTML page is returned as the body.
     */
    public static String getServerGetResult(String url) {
        StringBuilder builder = new StringBuilder();
        HttpGet get=null;
        try {
            get = new HttpGet(url);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "error";
        }

        HttpClient client=null;
        try {
            SSLSocketFactoryEx socketFactoryEx=new SSLSocketFactoryEx(null);
            client=socketFactoryEx.getNewHttpClient();
        } catch (KeyManagementException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (KeyStoreException e1) {
            e1.printStackTrace();
        } catch (UnrecoverableKeyException e1) {
            e1.printStackTrace();
        }

        HttpResponse httpResp = null;
        HttpParams httpParams = client.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
        HttpConnectionParams.setSoTimeout(httpParams, 60000);
        try {
            httpResp = client.execute(get);
            if (httpResp == null) {
                return "error";
            }
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
            return "error";
        } catch (IOException e1) {
            e1.printStackTrace();
            return "error";
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "error";
        }

        HttpEntity entity = httpResp.getEntity();
        if (entity != null) {

            BufferedReader buffer = null;
            try {
                buffer = new BufferedReader(new InputStreamReader(entity
                        .getContent(), "UTF-8"), 8192);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                return "error";
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
                return "error";
            } catch (IOException e1) {
                e1.printStackTrace();
                return "error";
            }
            String line = null;

            try {
                while ((line = buffer.readLine()) != null) {

                    builder.append(line);

                }
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    buffer.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                return "error";
            }
            try {
                // Closing happens after a successful read, and a close failure still discards the
                // body that was read and returns "error".
                buffer.close();
            } catch (IOException e) {
                e.printStackTrace();
                return "error";
            }

            return builder.toString();

        } else {
            return "error";
        }
    }

    public OnnoNetConListener getOnnoNetConListener() {
        return OnnoNetConListener;
    }

    public void setOnnoNetConListener(
            OnnoNetConListener OnnoNetConListener) {
        this.OnnoNetConListener = OnnoNetConListener;
    }

    /**
     * The fetch methods call this callback on their own thread when a request yields "error", so
     * an implementation that touches views must post to the UI thread itself.
     */
    public interface OnnoNetConListener {
        public void noNetConListener();
    }

}
