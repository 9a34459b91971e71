/*
 * Runs the sign-in screen. The login button checks the name, the password and, once the server has
 * asked for one, the image code, then posts them with the push registration ID. A successful reply
 * becomes an MUser, which goes through the password-change check before the session is stored and
 * the main screen opens. Failure codes decide what follows: some reveal and refresh the
 * verification-code image, and one asks whether to log in anyway and resend with go_on set. The
 * flags isAutoLogin, isGoon and needVCode persist across attempts within this activity.
 */
package com.valnolin.mela.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.webkit.WebStorage;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valnolin.mela.R;
import com.valnolin.mela.config.MCode;
import com.valnolin.mela.config.MiUri;
import com.valnolin.mela.ui.activity.MainActivity;
import com.valnolin.mela.work.activity.XBaseActivity;
import com.valnolin.mela.work.app.http.HttpAuthorization;
import com.valnolin.mela.work.app.task.XTaskHelper;
import com.valnolin.mela.work.data.dao.DataRequest;
import com.valnolin.mela.work.data.info.AppInfo;
import com.valnolin.mela.work.data.listener.IRequestDataCallback;
import com.valnolin.mela.work.data.user.bean.MUser;
import com.valnolin.mela.work.data.user.data.MenuData;
import com.valnolin.mela.work.data.user.data.UserData;
import com.valnolin.mela.work.utils.LogUtils;
import com.valnolin.mela.work.utils.XApp;
import com.valnolin.mela.work.utils.XMD5;
import com.valnolin.mela.work.utils.XString;
import com.valnolin.mela.work.utils.XUri;
import com.valnolin.mela.work.widget.font.IconTextView;
import com.valnolin.mela.work.widget.message.XConfirm;

import java.util.Random;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONObject;

public class LoginActivity extends XBaseActivity {

	// 顶部logo图片
	private SimpleDraweeView logoImg, vcodeImg;
	// 项目名称标题
	private TextView titleTextView, copyTextView, forgetTextView, nameTextView;
	// 登录按钮
	private FancyButton loginButton, signUpButton;

	// 用户名
	private EditText unameEditText;
	// 用户密码
	private EditText pwdEditText, vcodeEditText;
	// 验证码布局
	private LinearLayout vcodeLayout;

