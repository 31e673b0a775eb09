/*
 * Entry screen that either skips straight to OrderListActivity when User reports an existing
 * login, or lets the user sign in. The auto path hides the form and posts a delayed start on
 * mHandler, which onDestroy clears; the manual path checks both fields, then runs User.login on an
 * AsyncTask, where a null result means success and any other string is shown as the error. A
 * forgotten-password link opens AuthenticationActivity.
 */
package com.soltevio.xiaoqiaoschool;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.soltevio.xiaoqiaoschool.database.User;

public class LoginActivity extends BaseActivity implements View.OnClickListener
{
    @Bind(R.id.login)
    Button mLogin;

    @Bind(R.id.password)
    EditText mPassWord;

    @Bind(R.id.forgetPassword)
    TextView mForgetPassword;

    @Bind(R.id.username)
    EditText mUserName;

    @Bind(R.id.rootLayout)
    View mRootLayout;

    private User mUser;

    private Context mContext;

    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // Launcher started a second instance on top of an existing task
        if (!isTaskRoot())
        {
            Intent intent = getIntent();
            String intentAction = intent.getAction();
            // Only a launcher MAIN intent is discarded this way; any other intent reaching a
            // non-root instance still shows the screen.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction.equals(Intent.ACTION_MAIN))
            {
                finish();
                return;
            }
        }

        mForgetPassword.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mContext = getApplicationContext();

        // The delayed runnable and LoginTask both rely on mContext and mUser being set here.
        mUser = User.getInstance(mContext);
        mHandler = new Handler();

        if (mUser.isLogin())
        {
            // The form is hidden during the 2000 ms wait, after which the order list opens and
            // this screen finishes, so back does not return to it.
            mRootLayout.setVisibility(View.GONE);
            mHandler.postDelayed(
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Intent intent = new Intent(mContext, OrderListActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }, 2000);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Leaving within the 2 s drops the pending start of the order list.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) 
    {
        switch (v.getId())
        {
            case R.id.forgetPassword:
            {
                Intent intent = new Intent(this, AuthenticationActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.login:
            {
                // Blocks the request if either field is empty after trimming, so whitespace-only
                // input is refused.
                if (checkEdit())
                {
                    String username = mUserName.getText().toString().trim();
                    String password = mPassWord.getText().toString().trim();
                    LoginTask loginTask = new LoginTask();
                    loginTask.execute(username, password);
                }
                else
                {
                    Toast.makeText(this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    private boolean checkEdit()
    {
        // Trimming first means "   " counts as empty; onClick sends the same trimmed values to
        // login.
        if (TextUtils.isEmpty(mUserName.getText().toString().trim())
                || TextUtils.isEmpty(mPassWord.getText().toString().trim()))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    private class LoginTask extends AsyncTask<String, Integer, String>
    {
        @Override
        protected void onPreExecute() 
        {
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params)
        {
            // params are username then password, in the order onClick passes them.
            return mUser.login(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result)
        {
            hideProgressDialog();
            // A non-null result is taken as message text and shown as-is.
            if (result != null)
            {
                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
            }
            else
            {
                Intent intent = new Intent(mContext, OrderListActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }
}
