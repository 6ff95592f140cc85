/*
 * Receives MSDK platform notifications and turns them into actions on the game activity. The
 * constructor stores the activity and the local broadcast manager in static fields, so every
 * notification, and sendResult, uses whichever activity built the most recent instance. Login
 * results are reported through SetStatus, stop the waiting dialog, and then either log in or log
 * out. Wakeup results choose login, logout or the account-conflict dialog by flag, while share and
 * relation results are sent as local broadcasts on LOCAL_ACTION.
 */
package com.tencent.tmgp.underworld;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.msdk.tools.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MsdkCallback implements WGPlatformObserver
{
    public static Underworld mainActivity;                         // Game Instance
    private static LocalBroadcastManager lbm;                      // Local broadcast

    // 定义本地广播Action
    public static final String LOCAL_ACTION = "com.tencent.tmgp.underworld";

    // Constructor
    public MsdkCallback(Activity activity) {
        mainActivity = (Underworld)activity;
        // Get LocalBroadcastManager instance
        lbm = LocalBroadcastManager.getInstance(mainActivity.getApplicationContext());
    }


    // 本地广播 Send Call Back To Test Activity to show
    public static void sendResult(String result) {
        // Does nothing until a constructor has set lbm, so results sent before that are dropped.
        if(lbm != null){
            // 发送本地广播的执行动作
            Intent intent = new Intent(MsdkCallback.LOCAL_ACTION);
            // The key must match the "Result" extra that the receiver registered in Login reads.
            intent.putExtra("Result", result); // 添加之后处理的字符串结果
            Logger.d("send: " + result);
            lbm.sendBroadcast(intent);
        }
    }

    // Callback called when Login MSDK
    @Override
    public void OnLoginNotify(LoginRet ret) {
        Logger.d("called");
        Logger.d("ret.flag" + ret.flag);

        // Case order matters: the listed error codes log desc and then fall through into default,
        // while case 0, placed after default, is still chosen only for flag 0.
        switch (ret.flag)
        {
            case 2000: // 未安装对应平台客户端
                // Failures report the flag with "error" and "none" in place of openId, pf, pfKey
                // and the tokens.
                mainActivity.MSDK.SetStatus(ret.flag,"error","none","none","none","none");
                mainActivity.MSDK.MSDK.stopWaiting();
                mainActivity.MSDK.MSDK.letUserLogout();
                // With iLoginMode 0 the first dialog is shown and break skips the second;
                // otherwise only the second dialog is shown.
                if (mainActivity.MSDK.MSDK.iLoginMode == 0) {
                    new AlertDialog.Builder(mainActivity)
                    .setTitle("未安装微信")
                    .setMessage("请安装微信")
                    .setNeutralButton("关闭", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int which) {
                        }
                    }).show();
                    break;
                }
                new AlertDialog.Builder(mainActivity)
                .setTitle("未安装")
                .setMessage("请先安装微信。")
                .setNeutralButton("关闭", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int which) {
                    }
                }).show();
                break;
            case -2:
            case 1002:
            case 1003:
            case 2001:
            case 2002:
            case 2004:
                Logger.d(ret.desc);
            default:
                mainActivity.MSDK.SetStatus(ret.flag,"error","none","none","none","none");
                mainActivity.MSDK.MSDK.stopWaiting();
                mainActivity.MSDK.MSDK.letUserLogout();
                break;
            case 0: // 登录成功

                String openId = ret.open_id;
                String pf = ret.pf;
                String pfKey = ret.pf_key;
                mainActivity.MSDK.MSDK.stopWaiting();
                mainActivity.MSDK.MSDK.platform = ret.platform;
                String wxAccessToken = "";
                long wxAccessTokenExpire = 0;
                String qqPayToken = "";
                // Each token overwrites iLoginMode: types 1 and 2 set 0 and types 3 and 5 set 1,
                // so the last matching token wins; for example, tokens of type 1 then 5 leave 1.
                // Types 1 and 3 both fill wxAccessToken and its expiry.
                for (TokenRet tr : ret.token) {
                    switch (tr.type) {
                        case 1:
                            mainActivity.MSDK.MSDK.iLoginMode = 0;
                            wxAccessToken = tr.value;
                            wxAccessTokenExpire = tr.expiration;
                            break;
                        case 2:
                            mainActivity.MSDK.MSDK.iLoginMode = 0;
                            qqPayToken = tr.value;
                            break;
                        case 3:
                            mainActivity.MSDK.MSDK.iLoginMode = 1;
                            wxAccessToken = tr.value;
                            wxAccessTokenExpire = tr.expiration;
                            break;
                        case 5:
                            mainActivity.MSDK.MSDK.iLoginMode = 1;
                            String refreshToken = tr.value;
                            long refreshTokenExpire = tr.expiration;
                            break;
                        default:
                            break;
                    }
                }

                Logger.d("wxAccessToken" + wxAccessToken);
                Logger.d("wxAccessTokenExpire" + wxAccessTokenExpire);

                //set openId pf pfKey
                mainActivity.MSDK.SetStatus(ret.flag,openId,pf,pfKey,wxAccessToken,qqPayToken);

                // letUserLogin then re-reads the stored login record and logs out if its flag is
                // nonzero.
                mainActivity.MSDK.MSDK.letUserLogin();
                break;
        }
    }

    @Override
    public void OnShareNotify(ShareRet ret) {
        Logger.d("called");
        String log;
        switch (ret.flag)
        {
            case 0:
                log = "Share success\n" + ret.toString();
                break;
            default:
                Logger.d(ret.desc);
                log = "Share faild: \n" + ret.toString();
                break;
        }
        // Success and failure both send the full ret text as a local broadcast.
        sendResult(log);
    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        Logger.d("called");
        Logger.d(ret.toString() + ":flag:" + ret.flag );
        Logger.d(ret.toString() + "desc:" + ret.desc );
        Logger.d(ret.toString() + "platform:" + ret.platform );

        // The platform is recorded before the flag is checked, so it is set even for wakeups that
        // end in logout.
        mainActivity.MSDK.MSDK.platform = ret.platform;

        // Flags 0 and 3004 both count as success; any flag not listed below also logs out, as 3001
        // does.
        if(0 == ret.flag || 3004 == ret.flag) {
            Logger.d("login success flag:" + ret.flag);
            mainActivity.MSDK.MSDK.letUserLogin();
        }else if(3002 == ret.flag){
            // 无需处理
        }else if(ret.flag == 3003){
            // 异账号
            Logger.d("diff account");
            mainActivity.MSDK.MSDK.showDiffLogin();
        }else if(ret.flag == 3001){
            Logger.d("need login");
            mainActivity.MSDK.MSDK.letUserLogout();
        }else {
            Logger.d("logout");
            mainActivity.MSDK.MSDK.letUserLogout();
        }
    }

    @Override
    public void OnRelationNotify(RelationRet relationRet) {
        String log = relationRet.toString();
        Logger.d("OnRelationNotify" + log);
        // Relation results are only logged and broadcast, with no other action.
        sendResult(log);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public String OnCrashExtMessageNotify() {
        Logger.d(String.format(Locale.CHINA, "OnCrashExtMessageNotify called"));
        Date nowTime = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The timestamp uses the device's default time zone with the pattern above, and the string
        // goes back to the caller of this observer method as extra crash information.
        return "new Upload extra crashing message for bugly on " + sdf.format(nowTime);
    }
}
