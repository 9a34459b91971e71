/*
 * Completes password recovery for an account handed over in the "account" JSON extra, with the
 * user name taken from the "uname" extra. Opening the screen immediately requests a recovery code;
 * each successful request starts a countdown that keeps the resend button disabled. Submitting
 * sends the new password's MD5, the code, and the account's find_token and find_way, wrapped as
 * one JSON value under "params". On success it sets result 1001 and closes after a short delay.
 */
package com.valnolin.mela.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnolin.mela.R;
import com.valnolin.mela.config.MiUri;
import com.valnolin.mela.work.activity.XBaseActivity;
import com.valnolin.mela.work.data.dao.DataRequest;
import com.valnolin.mela.work.data.info.AppInfo;
import com.valnolin.mela.work.data.listener.IRequestDataCommitCallback;
import com.valnolin.mela.work.utils.XDelayHandler;
import com.valnolin.mela.work.utils.XJson;
import com.valnolin.mela.work.utils.XMD5;
import com.valnolin.mela.work.utils.XString;
import com.valnolin.mela.work.utils.XTimeUp;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdActivity extends XBaseActivity {


	/**
	 * Parsed from the "account" extra; if parsing throws, the error is printed and the field stays
	 * null.
	 */
	private JSONObject account;
	// 密码
	private EditText pwdBox, unameBox, vcodeBox;
	// 获取验证码按钮
	private TextView vcodeBtn;
	// 修改密码按钮
	private FancyButton submitBtn;

	/**
	 * The countdown lasts totalSecond ticks. currentSecond counts ticks and returns to 0 when a
	 * countdown finishes, which is the only time the button becomes clickable again.
	 */
	private int totalSecond = 60, currentSecond = 0;
	private XTimeUp timeUp;
	/**
	 * Sent as username in both requests. The name box instead shows find_account, and its text is
	 * never read back.
	 */
	private String userName = "";

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reset_pwd_layout);
	}

	@Override
	protected void initElements() {
		try {
			account = new JSONObject(getIntent().getStringExtra("account"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		userName = getIntent().getStringExtra("uname");
		pwdBox = findViewById(R.id.app_user_new_pwd_box);
		unameBox = findViewById(R.id.app_user_name_txt);
		vcodeBox = findViewById(R.id.app_vcode_txt);
		vcodeBtn = findViewById(R.id.app_get_vcode_btn);
		submitBtn = findViewById(R.id.app_ok_btn);
	}

	@Override
	protected int getNavigationBar() {
		return R.id.app_navigation_bar;
	}

	@Override
	protected void initNavigationBar() {
		navigationBar.setBgColor(AppInfo.get().ThemeColor()).setTitle(getResources().getString(R.string.retrieve_pwd));
		navigationBar.setBackArrowListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void initInterface() {
		// Displays find_account from the passed account, or "" when the key is absent.
		unameBox.setText(XJson.getString(account, "find_account", ""));
	}

	@Override
	protected void initData() {
		// The first code request goes out as soon as the screen loads, without a tap.
		getVCodeFunc();
	}

	@Override
	protected void initEvent() {
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The code is checked before the password; both getters trim, so a field holding
				// only spaces is treated as empty.
				if (XString.isEmpty(getVCode())) {
					showInfo(getResources().getString(R.string.vcode_placeholder));
				} else if (XString.isEmpty(getPassword())) {
					showInfo(getResources().getString(R.string.pwd_placeholder));
				} else {
					submitFunc();
				}
			}
		});
		vcodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getVCodeFunc();
			}
		});
	}

	/**
	 * 提交修改密码请求
	 */
	private void submitFunc() {
		// All five values go into one object sent as the single request parameter "params".
		JSONObject params = new JSONObject();
		try {
			params.put("username", userName);
			params.put("new_pwd", XMD5.Md5(getPassword()));
			params.put("vcode", getVCode());
			params.put("find_token", XJson.getString(account, "find_token", ""));
			params.put("find_way", XJson.getString(account, "find_way", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new DataRequest()
				.url(MiUri.URI_RESET_PWD)
				.params("params", params)
				.commit(new IRequestDataCommitCallback() {
					@Override
					public void onSuccess() {
						closeLoading();
						showSuccess(getResources().getString(R.string.retrieve_pwd_su));
						// The 500 ms delay leaves the success message visible before the screen
						// closes with result code 1001.
						new XDelayHandler(500) {
							@Override
							public void doThread() {
								super.doThread();
								setResult(1001);
								finish();
							}
						};
					}

					@Override
					public void onBegin() {
						showLoading();
					}

					@Override
					public void onFailed(Boolean isNetError, int errorCode, String errorInfo) {
						showInfo(errorInfo);
						closeLoading();
					}

					@Override
					public void onNeedLogin(int errorCode, String errorInfo) {
						closeLoading();
					}

					@Override
					public void onComplete() {
						closeLoading();
					}
				});
	}

	/**
	 * 获取找回密码验证码
	 */
	private void getVCodeFunc() {
		JSONObject params = new JSONObject();
		try {
			params.put("username", userName);
			params.put("find_token", XJson.getString(account, "find_token", ""));
			params.put("find_way", XJson.getString(account, "find_way", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new DataRequest()
				.url(MiUri.URI_FORGET_PWD)
				.params("params", params)
				.commit(new IRequestDataCommitCallback() {
					@Override
					public void onSuccess() {
						closeLoading();
						showSuccess(getResources().getString(R.string.ver_code_su));
						vcodeBtn.setClickable(false);
						// The label reads "60s后获取" before the first tick arrives.
						vcodeBtn.setText(totalSecond + "s后获取");
						// Stopping any earlier timer keeps two timers from incrementing
						// currentSecond together.
						if (timeUp != null) {
							timeUp.stop();
							timeUp = null;
						}
						// Each tick adds one to currentSecond. After tick 1 the label reads 59s,
						// and after tick 59 it reads 1s. On tick 60, currentSecond equals
						// totalSecond, so the timer stops, the counter resets and the button is
						// re-enabled with its normal text.
						timeUp = new XTimeUp(0, 1000) {
							@Override
							public void onTick() {
								super.onTick();
								currentSecond++;
								if (currentSecond < totalSecond) {
									vcodeBtn.setClickable(false);
									vcodeBtn.setText(totalSecond - currentSecond + "s后获取");
								} else {
									timeUp.stop();
									currentSecond = 0;
									vcodeBtn.setClickable(true);
									vcodeBtn.setText(getResources().getString(R.string.ver_code));
								}
							}
						};
						timeUp.start();
					}

					@Override
					public void onBegin() {
						showLoading();
					}

					@Override
					public void onFailed(Boolean isNetError, int errorCode, String errorInfo) {
						showInfo(errorInfo);
						closeLoading();
					}

					@Override
					public void onNeedLogin(int errorCode, String errorInfo) {
						closeLoading();
					}

					@Override
					public void onComplete() {
						closeLoading();
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so later ticks do not touch this screen's views after it is
		// destroyed.
		if (timeUp != null) {
			timeUp.stop();
		}
		super.onDestroy();
	}

	/******************************************************************************************************************
	 *
	 * 获取验证码
	 *
	 * @return
	 */
	private String getVCode() {
		return vcodeBox.getText().toString().trim();
	}

	/**
	 * 获取新密码
	 *
	 * @return
	 */
	private String getPassword() {
		// Unlike LoginActivity, the new password is trimmed before it is hashed, so surrounding
		// spaces are not part of it.
		return pwdBox.getText().toString().trim();
	}
}
