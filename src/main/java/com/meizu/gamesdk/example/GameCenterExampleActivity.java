/*
 * Shows one button per game-center SDK call and prints each result to the log and to a text view
 * below the buttons. onCreate initializes the SDK with the app id and key before it builds the
 * floating game bar and the layout. Each button's id is its index plus one, so the ids equal the
 * constants LOGIN through HIDE_BAR that onClick switches on. A login callback with code 0 stores
 * the account, which the auth-info query and the role report then read. The game bar is told of
 * each create, resume, pause and destroy of the activity.
 */
package com.meizu.gamesdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meizu.gamesdk.model.callback.MzAuthInfoListener;
import com.meizu.gamesdk.model.callback.MzAuthenticateListener;
import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.model.model.MzAuthInfo;
import com.meizu.gamesdk.online.common.exception.ParamsException;
import com.meizu.gamesdk.online.core.MzGameBarPlatform;
import com.meizu.gamesdk.online.core.MzGameCenterPlatform;
import com.meizu.gamesdk.online.core.MzPayGameCenterPlatform;

/**
 * 游戏中心 SDK 示例：每个按钮调用 SDK 的一个接口，结果写进日志并显示在屏幕下方。
 * 悬浮球（MzGameBarPlatform）跟随本页面的生命周期。
 */
public class GameCenterExampleActivity extends Activity implements View.OnClickListener {
    /**
     * These are button ids. onCreate gives the button at LABELS index i the id i + 1, so the
     * values must follow the order of LABELS; for example, the third label gets id 3, SUBMIT_ROLE.
     */
    public static final int LOGIN = 1;
    public static final int PAY = 2;
    public static final int SUBMIT_ROLE = 3;
    public static final int AUTHENTICATE = 4;
    public static final int AUTH_INFO = 5;
    public static final int LOGOUT = 6;
    public static final int EXIT = 7;
    public static final int LOGIN_PAY_GAME = 8;
    public static final int SHOW_BAR = 9;
    public static final int HIDE_BAR = 10;
    /**
     * The id of the output view is 11, above the ten button ids, so it never matches a button.
     */
    public static final int OUTPUT = 11;

    private static final String TAG = "GameCenterExample";
    private static final String APP_ID = "2882303";
    private static final String APP_KEY = "5d585044cbf704ca";
    private static final String[] LABELS = {"登录", "支付", "上报角色", "实名认证", "认证信息", "登出", "退出", "联网增强版登录", "显示悬浮球", "隐藏悬浮球"};

