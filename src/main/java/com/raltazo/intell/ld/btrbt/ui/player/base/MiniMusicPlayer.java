/*
 * Compact player bar with song title, album cover, play/pause and next controls. The constructor
 * inflates its layout into itself and wires the three click targets. onMusicChange keeps the
 * latest MusicInfo and redraws from it, and onClick reads that stored copy to choose between pause
 * and resume. Commands go through MusicManager, and tapping the bar body opens the full
 * MusicPlayerFragment dialog.
 */
package com.raltazo.intell.ld.btrbt.ui.player.base;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltazo.intell.commonlib.manager.image.main.ImageLoaderFactory;
import com.raltazo.intell.commonlib.utils.LogUtils;
import com.raltazo.intell.ld.btrbt.R;
import com.raltazo.intell.ld.btrbt.ui.player.MusicPlayerFragment;

public class MiniMusicPlayer extends RelativeLayout implements View.OnClickListener, MusicPlayer.OnChangeListener {

  Context mContext;

  ViewGroup viewGroup;
  ImageView mAlbumIv;
  LinearLayout mView;
  TextView mPlayerTv, mNextTv, mTitleNameTv;
  MusicPlayerFragment musicPlayerFragment;
  IPlayerView iPlayerView;
  MusicInfo musicInfo;

  public MiniMusicPlayer(Context context) {
    this(context, null);
  }

  public MiniMusicPlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    // With attachToRoot true, the inflater adds the layout to this view and returns this, so
    // viewGroup is the bar itself.
    viewGroup = (ViewGroup) LayoutInflater.from(mContext)
        .inflate(R.layout.layout_small_player, this, true);
    mView = viewGroup.findViewById(R.id.small_player_ll);
    mPlayerTv = viewGroup.findViewById(R.id.player_tv_pause);
    mNextTv = viewGroup.findViewById(R.id.player_tv_next);
    mTitleNameTv = viewGroup.findViewById(R.id.player_tv_song_name);
    mAlbumIv = viewGroup.findViewById(R.id.player_iv_ablum);
    mPlayerTv.setOnClickListener(this);
    mNextTv.setOnClickListener(this);
    mView.setOnClickListener(this);

  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    LogUtils.e("onAttachedToWindow");
  }

  public void setiPlayerView(IPlayerView iPlayerView) {
    this.iPlayerView = iPlayerView;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.player_tv_pause:
        // Before any state has arrived, musicInfo is null and the button asks for resume.
        if (this.musicInfo != null && this.musicInfo.isPlaying()) {
          MusicManager.getInstance().pause();
        } else {
          MusicManager.getInstance().resume();
        }
        break;
      case R.id.player_tv_next:
        MusicManager.getInstance().nextMusic();
        break;
      case R.id.small_player_ll:
        // The fragment is created once per bar and reused on later taps.
        if (musicPlayerFragment == null) {
          musicPlayerFragment = MusicPlayerFragment.newInstance();
        }
        // The cast needs the context passed at construction to be an AppCompatActivity; any other
        // context throws ClassCastException.
        FragmentManager fragmentManager = ((AppCompatActivity) mContext).getSupportFragmentManager();

        musicPlayerFragment.show(fragmentManager, "music");

        break;
    }
  }

  @Override
  public void onMusicChange(MusicInfo musicInfo) {
    this.musicInfo = musicInfo;
    // Expects currentMusic and the album's cover to be present in the pushed state.
    mTitleNameTv.setText(musicInfo.getCurrentMusic().getTitle());
    ImageLoaderFactory.getInstance()
        .loadRoundImage(mAlbumIv, 5, R.drawable.default_cover,
            musicInfo.getAlbum().getCover().getMedium());
    // The icon shows the pause action while playing and the play action otherwise.
    mPlayerTv.setBackgroundResource(
        musicInfo.isPlaying() ? R.drawable.selector_player_pause : R.drawable.selector_player_play);
  }
}
