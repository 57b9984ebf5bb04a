// Stand-in for the game-center service app's TransferActivity (package
// com.meizu.gamecenter.service), which cannot be had. Started with a "transaction_type" and a
// "binder_response" (IAccountAuthResponse), it answers from the service's state: login (10001)
// with the signed-in account, pay (10002) paid only when the service is set to pay, real-name
// (10003) with a result code that it also broadcasts as com.meizu.gamecenter.service.AUTH, exit
// (10004) as the player picks in its dialog. Started bare, it tells the game through the
// com.meizu.gamecenter.service.run broadcast that the service runs.
package com.meizu.account.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.account.IAccountAuthResponse;
import com.meizu.gamecenter.server.GameCenterServer;
import com.meizu.gamecenter.service.AccountAuthService;

public class TransferActivity extends Activity {
    private static final String TAG = "TransferActivity";

    private IAccountAuthResponse mResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getIntent().getExtras();
        IBinder binder = data == null ? null : data.getBinder("binder_response");
        if (binder == null) {
            sendBroadcast(new Intent("com.meizu.gamecenter.service.run"));
            finish();
            return;
        }
        mResponse = IAccountAuthResponse.Stub.asInterface(binder);
        AccountAuthService service = AccountAuthService.running();
        GameCenterServer.Account account = service.getAccount();
        Bundle result = new Bundle();
        switch (data.getInt("transaction_type")) {
            case 10001:
                result.putString("accountName", account.name);
                result.putString("accountUid", account.uid);
                result.putString("authToken", account.token);
                break;
            case 10002:
                if (!service.pays()) {
                    answerError(2, "未支付");
                    return;
                }
                result.putBoolean("paySuccess", true);
                break;
            case 10003:
                boolean verified = !TextUtils.isEmpty(account.idNumber);
                result.putInt("code", verified ? 0 : 1);
                result.putString("msg", verified ? "实名认证成功" : "未实名认证");
                sendBroadcast(new Intent("com.meizu.gamecenter.service.AUTH").putExtras(result));
                break;
            default:
                showExitDialog();
                return;
        }
        answer(result);
    }

    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answerExit(1, "退出游戏");
                    }
                })
                .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answerExit(2, "继续游戏");
                    }
                })
                .show();
    }

    private void answerExit(int code, String msg) {
        Bundle result = new Bundle();
        result.putInt("code", code);
        result.putString("msg", msg);
        answer(result);
    }

    private void answer(Bundle result) {
        try {
            mResponse.onResult(result);
        } catch (RemoteException e) {
            Log.w(TAG, e);
        }
        finish();
    }

    private void answerError(int code, String msg) {
        try {
            mResponse.onError(code, msg);
        } catch (RemoteException e) {
            Log.w(TAG, e);
        }
        finish();
    }
}
