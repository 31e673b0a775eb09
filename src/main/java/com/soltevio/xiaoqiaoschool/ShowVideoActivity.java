/*
 * Plays the video at the URL extra full screen and closes when playback completes. Once the video
 * is prepared, the screen orientation follows its shape. A broadcast receiver, registered only
 * between onResume and onPause, pauses or resumes playback on network-state changes, depending on
 * a configuration check for online preview. onPause stores the playback position and onResume
 * seeks back to it.
 */
package com.soltevio.xiaoqiaoschool;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.soltevio.myshare.service.mainservice.MessageDef;
import com.soltevio.myshare.utils.CoreConf;

public class ShowVideoActivity extends Activity {
    private VideoView   mVideoView;
    private  ProgressBar mProgressBar;
    private MediaController mMediaController;
    private CoreConf mConf;
    /**
     * Playback position in milliseconds, saved in onPause. It is 0 on the first onResume, so that
     * first seek goes to the start.
     */
    private int mPosition;
    private String mURL;
    private MsgReceiver mMsgReceiver;// 监听网络状态变化的广播接收器
    private IntentFilter mIntentFilter;//要接收的广播的类型
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature and flags are set before setContentView, since requestWindowFeature
        // throws once content has been set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_showvideo);

        mConf = CoreConf.getInstance(ShowVideoActivity.this);
        mMsgReceiver = new MsgReceiver();
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(MessageDef.BROADCAST_CHANGE_NETSTATE.getName());
        mVideoView = (VideoView) findViewById(R.id.showvideo_video);
        mProgressBar=(ProgressBar)findViewById(R.id.showvideo_progress);
        mMediaController = new MediaController(ShowVideoActivity.this);
        mURL = getIntent().getStringExtra("URL");

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mProgressBar.setVisibility(View.GONE);
                // A video wider than it is tall picks sensor landscape, e.g. 1920x1080. A square
                // or tall video picks sensor portrait.
                if(mp.getVideoWidth() > mp.getVideoHeight()){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }else{
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        mVideoView.setVideoURI(Uri.parse(mURL));
        mVideoView.setMediaController(mMediaController);
        mVideoView.requestFocus();
        mVideoView.start();
    }
    @Override
    protected void onDestroy(){
        mVideoView.pause();
        super.onDestroy();
    }
    @Override
    protected void onResume(){
        super.onResume();
        mVideoView.seekTo(mPosition);
        // Shows the spinner again when less than the whole video is buffered.
        if(mVideoView.getBufferPercentage()<100){
            mProgressBar.setVisibility(View.VISIBLE);
        }
        //注册广播接收器
        if(mMsgReceiver!=null){
            // Registering here and unregistering in onPause keep the pair balanced, so the
            // receiver acts only while the activity is in the foreground.
            this.registerReceiver(mMsgReceiver, mIntentFilter);
        }
    }
    @Override
    protected void onPause(){
        super.onPause();
        mPosition = mVideoView.getCurrentPosition();
        //注销广播接收器
        if(mMsgReceiver!=null){
            this.unregisterReceiver(mMsgReceiver);
        }
    }

    public class MsgReceiver extends BroadcastReceiver {
        public MsgReceiver() {

        }
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("onReceive", "onReceive");
            // On each network-state broadcast, pauses when IsPhySicalStateSupportJob rejects the
            // preview-online job type, and starts playback again when it accepts it.
            if(!mConf.IsPhySicalStateSupportJob(ShowVideoActivity.this, CoreConf.JOB_TYPE_PREVIEW_ONLINE)){
                mVideoView.pause();
            }else{
                mVideoView.start();
            }
        }

    }
}
