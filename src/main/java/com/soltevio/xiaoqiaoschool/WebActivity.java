/*
 * Shows one web page, taken from the intent's data, in a WebView with JavaScript and DOM storage
 * turned on. Lifecycle methods pair up: onStart registers a network-state receiver and loads the
 * page, onStop unregisters the receiver, onResume and onPause resume and pause the WebView and its
 * timers, and onDestroy detaches and destroys the WebView. MyWebChromeClient drives the progress
 * bar and swaps the WebView for a full-screen view and back, with myView and myCallback recording
 * that state for the back key. Page scripts reach the JavascriptInterface methods through the name
 * javatojs.
 */
package com.soltevio.xiaoqiaoschool;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.soltevio.myshare.service.mainservice.MessageDef;
import com.soltevio.myshare.utils.CoreConf;
import com.soltevio.xiaoqiaoschool.database.User;

@SuppressLint("JavascriptInterface")
public class WebActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.topbar_left)
    View mTopBarLeft;


    //网页内容
    @Bind(R.id.webview)
    WebView mWebView;

    //进度条
    @Bind(R.id.progress)
    ProgressBar mProgressBar;

    //自定义View
    private View myView = null;

    /**
     * Held while a full-screen view is shown, and told when that view goes away.
     */
    private WebChromeClient.CustomViewCallback myCallback = null;

    private MyWebChromeClient mWebChromeClient = null;

    private CoreConf mConf;
    private User mUser;
    private MsgReceiver mMsgReceiver;
    private IntentFilter mIntentFilter;

    /**
     * Comes from the intent's data string; an empty value makes onStart close the screen.
     */
    private String mUrl = null; //要加载的网址

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web);

        ButterKnife.bind(this);

        Intent intent = getIntent();
        mUrl = intent.getDataString();

        mTopBarLeft.setOnClickListener(this);

        mConf = CoreConf.getInstance(this);
        mUser = User.getInstance(this);
        mMsgReceiver = new MsgReceiver();
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(MessageDef.BROADCAST_CHANGE_NETSTATE.getName());

        mWebChromeClient = new MyWebChromeClient();
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 开启JavaScript支持
        webSettings.setSaveFormData(true);
        webSettings.setDomStorageEnabled(true);
        mWebView.setWebChromeClient(mWebChromeClient);
        // Exposes this activity's JavascriptInterface methods to page scripts as the global object
        // javatojs.
        mWebView.addJavascriptInterface(this, "javatojs");
        // On devices whose manufacturer string matches this name, the WebView renders with a
        // software layer.
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The WebView is removed from its parent first, so it is detached from the window when
            // it is destroyed.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }

            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mMsgReceiver != null) {
            // Paired with unregisterReceiver in onStop, so the receiver is active only while the
            // screen is started.
            registerReceiver(mMsgReceiver, mIntentFilter);
        }

        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }
        // The page loads on every onStart, so returning to this screen reloads it.
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onStop() {
        if (mMsgReceiver != null) {
            unregisterReceiver(mMsgReceiver);
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mWebView != null) {
            // resumeTimers and pauseTimers act on all WebViews in the process, not only this one.
            mWebView.resumeTimers();
            mWebView.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
        if (mWebView != null) {
            mWebView.pauseTimers();
            mWebView.onPause();
        }
    }

    /**
     * 监听返回键事件
     */
    public void onBackPressed() {
        // Back first leaves full-screen playback, then steps back through page history, and only
        // then closes the screen.
        if (inCustomView()) {
            hideCustomView();
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    public class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("onReceive", "onReceive");
            // On each network-state broadcast, the WebView is paused when the current state does
            // not allow the online-preview job type and resumed when it does.
            boolean isOK = mConf.IsPhySicalStateSupportJob(WebActivity.this, CoreConf.JOB_TYPE_PREVIEW_ONLINE);
            if (!isOK) {
                mWebView.onPause();
            } else {
                mWebView.onResume();
            }
        }

    }

    /**
     * 判断全屏播放是否打开
     */
    public boolean inCustomView() {
        return (myView != null);
    }

    /**
     * 退出全屏播放
     */
    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
    }

    /**
     * 设置全屏
     */
    private void setFullScreen() {
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 退出全屏模式
     */
    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears the full-screen bit from the window's flags so the status bar shows again.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Web视图
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mProgressBar.setProgress(newProgress);
            // At full progress the bar is hidden and the page's getPageInfoCount script function
            // is called.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
                mWebView.loadUrl("javascript:getPageInfoCount()");
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {//进入全屏播放时执行，需要自定义视图
            setFullScreen();

            // If a callback is already held, this request only ends that held view and clears the
            // callback; the new view is not attached.
            if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
            } else {
                // Swaps the WebView out of its parent for the supplied view; recording myView
                // makes inCustomView report true until onHideCustomView swaps them back.
                ViewGroup parent = (ViewGroup) mWebView.getParent();
                parent.removeView(mWebView);
                parent.addView(view);
                myView = view;
                myCallback = callback;
            }
        }

        @Override
        public void onHideCustomView() {
            quitFullScreen();

            if (myView != null) {
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                }

                // Puts the WebView back in the parent the full-screen view sat in and clears both
                // fields, so inCustomView returns false.
                if (myView != null && myView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) myView.getParent();
                    parent.removeView(myView);
                    parent.addView(mWebView);
                    myView = null;
                    myCallback = null;
                }
            }
        }

    }

    protected boolean onShare() {
        // Asks the page for its share info by calling its getPageInfo script function, and always
        // reports the share as handled.
        mWebView.loadUrl("javascript:getPageInfo()");
        return true;
    }

    @JavascriptInterface
    public void ReportPageInfo(String Title, String Content, String ImgSrc) {
    }

    @JavascriptInterface
    public void ReportPageInfoCount(String readCount, String upCount) {
    }

    @JavascriptInterface
    public void nativeplayer(final String videoUrl) {
        // Called by page script; opens ShowVideoActivity with the video address under the extra
        // key URL.
        Log.e("nativeplayer", videoUrl);
        Intent intent = new Intent(this, ShowVideoActivity.class);
        intent.putExtra("URL",videoUrl);
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:
                finish();
                break;
            default:
                break;
        }
    }

}
