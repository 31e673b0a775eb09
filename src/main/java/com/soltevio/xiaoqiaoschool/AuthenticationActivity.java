/*
 * Screen for verifying a mobile number by SMS code before resetting a password. Tapping send
 * validates the number with Util.isMobileNO, starts a 120-second countdown on the send button and
 * asks User for a code on an AsyncTask; tapping next checks the entered code on a worker thread
 * and reports back through mHandler, which opens ResetPasswordActivity on success. A RESULT_OK
 * from that screen closes this one too. For getRegistercode and confirmcode, a null result means
 * success and any other value means failure.
 */
package com.soltevio.xiaoqiaoschool;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.soltevio.myshare.utils.Util;
import com.soltevio.xiaoqiaoschool.database.User;

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener
{

    @Bind(R.id.topbar_left)
    View mTopBarLeft;

    @Bind(R.id.authCode)
    EditText mAuthCode;

    @Bind(R.id.sendAuthCode)
    Button mSendAuthCode;

    @Bind(R.id.next)
    Button mNext;

    @Bind(R.id.mobile)
    EditText mMobile;

    /**
     * User instance from User.getInstance; its calls in this class are made only off the main
     * thread.
     */
    private User mUser;

    private Context mContext;

    /**
     * Matched in onActivityResult to recognise the return from ResetPasswordActivity.
     */
    private static final int REQUEST_CODE_RESETPASSWORD = 0;

    private Handler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_authentication);
        ButterKnife.bind(this);

        mContext = getApplicationContext();
        mUser = User.getInstance(mContext);

        mTopBarLeft.setOnClickListener(this);
        mSendAuthCode.setOnClickListener(this);
        mNext.setOnClickListener(this);
        // 120 s total with 1 s ticks; it must exist before any click, because onClick starts it
        // and RegisterCodeTask cancels it.
        time = new TimeCount(120000, 1000);// 构造CountDownTimer对象

        // Created on the main thread, so handleMessage runs there and may touch views; what 1
        // means the code was accepted, 2 that it was rejected. The progress dialog is hidden first
        // for either outcome.
        mHandler = new Handler(new Handler.Callback()
        {

            @Override
            public boolean handleMessage(Message msg)
            {
                hideProgressDialog();
                if (msg.what == 1)
                {
                    String phone = mMobile.getText().toString().trim();
                    Intent intent = new Intent(mContext, ResetPasswordActivity.class);
                    intent.putExtra("phone", phone);
                    startActivityForResult(intent, REQUEST_CODE_RESETPASSWORD);
                }
                else if (msg.what == 2)
                {
                    Toast.makeText(mContext, "验证码输入错误", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Once ResetPasswordActivity reports RESULT_OK, this screen finishes as well instead of
        // staying on the back stack.
        if (requestCode == REQUEST_CODE_RESETPASSWORD && resultCode == RESULT_OK)
        {
            finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.topbar_left:
            {
                finish();
                break;
            }
            case R.id.sendAuthCode:
            {
                String phone = mMobile.getText().toString().trim();
                // An invalid number only gets a toast; the timer and the request start only for a
                // valid one.
                if (Util.isMobileNO(phone))
                {
                    // The countdown starts before the request answers; onTick disables the button,
                    // so it can't be pressed again until onFinish or a failed send re-enables it.
                    time.start();
                    RegisterCodeTask mTask = new RegisterCodeTask();
                    mTask.execute(phone);
                }
                else
                {
                    Toast.makeText(this, "无效手机号", Toast.LENGTH_SHORT).show();
                }

                break;
            }
            case R.id.next:
            {
                showProgressDialog();
                final String phone = mMobile.getText().toString().trim();
                final String code = mAuthCode.getText().toString().trim();

                // Built on the main thread, filled in by the worker, then handed to mHandler so
                // the outcome is acted on back on the main thread.
                final Message msg = new Message();
                Thread threadUseradd = new Thread()
                {
                    @Override
                    public void run()
                    {
                        // Blocking check of phone and code, which is why it runs on this thread;
                        // null means the code was accepted.
                        String checkResult = mUser.confirmcode(phone, code);
                        if (checkResult == null)
                        {
                            msg.what = 1;
                        }
                        else
                        {
                            msg.what = 2;
                        }
                        mHandler.sendMessage(msg);
                    }

                };
                threadUseradd.start();
                break;
            }
        }

    }

    private class RegisterCodeTask extends AsyncTask<String, Integer, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            return mUser.getRegistercode(params[0]);
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            // On failure the countdown is cancelled, and since onFinish then never runs, the
            // button's text and clickability are restored here instead.
            if (result == null)
            {
                Toast.makeText(getApplicationContext(), "验证码已发送，请查看短信..", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(getApplicationContext(), "短信发送失败，请重试..", Toast.LENGTH_SHORT).show();
                time.cancel();
                mSendAuthCode.setText("重新验证");
                mSendAuthCode.setClickable(true);
            }
        }
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer
    {
        public TimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish()
        {// 计时完毕时触发
            mSendAuthCode.setText("重新验证");
            mSendAuthCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {// 计时过程显示
            mSendAuthCode.setClickable(false);
            // Integer division truncates: 95,400 ms left shows "95秒".
            mSendAuthCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    private TimeCount time;

    private class CheckKeyTask extends AsyncTask<String, Integer, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            // Expects at least two parameters, passed in order to checkKeyExist.
            return mUser.checkKeyExist(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
        }
    }

}
