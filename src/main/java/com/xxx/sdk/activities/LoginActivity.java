/*
 * Runs an SDK's account screens inside one activity: login, username and phone registration,
 * two-step password recovery, phone binding and real-name verification. Each screen is a
 * LinearLayout panel in one content layout, and the field view_resource records which panel is
 * visible. Panels are swapped by viewSet (forward) and viewBack (backward), mostly triggered by
 * integer messages posted to MyHandler. Each account action shows a progress indicator and calls
 * LoginManager with a callback that returns to the UI thread, hides the indicator and then shows a
 * tip or moves the flow on. A successful login, registration or bind stores the account through
 * saveLoginInfo, and closeLoginActivity then either reports success to SdkManager and finishes, or
 * moves to the real-name panel when verification is still missing.
 */
package com.xxx.sdk.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xxx.sdk.core.log.Log;
import com.xxx.sdk.core.permission.PermissionFail;
import com.xxx.sdk.core.permission.PermissionGen;
import com.xxx.sdk.core.permission.PermissionSuccess;
import com.xxx.sdk.core.utils.GUtils;
import com.xxx.sdk.core.utils.ResourceUtils;
import com.xxx.sdk.data.SimpleUser;
import com.xxx.sdk.listener.ISDKListener;
import com.xxx.sdk.listener.ISDKLoginListener;
import com.xxx.sdk.listener.ISDKRegisterOnekeyListener;
import com.xxx.sdk.pay.PayPlugin;
import com.xxx.sdk.service.DataManager;
import com.xxx.sdk.service.LoginManager;
import com.xxx.sdk.service.SdkManager;
import com.xxx.sdk.utils.GlobalTimer;
import com.xxx.sdk.utils.ToolsUtil;
import com.xxx.sdk.widgets.ExtendEditText;
import com.xxx.sdk.widgets.ExtendTextView;
import com.xxx.sdk.widgets.UserListDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends Activity {

  /**
   * Resource key of the visible panel. startLogin, startRealName, viewSet and viewBack write it.
   * viewSet and viewBack read it to find the panel to hide, and onBackPressed branches on it.
   */
  private String view_resource;
  /**
   * Slide animations loaded once in initAni. left_* are used when moving forward (viewSet) and
   * right_* when going back (viewBack). All four share animationListener, so touch is blocked
   * while any of them plays.
   */
  private Animation left_in;
  private Animation left_out;
  private Animation right_in;
  private Animation right_out;
  /**
   * The account from the latest successful login, registration or bind. Only saveLoginInfo writes
   * these fields. closeLoginActivity, doBindPhone, doRealName and the real-name close button read
   * them. loginTypeName is "1" after username login or registration and "2" after phone
   * registration or binding.
   */
  private String loginId;
  private String loginTypeName;
  private String loginName;
  private String loginPwd;
  private String loginToken;

  /**
   * Ties the storage permission request made in onCreate to permissionSuccessOnStore and
   * permissionFailOnStore, which are matched by this code.
   */
  private static final int REQUEST_CODE_PM_STORE = 10001;

  private ExtendEditText x_login_username;
  private ExtendEditText x_login_userpwd;
  /**
   * Starts false, so the first tap on the eye icon sets it to true and shows the login password as
   * plain text.
   */
  private boolean showLoginPwd;//显示登录密码
  private ImageView x_login_showpwdImg;//是否显示密码
  private LinearLayout x_login_accountlist_img;       /// 账号列表操作图片标签

  private ExtendEditText x_register_name;
  private ExtendEditText x_register_pwd;
  /**
   * Starts true to match initRegister, which makes the username-registration password visible up
   * front. The first tap therefore masks it.
   */
  private boolean showRegUserPwd = true;//用户名注册密码
  private ExtendEditText x_register_phone_number;
  private ExtendEditText x_register_phone_code;
  private ExtendEditText x_register_phone_pwd;
  /**
   * Starts true to match initRegister, which makes the phone-registration password visible up
   * front.
   */
  private boolean showRegPhonePwd = true;//手机注册密码

  private ExtendEditText x_bindphone_phonenum;      /// 绑定手机号
  private ExtendEditText x_bind_phone_code;      /// 验证码

  private ExtendEditText x_findpwd_phone_num;      /// 找回密码手机号
  private ExtendEditText x_findpwd_phone_code;      /// 验证码
  private ExtendEditText x_findpwd_phone_pwd;      /// 密码
  /**
   * Starts true, but initFindPwd does not change the field's transformation up front. The first
   * tap sets it to false and applies the masked transformation.
   */
  private boolean showFindPwd = true;//找回密码

  private ExtendEditText x_realname_name;
  private ExtendEditText x_realname_identify;

  /**
   * Key names for three separate 60-second SMS countdowns in GlobalTimer: registration, binding
   * and password recovery. onDestroy removes all three so no countdown keeps writing to this
   * activity's buttons after it is gone.
   */
  private static final String TKEY_REG = "reg_phone";
  private static final String TKEY_BIND = "reg_bind";
  private static final String TKEY_FIND_PWD = "reg_find_pwd";
  /**
   * Length in seconds of every countdown started by delayRun in this class.
   */
  private static final int SMS_DELAY_SECS = 60;//短信验证码周期

  private ContentObserver contentObserver;
  /**
   * Set in onCreate from the "fromPay" intent extra. When true, the activity opens straight on the
   * real-name panel, and the verification result is reported to PayPlugin instead of going through
   * closeLoginActivity. The flag is reset to false once a result has been reported.
   */
  private boolean fromPay = false;

  // 动画播放期间禁止触摸
  private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

    @Override
    public void onAnimationStart(Animation arg0) {
      // Disabling touch through SdkManager on start and re-enabling it on end keeps taps from
      // landing on a panel while it slides in or out.
      SdkManager.getInstance().setCan_touch(false);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationEnd(Animation arg0) {
      SdkManager.getInstance().setCan_touch(true);
    }

  };

  /**
   * Replaced in onCreate by a new MyHandler for the same activity. It is created on the main
   * thread, so every message it receives is handled on the UI thread.
   */
  private MyHandler handler = new MyHandler(this);

  /**
   * Ends a successful login flow. If SdkManager says real-name verification is missing, the
   * account is recorded as DataManager's current user and message 10 slides to the real-name
   * panel, leaving the activity open. Otherwise the stored account is handed to loginSucCallBack,
   * the activity finishes and slides out to the right.
   */
  public void closeLoginActivity() {
    if (!SdkManager.getInstance().isRealnameAuth()) {
      DataManager.getInstance().setCurrLoginedUser(loginId, loginTypeName, loginName, loginPwd,
          loginToken);
      // Message 10 runs viewSet(x_realname_auth) and then startRealName.
      handler.sendEmptyMessage(10);
    } else {
      SdkManager.getInstance()
          .loginSucCallBack(loginId, loginTypeName, loginName, loginPwd, loginToken);
      finish();
      this.overridePendingTransition(ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_appear_to_right),
            ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_disappear_to_right));
    }
  }

  /**
   * On ACTION_DOWN, if the focused view is an ExtendEditText and the touch falls outside it, the
   * soft keyboard is hidden and the clear icons of both login fields are turned off. The event is
   * then dispatched normally. Other actions go to the window first and fall back to onTouchEvent,
   * which is the same order Activity uses by default.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      if (isShouldHideInput(v, ev)) {
        InputMethodManager imm =
            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both login fields lose their clear icon, whichever field had focus.
        x_login_userpwd.setClearDrawableVisible(false);
        x_login_username.setClearDrawableVisible(false);
        if (imm != null) {
          imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
      }
      return super.dispatchTouchEvent(ev);
    }
    if (getWindow().superDispatchTouchEvent(ev)) {
      return true;
    }
    return onTouchEvent(ev);
  }

  /**
   * Returns true only when v is an ExtendEditText and the touch lies strictly outside its
   * rectangle. It returns false for null or any other view type. Example: a field at left 100, top
   * 200, size 300x50 spans x 100..400 and y 200..250. A tap at (50,220) gives true; a tap at
   * (150,220) gives false. A tap exactly on an edge, such as x=100, also counts as outside.
   */
  public boolean isShouldHideInput(View v, MotionEvent event) {
    if (v != null && (v instanceof ExtendEditText)) {
      int[] leftTop = {0, 0};
      //获取输入框当前的location位置
      v.getLocationInWindow(leftTop);
      int left = leftTop[0];
      int top = leftTop[1];
      int bottom = top + v.getHeight();
      int right = left + v.getWidth();
      return !(event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event
          .getRawY() < bottom);
    }
    return false;
  }

  /**
   * Back does nothing on the login and real-name panels. On the bind-phone panel it skips binding
   * and finishes the login through closeLoginActivity. On any other panel, message 2 slides back
   * to login.
   */
  @Override
  public void onBackPressed() {
    if (view_resource.equals(LAYOUT_KEY.x_realname_auth) || view_resource
        .equals(LAYOUT_KEY.x_login_view)) {
      ///   不让退出
    } else if (view_resource.equals(LAYOUT_KEY.x_bindphone_view)) {
      closeLoginActivity();
    } else {
      handler.sendEmptyMessage(2);
    }
  }

  /**
   * Called for message 1, after the storage permission result. It marks the login panel visible
   * without a panel animation, and the activity-level transition is set through
   * overridePendingTransition.
   */
  public void startLogin() {
    view_resource = LAYOUT_KEY.x_login_view;
    findViewById(ResourceUtils.getResourceID(this, view_resource)).setVisibility(View.VISIBLE);
    overridePendingTransition(ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_appear_to_left),
        ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_disappear_to_left));
  }

  /**
   * Called directly from onCreate when fromPay is set, and after viewSet in message 10. In the
   * second case the panel is already visible, so this only re-records view_resource and applies
   * the transition.
   */
  public void startRealName() {
    view_resource = LAYOUT_KEY.x_realname_auth;
    findViewById(ResourceUtils.getResourceID(this, view_resource)).setVisibility(View.VISIBLE);
    overridePendingTransition(ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_appear_to_left),
        ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_disappear_to_left));
  }

  /**
   * Sets the stored account as DataManager's current user before sending the phone number, code,
   * type name and login name. On failure it shows a tip and clears the phone field. On success the
   * account is stored again with type "2", the same type phone registration uses, and
   * closeLoginActivity runs.
   */
  private void doBindPhone() {
    SdkManager.getInstance().showProgress(LoginActivity.this, true);
    DataManager.getInstance().setCurrLoginedUser(loginId, loginTypeName, loginName, loginPwd, loginToken);
    LoginManager.getInstance().bindPhone(x_bindphone_phonenum.getText().toString(),
        x_bind_phone_code.getText().toString(), loginTypeName, loginName,
        new ISDKListener() {
          @Override public void onFailed(final int errorcode) {
            Log.d("XSDK", "phone bind fail:code=" + errorcode);
            LoginActivity.this.runOnUiThread(new Runnable() {
              @Override public void run() {
                SdkManager.getInstance().hideProgress();
                ResourceUtils.showTip(LoginActivity.this, "R.string.x_bind_fail");
                x_bindphone_phonenum.setText("");
              }
            });
          }

          @Override public void onSuccess() {
            Log.d("XSDK", "phone bind success");
            LoginActivity.this.runOnUiThread(new Runnable() {
              @Override public void run() {
                SdkManager.getInstance().hideProgress();
                saveLoginInfo(loginId, "2", loginName, loginPwd,
                    loginToken);
                ResourceUtils.showTip(LoginActivity.this, "R.string.x_bind_suc");
                closeLoginActivity();
              }
            });
          }
        }
    );
  }

  /**
   * Lists stored accounts in a UserListDialog. When the selection changes, a null user falls back
   * to the last logged-in user before updateCurrSelectedUser refills the login fields.
   */
  private void doChoose() {
    List<SimpleUser> users = DataManager.getInstance().getAllLoginedUsersWithoutSdk(this);
    UserListDialog dialog = new UserListDialog(users,
        new UserListDialog.UserAccountChangedListener() {
          @Override public void onUserChanged(SimpleUser user) {
            if (user == null) {
              user = DataManager.getInstance().getLastLoginedUser(LoginActivity.this);
            }
            updateCurrSelectedUser(user);
          }
        });
    dialog.show(getFragmentManager(), "UserListDialog");
  }

  /**
   * Step one of password recovery: registerVerify checks the phone number. On failure it shows a
   * tip, clears the number and sends message 3, which shows the phone registration panel. On
   * success it starts the TKEY_FIND_PWD countdown on btn, requests an SMS with purpose
   * "changePassword", slides to step two and disables btn.
   */
  private void doFindPwdVerify(final Button btn) {
    SdkManager.getInstance().showProgress(LoginActivity.this, true);
    LoginManager.getInstance()
        .registerVerify(x_findpwd_phone_num.getText().toString(), new ISDKListener() {
          @Override public void onFailed(final int errorcode) {
            Log.d("XSDK", "phone verify fail:code=" + errorcode);
            LoginActivity.this.runOnUiThread(new Runnable() {
              @Override public void run() {
                SdkManager.getInstance().hideProgress();
                ResourceUtils.showTip(LoginActivity.this, "R.string.x_verify_fail");
                x_findpwd_phone_num.setText("");
                handler.sendEmptyMessage(3);
              }
            });
          }

          @Override public void onSuccess() {
            Log.d("XSDK", "phone verify success");
            LoginActivity.this.runOnUiThread(new Runnable() {
              @Override public void run() {
                SdkManager.getInstance().hideProgress();
                // During the countdown, onLeftTimeChanged writes the remaining seconds into btn's
                // label and re-enables btn when one second is left. run() restores the normal
                // label when the countdown ends.
                GlobalTimer.getInstance()
                    .delayRun(TKEY_FIND_PWD, SMS_DELAY_SECS, new GlobalTimer.TTimerRunnable() {
                      @Override public void run() {
                        runOnUiThread(new Runnable() {
                          @Override public void run() {
                            btn.setEnabled(true);
                            btn.setText(ResourceUtils
                                .getString(LoginActivity.this,
                                    "R.string.x_findpwd_phone_getcode_go"));
                          }
                        });
                      }

                      @Override public void onLeftTimeChanged(final GlobalTimer.TDelayTask task) {
                        runOnUiThread(new Runnable() {
                          @Override public void run() {
                            btn.setText(String.format(
                                ResourceUtils.getString(LoginActivity.this, "R.string.x_left_secs"),
                                task.leftSecs));
                            if (task.leftSecs.get() == 1) {
                              btn.setEnabled(true);
                            }
                          }
                        });
                      }
                    });
                SdkManager.getInstance()
                    .reqSmsCode(x_findpwd_phone_num.getText().toString(),
                        "changePassword", new SdkManager.SmsListener() {
                          // renew cancels the countdown and re-enables btn right away, so a new
                          // code can be requested without waiting 60 seconds.
                          @Override public void renew() {
                            GlobalTimer.getInstance().remove(TKEY_FIND_PWD);
                            btn.setEnabled(true);
                            btn.setText(ResourceUtils.getString(LoginActivity.this,
                                "R.string.x_findpwd_phone_getcode_go"));
                          }
                        });
                // Message 8 shows the step-two panel. btn stays disabled until the countdown
                // reaches its last second or renew fires.
                handler.sendEmptyMessage(8);
                btn.setEnabled(false);
              }
            });
          }
        }
    );
  }

  /**
   * Step two of password recovery: sends the phone number, new password and SMS code. The tip keys
   * come from the caller. Failure clears the code and password fields so both must be typed again.
   * Success only returns to the login panel through message 2. The id, name and token returned are
   * not used, so the user still has to log in.
   */
  private void doForgetPwd(final String phone_number, final String password, final String code,
      final String tipkeySuc, final String tipkeyFail) {
    SdkManager.getInstance().showProgress(LoginActivity.this, true);
    LoginManager.getInstance().forgetPwd(phone_number, password, code,
        new ISDKLoginListener() {
          @Override public void onFailed(final int errorcode, final String msg) {
            Log.d("XSDK", "phone register fail:code=" + errorcode);
            LoginActivity.this.runOnUiThread(new Runnable() {
              @Override public void run() {
                SdkManager.getInstance().hideProgress();
                ResourceUtils.showTip(LoginActivity.this, tipkeyFail);
                x_findpwd_phone_code.setText("");
                x_findpwd_phone_pwd.setText("");
              }
            });
          }

          @Override public void onSuccess(final String id, final String name, final String token) {
            Log.d("XSDK", "phone find pwd success");
            LoginActivity.this.runOnUiThread(new Runnable() {
              @Override public void run() {
                SdkManager.getInstance().hideProgress();
                ResourceUtils.showTip(LoginActivity.this, tipkeySuc);
                handler.sendEmptyMessage(2);
              }
            });
          }
        }
    );
  }


  /**
   * An empty username or password shows a tip and sends no request. On success, the password typed
   * by the user (not a server value) is stored with type "1", and closeLoginActivity runs. On
   * failure the server message is shown as a toast and passed to loginFailCallBack, and the login
   * panel stays open for another try.
   */
  private void doLogin() {
    final String username = x_login_username.getText().toString();
    final String password = x_login_userpwd.getText().toString();
    if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
      ResourceUtils.showTip(this, "R.string.x_register_invalid_name_tip");
    } else {
      SdkManager.getInstance().showProgress(this, true);
      LoginManager.getInstance().login(username, password, new ISDKLoginListener() {
        @Override public void onFailed(final int errorcode, final String msg) {
          LoginActivity.this.runOnUiThread(new Runnable() {
            @Override public void run() {
              Log.d("XSDK", "login failed");
              SdkManager.getInstance().hideProgress();
              Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT)
                  .show();
              SdkManager.getInstance().loginFailCallBack(errorcode, msg);
            }
          });
        }

        @Override
        public void onSuccess(final String id, final String name,
            final String token) {
          LoginActivity.this.runOnUiThread(new Runnable() {
            @Override public void run() {
              Log.d("XSDK", "login success");
              SdkManager.getInstance().hideProgress();
              saveLoginInfo(id, "1", name, password, token);
              closeLoginActivity();
            }
          });
        }
      });
    }
  }

  /**
   * Submits the name and ID number together with the stored type name and login name. On failure a
   * tip is shown: with fromPay set, PayPlugin is told and the activity finishes; otherwise the
   * panel stays open for a retry. On success the fromPay path finishes before calling
   * PayPlugin.onRealNameSuccess, while the normal path calls closeLoginActivity.
   */
  private void doRealName() {
    SdkManager.getInstance().showProgress(LoginActivity.this, true);
    LoginManager.getInstance().auth(x_realname_name.getText().toString(),
        x_realname_identify.getText().toString(), this.loginTypeName, this.loginName,
        new ISDKListener() {
          @Override public void onFailed(final int errorcode) {
            Log.d("XSDK", "real name auth failed");
            LoginActivity.this.runOnUiThread(new Runnable() {
              @Override public void run() {
                SdkManager.getInstance().hideProgress();
                ResourceUtils.showTip(LoginActivity.this, "R.string.x_realname_auth_fail");
                if (fromPay) {
                  fromPay = false;
                  PayPlugin.getInstance().onRealNameFailed();
                  LinearLayout oldview = (LinearLayout) findViewById(
                      ResourceUtils.getResourceID(LoginActivity.this,
                          view_resource));
                  oldview.startAnimation(left_out);
                  finish();
                }
              }
            });
          }

          @Override public void onSuccess() {
            Log.d("XSDK", "real name auth suc");
            LoginActivity.this.runOnUiThread(new Runnable() {
              @Override public void run() {
                // This must happen before closeLoginActivity below. Otherwise closeLoginActivity
                // would still see verification as missing and send message 10 again, returning to
                // the real-name panel.
                SdkManager.getInstance().setRealnameAuth(true);
                SdkManager.getInstance().hideProgress();
                ResourceUtils.showTip(LoginActivity.this, "R.string.x_realname_auth_suc");
                if (fromPay) {
                  fromPay = false;
                  LinearLayout oldview = (LinearLayout) findViewById(
                      ResourceUtils.getResourceID(LoginActivity.this,
                          view_resource));
                  oldview.startAnimation(left_out);
                  finish();
                  PayPlugin.getInstance().onRealNameSuccess();
                } else {
                  closeLoginActivity();
                }
              }
            });
          }
        }
    );
  }

  /**
   * When isfast is true, username and password are ignored and registerOnekey returns a generated
   * name and password. When isfast is false, both must be non-empty, and the account is registered
   * with type "1" and an empty code. On success the normal path moves to the bind-phone panel
   * (message 9) instead of closing. Both paths store the account through saveLoginInfo.
   */
  private void doRegister(String username, final String password, final boolean isfast) {
    if (isfast) {
      SdkManager.getInstance().showProgress(LoginActivity.this, true);
      LoginManager.getInstance().registerOnekey(this, "", new ISDKRegisterOnekeyListener() {
        @Override public void onFailed(final int errorcode) {
          Log.d("XSDK", "username register failed code=" + errorcode);
          LoginActivity.this.runOnUiThread(new Runnable() {
            @Override public void run() {
              SdkManager.getInstance().hideProgress();
              ResourceUtils.showTip(LoginActivity.this, "R.string.x_fastlogin_accout_fail");
              x_register_name.setText("");
              x_register_pwd.setText("");
            }
          });
        }

        @Override public void onSuccess(final String id, final String name, final String token,
            final String loginName, final String password) {
          Log.d("XSDK", "username register success");
          LoginActivity.this.runOnUiThread(new Runnable() {
            @Override public void run() {
              SdkManager.getInstance().hideProgress();
              Log.d("XSDK", "onekey register:" + id);
              // This password is the callback parameter holding the generated password. It shadows
              // the method parameter, which is "" on this path.
              saveLoginInfo(id, "1", name, password, token);
              StringBuffer sb = new StringBuffer();
              sb.append(ResourceUtils.getString(LoginActivity.this, "R.string.x_fastlogin_accout"));
              sb.append(name);
              sb.append("\n");
              sb.append(ResourceUtils.getString(LoginActivity.this, "R.string.x_fastlogin_pwd"));
              sb.append(password);
              Toast.makeText(LoginActivity.this, sb.toString(), Toast.LENGTH_SHORT).show();
              // Two lines are saved, each a label followed by its value, one for the account name
              // and one for the password.
              ArrayList<String> data = new ArrayList<String>();
              data.add(ResourceUtils.getString(LoginActivity.this, "R.string.x_fastlogin_accout")
                  + name);
              data.add(ResourceUtils.getString(LoginActivity.this, "R.string.x_fastlogin_pwd")
                  + password);
              GUtils.saveAllOnekeyRegisterInfo(LoginActivity.this, data);
              closeLoginActivity();
            }
          });
        }
      });
    } else {
      if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
        Toast.makeText(this, ResourceUtils.getString(this, "R.string.x_register_invalid_name_tip"),
            Toast.LENGTH_SHORT).show();
      } else {
        SdkManager.getInstance().showProgress(LoginActivity.this, true);
        LoginManager.getInstance()
            .register(this, "1", username, password, "",
                new ISDKLoginListener() {
                  @Override public void onFailed(final int errorcode, final String msg) {
                    Log.d("XSDK", "username register failed code=" + errorcode);
                    LoginActivity.this.runOnUiThread(new Runnable() {
                      @Override public void run() {
                        SdkManager.getInstance().hideProgress();
                        ResourceUtils.showTip(LoginActivity.this, msg);
                        x_register_name.setText("");
                        x_register_pwd.setText("");
                      }
                    });
                  }

                  @Override public void onSuccess(final String id, final String name,
                      final String token) {
                    Log.d("XSDK", "username register success");
                    LoginActivity.this.runOnUiThread(new Runnable() {
                      @Override public void run() {
                        SdkManager.getInstance().hideProgress();
                        saveLoginInfo(id, "1", name, password, token);
                        ResourceUtils.showTip(LoginActivity.this, "R.string.x_register_suc");
                        handler.sendEmptyMessage(9);
                      }
                    });
                  }
                }
            );
      }
    }
  }

  /**
   * Registers with type "2", using the phone number as the name. Failure clears the code and
   * password fields. Success stores the account with a null password, shows the success tip and
   * calls closeLoginActivity, which passes that null on to DataManager or loginSucCallBack.
   */
  private void doRegisterPhone(String phone_number, String password, String code,
      final String tipkeySuc, final String tipkeyFail) {
    SdkManager.getInstance().showProgress(LoginActivity.this, true);
    LoginManager.getInstance().register(this, "2", phone_number,
        password, code,
        new ISDKLoginListener() {
          @Override
          public void onFailed(final int errorcode, final String msg) {
            Log.d("XSDK", "phone register fail:code=" + errorcode);
            LoginActivity.this.runOnUiThread(new Runnable() {
              @Override public void run() {
                SdkManager.getInstance().hideProgress();
                ResourceUtils.showTip(LoginActivity.this, msg);
                x_register_phone_code.setText("");
                x_register_phone_pwd.setText("");
              }
            });
          }

          @Override public void onSuccess(final String id, final String name, final String token) {
            Log.d("XSDK", "phone register success");
            LoginActivity.this.runOnUiThread(new Runnable() {
              @Override public void run() {
                SdkManager.getInstance().hideProgress();
                saveLoginInfo(id, "2", name, null, token);
                ResourceUtils.showTip(LoginActivity.this, tipkeySuc);
                closeLoginActivity();
              }
            });
          }
        }
    );
  }

  /**
   * This must run before any viewSet or viewBack, because those start these animations. initView
   * calls it first.
   */
  private void initAni() {
    left_in = AnimationUtils
        .loadAnimation(this, ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_appear_to_left));
    left_out = AnimationUtils
        .loadAnimation(this, ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_disappear_to_left));
    right_in = AnimationUtils
        .loadAnimation(this, ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_appear_to_right));
    right_out = AnimationUtils
        .loadAnimation(this, ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_disappear_to_right));
    left_in.setAnimationListener(animationListener);
    left_out.setAnimationListener(animationListener);
    right_in.setAnimationListener(animationListener);
    right_out.setAnimationListener(animationListener);
  }

  /**
   * Sets up the bind-phone panel. The send button starts the TKEY_BIND countdown and requests an
   * SMS with purpose "bind". The close button skips binding and ends through closeLoginActivity.
   * The go button calls doBindPhone.
   */
  private void initBindPhone() {
    x_bind_phone_code = (ExtendEditText) findViewById(
        ResourceUtils.getResourceID(this, "R.id.x_bind_phone_code"));
    // 验证码发送按钮
    final TextView x_bind_phone_send = (TextView) ResourceUtils
        .getView(this, "R.id.x_bind_phone_send");
    x_bind_phone_send.setEnabled(true);
    x_bind_phone_send.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A true result from ToolsUtil.checkPhone shows the format-error tip and sends nothing.
        // Only a false result disables the button and requests a code.
        if (ToolsUtil.checkPhone(x_bindphone_phonenum.getText().toString())) {
          ResourceUtils.showTipStr(LoginActivity.this, "手机号码格式错误");
        } else {
          x_bind_phone_send.setEnabled(false);
          // Here run() only restores the label. The button becomes enabled again in
          // onLeftTimeChanged when one second is left, or in renew.
          GlobalTimer.getInstance().delayRun(TKEY_BIND, SMS_DELAY_SECS, new GlobalTimer.TTimerRunnable() {
            @Override public void run() {
              runOnUiThread(new Runnable() {
                @Override public void run() {
                  x_bind_phone_send.setText(ResourceUtils
                      .getString(LoginActivity.this, "R.string.x_register_phone_send"));
                }
              });
            }

            @Override public void onLeftTimeChanged(final GlobalTimer.TDelayTask task) {
              runOnUiThread(new Runnable() {
                @Override public void run() {
                  x_bind_phone_send.setText(String.format(
                      ResourceUtils.getString(LoginActivity.this, "R.string.x_left_secs"),
                      task.leftSecs));
                  if (task.leftSecs.get() == 1) {
                    x_bind_phone_send.setEnabled(true);
                  }
                }
              });
            }
          });
          SdkManager.getInstance()
              .reqSmsCode(x_bindphone_phonenum.getText().toString(), "bind",
                  new SdkManager.SmsListener() {
                    @Override public void renew() {
                      GlobalTimer.getInstance().remove(TKEY_BIND);
                      x_bind_phone_send.setEnabled(true);
                      x_bind_phone_send.setText(ResourceUtils
                          .getString(LoginActivity.this, "R.string.x_register_phone_send"));
                    }
                  });
        }
      }
    });
    // Closing skips binding and ends with the account already stored by the preceding
    // registration.
    LinearLayout x_bindphone_close = (LinearLayout) findViewById(
        ResourceUtils.getResourceID(this, "R.id.x_bindphone_close"));
    x_bindphone_close.setEnabled(true);
    x_bindphone_close.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        closeLoginActivity();
      }
    });

    // 绑定手机
    Button x_bindphone_go = (Button) findViewById(ResourceUtils.getResourceID(this, "R.id.x_bindphone_go"));
    x_bindphone_go.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) { // click事件入口
        doBindPhone();
      }
    });
    // Looked up last, but the field is only read inside click handlers, so it is set before any
    // click can reach it.
    x_bindphone_phonenum = (ExtendEditText) findViewById(
        ResourceUtils.getResourceID(this, "R.id.x_bindphone_phonenum"));
  }

  /**
   * Sets up the recovery panels. On the select panel, close goes to login (2), phone recovery goes
   * to step one (7) and help goes to the help panel (6). Help back and the step-one and step-two
   * close buttons all return to the select panel (11).
   */
  private void initFindPwd() {
    LinearLayout x_findpwd_close = (LinearLayout) findViewById(
        ResourceUtils.getResourceID(this, "R.id.x_findpwd_close"));
    x_findpwd_close.setEnabled(true);
    x_findpwd_close.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        handler.sendEmptyMessage(2);
      }
    });
    LinearLayout x_findpwd_phonefind = (LinearLayout) findViewById(
        ResourceUtils.getResourceID(this, "R.id.x_findpwd_phonefind"));
    x_findpwd_phonefind.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        handler.sendEmptyMessage(7);
      }
    });

    LinearLayout x_findpwd_helpfind = (LinearLayout) findViewById(
        ResourceUtils.getResourceID(this, "R.id.x_findpwd_helpfind"));
    x_findpwd_helpfind.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        handler.sendEmptyMessage(6);
      }
    });
    LinearLayout findpwd_help_back = (LinearLayout) findViewById(
        ResourceUtils.getResourceID(this, "R.id.findpwd_help_back"));
    findpwd_help_back.setEnabled(true);
    findpwd_help_back.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        handler.sendEmptyMessage(11);
      }
    });

    TextView x_findpwd_help_website = (TextView) findViewById(
        ResourceUtils.getResourceID(this, "R.id.x_findpwd_help_website"));
    TextView x_findpwd_help_phone = (TextView) findViewById(
        ResourceUtils.getResourceID(this, "R.id.x_findpwd_help_phone"));
    TextView x_findpwd_help_qq = (TextView) findViewById(
        ResourceUtils.getResourceID(this, "R.id.x_findpwd_help_qq"));
    // The help texts come from a config string split on ';', and its first three parts fill the
    // website, phone and QQ fields. Example: "a;b" sets the website to "a" and the phone to "b",
    // then cfgs[2] throws, and the catch blanks all three fields. A null config throws at split
    // and also ends with all three blank.
    try {
      String cfg_string = SdkManager.getInstance().getSdkConfig().getFindpwdCfg();
      String[] cfgs = cfg_string.split(";");
      x_findpwd_help_website.setText(cfgs[0]);
      x_findpwd_help_phone.setText(cfgs[1]);
      x_findpwd_help_qq.setText(cfgs[2]);
    } catch (Exception e) {
      x_findpwd_help_website.setText("");
      x_findpwd_help_phone.setText("");
      x_findpwd_help_qq.setText("");
      Log.e(e);
    }

    LinearLayout x_findpwd_phoneone_close = (LinearLayout) findViewById(
        ResourceUtils.getResourceID(this, "R.id.x_findpwd_phoneone_close"));
    x_findpwd_phoneone_close.setEnabled(true);
    x_findpwd_phoneone_close.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        handler.sendEmptyMessage(11);
      }
    });
    x_findpwd_phone_num = (ExtendEditText) findViewById(
        ResourceUtils.getResourceID(this, "R.id.x_findpwd_phone_num"));
    final Button x_findpwd_phoneone_go = (Button) findViewById(
        ResourceUtils.getResourceID(this, "R.id.x_findpwd_phoneone_go"));
    // The button passes itself so doFindPwdVerify can disable it and write the countdown into its
    // label.
    x_findpwd_phoneone_go.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        doFindPwdVerify(x_findpwd_phoneone_go);
      }
    });

    /// 第二步
    x_findpwd_phone_pwd = (ExtendEditText) findViewById(
        ResourceUtils.getResourceID(this, "R.id.x_findpwd_phone_pwd"));

    x_findpwd_phone_code = (ExtendEditText) findViewById(
        ResourceUtils.getResourceID(this, "R.id.x_findpwd_phone_code"));
    x_findpwd_phone_code.setnextedit(x_findpwd_phone_pwd);

    LinearLayout x_findpwd_phonetwo_close = (LinearLayout) findViewById(
        ResourceUtils.getResourceID(this, "R.id.x_findpwd_phonetwo_close"));
    x_findpwd_phonetwo_close.setEnabled(true);
    x_findpwd_phonetwo_close.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        handler.sendEmptyMessage(11);
      }
    });

    // 重置密码
    Button x_findpwd_phonetwo_go = (Button) findViewById(
        ResourceUtils.getResourceID(this, "R.id.x_findpwd_phonetwo_go"));
    x_findpwd_phonetwo_go.setEnabled(true);
    // Reads the phone number from the step-one field, which stays filled after moving to step two.
    x_findpwd_phonetwo_go.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) { // click事件入口
        doForgetPwd(x_findpwd_phone_num.getText().toString(),
            x_findpwd_phone_pwd.getText().toString(),
            x_findpwd_phone_code.getText().toString(), "R.string.x_resetpwd_suc",
            "R.string.x_resetpwd_fail");
      }
    });

    final ImageView x_findpwd_showpwdImg = (ImageView) ResourceUtils
        .getView(this, "R.id.x_findpwd_showpwdImg");
    LinearLayout x_findpwd_showpwd = (LinearLayout) ResourceUtils
        .getView(this, "R.id.x_findpwd_showpwd");
    x_findpwd_showpwd.setEnabled(true);
    // Toggles the recovery password between plain text and masked, swapping the eye icon to match.
    x_findpwd_showpwd.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showFindPwd = !showFindPwd;
        if (showFindPwd) {
          x_findpwd_phone_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
          x_findpwd_showpwdImg.setBackgroundResource(
              ResourceUtils.getResourceID(LoginActivity.this, "R.drawable.x_login_hidepwd"));
        } else {
          x_findpwd_phone_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
          x_findpwd_showpwdImg.setBackgroundResource(
              ResourceUtils.getResourceID(LoginActivity.this, "R.drawable.x_login_showpwd"));
        }
      }
    });
  }

  /**
   * Sets up the login panel: login button, password visibility toggle, account list, one-key
   * start, and links to registration and password recovery.
   */
  private void initLogin() {
    x_login_username = (ExtendEditText) ResourceUtils.getView(this, "R.id.x_login_username");
    x_login_userpwd = (ExtendEditText) ResourceUtils.getView(this, "R.id.x_login_userpwd");
    x_login_username.setnextedit(x_login_userpwd);

    Button x_login_go = (Button) ResourceUtils.getView(this, "R.id.x_login_go");
    x_login_go.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        doLogin();
      }
    });
    x_login_showpwdImg = (ImageView) ResourceUtils.getView(this, "R.id.x_login_showpwdImg");
    LinearLayout x_login_showpwd = (LinearLayout) ResourceUtils.getView(this, "R.id.x_login_showpwd");
    x_login_showpwd.setEnabled(true);
    x_login_showpwd.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showLoginPwd = !showLoginPwd;
        if (showLoginPwd) {
          x_login_userpwd
              .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
          x_login_showpwdImg.setBackgroundResource(
              ResourceUtils.getResourceID(LoginActivity.this, "R.drawable.x_login_hidepwd"));
        } else {
          x_login_userpwd
              .setTransformationMethod(PasswordTransformationMethod.getInstance());
          x_login_showpwdImg.setBackgroundResource(
              ResourceUtils.getResourceID(LoginActivity.this, "R.drawable.x_login_showpwd"));
        }
      }
    });

    x_login_accountlist_img = (LinearLayout) ResourceUtils
        .getView(this, "R.id.x_login_accountlist_img");
    // The account list and register views are checked for null before use, while the other views
    // here are used without a check.
    if (x_login_accountlist_img != null) {
      x_login_accountlist_img.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          doChoose();
        }
      });
    }

    final TextView x_login_faststart = (TextView) ResourceUtils
        .getView(this, "R.id.x_login_faststart");
    // One-key registration ignores its name and password arguments, so empty strings are passed.
    x_login_faststart.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        doRegister("", "", true);
      }
    });

    ExtendTextView x_login_register = (ExtendTextView) ResourceUtils
        .getView(this, "R.id.x_login_register");
    if (x_login_register != null) {
      x_login_register.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Message 3 opens the phone registration panel.
          handler.sendEmptyMessage(3);
        }
      });
    }

    ExtendTextView x_login_findpwd = (ExtendTextView) findViewById(
        ResourceUtils.getResourceID(this, "R.id.x_login_findpwd"));
    x_login_findpwd.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Message 5 opens the recovery select panel.
        handler.sendEmptyMessage(5);
      }
    });
  }

  /**
   * Sets up the real-name panel: the submit button calls doRealName, and the close button ends
   * without verification.
   */
  private void initRealName() {
    x_realname_name = (ExtendEditText) findViewById(
        ResourceUtils.getResourceID(this, "R.id.x_realname_name"));
    x_realname_identify = (ExtendEditText) findViewById(
        ResourceUtils.getResourceID(this, "R.id.x_realname_identify"));
    x_realname_name.setnextedit(x_realname_identify);

    Button x_realname_go = (Button) findViewById(
        ResourceUtils.getResourceID(this, "R.id.x_realname_go"));
    x_realname_go.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        doRealName();
      }
    });

    LinearLayout x_realname_close = (LinearLayout) findViewById(
        ResourceUtils.getResourceID(this, "R.id.x_realname_close"));
    x_realname_close.setEnabled(true);
    // With fromPay set, closing reports failure to PayPlugin and finishes. Otherwise the stored
    // account is reported to loginSucCallBack as a successful login even though verification was
    // not completed, and the activity finishes.
    x_realname_close.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (fromPay) {
          PayPlugin.getInstance().onRealNameFailed();
          LinearLayout oldview = (LinearLayout) findViewById(
              ResourceUtils.getResourceID(LoginActivity.this,
                  view_resource));
          oldview.startAnimation(left_out);
          finish();
        } else {
          SdkManager.getInstance()
              .loginSucCallBack(loginId, loginTypeName, loginName, loginPwd, loginToken);
          finish();
        }
      }
    });
  }

  /**
   * Sets up both registration panels. Jump links switch between them: message 3 goes to the phone
   * panel and message 4 to the username panel. Each back button returns to login (2).
   */
  private void initRegister() {
    TextView x_register_user_jump = (TextView) findViewById(
        ResourceUtils.getResourceID(this, "R.id.x_register_user_jump"));
    x_register_user_jump.setEnabled(true);
    x_register_user_jump.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        handler.sendEmptyMessage(3);
      }
    });

    x_register_name = (ExtendEditText) ResourceUtils.getView(this, "R.id.x_register_name");
    x_register_pwd = (ExtendEditText) ResourceUtils.getView(this, "R.id.x_register_pwd");
    x_register_name.setnextedit(x_register_pwd);

    Button x_register_user_go = (Button) ResourceUtils.getView(this, "R.id.x_register_user_go");
    x_register_user_go.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) { // click事件入口
        doRegister(x_register_name.getText().toString(),
            x_register_pwd.getText().toString(), false);
      }
    });
    LinearLayout x_register_user_back = (LinearLayout) findViewById(
        ResourceUtils.getResourceID(this, "R.id.x_register_user_back"));
    x_register_user_back.setEnabled(true);
    x_register_user_back.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        handler.sendEmptyMessage(2);
      }
    });

    final ImageView x_regu_showpwdImg = (ImageView) ResourceUtils
        .getView(this, "R.id.x_regu_showpwdImg");
    LinearLayout x_regu_showpwd = (LinearLayout) ResourceUtils
        .getView(this, "R.id.x_regu_showpwd");
    x_regu_showpwd.setEnabled(true);
    // Starts the password as plain text, matching showRegUserPwd being true.
    x_register_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    x_regu_showpwd.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showRegUserPwd = !showRegUserPwd;
        if (showRegUserPwd) {
          x_register_pwd
              .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
          x_regu_showpwdImg.setBackgroundResource(
              ResourceUtils.getResourceID(LoginActivity.this, "R.drawable.x_login_hidepwd"));
        } else {
          x_register_pwd
              .setTransformationMethod(PasswordTransformationMethod.getInstance());
          x_regu_showpwdImg.setBackgroundResource(
              ResourceUtils.getResourceID(LoginActivity.this, "R.drawable.x_login_showpwd"));
        }
      }
    });

    TextView x_registerphone_jump = (TextView) findViewById(
        ResourceUtils.getResourceID(this, "R.id.x_registerphone_jump"));
    x_registerphone_jump.setEnabled(true);
    x_registerphone_jump.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        handler.sendEmptyMessage(4);
      }
    });

    LinearLayout x_registerphone_back = (LinearLayout) findViewById(
        ResourceUtils.getResourceID(this, "R.id.x_registerphone_back"));
    x_registerphone_back.setEnabled(true);
    x_registerphone_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) { // click事件入口
        handler.sendEmptyMessage(2);
      }
    });

    x_register_phone_number = (ExtendEditText) ResourceUtils
        .getView(this, "R.id.x_register_phone_number");
    x_register_phone_code = (ExtendEditText) ResourceUtils
        .getView(this, "R.id.x_register_phone_code");
    x_register_phone_pwd = (ExtendEditText) ResourceUtils
        .getView(this, "R.id.x_register_phone_pwd");
    x_register_phone_number.setnextedit(x_register_phone_code);
    x_register_phone_code.setnextedit(x_register_phone_pwd);

    // 验证码发送按钮
    final TextView x_register_phone_send = (TextView) ResourceUtils
        .getView(this, "R.id.x_register_phone_send");
    // Same flow as the bind send button, but under TKEY_REG and with purpose "register". Here
    // run() also re-enables the button when the countdown ends.
    x_register_phone_send.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final String phoneNum = x_register_phone_number.getText().toString();
        if (ToolsUtil.checkPhone(phoneNum)) {
          ResourceUtils.showTipStr(LoginActivity.this, "手机号码格式错误");
        } else {
          x_register_phone_send.setEnabled(false);
          GlobalTimer.getInstance().delayRun(TKEY_REG, SMS_DELAY_SECS, new GlobalTimer.TTimerRunnable() {
            @Override public void run() {
              runOnUiThread(new Runnable() {
                @Override public void run() {
                  x_register_phone_send.setEnabled(true);
                  x_register_phone_send.setText(ResourceUtils
                      .getString(LoginActivity.this, "R.string.x_register_phone_send"));
                }
              });
            }

            @Override public void onLeftTimeChanged(final GlobalTimer.TDelayTask task) {
              runOnUiThread(new Runnable() {
                @Override public void run() {
                  x_register_phone_send.setText(String.format(
                      ResourceUtils.getString(LoginActivity.this, "R.string.x_left_secs"),
                      task.leftSecs));
                  if (task.leftSecs.get() == 1) {
                    x_register_phone_send.setEnabled(true);
                  }
                }
              });
            }
          });

          SdkManager.getInstance().reqSmsCode(x_register_phone_number.getText().toString(),
              "register", new SdkManager.SmsListener() {
                @Override public void renew() {
                  GlobalTimer.getInstance().remove(TKEY_REG);
                  x_register_phone_send.setEnabled(true);
                  x_register_phone_send.setText(ResourceUtils
                      .getString(LoginActivity.this, "R.string.x_register_phone_send"));
                }
              });
        }
      }
    });

    // 注册验证
    Button x_register_phone_go = (Button) ResourceUtils
        .getView(this, "R.id.x_register_phone_go");
    // Passes number, password and code in the order doRegisterPhone expects, even though the
    // fields are laid out in a different order.
    x_register_phone_go.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) { // click事件入口
            doRegisterPhone(x_register_phone_number.getText().toString(),
                x_register_phone_pwd.getText().toString(),
                x_register_phone_code.getText().toString(), "R.string.x_register_suc",
                "R.string.x_register_fail");
          }
        }
    );
    final ImageView x_regp_showpwdImg = (ImageView) ResourceUtils
        .getView(this, "R.id.x_regp_showpwdImg");
    LinearLayout x_regp_showpwd = (LinearLayout) ResourceUtils
        .getView(this, "R.id.x_regp_showpwd");
    x_regp_showpwd.setEnabled(true);
    // Starts the password as plain text, matching showRegPhonePwd being true.
    x_register_phone_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    x_regp_showpwd.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showRegPhonePwd = !showRegPhonePwd;
        if (showRegPhonePwd) {
          x_register_phone_pwd
              .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
          x_regp_showpwdImg.setBackgroundResource(
              ResourceUtils.getResourceID(LoginActivity.this, "R.drawable.x_login_hidepwd"));
        } else {
          x_register_phone_pwd
              .setTransformationMethod(PasswordTransformationMethod.getInstance());
          x_regp_showpwdImg.setBackgroundResource(
              ResourceUtils.getResourceID(LoginActivity.this, "R.drawable.x_login_showpwd"));
        }
      }
    });
  }

  /**
   * All panels are wired up front, so switching screens later only changes visibility. This must
   * run after setContentView, and before any touch or onResume reaches the login fields.
   */
  private void initView() {
    initAni();
    initLogin();
    initFindPwd();
    initRegister();
    initBindPhone();
    initRealName();
  }

  /**
   * Overwrites all five account fields at once, so values from an earlier attempt never mix with
   * new ones. Nothing is persisted here; DataManager only receives these values in
   * closeLoginActivity and doBindPhone.
   */
  private void saveLoginInfo(String id, String typeName, String name, String password,
      String token) {
    loginId = id;
    loginTypeName = typeName;
    loginName = name;
    loginPwd = password;
    loginToken = token;
  }

  /**
   * A non-null user shows the account-list button and fills the name and password, using an empty
   * string for either one when it is missing. A null user hides the button and leaves the fields
   * untouched.
   */
  private void updateCurrSelectedUser(SimpleUser user) {
    if (user != null) {
      x_login_accountlist_img.setVisibility(View.VISIBLE);
      String lastUsername = user.getUsername();
      Log.d("XSDK", "the lastUsername is " + lastUsername);
      if (!TextUtils.isEmpty(lastUsername)) {
        x_login_username.setText(lastUsername);
      } else {
        x_login_username.setText("");
      }
      if(TextUtils.isEmpty(user.getPassword())) {
        x_login_userpwd.setText("");
      } else {
        x_login_userpwd.setText(user.getPassword());
      }
    } else {
      x_login_accountlist_img.setVisibility(View.GONE);
    }
  }

  /**
   * Hides the current panel with right_out and shows back_resource with right_in. view_resource is
   * updated last because the lookup of the old panel uses its previous value.
   */
  private void viewBack(String back_resource) {
    LinearLayout oldview =
        (LinearLayout) this.findViewById(ResourceUtils.getResourceID(this, view_resource));
    LinearLayout newview =
        (LinearLayout) this.findViewById(ResourceUtils.getResourceID(this, back_resource));
    oldview.setVisibility(View.GONE);
    oldview.startAnimation(right_out);
    newview.setVisibility(View.VISIBLE);
    newview.startAnimation(right_in);
    view_resource = back_resource;
  }

  /**
   * Like viewBack, but uses the left animations, which are used for forward moves.
   */
  private void viewSet(String new_resource) {
    LinearLayout oldview =
        (LinearLayout) this.findViewById(ResourceUtils.getResourceID(this, view_resource));
    LinearLayout newview =
        (LinearLayout) this.findViewById(ResourceUtils.getResourceID(this, new_resource));
    oldview.setVisibility(View.GONE);
    oldview.startAnimation(left_out);
    newview.setVisibility(View.VISIBLE);
    newview.startAnimation(left_in);
    view_resource = new_resource;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Hands every activity result to SdkManager without looking at it here.
    SdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
  }

  /**
   * requestWindowFeature must come before setContentView. Orientation follows SdkManager's
   * landscape setting. With fromPay set, the real-name panel opens straight away and no permission
   * is requested. Otherwise the storage permission is requested, and either outcome sends message
   * 1 to show the login panel.
   */
  @SuppressLint("InlinedApi")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    if (SdkManager.getInstance().isLandscape()) {
      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    } else {
      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
    setContentView(ResourceUtils.getResourceID(this, "R.layout.x_user_login"));
    initView();

    // Replaces the handler created at field initialisation with a new one for the same activity.
    handler = new MyHandler(this);

    fromPay = getIntent().getBooleanExtra("fromPay", false);
    if(fromPay) {
      startRealName();
    } else {
      reqPermissions(REQUEST_CODE_PM_STORE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // PermissionGen sends the result on to the method whose annotation matches the request code.
    PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
  }

  public void reqPermissions(int requestCode, String... permissions) {
    PermissionGen.with(this).addRequestCode(requestCode).permissions(permissions).request();
  }

  /**
   * Success and failure both go on to the login panel; failure only adds a toast first.
   */
  @PermissionSuccess(requestCode = REQUEST_CODE_PM_STORE)
  public void permissionSuccessOnStore() {
    Log.d("XSDK", "storage permission request success");
    handler.sendEmptyMessage(1);
  }

  @PermissionFail(requestCode = REQUEST_CODE_PM_STORE)
  public void permissionFailOnStore() {
    Log.d("XSDK", "storage permission request failed");
    Toast.makeText(this, ResourceUtils.getString(this, "R.string.x_pm_store_tip"),
        Toast.LENGTH_SHORT).show();
    handler.sendEmptyMessage(1);
  }

  /**
   * Clears SdkManager's operating flag, cancels all three countdowns and hides the progress
   * indicator, so none of them outlives the activity.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    SdkManager.getInstance().setOperating(false);
    GlobalTimer.getInstance().remove(TKEY_REG);
    GlobalTimer.getInstance().remove(TKEY_BIND);
    GlobalTimer.getInstance().remove(TKEY_FIND_PWD);
    SdkManager.getInstance().hideProgress();
  }

  /**
   * Each time the activity returns to the foreground, the login fields are refilled from the last
   * logged-in user, replacing any typed text when such a user exists.
   */
  @Override
  protected void onResume() {
    super.onResume();
    SimpleUser user = DataManager.getInstance().getLastLoginedUser(this);
    updateCurrSelectedUser(user);
  }

  /**
   * The static class and WeakReference keep queued messages from holding the activity alive. A
   * message that arrives after the activity is collected is dropped. Codes: 1 shows login, 2
   * returns to login, 3 and 4 show the phone and username registration panels, 5 to 8 the recovery
   * panels, 9 bind phone, 10 real-name, and 11 and 12 return to the recovery select panel.
   */
  private static class MyHandler extends Handler {

    private final WeakReference<LoginActivity> mActivity;

    public MyHandler(LoginActivity activity) {
      mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      LoginActivity activity = mActivity.get();
      if (activity != null) {
        super.handleMessage(msg);
        // 处理消息
        switch (msg.what) {
          case 1:
            activity.startLogin();
            break;
          case 2:
            activity.viewBack(LAYOUT_KEY.x_login_view);
            break;
          case 3:
            // 在用户名登录和手机号之间切换
            activity.viewSet(LAYOUT_KEY.x_register_phone_view);
            break;
          case 4:
            activity.viewSet(LAYOUT_KEY.x_register_user_view);
            break;

          case 5:
            activity.viewSet(LAYOUT_KEY.x_findpwd_select_view);
            break;
          case 6:
            activity.viewSet(LAYOUT_KEY.x_findpwd_help_view);
            break;
          case 7:
            activity.viewSet(LAYOUT_KEY.x_findpwd_phone_viewone);
            break;
          case 8:
            activity.viewSet(LAYOUT_KEY.x_findpwd_phone_viewtwo);
            break;
          case 9:
            activity.viewSet(LAYOUT_KEY.x_bindphone_view);
            break;
          // viewSet runs the animation and sets view_resource. startRealName then sets the same
          // key again and applies the activity transition.
          case 10:
            activity.viewSet(LAYOUT_KEY.x_realname_auth);
            activity.startRealName();
            break;
          case 11:
            activity.viewBack(LAYOUT_KEY.x_findpwd_select_view);
            break;
          case 12:
            activity.viewBack(LAYOUT_KEY.x_findpwd_select_view);
            break;
          case 13:
            activity.startRealName();
            break;
        }
      }
    }
  }
}
