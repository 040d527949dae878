/*
 * Custom layout that shows the current track, play state, progress and play mode, and turns button
 * and seek bar actions into MusicManager calls. On attach it inflates its layout, wires the
 * controls and registers with MusicManager under its class. Each onMusicChange stores the
 * snapshot, redraws the views and starts one shared ticker. While the track is playing, that
 * ticker moves the local progress forward by 100 on each tick, so the bar advances between
 * updates. Detaching unregisters the view and cancels the ticker, and the next attach repeats the
 * setup.
 */
package com.raltazo.intell.ld.btrbt.ui.player.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raltazo.intell.commonlib.manager.image.main.ImageLoaderFactory;
import com.raltazo.intell.commonlib.utils.CountDownTimer;
import com.raltazo.intell.commonlib.utils.LogUtils;
import com.raltazo.intell.ld.btrbt.R;
import com.raltazo.intell.ld.btrbt.ui.player.AlbumListFragment;

public class NormalMusicPlayer extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MusicPlayer.OnChangeListener {
    private TextView mPreTv;
    private TextView mNextTv;
    private TextView mPauseTv;
    private ImageView mAlbumIv;
    private TextView mTotalTv;
    private TextView mProgressTv;
    private TextView mTitleTv;
    private TextView mModeTv;
    private View mView;
    private Context mContext;
    private TextView mListTv;

    private SeekBar mSeekBar;
    /**
     * The last snapshot from onMusicChange. It is null until the first update, and its progress is
     * moved locally by the ticker and by seeks.
     */
    MusicInfo musicInfo;
    AlbumListFragment mAlbumListFragment;

    public NormalMusicPlayer(Context context) {
        this(context, null);
    }

    public NormalMusicPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Only redraws the mode icon; switchMode is what changes the mode.
     */
    private void configMode(MusicPlayer.Mode mode) {
        switch (mode) {
            case ORDER:
                mModeTv.setBackgroundResource(R.drawable.icon_player_repeat);
                break;
            case RANDOM:
                mModeTv.setBackgroundResource(R.drawable.icon_player_shuffle);
                break;
            case LOOP:
                mModeTv.setBackgroundResource(R.drawable.icon_player_repeat1);
                break;
        }
    }

    /**
     * Created by the first executeProgress call after an attach and cleared on detach, so an
     * attached view has at most one ticker.
     */
    CountDownTimer timer;