	/**
	 * Tapping this icon toggles isAutoLogin and switches its glyph and colour; loginFunc stores
	 * the flag's value at the moment login succeeds.
	 */
	private IconTextView autoLoginTextView;
	/**
	 * isGoon becomes true only after the user confirms the "already logged in" dialog, and nothing
	 * here resets it. needVCode becomes true the first time the server demands a code and is never
	 * cleared, so every later tap also requires the code field.
	 */
	private Boolean isAutoLogin = true, isGoon = false, needVCode = false;
	/**
	 * Filled on a background thread by loadVCode and placed in the verification image URL; it
	 * stays "" if the token fetch fails.
	 */
	private String myToken = "";

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login_layout);
		lightStatusBar = true;
	}

	@Override
	protected void initElements() {
		titleTextView = findViewById(R.id.app_title_text);
		copyTextView = findViewById(R.id.app_copyright_text);
		logoImg = findViewById(R.id.app_logo_img);
		loginButton = findViewById(R.id.app_login_btn);
		signUpButton = findViewById(R.id.app_sign_up_btn);
		unameEditText = findViewById(R.id.app_user_name_txt);
		pwdEditText = findViewById(R.id.app_user_pwd_txt);
		autoLoginTextView = findViewById(R.id.login_go_icon_left);
		forgetTextView = findViewById(R.id.app_user_forget_pwd_text);
		nameTextView = findViewById(R.id.app_name_text);
		vcodeLayout = findViewById(R.id.app_vcode_layout);
		vcodeEditText = findViewById(R.id.app_vcode_txt);
		vcodeImg = findViewById(R.id.app_vcode_img);
	}

	@Override
	protected void initInterface() {
		// The code row starts hidden and appears only after getValidateCode runs.
		vcodeLayout.setVisibility(View.GONE);
		loginButton.setBackgroundColor(Color.parseColor(AppInfo.get().ThemeColor()));
	}

	@Override
	protected void initData() {
		logoImg.setImageURI(AppInfo.get().Logo());
		titleTextView.setText(AppInfo.get().Name() + " v" + XApp.versionName());
		copyTextView.setText(AppInfo.get().CopyRight());
		nameTextView.setText(AppInfo.get().Name());
	}

	@Override
	protected void initEvent() {
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checks run in order: name, then password, then the code only when needVCode is
				// set; the first empty field shows its placeholder text and stops the login.
				if (XString.isEmpty(getUserName())) {
					showInfo(getResources().getString(R.string.uname_placeholder));
				} else if (XString.isEmpty(getPassword())) {
					showInfo(getResources().getString(R.string.pwd_placeholder));
				} else {
					if (needVCode) {
						if (XString.isEmpty(getVCode())) {
							showInfo(getResources().getString(R.string.vcode_placeholder));
						} else {
							login();
						}
					} else {
						login();
					}
				}
			}
		});
		forgetTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class));
			}
		});
		autoLoginTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isAutoLogin) {
					isAutoLogin = false;
					autoLoginTextView.setText(R.string.icon_swich_off);
					autoLoginTextView.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.gray_color));
				} else {
					isAutoLogin = true;
					autoLoginTextView.setText(R.string.icon_swich_on);
					autoLoginTextView.setTextColor(Color.parseColor(AppInfo.get().ThemeColor()));
				}
			}
		});
		signUpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivityForResult(new Intent(LoginActivity.this, SignUpUserActivity.class), 1001);
			}
		});
	}

	@Override
	protected int getNavigationBar() {
		// Returns 0 rather than a layout id, and initNavigationBar below is left empty, so this
		// screen sets up no navigation bar.
		return 0;
	}

	@Override
	protected void initNavigationBar() {

	}

	/**
	 * 登录
	 */
	private void login() {
		// The registration ID is read before resumePush and sent as jpush_id, so the server
		// receives this device's push identity along with the credentials.
		String jPushID = JPushInterface.getRegistrationID(getApplicationContext());
		JPushInterface.resumePush(getApplicationContext());
		// The password is sent as the MD5 of the raw text. remember is always 1. go_on is 1 only
		// after the user confirms the dialog. code is sent even while its row is hidden, carrying
		// whatever the field holds.
		new DataRequest()
				.url(MiUri.URI_LOGIN)
				.params("username", getUserName())
				.params("password", XMD5.Md5(getPassword()))
				.params("remember", 1)
				.params("go_on", (isGoon ? 1 : 0))
				.params("jpush_id", jPushID)
				.params("code", getVCode())
				.post(new IRequestDataCallback() {
					@Override
					public void onSuccess(JSONObject data) {
						LogUtils.is("asd", "onSuccess: " + data.toString());
						MUser user = new MUser().fromJson(data);
						// A successful reply does not log the user in here; handleChangePwd
						// decides whether and when loginFunc runs.
						handleChangePwd(user);
					}

					@Override
					public void onBegin() {
						showLoading(getResources().getString(R.string.login_loding));
					}

					@Override
					public void onFailed(Boolean isNetError, int errorCode, String errorInfo) {
						Log.i("asd", "onFailed: " + errorInfo);
						if (isNetError) {
							showError(errorInfo);
						} else {
							// When a code is needed or the entered code is wrong, the message is
							// shown and getValidateCode clears the field and loads a fresh image.
							if (errorCode == MCode.CODE_NEED_VCODE || errorCode == MCode.CODE_VCODE_ERROR) {
								showInfo(errorInfo);
								getValidateCode();
							} else if (errorCode == MCode.CODE_USER_HAS_LOGINED) {
								String title = getResources().getString(R.string.dialog_default_title);
								String loginNext = getResources().getString(R.string.login_next);
								String cancel = getResources().getString(R.string.cancel);
								// Confirming sets isGoon and calls login again with the same field
								// values, so the retry carries go_on=1.
								new XConfirm(LoginActivity.this, title, errorInfo, loginNext, cancel) {
									@Override
									public void onClickOK() {
										super.onClickOK();
										isGoon = true;
										login();
									}
								}.showDialog();
							} else {
								showError(errorInfo);
							}
						}
					}

					@Override
					public void onNeedLogin(int errorCode, String errorInfo) {
						// Only the loading indicator is closed; no message is shown.
						closeLoading();
					}

					@Override
					public void onComplete() {
						closeLoading();
					}
				});
	}

	/**
	 * 处理修改密码
	 *
	 * @param data
	 */
	private void handleChangePwd(MUser data) {
		// A flag of 0 logs in at once. A flag of 1 offers a password change, and choosing "later"
		// still logs in. Any other value offers only the change: cancelling leaves the user on
		// this screen without logging in.
		if (data.getNeedChangePwd() == 0) {
			loginFunc(data);
		} else if (data.getNeedChangePwd() == 1) {
			new XConfirm(
					this,
					getResources().getString(R.string.dialog_default_title),
					getResources().getString(R.string.dialog_msg),
					getResources().getString(R.string.dialog_change),
					getResources().getString(R.string.dialog_later)
			) {
				@Override
				public void onClickOK() {
					super.onClickOK();
					startActivity(new Intent(LoginActivity.this, ChangePwdActivity.class));
				}

				@Override
				public void onClickCancel() {
					super.onClickCancel();
					loginFunc(data);
				}
			}.showDialog();
		} else {
			new XConfirm(
					this,
					getResources().getString(R.string.dialog_default_title),
					getResources().getString(R.string.dialog_msgb),
					getResources().getString(R.string.ok),
					getResources().getString(R.string.cancel)
			) {
				@Override
				public void onClickOK() {
					super.onClickOK();
					startActivity(new Intent(LoginActivity.this, ChangePwdActivity.class));
				}
			}.showDialog();
		}
	}

	/**
	 * 登录
	 *
	 * @param user
	 */
	private void loginFunc(MUser user) {
		// Registers the user's oid as the push alias, passing its int value as the call's sequence
		// number and its string form as the alias.
		JPushInterface.setAlias(getApplicationContext(), user.getOid().intValue(), user.getOid().toString());
		// 标识用户已登录
		UserData.get().setLogined();
		// 存储用户自动登录状态
		UserData.get().setAutoLogin(isAutoLogin);
		// 存储用户数据
		UserData.get().setUserInfo(user);
		// 存储用户权限
		UserData.get().initPermission(user.getPermission());
		// 存储菜单
		MenuData.get().keepMenus(user.getMenus());
		// 清除网页存储数据
		WebStorage.getInstance().deleteAllData();
		// Only runs after the session, permissions and menus are stored and web storage is
		// cleared, so the main screen reads the new user's data.
		startActivity(new Intent(getApplicationContext(), MainActivity.class));
		// Finishing removes the login screen from the back stack, so Back from the main screen
		// does not return here.
		finish();
	}

	/**
	 * Each call empties the code field and requests a new image; needVCode stays true for the rest
	 * of this activity.
	 */
	protected void getValidateCode() {
		needVCode = true;
		vcodeEditText.setText("");
		vcodeLayout.setVisibility(View.VISIBLE);
		loadVCode();
	}

	/**
	 * The auth token is fetched in doThread, and the image URL is built in onSuccess. If the fetch
	 * throws, the URL uses the previous myToken. The random r value makes every URL distinct, so
	 * the image loader cannot reuse a cached picture.
	 */
	private void loadVCode() {
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				vcodeImg.setImageURI(XUri.formatRootUrl() + "vcode?type=login&token=" + myToken + "&r=" + new Random().nextInt());
			}

			@Override
			public void doThread() {
				super.doThread();
				try {
					myToken = HttpAuthorization.get().token();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**************************************************************************************************************************************
	 *
	 * 获取用户名
	 *
	 * @return
	 */
	protected String getUserName() {
		// Only the name is trimmed; the password and code are sent exactly as typed.
		return unameEditText.getText().toString().trim();
	}

	/**
	 * 获取用户密码
	 *
	 * @return
	 */
	protected String getPassword() {
		return pwdEditText.getText().toString();
	}

	/**
	 * 获取验证码
	 *
	 * @return
	 */
	protected String getVCode() {
		return vcodeEditText.getText().toString();
	}

}
