/*
 * Shows a top-anchored, non-cancelable dialog that signs in a stored user with a saved token as
 * soon as its view is built. The login result comes back through a listener and is moved to the UI
 * thread. dismissDialog then waits 500 ms, shows a tip and closes the dialog. On success the SDK
 * login callback runs. On failure the change-account listener runs, or LoginActivity opens if
 * there is none. Tapping "change user" sets the shared canceled flag, which suppresses any pending
 * result's tip and callback.
 */
package com.xxx.sdk.widgets;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xxx.sdk.activities.LoginActivity;
import com.xxx.sdk.core.utils.ResourceUtils;
import com.xxx.sdk.data.SimpleUser;
import com.xxx.sdk.listener.ISDKLoginListener;
import com.xxx.sdk.service.DataManager;
import com.xxx.sdk.service.LoginManager;
import com.xxx.sdk.service.SdkManager;

public class AutoLoginDialog extends DialogFragment {

	/**
	 * Notified when the user taps "change user" and, if set, when automatic login fails.
	 */
	private ChangeAccountListener changeAccountListener;
	private boolean canceled;
	private SimpleUser user;
	/**
	 * Filled in by the login success callback, together with the next three fields; each stays
	 * null until a success result arrives.
	 */
	private String lastId;
	private String lastName;
	private String lastToken;
	private String lastType;
	private String lastPass;

	public void setUser(SimpleUser user) {
		this.user = user;
	}

	/**
	 * Forwards touches straight to the dialog's window.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return getDialog().dispatchTouchEvent(ev);
	}

	public void onBackPressed() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The back key and outside touches cannot close the dialog; only dismissDialog or the
		// "change user" link closes it.
		setCancelable(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 当为横屏的时候
		if (SdkManager.getInstance().isLandscape()) {
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Runs after onCreateView, so in landscape it replaces the full-width layout with 60%
			// of the screen width, e.g. 1920 px wide gives 1152 px.
			getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.6f),
					WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 把gravity设置为top就可以让dialog固定到顶部
		getDialog().getWindow().setGravity(Gravity.TOP);
		// 给window容器加上一点padding，让我们的dialog不至于紧靠着容器的边缘
		getDialog().getWindow().getDecorView().setPadding(20, 20, 20, 20);
		// 通过LayoutParams来设置window的布局属性
		WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
		// 设置宽度占满全屏
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// 高度根据内容自适应
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 最后把属性设置回去
		getDialog().getWindow().setAttributes(lp);

		// Layout and view ids are looked up by name through ResourceUtils rather than through
		// compiled R constants.
		View view = inflater.inflate(ResourceUtils.getResourceID(getActivity(), "R.layout.x_autologin_view"),
				container);
		TextView x_autologin_username = (TextView) view.findViewById(ResourceUtils.getResourceID(getActivity(),
				"R.id.x_autologin_username"));
		if (user != null) {
			x_autologin_username.setText(user.getUsername());
		}
		TextView x_autologin_changeuser = (TextView) view.findViewById(ResourceUtils.getResourceID(getActivity(),
				"R.id.x_autologin_changeuser"));
		x_autologin_changeuser.setEnabled(true);
		x_autologin_changeuser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				// Records the values stored by the last success callback as the current and a
				// saved logged-in user before handing control to the listener.
				DataManager.getInstance().setCurrLoginedUser(lastId, lastType, lastName, lastPass, lastToken);
				DataManager.getInstance().addLoginedUser(getActivity(), lastId, lastType, lastName, lastPass,
						lastToken, true);
				canceled = true;
				if (changeAccountListener != null) {
					changeAccountListener.onChangeAccount();
				}
			}
		});
		// Login starts as soon as the view is created, so setUser must be called before the dialog
		// is shown.
		reqLogin();
		getDialog().getWindow().setWindowAnimations(
				ResourceUtils.getResourceID(getActivity(), "R.style.x_autologin_dialog_anim"));
		return view;
	}

	public void setChangeAccountListener(ChangeAccountListener listener) {
		this.changeAccountListener = listener;
	}

	private void reqLogin() {
		if (user == null) {
			// With no user there is nothing to log in, so only the failure tip is shown and no
			// callback runs.
			dismissDialog("R.string.x_auto_login_failed", null);
		} else {
			LoginManager.getInstance().loginWithToken(user.getId(),user.getToken(), new ISDKLoginListener() {
				@Override
				public void onSuccess(final String id, final String name, final String accessToken) {
					lastId = id;
					lastName = name;
					lastToken = accessToken;
					// The type and password are taken from the stored user because the login
					// callback does not return them.
					lastType = user.getTypeName();
					lastPass = user.getPassword();
					ResourceUtils.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							dismissDialog("R.string.x_login_suc", new DismissCallback() {
								@Override
								public void onDismiss() {
									SdkManager.getInstance().loginSucCallBack(id, user.getTypeName(), name,
											user.getPassword(), accessToken);
								}
							});
						}
					});
				}

				@Override
				public void onFailed(int code, String msg) {
					ResourceUtils.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							dismissDialog("R.string.x_auto_login_failed", new DismissCallback() {
								@Override
								public void onDismiss() {
									if (changeAccountListener != null) {
										changeAccountListener.onChangeAccount();
									} else {
										// Without a listener, the full login screen is opened
										// instead.
										getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
									}
								}
							});
						}
					});
				}
			});
		}
	}

	private void dismissDialog(final String tipID, final DismissCallback callback) {
		// The Handler is created on the calling thread, which is the UI thread in both callers, so
		// the delayed run also happens there.
		new Handler().postDelayed(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				// The canceled flag is set when the change-account link is tapped; once set, a
				// pending login or failure result shows no tip, does not dismiss, and skips its
				// callback.
				if (!canceled) {
					ResourceUtils.showTip(getActivity(), tipID);
					dismissAllowingStateLoss();
					if (callback != null) {
						callback.onDismiss();
					}
				}
			}
		}, 500);
	}

	/**
	 * Implemented by the host to show another way of choosing an account.
	 */
	public static interface ChangeAccountListener {
		public void onChangeAccount();
	}

	/**
	 * Holds the step that runs after the tip is shown and the dialog is dismissed.
	 */
	public interface DismissCallback {
		public void onDismiss();
	}
}
