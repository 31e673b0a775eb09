/*
 * Sets a new password for the account whose phone number is passed in the intent. On submit, both
 * inputs must be non-empty and equal. A first task then looks up the user id for the phone, and
 * when it returns one, a second task saves the trimmed password under that id. A null result from
 * the save counts as success: it shows a toast, sets RESULT_OK and closes the screen, while other
 * outcomes leave the screen open with no message.
 */
package com.soltevio.xiaoqiaoschool;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.soltevio.myshare.database.UserBaseInfo;
import com.soltevio.xiaoqiaoschool.database.User;

/*修改密码*/
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.password) EditText mPassWord;
    @Bind(R.id.passwordAgain) TextView mPasswordAgain;
    @Bind(R.id.topbar_left) View mTopBarLeft;
    @Bind(R.id.submit) Button mSubmit;

    private String mPhone;
    private User mUser;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_resetpassword);
        ButterKnife.bind(this);
        mContext = this;

        // The phone extra is the key for the user lookup. It is passed on exactly as read, so a
        // missing extra reaches userInfo as null.
        mPhone = getIntent().getStringExtra("phone");
        mUser = User.getInstance(mContext);

        mTopBarLeft.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_left:
                finish();
                break;
            case R.id.submit:
                if (checkEdit()) {
                    String password = mPassWord.getText().toString().trim();

                    String passwordAgain =  mPasswordAgain.getText().toString().trim();
                    UserInfoTask mTask = new UserInfoTask();
                    // The task reads only the first argument, the phone. The password is read
                    // again from the field when the lookup finishes.
                    mTask.execute(
                            mPhone,
                            passwordAgain
                    );
                } else {
                    Toast.makeText(ResetPasswordActivity.this, "请输入两遍相同的密码", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private boolean checkEdit() {
        // Compares the raw texts, but the saved password is trimmed, so " abc" in both fields
        // passes this check and saves "abc".
        return !TextUtils.isEmpty(mPassWord.getText())
                && !TextUtils.isEmpty(mPasswordAgain.getText())
                && mPassWord.getText().toString().equals(mPasswordAgain.getText().toString());
    }

    private class UserInfoTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread. A null return skips the save step in onPostExecute.
            return	 mUser.userInfo(params[0]);
        }

        @Override
        protected void onPostExecute(String userId) {
            // The dialog is hidden before branching so that it closes whether or not a user id
            // came back.
            hideProgressDialog();
            if (userId != null) {
                String password = mPassWord.getText().toString().trim();

                // 设置需要更改的新的用户信息
                UserBaseInfo userInfo = new UserBaseInfo();
                userInfo.setUserID(userId);
                userInfo.setPassword(
                        password);

                // 执行修改用户信息操作
                UserModTask myTask = new UserModTask();
                myTask.execute(
                        new UserBaseInfo[] {
                                userInfo
                        }
                );
            }
        }
    }

    private class UserModTask extends AsyncTask<UserBaseInfo, Integer, String> {
        @Override
        protected String doInBackground(UserBaseInfo... userinfo) {
            // Runs off the main thread. onPostExecute treats only a null return as success.
            return mUser.usermod(userinfo[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                Toast.makeText(getApplicationContext(), "修改密码成功",
                        Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
