/*
 * First step of password recovery: the user enters a username and captcha, the check endpoint
 * returns that user's recovery accounts, and each is listed as a tappable row. A captcha is loaded
 * when the screen opens and again whenever its image is tapped. Tapping a row opens
 * ResetPwdActivity with that account's JSON and the username under request 1001; when it comes
 * back with result 1001 this screen finishes too. The array field holds the last server list and
 * each row's tag is an index into it, so rows and array must stay built from the same response.
 */
package com.valnolin.mela.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valnolin.mela.R;
import com.valnolin.mela.config.MiUri;
import com.valnolin.mela.work.activity.XBaseActivity;
import com.valnolin.mela.work.app.http.HttpAuthorization;
import com.valnolin.mela.work.app.task.XTaskHelper;
import com.valnolin.mela.work.data.dao.DataRequest;
import com.valnolin.mela.work.data.info.AppInfo;
import com.valnolin.mela.work.data.listener.IRequestDataListCallback;
import com.valnolin.mela.work.utils.XJson;
import com.valnolin.mela.work.utils.XSize;
import com.valnolin.mela.work.utils.XString;
import com.valnolin.mela.work.utils.XUri;

import java.util.Random;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends XBaseActivity {

    @Override
    protected int getNavigationBar() {
        return R.id.app_navigation_bar;
    }

    private FancyButton submitBtn;
    private EditText unameBox, vcodeBox;
    private LinearLayout findLayout, accountLayout;
    private SimpleDraweeView vcodeImg;
    /**
     * Last account list returned by the check call; row tags index into it.
     */
    private JSONArray array;
    /**
     * Token fetched in loadVCode for the captcha image URL.
     */
    private String myToken = "";

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forget_pwd_layout);
    }

    @Override
    protected void initElements() {
        submitBtn = findViewById(R.id.app_next_action_btn);
        unameBox = findViewById(R.id.app_user_name_txt);
        vcodeBox = findViewById(R.id.app_vcode_txt);
        findLayout = findViewById(R.id.app_user_ways_layout);
        accountLayout = findViewById(R.id.app_user_account_layout);
        vcodeImg = findViewById(R.id.app_vcode_img);
    }

    @Override
    protected void initNavigationBar() {
        navigationBar
                .setTitle(getResources().getString(R.string.forget_password))
                .setBgColor(AppInfo.get().ThemeColor());
        navigationBar.setBackArrowListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initInterface() {
        // The account list stays hidden until a check returns accounts.
        findLayout.setVisibility(View.GONE);
        submitBtn.setBackgroundColor(Color.parseColor(AppInfo.get().ThemeColor()));
    }

    @Override
    protected void initData() {
        // Loads a captcha as soon as the screen opens.
        getValidateCode();
    }

    @Override
    protected void initEvent() {
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Username first, then captcha; the first empty one shows its hint and stops.
                if(XString.isEmpty(getUserName())){
                    showInfo(getResources().getString(R.string.uname_placeholder));
                }
                else if(XString.isEmpty(getVCode())){
                    showInfo(getResources().getString(R.string.vcode_placeholder));
                }
                else {
                    checkUserExsit();
                }
            }
        });

        // Tapping the image fetches a new captcha and clears the typed code.
        vcodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getValidateCode();
            }
        });
    }

    /**
     * 检查用户是否存在
     */
    private void checkUserExsit(){
        // Both values are sent trimmed as one JSON object under the key "params".
        JSONObject params = new JSONObject();

        try {
            params.put("username", getUserName());
            params.put("vcode", getVCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new DataRequest().url(MiUri.URI_FORGET_PWD_CHECK)
                .params("params", params)
                .postArray(new IRequestDataListCallback() {
            @Override
            public void onSuccess(int count, JSONArray accounts) {
                closeLoading();
                array = accounts;
                if(array != null && array.length()>0){
                    buildItemPage();
                }
                else {
                    showInfo(getResources().getString(R.string.forget_msg));
                }
            }

            @Override
            public void onBegin() {
                showLoading();
            }

            @Override
            public void onFailed(Boolean isNetError, int code, String msg) {
                closeLoading();
                showInfo(msg);
            }

            @Override
            public void onNeedLogin(int code, String msg) {
                // Only closes loading; no login popup is opened on this screen.
                closeLoading();
            }

            @Override
            public void onComplete() {
                closeLoading();
            }
        });
    }

    /**
     * 构建列表项
     */
    private void buildItemPage() {
        try {
            // Clearing first means a repeated check replaces the rows instead of appending to
            // them.
            accountLayout.removeAllViews();
            for (int i=0; i<array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Inflated without a parent, then added to the list below.
                View view = LayoutInflater.from(this).inflate(R.layout.view_forget_pwd_item_layout, null);
                TextView wayText = view.findViewById(R.id.app_forget_way_text);
                wayText.setText(XJson.getString(object, "find_account"));
                // The row's index is stored as its tag so the click handler can find its JSON
                // object.
                view.setTag(i);
                view.setOnClickListener(new onSelWayListener());
                accountLayout.addView(view);
                // 绘制分割线
                if(i<array.length()-1){
                    View lineView = new View(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XSize.dp2Px(0.5f));
                    lineView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.line_color));
                    accountLayout.addView(lineView, params);
                }
            }
            findLayout.setVisibility(View.VISIBLE);
            // The submit button is hidden once the list shows, so the check cannot be sent again
            // from this view.
            submitBtn.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择找回方式
     */
    private class onSelWayListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Turns the tag set in buildItemPage back into an index into array.
            int position = Integer.parseInt(v.getTag().toString());
            try {
                JSONObject object = array.getJSONObject(position);
                if(null != object){
                    Intent intent = new Intent(ForgetPwdActivity.this, ResetPwdActivity.class);
                    intent.putExtra("account", object.toString());
                    intent.putExtra("uname", getUserName());
                    // Request code 1001 is matched in onActivityResult.
                    startActivityForResult(intent, 1001);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取验证码
     */
    protected void getValidateCode() {
        // Clears the old entry so it is not checked against the new image.
        vcodeBox.setText("");
        loadVCode();
    }

    /**
     * 加载验证码图片
     */
    private void loadVCode() {
        new XTaskHelper(){
            @Override
            public void onSuccess() {
                super.onSuccess();
                // type=find_pwd marks this captcha as the recovery one; r varies the URL so the
                // image is fetched again rather than reused.
                vcodeImg.setImageURI(XUri.formatRootUrl() + "vcode?type=find_pwd&token=" + myToken + "&r=" + new Random().nextInt());
            }
            @Override
            public void doThread() {
                super.doThread();
                try {
                    myToken = HttpAuthorization.get().token();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    }
    /**
     * 获取用户名
     */
    private String getUserName(){
        return unameBox.getText().toString().trim();
    }

    /**
     * 获取验证码
     */
    private String getVCode(){
        return vcodeBox.getText().toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request and result code must be 1001; any other result leaves this screen open.
        if(requestCode==1001 && resultCode==1001){
            finish();
        }
    }
}
