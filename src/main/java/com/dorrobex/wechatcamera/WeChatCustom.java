/*
 * Hosts a full-screen camera overlay with two states: a recorder with live preview, record button,
 * camera switch and back button, and a player that shows the last video or picture with back and
 * send buttons. initView must run once after construction. It inflates the layout, wires the
 * button gestures to the camera view, and registers camera callbacks that write files under
 * rootPath, store the result in lastSavePath and switch to the player. Back in the player deletes
 * that file and returns to the recorder, while send or close slide the view out and then report
 * through IControlCallback. cleanRecordeView stops the camera and player when the owner removes
 * the view.
 */
package com.dorrobex.wechatcamera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrobex.wechatcamera.widget.BDCloudVideoView;
import com.miracles.camera.CameraView;
import com.miracles.camera.LogsKt;
import com.miracles.codec.camera.AudioDevice;
import com.miracles.codec.camera.CapturePictureHandler;
import com.miracles.codec.camera.Mp4Muxer;
import com.miracles.codec.camera.Mp4MuxerHandler;
import com.miracles.codec.camera.PreviewSizesHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class WeChatCustom extends FrameLayout {

    private CameraView mCameraView;
    private CheckBox mCameraSwitch;
    private WXRecordButton wxRecordButton;
    private ImageView mRecodeBack;
    private TextView mRecordTips;
    private RelativeLayout llPlayer;
    private FrameLayout frameLayout;
    private ImageView mPlayerBack;
    private TextView mPlayerSend;

    private IControlCallback mCallback;
    private RelativeLayout llRecorder;
    private BDCloudVideoView videoView;

    /**
     * Path of the newest video or picture. It is set by the muxer factory or the capture result,
     * and read by the player and by the back and send buttons.
     */
    private String lastSavePath;
    private ImageView imageView;
    /**
     * Latest progress value from the record button, compared with minDuration when recording
     * stops; it is reset to 0 only after a too-short recording.
     */
    private int currentTime;

    /**
     * Captured once in the first layout pass; both values stay 0 until then, which the preview
     * sizing depends on.
     */
    private int mViewWidth = 0;  //本视图宽高
    private int mViewHeight = 0;

    /**
     * Counts player reloads after errors across the whole life of this view.
     */
    private int playErrorCount = 0;

    /**
     * Changes to views made from camera callbacks are posted here so they run on the main thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public WeChatCustom(@NonNull Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        SoundPlayer.init(context);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mViewWidth = getWidth();
                mViewHeight = getHeight();
                // Removing the listener keeps the first measured size; later layout changes do not
                // update it.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch keeps taps from reaching the views beneath the overlay;
                // showPlayer later replaces this listener.
                return true;
            }
        });
    }

    public void initView(final String rootPath, final int minDuration, final int maxDuration, final boolean isBackCamera,
                         final boolean isOpenCapture, final boolean isOpenRecord, String recordTips, IControlCallback callback) {
        this.mCallback = callback;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.activity_recorder_player, null);
        addView(rootView);
        // Slides the inflated layout up from one parent height below into place over 300 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0);

        translateAnimation.setDuration(300);
        rootView.setAnimation(translateAnimation);

        llRecorder = findViewById(R.id.ll_recorder);
        mCameraView = findViewById(R.id.cameraView);
        mCameraSwitch = findViewById(R.id.record_camera_switcher);
        wxRecordButton = findViewById(R.id.record_controller);
        mRecodeBack = findViewById(R.id.recode_back);
        mRecordTips = findViewById(R.id.recode_tips);

        llPlayer = findViewById(R.id.ll_player);
        frameLayout = findViewById(R.id.frameLayout);
        mPlayerBack = findViewById(R.id.player_back);
        mPlayerSend = findViewById(R.id.player_send);

        mCameraSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int facing = mCameraView.getFacing();
                // Facing 1 is used for the back camera and 0 for the front, matching the start-up
                // code, so each click toggles between them.
                if (facing == 1) {
                    mCameraView.setFacing(0);
                } else {
                    mCameraView.setFacing(1);
                }
            }
        });

        mRecodeBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAnimation(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // onClose is called only after the slide-out finishes, and the module then
                        // removes this view.
                        mCallback.onClose();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });

        // maxDuration arrives from the module in milliseconds, 8000 by default.
        wxRecordButton.setMax(maxDuration);
        wxRecordButton.setEnableRecord(isOpenRecord);
        wxRecordButton.setEnableCapture(isOpenCapture);
        wxRecordButton.setGestureListener(new WXRecordButton.GestureListener() {
            @Override
            public void onClick() {
                SoundPlayer.playSound(1);
                // A short tap takes a picture; the result arrives in the CapturePictureHandler
                // registered below.
                mCameraView.takePicture();
            }

            @Override
            public void onLongPressStart() {
                // Without microphone permission, recording does not start: the error and the
                // permission request are sent, and the controls stay visible.
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    mCallback.onError("没有开启音频录制权限!");
                    mCallback.onPermission();
                    return;
                }
                // The controls are hidden while recording and restored in onStopRecordingFrame.
                mRecodeBack.setVisibility(View.GONE);
                mCameraSwitch.setVisibility(View.GONE);
                mRecordTips.setVisibility(View.GONE);
                mCameraView.startRecord();
            }

            @Override
            public void onLongPressEnd() {
                // Release and the forced end both stop only a recording that is actually running,
                // so a second stop is not issued.
                if (mCameraView.isRecordingFrame()) {
                    mCameraView.stopRecord();
                }
            }

            @Override
            public void onLongPressForceOver() {
                if (mCameraView.isRecordingFrame()) {
                    mCameraView.stopRecord();
                }
            }

            @Override
            public void onProgress(int process) {
                // Stored for the minimum-length check when recording stops.
                currentTime = process;
            }
        });

        mCameraView.addCallback(new Mp4MuxerHandler() {

            @Override
            public Mp4Muxer createMp4Muxer(int width, int height) {
                //视频保存路径
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                // The file name uses a timestamp with seconds resolution,
                // VIDEO_yyyyMMdd_HHmmss.mp4, so two recordings started in the same second would
                // share a name.
                lastSavePath = rootPath + "VIDEO_" + timeStamp + ".mp4";
                //设置编码器初始化参数
                Mp4Muxer.Params params = new Mp4Muxer.Params();
                params.setPath(lastSavePath);
                // Output size is half the camera frame with the axes swapped, so a 1920 by 1080
                // frame gives a video 540 wide by 960 high.
                params.setWidth(height / 2);
                params.setHeight(width / 2);
                params.setVideoBitrate(4147200);

                AudioDevice.Params audioParam = new AudioDevice.Params();
                // The audio device is built with default parameters and handed to the muxer
                // together with the video settings.
                AudioDevice audioDevice = AudioDevice.Companion.create(audioParam);
                return new Mp4Muxer(getContext(), params, audioDevice);
            }

            @Override
            public void onStopRecordingFrame(CameraView cameraView, long recordingFrames) {
                super.onStopRecordingFrame(cameraView, recordingFrames);
                // The controls come back whatever the outcome, whether the recording was too short
                // or not.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRecodeBack.setVisibility(View.VISIBLE);
                        mCameraSwitch.setVisibility(View.VISIBLE);
                        mRecordTips.setVisibility(View.VISIBLE);
                    }
                });
                // A value equal to the minimum also counts as too short. With minDuration 2000, a
                // progress of 2000 deletes the file and reports an error, while 2001 opens the
                // player.
                if (currentTime <= minDuration) {   //录制时长未超过最短时长，删除视频文件
                    File file = new File(lastSavePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    currentTime = 0;
                    mCallback.onError("录制视频时长太短!");
                } else {

                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPlayer("Video");
                        }
                    }, 200);

                }
            }
        });

        mCameraView.addCallback(new CapturePictureHandler(rootPath) {
            @Override
            public void onPictureCapturedResult(CameraView cameraView, String filePath, Throwable throwable) {
                // lastSavePath then points to the picture, and the player is opened on the main
                // thread.
                super.onPictureCapturedResult(cameraView, filePath, throwable);
                LogsKt.logMED("lihua", "lihua>>" + filePath);
                lastSavePath = filePath;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showPlayer("Pic");
                    }
                });
            }
        });

        mCameraView.addCallback(new PreviewSizesHandler() {
            @Override
            public void onPreviewSizes(CameraView cameraView, final int height, final int width) {
                super.onPreviewSizes(cameraView, height, width);
                LogsKt.logMED("lihua", "lihua>>onPreviewSizes " + height + "  " + width);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Scales the preview width so the preview fills the view height with
                            // the camera's aspect kept. For example, a view height of 1920 with
                            // width 720 and height 1280 gives 1920 * 720 / 1280 = 1080. Before the
                            // first layout mViewHeight is 0, so the width becomes 0; a height of 0
                            // throws, and the catch only logs it.
                            int tempWidth = mViewHeight * width / height;
                            LogsKt.logMED("lihua", "lihua>>onPreviewSizes 屏幕大小 " + mViewWidth + "  " + mViewHeight +
                                    "   tempWidth: " + tempWidth);
                            FrameLayout.LayoutParams ll = (LayoutParams) mCameraView.getLayoutParams();
                            ll.width = tempWidth;
                            ll.height = mViewHeight;
                            mCameraView.setLayoutParams(ll);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });


        // The recorder state is shown first, with no player attached.
        showRecoder();
        // An empty or missing tip falls back to the built-in tip text.
        if (!TextUtils.isEmpty(recordTips)) {
            mRecordTips.setText(recordTips);
        } else {
            mRecordTips.setText("轻触拍照，按住摄像");
        }


        mPlayerBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retaking discards the current file, so a rejected video or picture does not stay
                // in the cache folder.
                File file = new File(lastSavePath);
                if (file.exists()) {
                    file.delete();
                }
                //显示录制视图
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showRecoder();
                    }
                });

            }
        });

        mPlayerSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the media scanner to index the saved file so it appears in the device
                // gallery.
                Uri localUri = Uri.parse("file://" + lastSavePath);
                Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                localIntent.setData(localUri);
                getContext().sendBroadcast(localIntent);

                // The extension decides the kind: files from the muxer end in .mp4, and anything
                // else is treated as a captured picture.
                if (lastSavePath.endsWith("mp4")) {
                    // The duration is read now, while the player still exists; the player is
                    // released when the module tears this view down after onVideo.
                    final int duration = videoView.getDuration();
                    // A thumbnail is made under rootPath first; the slide-out and onVideo wait for
                    // it.
                    MediaUtils.getImageForVideo(rootPath, lastSavePath, new MediaUtils.OnLoadVideoImageListener() {
                        @Override
                        public void onLoadImage(final File file) {
                            closeAnimation(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    mCallback.onVideo(lastSavePath, file.getPath(), duration);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    });
                } else {
                    closeAnimation(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mCallback.onCapture(lastSavePath);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        });

        // 启动预览
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Picks the initial facing from isBackCamera, 1 for back and 0 for front.
                if (isBackCamera) {
                    mCameraView.setFacing(1);
                } else {
                    mCameraView.setFacing(0);
                }
                // A failed start is reported as an error and the overlay stays up; closing it is
                // left to the back button or the module.
                boolean success = mCameraView.start();
                if (success) {
                    mCallback.onSuccess();
                } else {
                    mCallback.onError("启动相机预览失败!");
                }
            }
        }, 400);
    }


    /**
     * Returns to the recorder: it hides the player area, empties its container and releases any
     * video player, so no playback continues behind the camera.
     */
    private void showRecoder() {
        llRecorder.setVisibility(View.VISIBLE);
        llPlayer.setVisibility(View.GONE);
        frameLayout.removeAllViews();
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.release();
            videoView = null;
        }
    }

    /**
     * Switches to the player for lastSavePath. A type of "Video" builds a new looping video
     * player, and any other value shows the file as a picture.
     */
    private void showPlayer(final String type) {
        llRecorder.setVisibility(View.GONE);
        llPlayer.setVisibility(View.VISIBLE);
        frameLayout.removeAllViews();

        if ("Video".equals(type)) {
            // A reload after an error reaches this point with the old player still attached, so
            // that player is released before a new one is made.
            if (videoView != null) {
                videoView.stopPlayback();
                videoView.release();
                videoView = null;
            }
            videoView = new BDCloudVideoView(getContext());
            final GestureDetector gestureDetector = new GestureDetector(getContext(), new CustomGestureListener());
            // From now on, taps on the overlay go to the gesture detector, which toggles the back
            // and send buttons on a confirmed single tap; touches are still consumed.
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });
            frameLayout.addView(videoView);
            videoView.setAspectRatio(1);
            videoView.setVideoPath(lastSavePath);
            videoView.setLooping(true);
            videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    // Playback starts once the player is prepared, and looping replays it until
                    // the view leaves the player state.
                    mp.start();
                }
            });
            videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    // Reloads the player after 200 ms while the count is 0 to 3, so up to four
                    // reloads happen in total. After that, errors are absorbed by returning true.
                    if (playErrorCount <= 3) {
                        playErrorCount++;
                        //重新加载播放器
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPlayer("Video");
                            }
                        }, 200);
                    }

                    return true;
                }
            });
            videoView.start();
        } else {
            imageView = new ImageView(getContext());
            final GestureDetector gestureDetector = new GestureDetector(getContext(), new CustomGestureListener());
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            frameLayout.addView(imageView, rlp);
            // The picture is loaded straight from the saved file and cropped to fill the
            // container.
            imageView.setImageURI(Uri.fromFile(new File(lastSavePath)));
        }
    }

    /**
     * Stops the player and the camera, and is called by the module before it removes the view.
     * Afterwards mCameraView is null, so the camera handlers must not run again on this instance.
     */
    public void cleanRecordeView() {
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.release();
        }
        if (mCameraView != null) {
            mCameraView.stop();
        }
        mCameraView = null;
        videoView = null;
    }

    /**
     * 关闭动画
     */
    private void closeAnimation(Animation.AnimationListener listener) {
        // Slides the whole overlay down by one parent height over 300 ms; callers report their
        // result in the listener's onAnimationEnd.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1);
        animation.setDuration(300);
        animation.setAnimationListener(listener);
        setAnimation(animation);
        setVisibility(GONE);
    }

    /**
     * 手势监听
     */
    private class CustomGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Back and send are shown or hidden together, so their visibility always matches.
            if (mPlayerBack.getVisibility() == View.VISIBLE) {
                mPlayerBack.setVisibility(View.GONE);
                mPlayerSend.setVisibility(View.GONE);
            } else {
                mPlayerBack.setVisibility(View.VISIBLE);
                mPlayerSend.setVisibility(View.VISIBLE);
            }
            return true;
        }

    }

    /**
     * Events the overlay reports to its owner: onSuccess once the preview starts; onError for
     * start, permission or length failures; onVideo or onCapture after send; onClose after back;
     * and onPermission when microphone access is missing.
     */
    public interface IControlCallback {
        //进入录制界面回调

        void onSuccess();

        void onError(String msg);

        //录制完成回调
        void onVideo(String videoPath, String thumbnailPath, int duration);

        //拍照回调
        void onCapture(String path);

        //关闭录制回调
        void onClose();

        //请求录制权限
        void onPermission();

    }
}
