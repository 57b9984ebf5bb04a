/*
 * Sends form-encoded POST requests. doPost blocks and returns the body, while httpsPost runs on a
 * background thread and reports through an IHttpStringListener on the main thread. For httpsPost,
 * getURLConnection opens and connects the HTTPS connection, doWrite sends the parameters and reads
 * the status, and handleCallback chooses success or fail by code. A request succeeds only when
 * both the HTTP status and the JSON body's code field are 200.
 */
package com.meizu.gamesdk.http;

import android.util.Log;

import com.meizu.gamesdk.utils.ThreadUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class UrlRequest {
    public static final String USER_AGENT_MEIZU = "MEIZU";
    /**
     * Connect timeout in milliseconds. httpsPost also passes this value as the fail status
     * whenever an exception occurs.
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 30000;
    public static final int RESPONSE_CODE_OK = 200;

    /**
     * Returns the response body with line breaks dropped, or null on any non-200 status or
     * exception. It blocks the calling thread on network I/O.
     */
    public static String doPost(String urlStr, Map<String, String> params) {
        HttpURLConnection conn = null;
        OutputStream os = null;
        try {
            StringBuffer sb = new StringBuffer();
            Set<Map.Entry<String, String>> entrys = params.entrySet();
            Map.Entry<String, String> entry;
            // Each entry adds key=encodedValue&. For example, {a=1, b=x y} gives a=1&b=x+y& before
            // the trailing & is cut. Order follows the map's iteration.
            for (Iterator<Map.Entry<String, String>> it = entrys.iterator(); it.hasNext(); sb.append(entry.getKey()
                    + "=" + URLEncoder.encode(entry.getValue(), "UTF-8") + "&")) {
                entry = it.next();
            }
            String parames = sb.toString();
            // With an empty map this substring(0, -1) throws, and the catch turns that into a null
            // result.
            parames = parames.substring(0, parames.length() - 1);

            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            conn.setRequestProperty("User-agent", USER_AGENT_MEIZU);

            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.connect();

            os = conn.getOutputStream();
            os.write(parames.getBytes());

            int responseCode = conn.getResponseCode();
            if (responseCode == RESPONSE_CODE_OK) {
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuffer buffer = new StringBuffer();

                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                String result = buffer.toString();
                is.close();
                reader.close();
                return result;
            }
        } catch (Exception e) {
            Log.w("UrlRequest", e);
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                Log.w("UrlRequest", e);
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return null;
    }


    public void httpsPost(final String urlStr, final Map<String, String> params, final IHttpStringListener listener) {
        ThreadUtils.doOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                HttpsURLConnection urlConn = null;
                try {
                    urlConn = getURLConnection(urlStr);
                    int responseCode = doWrite(urlConn, params);

                    if (responseCode == RESPONSE_CODE_OK) {
                        //获取服务端的返回数据
                        InputStream inputStream = urlConn.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuffer buffer = new StringBuffer();
                        String line = "";
                        while ((line = reader.readLine()) != null) {
                            buffer.append(line);
                        }
                        inputStream.close();
                        reader.close();
                        String result=buffer.toString();
                        // The body must be JSON with an integer code, and that value, not the HTTP
                        // status, decides the callback. For example, {"code":200} calls success
                        // with the whole body, and {"code":110018} calls fail(110018, body). A
                        // body without code throws and ends in the catch.
                        int code = new JSONObject(result).getInt("code");
                        handleCallback(code,result, listener);
                    } else {
                        // A non-200 HTTP status goes to fail with that status and the placeholder
                        // text UNKOWN.
                        handleCallback(responseCode,"UNKOWN", listener);
                    }
                } catch (Exception e) {
                    Log.w("UrlRequest", e);
                    // Any exception, including a connect failure or an unparsable body, reports
                    // status 10000 (CONNECTION_TIMEOUT) even when no timeout happened.
                    handleCallback(CONNECTION_TIMEOUT,"UNKOWN", listener);
                } finally {
                    if (urlConn != null) {
                        urlConn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * 设置https的连接属性，使用默认的TrustManager
     */
    private HttpsURLConnection getURLConnection(String urlStr) throws IOException {

        HttpsURLConnection urlConn = null;

        URL url = new URL(urlStr);
        urlConn = (HttpsURLConnection) url.openConnection();
        urlConn.setDoOutput(true);
        urlConn.setDoInput(true);
        urlConn.setRequestMethod("POST");
        urlConn.setUseCaches(false);
        urlConn.setConnectTimeout(CONNECTION_TIMEOUT);
        urlConn.setReadTimeout(READ_TIMEOUT);

        urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        urlConn.connect();
        return urlConn;
    }

    /**
     * 向服务端请求数据
     */
    private int doWrite(HttpsURLConnection urlConn, Map<String, String> params)
            throws IOException {
        StringBuilder keyValueStrBuf = new StringBuilder();//http中封装的参数
        // Each pair ends with &, so the body ends with one too, as in uid=1&app_id=2&. An empty
        // map sends an empty body.
        for (String key : params.keySet()) {
            keyValueStrBuf.append(key + "=" + URLEncoder.encode(params.get(key), "UTF-8") + "&");
        }
        DataOutputStream out = null;
        out = new DataOutputStream(urlConn.getOutputStream());
        out.writeBytes(keyValueStrBuf.toString());
        // getResponseCode waits for the server's status line after the written body, up to
        // READ_TIMEOUT.
        return urlConn.getResponseCode();
    }

    /**
     * Runs the listener through ThreadUtils.doOnMainThread. A code of 200 calls success with data;
     * anything else calls fail with the code and data.
     */
    private void handleCallback(final int code, final String data, final IHttpStringListener listener) {
        ThreadUtils.doOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (code == RESPONSE_CODE_OK) {
                    listener.success(data);
                } else {
                    listener.fail(code, data);
                }
            }
        });
    }
}
