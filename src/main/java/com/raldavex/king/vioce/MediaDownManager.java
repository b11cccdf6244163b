/*
 * Plays one of three bundled countdown sounds through a single shared MediaPlayer, but only when
 * the first entry of the current user's settings list has value 1. playMusic resets and reloads
 * that player on every call, so one sound replaces the last one. stopMusic, resumeMusic and
 * destroyMediaPlayer all act on the same static player. After destroyMediaPlayer the field is
 * null, and the next playMusic builds a fresh player.
 */
package com.raldavex.king.vioce;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.bean.UserBean;

public class MediaDownManager {

    /**
     * Shared by all callers. It stays null until the first playMusic with the setting enabled, and
     * becomes null again after destroyMediaPlayer.
     */
    private static volatile MediaPlayer mMediaPlayer;
    private static volatile MediaDownManager mMediaDownManager;
    private int mPalyFlag;

    public static MediaDownManager getInstance() {
        // 双重检查同步，提高性能
        if (mMediaDownManager == null) {
            synchronized (MediaDownManager.class) {
                if (mMediaDownManager == null) {
                    mMediaDownManager = new MediaDownManager();
                }
            }
        }
        return mMediaDownManager;
    }

    /**
     * 开始播放音乐
     *
     * @param flag 1 等待音乐（循环），2 倒计时10秒，3 倒计时3秒
     */
    public void playMusic(int flag) {
        UserBean userBean = BaseApplication.getInstance().getUserBean();
        // A null or empty settings list plays nothing. If the first setting's value is anything
        // other than 1, the player is left untouched.
        if (userBean.setList != null && userBean.setList.size() > 0) {
            UserBean.SetTypeBean setTypeBean = userBean.setList.get(0);
            int setValue = setTypeBean.setValue;
            try {
                if (setValue == 1) {
                    if (mMediaPlayer == null) {
                        mMediaPlayer = new MediaPlayer();
                    }
                    // reset returns the player to idle, so a new data source can be set even while
                    // an earlier sound is playing.
                    mMediaPlayer.reset();
                    // For a flag other than 1, 2 or 3, no source is set, and the exception thrown
                    // by prepare is caught below.
                    if (flag == 1) {
                        AssetFileDescriptor fileDescriptor = BaseApplication.getInstance().getAssets().openFd("down_time_wait.mp3");
                        // The asset descriptor points into the app package, so the start offset
                        // and length pick out just this file's bytes.
                        mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                        fileDescriptor.close();
                        mMediaPlayer.setLooping(true);
                    } else if (flag == 2) {
                        AssetFileDescriptor fileDescriptor = BaseApplication.getInstance().getAssets().openFd("down_time_10.mp3");
                        mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                        fileDescriptor.close();
                        mMediaPlayer.setLooping(false);
                    } else if (flag == 3) {
                        AssetFileDescriptor fileDescriptor = BaseApplication.getInstance().getAssets().openFd("down_time_3.mp3");
                        mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                        fileDescriptor.close();
                        mMediaPlayer.setLooping(false);
                    }
                    // prepare is synchronous and blocks until the local asset is ready, so start
                    // can follow at once.
                    mMediaPlayer.prepare();
                    mMediaPlayer.start();
                }
            } catch (Exception e) {
                // A missing asset or any player error is only printed, and no sound plays.
                e.printStackTrace();
            }
        }
    }

    public void stopMusic() {
        // stop is only called while playing, and the player is kept rather than released.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    public void resumeMusic() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    public void destroyMediaPlayer() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            // release frees the player's resources, and nulling the field makes the next playMusic
            // create a new one.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
