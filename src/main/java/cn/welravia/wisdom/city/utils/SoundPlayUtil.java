/*
 * Plays one recording from a URL in a bottom popup with a play/pause button, a seek bar and time
 * labels, through one shared instance. initSoundPlayUtil stores the screen's Context, builds a
 * handler, shows the popup, readies a MediaPlayer and queues PREPARE_MEDIA. The handler then sets
 * the source and prepares it asynchronously, and the prepared listener enables the controls and
 * starts playback. While playing, STARTING messages repost themselves every 10 ms to move the
 * labels and bar; pause, completion, errors and dismissal remove them, and dismissal also releases
 * the player and restores the screen.
 */
package cn.welravia.wisdom.city.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.handler.BaseHandler;

import java.io.IOException;

/**
 * 录音播放的工具类
 */
public class SoundPlayUtil {

    private Context mContext;
    private BaseHandler mHandler;
    /**
     * Message codes for the handler built in initHandler.
     */
    private static int PREPARE_MEDIA = 0;
    private static int STARTING = 1;
    private static int STOP = 2;
    /**
     * True from initSoundPlayUtil until the popup is dismissed.
     */
    public boolean isShow = false;
    private PopupWindow popupWindow;
    private ImageView closeBtn;
    private ImageView play;
    private SeekBar seekbar;
    private TextView desc;
    private TextView current_progress_text_view;
    private TextView file_length_text_view;
    private String serviceUrl;
    private MediaPlayer mediaPlayer;
    /**
     * Decides whether a tap on the play button calls start or stop; cleared on pause and on
     * completion.
     */
    private boolean isPlay = false;
    private static SoundPlayUtil soundPlayUtil = null;

    /**
     * One shared instance. The player is reused across screens; the popup and its views are
     * built for the screen that asks and reused while that screen asks again.
     */
    public static SoundPlayUtil getInstance(){
        if (soundPlayUtil == null) {
            soundPlayUtil = new SoundPlayUtil();
        }
        return soundPlayUtil;
    }

    private void initHandler() {
        // A new handler is made on each call, so its Activity matches the screen now showing the
        // popup.
        mHandler = new BaseHandler((Activity) mContext) {

            @Override
            public void handleMessage(Message msg, int what) {
                if (msg.what == PREPARE_MEDIA) {
                    try {
                        // Controls are reset and locked until onPrepared enables them, so nothing
                        // seeks or plays an unprepared player.
                        desc.setText("正在加载，请稍后。");
                        current_progress_text_view.setText("00:00");
                        file_length_text_view.setText("00:00");
                        seekbar.setProgress(0);
                        seekbar.setEnabled(false);
                        play.setClickable(false);
                        mediaPlayer.setDataSource(serviceUrl);
                        mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                        desc.setText("录音加载失败");
                    }
                } else if (msg.what == STARTING) {
                    current_progress_text_view.setText(duration2time(mediaPlayer.getCurrentPosition()));
                    seekbar.setProgress(mediaPlayer.getCurrentPosition());
                    // Reposting itself keeps this branch running about every 10 ms until a
                    // removeMessages call ends the loop.
                    mHandler.sendEmptyMessageDelayed(STARTING, 10);
                } else if (msg.what == STOP) {
                    mHandler.removeMessages(STARTING);
                    desc.setText("播放完毕");
                }
            }

        };
    }

    public void initSoundPlayUtil(Context context, String url) {
        mContext = context;
        initHandler();
        isShow = true;
        serviceUrl = url;
        InputMethodUtils.closeInput(context);

        // Views are inflated with the Context of the call and rebuilt when another screen asks, so
        // a later screen never reuses views bound to an earlier, possibly closed, one.
        if (popupWindow == null || popupWindow.getContentView().getContext() != context) {
            initView();
        }
        play.setImageResource(R.drawable.play);

        // Dims the screen behind the popup; the dismiss listener sets the alpha back to 1.
        backgroundAlpha(0.5f);
        popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(),
                Gravity.BOTTOM,
                0,
                0);

