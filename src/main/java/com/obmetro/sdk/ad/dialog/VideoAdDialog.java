/*
 * Plays a video ad in a full-window dialog with a countdown, then shows a detail image with a
 * close button. Constructing the dialog records the activity's requested orientation and wires
 * every listener; the caller then calls play, which locks the orientation, sets the video path and
 * shows the dialog. The first time the player prepares, the countdown starts, and the video loops
 * until the countdown ends, when it pauses behind the detail view. The close button, back and
 * playback errors all end in dismissWithSuccess or dismissWithFailure, which restore the
 * orientation, report to the callback and dismiss.
 */
package com.obmetro.sdk.ad.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.obmetro.sdk.ad.api.AdInfo;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.addot.OkAdDot;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.ResourceFinder;
import com.obmetro.sdk.utils.ToastUtil;

public class VideoAdDialog extends Dialog {
    /**
     * Whole seconds left, set on each tick and used to work out the resume position when the
     * player prepares again.
     */
    int remainingSeconds;
    VideoView videoView;
    TextView countdownView;
    /**
     * Set when the countdown ends; it decides whether back counts as success, stops the video from
     * looping and mutes a re-prepared player.
     */
    boolean countdownFinished;
    /**
     * Marks that the first prepare has started the countdown, so later prepares seek instead of
     * starting a second timer.
     */
    boolean timerStarted;

    private Activity activity;
    private String videoPath;
    /**
     * Requested orientation read in the constructor and requested again on dismiss.
     */
    private int originalOrientation;

    /**
     * Landscape or portrait, chosen from AdInfo in initViews and applied in play.
     */
    private int targetOrientation;

    /**
     * Set by play only when the target differs from the original; while false, lockOrientation
     * does nothing, so neither play nor dismiss touches the activity's orientation.
     */
    private boolean orientationLocked;
    private OkCallBackEcho<String> callback;
    private OkAdDot adDot;

    public VideoAdDialog(Activity context, String videoPath, AdInfo adInfo, OkAdDot adDot,
                         OkCallBackEcho<String> callback) {
        super(context, android.R.style.Theme_Light_NoTitleBar);
        this.activity = context;

        this.videoPath = videoPath;
        this.adDot = adDot;
        this.callback = callback;
        saveOrientation();
        initViews(adInfo);
        // Back ends the ad as the close button does once the countdown is over, else as a failure.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (countdownFinished) {
                    dismissWithSuccess();
                } else {
                    dismissWithFailure();
                }
            }
        });
    }

    private void lockOrientation(int screenOrientation) {
        if (orientationLocked) {
            activity.setRequestedOrientation(screenOrientation);
        }
    }

    final void startCountdown(final TextView countdown, int duration) {
        // The timer runs for duration seconds with one-second ticks, e.g. duration 15 gives 15000
        // ms; onTick truncates, so 14999 ms left shows 14.
        final CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 1000L) {
            @Override
            public void onFinish() {
                // The flag is set first, so a later prepare or completion treats the countdown as
                // over.
                countdownFinished = true;
                videoView.pause();
                showDetailView();

                countdown.setVisibility(View.GONE);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                remainingSeconds = (int) (millisUntilFinished / 1000L);
                countdown.setText("" + remainingSeconds);
            }
        }.start();

        // Set after the timer starts, so any later prepare seeks rather than starting another
        // countdown.
        timerStarted = true;
        countdown.setVisibility(View.VISIBLE);

        // 关闭对话框时停止倒计时
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                countDownTimer.cancel();
            }
        });
    }

    private void initViews(final AdInfo info) {

        setContentView(ResourceFinder.getLayoutId(activity.getBaseContext(), "ok_video_layout"));
        videoView = findViewById(ResourceFinder.getId(activity, "ok_ad_video"));
        countdownView = findViewById(ResourceFinder.getId(activity, "ok_ad_tx"));
        // 视频预加载监听
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // 准备完成了
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        videoView.start();
                    }
                });
                // A later prepare resumes where the countdown stands: with duration 15 and 6
                // seconds left it seeks to 9000 ms, and after the countdown it plays muted.
                if (timerStarted) {
                    if (countdownFinished) {
                        mp.setVolume(0, 0);
                    }
                    videoView.seekTo((info.getDuration() - remainingSeconds) * 1000);
                } else {
                    startCountdown(countdownView, info.getDuration());
                }
                OkLogger.e("开始播放");
            }
        });
        // 播放完成监听
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                OkLogger.e("播放完毕");
                // Restarting on completion loops a video shorter than the countdown; once the
                // countdown is over the video is left stopped.
                if (!countdownFinished) videoView.start();
            }
        });
        // 点击视频
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP counts as a click. Returning true consumes every touch on
                // the video.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    OkLogger.d("点击了");
                    onAdClick(info);
                }
                return true;
            }
        });

        // 加载失败监听
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                dismissWithFailure();
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own.
                return true;
            }
        });

        targetOrientation = info.isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        initDetailView(info);
    }

    final void onAdClick(final AdInfo adInfo) {
        // The click is reported through adDot with the ad id and node before any navigation.
        adDot.executeTask("OkAdSDK&ad_state=onClick&ad_adid=" + adInfo.getAdId() + "&ad_node=" + adInfo.getNode());

        if (TextUtils.isEmpty(adInfo.getJumpUrl())) {
            ToastUtil.showRawMsg(activity, "Jump failure");
        } else {
            // Opens the jump URL in whatever activity handles ACTION_VIEW, started from the host
            // activity.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.getJumpUrl()));

            activity.startActivity(intent);
        }
    }

    private void initDetailView(final AdInfo adInfo) {
        View detailView = findViewById(ResourceFinder.getId(activity, "ok_apk_detail"));
        // Hidden until the countdown's onFinish calls showDetailView.
        detailView.setVisibility(View.GONE);

        ImageView detailContent = detailView.findViewById(ResourceFinder.getId(activity, "ok_apk_detail_iv"));
        // Glide loads the ad image asynchronously, tied to the activity's lifecycle.
        Glide.with(activity).load(adInfo.getImageUrl()).into(detailContent);

        TextView closeView = detailView.findViewById(ResourceFinder.getId(activity, "ok_ad_close"));
        detailContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick(adInfo);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing from the detail view counts as a successful view.
                dismissWithSuccess();
            }
        });
    }

    private void saveOrientation() {
        originalOrientation = activity.getRequestedOrientation();
        OkLogger.d("save ScreenOrientation " + originalOrientation);
    }

    final void showDetailView() {
        View detail = findViewById(ResourceFinder.getId(activity, "ok_apk_detail"));
        detail.setVisibility(View.VISIBLE);
    }

    public void play() {
        if (targetOrientation != originalOrientation) orientationLocked = true;

        lockOrientation(targetOrientation);

        OkLogger.d("本地代理视频: " + videoPath);
        // The path is set before show, and start only requests playback; the prepare listener then
        // starts the countdown.
        videoView.setVideoPath(videoPath);
        show();
        videoView.start();
    }


    public void dismissWithSuccess() {
        // Orientation first, then the callback, then super.dismiss, which fires the dismiss
        // listener that cancels the countdown.
        lockOrientation(originalOrientation);
        if (null != callback) {
            callback.onSuccess("dismiss");
        }
        super.dismiss();
    }

    public void dismissWithFailure() {
        lockOrientation(originalOrientation);
        if (null != callback) {
            // Failure carries no message, unlike success, which passes "dismiss".
            callback.onFail();
        }
        super.dismiss();
    }
}
