/*
 * Password-reset screen. Tapping the code button sends the phone number to the server through an
 * AppJsonNetComThread that reports to PassForgetHandler. It also starts a countdown thread that
 * lowers waittime and posts message 110 each second, so the handler can redraw the button. Tapping
 * the submit button validates phone, code and password, then posts a JSON request with xUtils. On
 * success it stores the returned user in AppConfig and MDApplication and finishes with RESULT_OK.
 * The handler reads netComThread, btngetrc and waittime directly, so these fields are state shared
 * with it.
 */
package com.selnono.client.ui.userinfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selnono.client.MDApplication;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.domain.ClientPerson;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.user.UerRegister;
import com.selnono.client.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class PassForgetActivity extends Activity{

    /**
     * Created in onCreate. Both HTTP callbacks in ReSetPassWord dismiss it.
     */
    ProgressDialog progDialog = null;
    Button btngetrc;
    EditText edphone,edvifycode,edpassword;
    /**
     * A new thread is created for each code request. PassForgetHandler reads its return string on
     * every message, so it is assigned before the countdown starts posting.
     */
    AppJsonNetComThread netComThread;
    /**
     * Seconds left before another code can be requested. The countdown thread writes it, the
     * handler reads it, and it is reset to 60 when a countdown ends.
     */
    int waittime = 60;
    boolean waitflag = true;

    /**
     * Field initialisers run on the thread that constructs the activity, so handleMessage runs on
     * that thread's looper and can touch the views.
     */
    Handler handler = new PassForgetHandler(this,Looper.myLooper());

    /**
     * Wraps name, password and numeric code in a UerRegister and serialises it to JSON. The JSON
     * goes through AppUtils.encodeRequest and is posted asynchronously. The outcome arrives only
     * in the callbacks below.
     */
    void ReSetPassWord(String username,String password,int vcode){
        UerRegister tmpreg = new UerRegister();
        tmpreg.setName(username);
        tmpreg.setPass(password);
        tmpreg.setVerify_code(vcode);

        RequestParams params = new RequestParams();
        try {
            // If building the entity throws, the exception is only printed and the request is
            // still sent without this body.
            StringEntity entity_post = new StringEntity(AppUtils.encodeRequest(JSON.toJSONString(tmpreg)));
            params.setBodyEntity(entity_post);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        HttpUtils http = new HttpUtils();
        // The target URL is looked up from the forgot-password command index.
        String rmsideurl = AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_FORGETPWD);
        http.send(HttpRequest.HttpMethod.POST, rmsideurl, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                AppUtils.showToast(PassForgetActivity.this, "请求服务器失败 请检查网络连接");
                progDialog.dismiss();

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progDialog.dismiss();
                String retn = responseInfo.result;

                // The body is passed through AppUtils.decodeResponse before parsing. An errcode of
                // 0 means success; any other value shows the server's errmsg.
                String response = AppUtils.decodeResponse(retn);
                BaseError baseError = JSON.parseObject(response, BaseError.class);
                if(baseError.getErrcode() == 0){
                    AppUtils.showToast(PassForgetActivity.this, "密码重设成功");

                    // currentUser is replaced before the status check, so a disabled account
                    // still overwrites it, but its id and token are not stored.
                    AppConfig.currentUser = JSON.parseObject(baseError.getResponse(), ClientPerson.class);
                    if(AppConfig.currentUser.use_status == 1){//禁用
                        AppUtils.showToast(PassForgetActivity.this, "当前用户已被禁用");
                        return;
                    }

                    // Reached only for accounts that are not disabled. The id and token are copied
                    // into the globals and persisted in MDApplication along with the raw response
                    // JSON.
                    AppConfig.userId = AppConfig.currentUser.user_id;
                    AppConfig.token = AppConfig.currentUser.token ;

                    MDApplication.getInstance().setToken(AppConfig.token);
                    MDApplication.getInstance().setUid(AppConfig.userId);
                    MDApplication.getInstance().setPerson(baseError.getResponse());

                    AppConfig.userLogo = AppConfig.currentUser.logo;

                    // Tells the calling activity that the reset succeeded and the user is now
                    // signed in.
                    setResult(RESULT_OK);
                    finish();
                }else{
                    AppUtils.showToast(PassForgetActivity.this,baseError.getErrmsg());
                }
            }
        });
    }

    /**
     * Takes a View so it can act as a click handler, and behaves like the back key.
     */
    public void TitleGoBack(View v){
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.login_forgetpwd);
        progDialog = new ProgressDialog(this);
        progDialog.setCancelable(true);

        btngetrc = (Button)findViewById(R.id.forget_getvcode);
        edphone = (EditText)findViewById(R.id.forget_username);
        // Both the phone field and the code field use the phone keypad.
        edphone.setInputType(InputType.TYPE_CLASS_PHONE);

        edvifycode = (EditText)findViewById(R.id.forget_msg);
        edvifycode.setInputType(InputType.TYPE_CLASS_PHONE);

        edpassword   = (EditText)findViewById(R.id.forget_userpwd);

        btngetrc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = edphone.getText().toString().trim();
                if(AppUtils.isEmpty(username)){
                    AppUtils.showToast(PassForgetActivity.this,"请输入11位手机号码");
                    return;
                }

                // The trimmed input must be exactly 11 characters. An empty field and a wrong
                // length get the same toast.
                if(11 != username.length()){
                    AppUtils.showToast(PassForgetActivity.this,"请输入11位手机号码");
                    return;
                }

                //获取手机验证码网络处理
                netComThread = new AppJsonNetComThread(
                        handler);

                // The command index selects the code-request call. Its parameters are passed as
                // ContentValues.
                netComThread.setCmdIndex(AppJsonCmdTransfer.APP_XML_MSGRC);

                ContentValues tmp = new ContentValues();
                tmp.put("phone", username);
                tmp.put("vtype", 2);
                tmp.put("msg_type", 1);
                netComThread.setContentValues(tmp);

                netComThread.start();

                // Stays disabled until the handler sees waittime at 1 or below.
                btngetrc.setEnabled(false);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // countdown before the code can be requested again
                        while (waitflag) {
                            // The value is decremented before posting, so the first tick shows 59.
                            // When it reaches 1, the posted message makes the handler re-enable
                            // the button; the loop then breaks after one more sleep, so 59 ticks
                            // are posted in all.
                            waittime--;
                            handler.sendEmptyMessage(110);

                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            if (waittime <= 1) {
                                break;
                            }
                        }

                        // Resets the countdown so the next request starts from 60 again.
                        waittime = 60;
                    }
                }).start();
            }
        });

        Button regbtn = (Button)findViewById(R.id.forgetregister);
        regbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = edphone.getText().toString().trim();
                if(AppUtils.isEmpty(username)){
                    AppUtils.showToast(PassForgetActivity.this,"请输入11位手机号码");
                    return;
                }

                if(11 != username.length()){
                    AppUtils.showToast(PassForgetActivity.this,"请输入11位手机号码");
                    return;
                }

                //验证手机
                String vcode = edvifycode.getText().toString().trim();
                if(AppUtils.isEmpty(vcode)){
                    AppUtils.showToast(PassForgetActivity.this,"请输入验证码");
                    return;
                }

                // A non-numeric code is rejected before the length check, and the length limit
                // keeps the later parseInt in range.
                if(!AppUtils.isNumeric(vcode) || vcode.length() > 9){
                    AppUtils.showToast(PassForgetActivity.this,"验证码输入不合法");
                    return;
                }

                String password   = edpassword.getText().toString().trim();
                if(AppUtils.isEmpty(password)){
                    AppUtils.showToast(PassForgetActivity.this,"请输入新密码");
                    return;
                }

                // Only the length is checked, from 6 to 18 inclusive. For example, 5 or 19
                // characters are rejected, and the character classes in the message are not
                // enforced here.
                if(password.length()  < 6 || password.length()  > 18){
                    AppUtils.showToast(PassForgetActivity.this,"请输入6-18位字母数字或下划线");
                    return;
                }

                //传递给服务器
                String endstr = AppUtils.encryptPassword(password);
                // The code is sent as an int: at most nine digits always fit.
                ReSetPassWord(username,endstr,Integer.parseInt(vcode));
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reports the resume to the chat SDK and to the analytics agent.
        EMChatManager.getInstance().activityResumed();
        MobclickAgent.onResume(this);
    }

}