    private MzGameBarPlatform mGameBar;
    private TextView mOutput;
    /**
     * Null until a login-style callback reports code 0, and the logout listener can also set it;
     * read by the auth-info query and by submitRoleInfo.
     */
    private MzAccountInfo mAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the game bar and the buttons exist, so every SDK call made from this page
        // comes after init.
        MzGameCenterPlatform.init(this, APP_ID, APP_KEY);
        mGameBar = new MzGameBarPlatform(this, MzGameBarPlatform.GRAVITY_LEFT_TOP);
        // Pairs with onActivityResume, onActivityPause and onActivityDestroy in the lifecycle
        // methods below.
        mGameBar.onActivityCreate();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < LABELS.length; i++) {
            Button button = new Button(this);
            // Adding 1 makes the ids start at 1; for example, i = 9, the last label, gives 10,
            // which is HIDE_BAR.
            button.setId(i + 1);
            button.setText(LABELS[i]);
            button.setOnClickListener(this);
            layout.addView(button);
        }
        mOutput = new TextView(this);
        mOutput.setId(OUTPUT);
        layout.addView(mOutput);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        setContentView(scrollView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case LOGIN:
                MzGameCenterPlatform.login(this, loginListener("登录"));
                break;
            case PAY:
                pay();
                break;
            case SUBMIT_ROLE:
                submitRoleInfo();
                break;
            case AUTHENTICATE:
                MzGameCenterPlatform.authenticateID(this, new MzAuthenticateListener() {
                    @Override
                    public void onAuthenticateIDResult(int code, String msg) {
                        print("实名认证 code=" + code + " " + msg);
                    }
                });
                break;
            case AUTH_INFO:
                // Passes mAccount as it stands at the time of the tap, which is null if no login
                // has reported code 0.
                MzGameCenterPlatform.getMzAuthInfo(this, APP_ID, mAccount, new MzAuthInfoListener() {
                    @Override
                    public void onSuccess(int code, MzAuthInfo authInfo) {
                        print("认证信息 code=" + code + " age=" + authInfo.getAge() + " verify_status=" + authInfo.getVerify_status());
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        print("认证信息 code=" + code + " " + msg);
                    }
                });
                break;
            case LOGOUT:
                MzGameCenterPlatform.logout(this, loginListener("登出"));
                break;
            case EXIT:
                MzGameCenterPlatform.exitSDK(this, new MzExitListener() {
                    @Override
                    public void callback(int code, String msg) {
                        print("退出 code=" + code + " " + msg);
                        // Only code 1, a confirmed exit, closes the activity; any other code is
                        // just printed.
                        if (code == 1) {
                            finish();
                        }
                    }
                });
                break;
            case LOGIN_PAY_GAME:
                MzPayGameCenterPlatform.loginPayGame(this, loginListener("联网增强版登录"));
                break;
            case SHOW_BAR:
                mGameBar.showGameBar();
                break;
            // Among the buttons, only HIDE_BAR gets here, since every lower id matches a case
            // above; the output view has no click listener.
            default:
                mGameBar.hideGameBar();
                break;
        }
    }

    /**
     * Shared by login, logout and the enhanced login. Each prints under its own label, and code 0
     * from any of them replaces mAccount.
     */
    private MzLoginListener loginListener(final String label) {
        return new MzLoginListener() {
            @Override
            public void onLoginResult(int code, MzAccountInfo accountInfo, String errorMsg) {
                if (code == 0) {
                    mAccount = accountInfo;
                }
                // Prints the uid when account info came back, and the error message otherwise.
                print(label + " code=" + code + (accountInfo != null ? " uid=" + accountInfo.getUid() : " " + errorMsg));
            }
        };
    }

    private void pay() {
        Bundle order = new Bundle();
        // The timestamp gives each tap a different order id. The pay callback's info Bundle
        // carries this cp_order_id, which is printed with the result.
        order.putString("cp_order_id", "order" + System.currentTimeMillis());
        order.putString("product_id", "gem60");
        order.putString("product_subject", "60钻石");
        order.putString("total_price", "6.00");
        order.putLong("create_time", System.currentTimeMillis());
        MzGameCenterPlatform.payOnline(this, order, new MzPayListener() {
            @Override
            public void onPayResult(int code, Bundle info, String errorMsg) {
                print("支付 code=" + code + " " + info.getString("cp_order_id") + (errorMsg != null ? " " + errorMsg : ""));
            }
        });
    }

    private void submitRoleInfo() {
        Bundle role = new Bundle();
        role.putString("roleId", "r1001");
        role.putString("roleName", "剑客");
        role.putString("roleLevel", "12");
        // 带上账号 uid：上报失败时 SDK 保存的是这个 Bundle，登录后补报要用它
        if (mAccount != null) {
            role.putString("uid", mAccount.getUid());
        }
        // submitRoleInfo reports a rejected role Bundle by throwing ParamsException, whose message
        // is printed instead of the success line.
        try {
            MzGameCenterPlatform.submitRoleInfo(this, role);
            print("上报角色 " + role.getString("roleId"));
        } catch (ParamsException e) {
            print("上报角色失败 " + e.getMessage());
        }
    }

    private void print(String line) {
        Log.i(TAG, line);
        // Appends instead of replacing, so results pile up below the buttons in the order they
        // arrive.
        mOutput.append(line + "\n");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGameBar.onActivityResume();
    }

    @Override
    protected void onPause() {
        // The game bar pauses before the activity's own onPause, and it is destroyed before
        // super.onDestroy; on resume it runs after super.
        mGameBar.onActivityPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mGameBar.onActivityDestroy();
        super.onDestroy();
    }
}
