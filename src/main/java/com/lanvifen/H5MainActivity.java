/*
 * Hosts the game page in a BaseWebView and links it to the HC singleton in both directions. On
 * create it wires the web view and splash, registers an HCCallback with HC, and then passes on the
 * launch intent. When HC reports a game address, queryH5Success builds the final URL, loads it or
 * hands an apk link to the system, and hides the splash. Page calls arrive through the JsInterface
 * object, exposed as hch5sdk, and are forwarded to HC. HC results go back into the page by
 * evaluating HCSDK.on… JavaScript functions on the UI thread. Every lifecycle and activity-result
 * override also forwards its event to HC.
 */
package com.lanvifen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtano.hc.a.BaseWebView;
import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.c.HCConfigInfo;
import com.ixtano.hc.c.HCWebCallback;
import com.ixtano.hc.i.HC;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.log.SOLogUtil;

import java.util.HashMap;

public class H5MainActivity extends Activity {
    /**
     * Set in initView and set to null in onDestroy; the HC callbacks check it for null before they
     * script the page.
     */
    private BaseWebView mBaseWebView;
    /**
     * Cover view shown until queryH5Success has chosen what to display.
     */
    private View mSplash;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SOCommonUtil.getRes4Lay(this, "activity_h5_main"));
        // initView must run before HC init so the web view and splash already exist when HC
        // callbacks fire; queryH5Success uses both without a null check.
        initView();

        // This callback is how HC reports results. Each method that touches the page posts its
        // work to the UI thread, because WebView methods must be called there.
        HC.getInstance().init(this, new HCCallback() {
            @Override
            public void loginSuccess(final HashMap<String, Object> data) {
                //登陆成功
                SOLogUtil.d("loginSuccess() " + data);
                // The field is null once onDestroy has run, so results that arrive after teardown
                // are dropped instead of scripting a destroyed view.
                if (mBaseWebView != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The login data is serialized by HCUtils.getJson and spliced in as
                            // the argument of the page's HCSDK.onLoginSuccess; the ValueCallback
                            // only logs what the script returns.
                            mBaseWebView.evaluateJavascript("HCSDK.onLoginSuccess(" + HCUtils.getJson(data) + ")", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    SOLogUtil.d("HCSDK.onLoginSuccess onReceiveValue:" + s);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void loginFailure(final String data) {
                //登录失败
                SOLogUtil.d("loginFailure(): " + data);
                if (mBaseWebView != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // JSON.toJSONString turns the message into a quoted, escaped
                            // JavaScript string literal. For example, the text bad "x" becomes
                            // HCSDK.onLoginFailure("bad \"x\"") instead of breaking the script.
                            mBaseWebView.evaluateJavascript("HCSDK.onLoginFailure(" + JSON.toJSONString(data) + ")", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    SOLogUtil.d("HCSDK.onLoginFailure onReceiveValue:" + s);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void paySuccess() {
                //充值成功
                SOLogUtil.d("paySuccess()");
                if (mBaseWebView != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBaseWebView.evaluateJavascript("HCSDK.onPaySuccess()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    SOLogUtil.d("HCSDK.paySuccess onReceiveValue:" + s);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void payCancel() {
                //充值取消
                SOLogUtil.d("payCancel()");
                if (mBaseWebView != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBaseWebView.evaluateJavascript("HCSDK.onPayCancel()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    SOLogUtil.d("HCSDK.payCancel onReceiveValue:" + s);
                                }
                            });
                        }
                    });
                }

            }

            @Override
            public void payFailure(final String data) {
                //充值失败
                SOLogUtil.d("payFailure()");
                if (mBaseWebView != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Same quoting as loginFailure, so the failure text reaches the page
                            // as one string argument.
                            mBaseWebView.evaluateJavascript("HCSDK.onPayFailure(" + JSON.toJSONString(data) + ")", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    SOLogUtil.d("HCSDK.payFailure onReceiveValue:" + s);
                                }
                            });
                        }
                    });
                }

            }

            @Override
            public void switchAccount() {
                //切换账号
                SOLogUtil.d("switchAccount()");
                if (mBaseWebView != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBaseWebView.evaluateJavascript("HCSDK.onSwitchAccount()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    SOLogUtil.d("HCSDK.switchAccount onReceiveValue:" + s);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void exit() {
                //退出
                finish();
                // finish alone would leave the process running; System.exit(0) ends the whole
                // process, so no later lifecycle callbacks can be counted on.
                System.exit(0);
            }

            // Only a short toast is shown; the splash stays visible and no page is loaded.
            @Override
            public void queryH5Failure() {
                //查询H5地址失败
                Toast.makeText(H5MainActivity.this, "queryH5Failure()", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void queryH5Success(String url) {
                //查到H5后，拼接公共参数并加载H5
                StringBuffer sb = new StringBuffer(HCConfigInfo.H5_GAME_URL);
                // The parameter string from SORequestParams is both searched for app_id and
                // appended below.
                SORequestParams params = new SORequestParams(HCConfigInfo.H5_GAME_URL, HCUtils.getCommonParams(H5MainActivity.this));
                boolean hasAppid = params.getParamsStr().contains("app_id");
                // app_id is placed ahead of the other parameters only when the common parameter
                // string does not already contain it.
                if (!hasAppid) {
                    sb.append("?app_id="+HCUtils.getAppID()+"&");
                }
                // Joins with ? when the URL has no query yet, otherwise with &. For example, a
                // base of /game and a parameter string of app_id=7&v=1 (app_id present) gives
                // /game?app_id=7&v=1.
                sb.append((!sb.toString().contains("?") ? "?" : "&") +params.getParamsStr());
                String newUrl = sb.toString();
                Uri uri = Uri.parse(newUrl);
                // Only the path is tested, so the appended query does not affect the check. A path
                // ending in apk goes to whatever app handles ACTION_VIEW and this activity closes;
                // any other path is loaded in the web view.
                if (uri.getPath().endsWith("apk")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                    finish();
                } else {
                    mBaseWebView.initDefaultUrl(newUrl);
                    mBaseWebView.loadUrl(newUrl);//设置请求的URL
                }
                // This runs on both branches, so the splash is removed whether the page loads or
                // the link is handed off.
                mSplash.setVisibility(View.GONE);
            }

            @Override
            public void onAgreePrivacy() {
            }

            @Override
            public void shareSuccess(String s) {
                //分享成功

            }

            @Override
            public void shareFailure(String s) {
                //分享失败
            }

            @Override
            public void shareCancel() {
				//取消分享
            }
        });
        // Called after init, so the callback is registered before the launch intent is passed on.
        HC.getInstance().onCreate(this, getIntent());
    }

    private void initView() {
        mBaseWebView = findViewById(SOCommonUtil.getRes4Id(this, "hc_webView"));
        // Only JsInterface methods marked @JavascriptInterface can be reached from the page, under
        // the global name hch5sdk, for example hch5sdk.hcPay(json).
        mBaseWebView.addJavascriptInterface(new JsInterface(), "hch5sdk");
        mBaseWebView.addWebEventListener(new HCWebCallback() {
            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            }

            @Override
            public void onHideCustomView() {
            }

            // Starts the web view's file chooser; the result comes back through onActivityResult,
            // which passes it to mBaseWebView with the same request code.
            @Override
            public void onOpenFileChooser(Intent intent, int requestCode) {
                startActivityForResult(intent, requestCode);
            }

            @Override
            public void onViewRelease() {

            }

            @Override
            public void onAliPay(String s) {

            }

            @Override
            public void onWxPay(String s) {

            }

            @Override
            public void onUnPayHasPlugin(String s) {

            }

            @Override
            public void onUnPayNoPlugin(String s) {

            }

            @Override
            public void onPayDone() {

            }
        });
        registerForContextMenu(mBaseWebView);
        mSplash = findViewById(SOCommonUtil.getRes4Id(this, "hc_splash"));
    }

    @Override
    public void onBackPressed() {
        Log.e("s", "onBackPressed: ");
        // super is not called, so Back never closes the activity directly; leaving is handed to
        // HC's exit with this activity.
        HC.getInstance().exit(this);
    }

    /**
     * Its methods run on the WebView's JavaScript bridge thread, not the UI thread. Data arguments
     * are JSON strings parsed with fastjson.
     */
    private class JsInterface {
        @JavascriptInterface
        public void hcLogin() {
            SOLogUtil.d("hcLogin()");
            // Login is started from the UI thread rather than from the bridge thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HC.getInstance().login(H5MainActivity.this);
                }
            });
        }

        @JavascriptInterface
        public void hcCRole(String data) {
            SOLogUtil.d("hcCRole(): " + data);
            // Parse or HC errors are only caught and logged, so malformed JSON from the page gets
            // no reply from here.
            try {
                RoleModel roleModel = JSON.parseObject(data, RoleModel.class);
                HC.getInstance().createRole(H5MainActivity.this, roleModel);
            } catch (Exception e) {
                e.printStackTrace();
                SOLogUtil.e("hcCRole() Exception: " + e.getMessage());
            }
        }

        @JavascriptInterface
        public void hcLRole(String data) {
            SOLogUtil.d("hcLRole(): " + data);
            try {
                RoleModel roleModel = JSON.parseObject(data, RoleModel.class);
                HC.getInstance().loginRole(H5MainActivity.this, roleModel);
            } catch (Exception e) {
                e.printStackTrace();
                SOLogUtil.e("hcCRole() Exception: " + e.getMessage());
            }
        }

        @JavascriptInterface
        public void hcURole(String data) {
            SOLogUtil.d("hcURole(): " + data);
            try {
                RoleModel roleModel = JSON.parseObject(data, RoleModel.class);
                HC.getInstance().upgradeRole(H5MainActivity.this, roleModel);
            } catch (Exception e) {
                e.printStackTrace();
                SOLogUtil.e("hcCRole() Exception: " + e.getMessage());
            }
        }

        @JavascriptInterface
        public void hcSwitchAccount() {
            //登出 即 切换账号
            SOLogUtil.d("hcSwitchAccount()");
            HC.getInstance().logout();
        }

        @JavascriptInterface
        public void hcPay(String data) {
            SOLogUtil.d("hcPay(): " + data);
            try {
                // The same JSON is read twice: once as a RoleModel for the role fields, and once
                // as a raw object for the order fields below.
                RoleModel roleModel = JSON.parseObject(data, RoleModel.class);
                JSONObject jsonObject = JSON.parseObject(data);
                // Keys are copied into the names passed to HC pay. product_name and product_desc
                // become productName and productDesc, and a missing key gives a null value rather
                // than an error.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("product_id", jsonObject.getString("product_id"));
                hashMap.put("amount", jsonObject.getString("amount"));
                hashMap.put("callback", jsonObject.getString("callback"));
                hashMap.put("productName",jsonObject.getString("product_name"));
                hashMap.put("productDesc", jsonObject.getString("product_desc"));
                HC.getInstance().pay(H5MainActivity.this, roleModel, hashMap);
            } catch (Exception e) {
                e.printStackTrace();
                SOLogUtil.e("hcPay() Exception: " + e.getMessage());
            }
        }

        @JavascriptInterface
        public void share(String url) {
            SOLogUtil.d("share " + url);
            // 系统自带分享
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, url);
            // The chooser has an empty title and lists the apps that accept plain text; the URL is
            // sent as the shared text.
            Intent chooser = Intent.createChooser(sendIntent, "");
            H5MainActivity.this.startActivity(chooser);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override calls super first and then forwards the event to HC, passing
        // this activity where HC's method takes it.
        HC.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HC.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HC.getInstance().onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HC.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HC.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        HC.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HC.getInstance().onDestroy(this);
        // The view is detached from its parent before destroy, and the field is set to null so
        // that late HC callbacks skip it.
        if (mBaseWebView != null) {
            mBaseWebView.clearHistory();
            mBaseWebView.removeAllViews();
            ((ViewGroup) mBaseWebView.getParent()).removeView(mBaseWebView);
            mBaseWebView.destroy();
            mBaseWebView = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to both HC and the web view, since either may have started the
        // activity, for example the file chooser from onOpenFileChooser.
        HC.getInstance().onActivityResult(requestCode, resultCode, data);
        if (mBaseWebView != null) {
            mBaseWebView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