    private void executeProgress() {
        if (timer == null) {
            // Each tick adds 100, the same figure passed as the timer's second argument, to the
            // stored progress instead of asking the player for its position.
            timer = new CountDownTimer(Integer.MAX_VALUE, 100) {
                @Override
                public void onTick(long millis) {
                    // Nothing advances while paused or before the first update, so the estimate
                    // holds still until the next snapshot replaces it.
                    if (musicInfo != null && musicInfo.isPlaying()) {
                        int progress = musicInfo.getProgress() + 100;
                        musicInfo.setProgress(progress);
                        mSeekBar.setProgress(musicInfo.getProgress());
                        mProgressTv.setText(getTimeStr(musicInfo.getProgress()));

                        // In LOOP mode the player restarts the track without sending a new
                        // snapshot, so the estimate is wrapped here. With a duration of 180000 and
                        // progress at 179950, the next tick gives 180050; that exceeds the
                        // duration, so the bar and the progress reset to 0.
                        if (musicInfo.getMode() == MusicPlayer.Mode.LOOP) {
                            if(progress>musicInfo.getMaxProgress()){
                                mSeekBar.setProgress(0);
                                musicInfo.setProgress(0);
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            timer.start();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.e("onAttachedToWindow.....");
        // The layout is inflated under this view on the first attach only.
        if (mView == null)
            mView = LayoutInflater.from(mContext).inflate(R.layout.layout_large_player, this, true);
        // Views are looked up again on each attach; because the inflated tree is kept, they are
        // the same views as before.
        mTitleTv = mView.findViewById(R.id.player_tv_song_name);
        mNextTv = mView.findViewById(R.id.player_tv_next);
        mPreTv = mView.findViewById(R.id.player_tv_previous);
        mPauseTv = mView.findViewById(R.id.player_tv_pause);
        mAlbumIv = mView.findViewById(R.id.player_iv_ablum);
        mTotalTv = mView.findViewById(R.id.player_tv_total);
        mProgressTv = mView.findViewById(R.id.player_tv_progess);
        mSeekBar = mView.findViewById(R.id.player_seekBar);
        mListTv = mView.findViewById(R.id.player_tv_list);
        mModeTv = mView.findViewById(R.id.player_tv_repeat);
        mModeTv.setOnClickListener(this);
        mListTv.setOnClickListener(this);
        mPauseTv.setOnClickListener(this);
        mPreTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        // Registration is keyed by the class, and onDetachedFromWindow removes it by the same key.
        MusicManager.getInstance().addOnChangeListener(NormalMusicPlayer.class, this);
        MusicManager.getInstance().getRealState();


    }

    private String getTimeStr(int progress) {
        // Turns milliseconds into zero-padded minutes and seconds, dropping any remainder below a
        // second. Minutes are not wrapped into hours: 65000 gives 01:05 and 3725000 gives 62:05.
        int totalSeconds = progress / 1000;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        String minutesStr = "";
        if (minutes < 10) {
            minutesStr = "0" + minutes;
        } else {
            minutesStr = minutes + "";
        }
        String secondsStr = "";
        if (seconds < 10) {
            secondsStr = "0" + seconds;
        } else {
            secondsStr = seconds + "";
        }
        return minutesStr + ":" + secondsStr;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.player_tv_pause:
                // The choice relies on the cached play state, so before any update has arrived a
                // press always asks to resume.
                if (musicInfo != null && musicInfo.isPlaying()) {
                    MusicManager.getInstance().pause();
                } else {
                    MusicManager.getInstance().resume();
                }
                break;

            case R.id.player_tv_previous:
                MusicManager.getInstance().previousMusic();
                break;
            case R.id.player_tv_next:
                MusicManager.getInstance().nextMusic();
                break;
            case R.id.player_tv_repeat:
                // musicInfo is set only by onMusicChange, so the mode button does nothing until one
                // update has arrived.
                if (musicInfo != null) switchMode(musicInfo.getMode());
                break;
            case R.id.player_tv_list:
                showBottomAlbumList();
                break;
        }
    }

    /**
     * Cycles ORDER to RANDOM to LOOP and back to ORDER. The icon is set at once instead of waiting
     * for the update, and the next update redraws it through configMode from the reported mode.
     */
    private void switchMode(MusicPlayer.Mode mode) {
        switch (mode) {
            case ORDER:
                MusicManager.getInstance().setMode(MusicPlayer.Mode.RANDOM);
                mModeTv.setBackgroundResource(R.drawable.icon_player_shuffle);
                break;
            case RANDOM:
                MusicManager.getInstance().setMode(MusicPlayer.Mode.LOOP);
                mModeTv.setBackgroundResource(R.drawable.icon_player_repeat1);
                break;
            case LOOP:
                MusicManager.getInstance().setMode(MusicPlayer.Mode.ORDER);
                mModeTv.setBackgroundResource(R.drawable.icon_player_repeat);
                break;
        }
    }

    private void showBottomAlbumList() {
        if (mAlbumListFragment == null) {
            mAlbumListFragment = AlbumListFragment.newInstance();
        }
        // The cast requires an AppCompatActivity somewhere in the context chain, and the fragment
        // instance is reused each time the list is opened.
        FragmentManager fragmentManager = ((AppCompatActivity) scanForActivity(mContext)).getSupportFragmentManager();
        mAlbumListFragment.show(fragmentManager, "albumlist");
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found, and returns null when the chain
     * ends without one.
     */
    private static Activity scanForActivity(Context cont) {
        if (cont == null)
            return null;
        else if (cont instanceof Activity)
            return (Activity) cont;
        else if (cont instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) cont).getBaseContext());

        return null;
    }

    /**
     * Dragging only moves the bar; the seek is sent once, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {


    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The local estimate also moves to the released position, so the ticker carries on from
        // there instead of snapping back.
        MusicManager.getInstance().seekTo(seekBar.getProgress());
        mProgressTv.setText(getTimeStr(seekBar.getProgress()));
        if (musicInfo != null) musicInfo.setProgress(seekBar.getProgress());
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtils.e("onDetachedFromWindow");
        super.onDetachedFromWindow();
        // Added again on the next attach.
        MusicManager.getInstance().removeOnChangeListener(NormalMusicPlayer.class);
        if (timer != null) {
            LogUtils.e("timer cancel");
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onMusicChange(MusicInfo music) {
        // Stored before the views are touched, so the ticker and the pause button read this
        // snapshot.
        musicInfo = music;
        // Assumes the snapshot carries a current track, since its title, length and cover are read
        // without checks.
        mTitleTv.setText(music.getCurrentMusic().getTitle());
        mPauseTv.setBackgroundResource(music.isPlaying() ? R.drawable.selector_player_pause : R.drawable.selector_player_play);
        // The bar's range comes from the player's duration, while the total label uses the track
        // entry's length multiplied by 1000, so that length is taken as seconds.
        mSeekBar.setMax(music.getMaxProgress());
        mSeekBar.setProgress(music.getProgress());
        mProgressTv.setText(getTimeStr(music.getProgress()));
        mTotalTv.setText(getTimeStr(music.getCurrentMusic().getLength()*1000));



        ImageLoaderFactory.getInstance().
                loadRoundImage(mAlbumIv, 5, R.drawable.default_cover, music.getCurrentMusic().getCover_url().getLarge());
        configMode(music.getMode());
        // Starts the ticker only if none exists, so repeated updates do not stack timers.
        executeProgress();
    }
}