        // The dismiss listener releases and clears the player, so a new one is made after a
        // dismissal; otherwise reset returns the old one to idle so a new data source can be set.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                mHandler.sendEmptyMessage(STOP);
                // Clearing isPlay makes the next tap call start, which plays the finished
                // recording again from the beginning.
                isPlay = false;
                play.setImageResource(R.drawable.play);
            }
        });

        // An address that does not answer fails while preparing. Handling the error here keeps
        // the player from reporting it as a completion ("播放完毕").
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mHandler.removeMessages(STARTING);
                desc.setText("录音加载失败");
                return true;
            }
        });

        // The message is only queued, so the prepared listener set below is already in place when
        // the handler later calls prepareAsync on this thread.
        mHandler.sendEmptyMessage(PREPARE_MEDIA);

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                play.setClickable(true);
                seekbar.setEnabled(true);

                start();
            }
        });
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.popuwindow_sound_play, null);
        desc = (TextView) v.findViewById(R.id.desc);
        current_progress_text_view = (TextView) v.findViewById(R.id.current_progress_text_view);
        file_length_text_view = (TextView) v.findViewById(R.id.file_length_text_view);
        seekbar = (SeekBar) v.findViewById(R.id.seekbar);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in milliseconds because start sets the bar's maximum to the
                // duration; only user drags seek, so the loop's own setProgress calls do not feed
                // back into the player.
                if (mediaPlayer != null && fromUser) {
                    mediaPlayer.seekTo(progress);
                    mHandler.removeMessages(STARTING);
                    current_progress_text_view.setText(duration2time(progress));
                    mHandler.sendEmptyMessageDelayed(STARTING, 10);
                }
            }
        });
        closeBtn = (ImageView) v.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing runs the dismiss listener below, which stops and releases the player.
                popupWindow.dismiss();
            }
        });
        play = (ImageView) v.findViewById(R.id.play);
        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isPlay) {
                    start();
                } else {
                    stop();
                }
            }
        });

        popupWindow = new PopupWindow(mContext);
        popupWindow.setContentView(v);
        // 设置SelectPicPopupWindow的View
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置SelectPicPopupWindow弹出窗体的宽
        popupWindow.setHeight(DensityUtil.dip2px(mContext, 180));// 设置SelectPicPopupWindow弹出窗体的高
        popupWindow.setFocusable(true);// 设置SelectPicPopupWindow弹出窗体可点击
        // 设置SelectPicPopupWindow弹出窗体可触摸
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // 设置SelectPicPopupWindow弹出窗体动画效果
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                isShow = false;
                backgroundAlpha(1f);
                // The loop must stop before the player is cleared, or a queued STARTING would call
                // getCurrentPosition on a null player.
                mHandler.removeMessages(STARTING);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });
    }

    private void start() {
        desc.setText("正在播放");
        // The duration in milliseconds sets both the length label and the bar's range, so bar
        // progress and player position share one unit.
        file_length_text_view.setText(duration2time(mediaPlayer.getDuration()));
        seekbar.setMax(mediaPlayer.getDuration());
        play.setImageResource(R.drawable.pause);
        mHandler.sendEmptyMessage(STARTING);

        isPlay = true;
        mediaPlayer.start();
    }

    private void stop() {
        isPlay = false;
        play.setImageResource(R.drawable.play);
        mHandler.removeMessages(STARTING);
        desc.setText("点击播放录音");
        if (mediaPlayer != null) {
            // Pausing instead of stopping keeps the position, so start resumes where playback left
            // off without preparing again.
            mediaPlayer.pause();
        }
    }

    private String duration2time(long duration) {
        String time = "";
        // Rounds up to whole seconds and leaves out the hour part when it is zero: 61500 ms
        // becomes 62 s, shown as 01:02, and 3725000 ms shows as 01:02:05.
        double ssduration = Math.ceil((double) duration / 1000);
        int ss = (int) (ssduration % 60);
        int mm = (int) (ssduration % 3600 / 60);
        int hh = (int) (ssduration / 3600);
        if (hh != 0) {
            time += (hh >= 10 ? hh : "0" + hh);
            time += ":" + (mm >= 10 ? mm : "0" + mm);
            time += ":" + (ss >= 10 ? ss : "0" + ss);
        } else {
            time += (mm >= 10 ? mm : "0" + mm);
            time += ":" + (ss >= 10 ? ss : "0" + ss);
        }
        return time;
    }

    private void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole Activity window, so the Context must be an Activity, as the
        // other casts in this class also require.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
        ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
