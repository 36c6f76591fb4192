/*
 * Plays a bundled welcome video in a loop under two actions. One action records that the welcome
 * was seen and opens home; the other opens LoginActivity. fakeImage covers the video: it is hidden
 * shortly after playback starts, shown again one second after home is opened, and hidden once more
 * whenever a result returns. Back and ClosePreviousEvent both finish the screen.
 */
package com.velmefen.baby.user.ui.login;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import com.velmefen.baby.common.event.ClosePreviousEvent;
import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.app.BabyUserJumpDispatcher;
import com.velmefen.baby.user.view.BabyVideoView;
import com.oblatia.sdk.common.filestore.FileStoreProxy;

public class VideoViewActivity extends BabyActivity {

    ImageView fakeImage;
    BabyVideoView videoView;
    private ImageView startImage;
    private TextView loginNowButton;
    private MediaController mediaController;
    private Uri videoUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView, so the window format is in place before
        // any content is created.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        initViews();
    }

    private void initViews() {
        titleBarCommon.setCustomTitleBar(-1);
        videoView = (BabyVideoView) findViewById(R.id.video_view);
        startImage = (ImageView) findViewById(R.id.iv_start);
        fakeImage =  (ImageView) findViewById(R.id.fake);
        loginNowButton = (TextView) findViewById(R.id.tv_login_now);

        startImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves jump_welcome as true before home opens.
                FileStoreProxy.saveBoolean("jump_welcome", true);
                BabyUserJumpDispatcher.getInstance().openHome(VideoViewActivity.this, "home");
                // One second after home is opened, fakeImage is made visible again over the video.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        fakeImage.setVisibility(View.VISIBLE);
                    }
                }, 1000);
            }
        });

        loginNowButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VideoViewActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

        startVideo();
    }

    private void startVideo() {
        // Resource URIs name the package, so this one only resolves while the app's package is
        // com.velmefen.baby.
        videoUri = Uri.parse("android.resource://com.velmefen.baby/raw/welcome");
        // The controller is linked to the view and then detached with null on the next lines, so
        // the view ends up with no playback controls.
        mediaController = new MediaController(VideoViewActivity.this);
        videoView.setMediaController(mediaController);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(null);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                // Looping on the player, together with the completion listener below, keeps the
                // video repeating.
                mediaPlayer.setLooping(true);

                // fakeImage is hidden 500 ms after preparation, or 1000 ms on one specific device
                // model.
                long delay = 500;

                if (Build.MODEL.equals("vivo S7t")) {
                  delay = 1000;
                }

                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        fakeImage.setVisibility(View.GONE);
                    }
                }, delay);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
				// Starts playback again whenever the player reports completion.
				videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                videoView.pause();
                // Returning true marks the error as handled, so the completion listener is not
                // called for it and playback stays paused.
                return true;
            }
        });
        videoView.setVideoURI(videoUri);
        videoView.start();
    }

    private void resetVideoState() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes this screen directly instead of passing the key to super.
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void onEventMainThread(ClosePreviousEvent event){
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result hides fakeImage again, uncovering the video.
        fakeImage.setVisibility(View.GONE);
    }
}
