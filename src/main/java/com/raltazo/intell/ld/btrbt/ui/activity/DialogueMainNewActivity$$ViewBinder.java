/*
 * Connects the activity's layout views to its fields and hooks its click handlers up to the
 * buttons. bind looks up each view by id on the given source and stores it in the matching field,
 * casting it where the field is narrower than View. Each button gets a DebouncingOnClickListener
 * that calls a no-argument handler on the target. unbind clears the same fields. The person icon
 * is the exception: it gets only a listener and has no field to set or clear.
 */
package com.raltazo.intell.ld.btrbt.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltazo.intell.ld.btrbt.R;

/**
 * T is bounded by DialogueMainNewActivity so the binder can assign the target's package-private
 * fields directly, which only works because both classes are in the same package.
 */
public class DialogueMainNewActivity$$ViewBinder<T extends DialogueMainNewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each assignment replaces the previous view before
    // its field or listener is set.
    View view;
    // findRequiredView fails the whole bind when the id is absent from the layout, and the quoted
    // description names the field in that error, so no field is left silently null.
    view = finder.findRequiredView(source, R.id.tv_prompt, "field 'mTvPrompt'");
    // castView converts the found View to the field's declared type, here a TextView.
    target.mTvPrompt = finder.castView(view, R.id.tv_prompt, "field 'mTvPrompt'");
    view = finder.findRequiredView(source, R.id.layout_menu, "field 'mLayoutEnterMenu'");
    target.mLayoutEnterMenu = view;
    view = finder.findRequiredView(source, R.id.btn_voice, "field 'mBtnVoice' and method 'onClickEnterVoice'");
    target.mBtnVoice = view;
    // The debouncing listener ignores a click that follows another debounced click too closely, so
    // a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEnterVoice();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_story, "field 'mBtnStory' and method 'onClickStory'");
    target.mBtnStory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStory();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_music, "field 'mBtnMusic' and method 'onClickMusic'");
    target.mBtnMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMusic();
      }
    });
    view = finder.findRequiredView(source, R.id.widget_audio_waves, "field 'mWidgetWave'");
    target.mWidgetWave = finder.castView(view, R.id.widget_audio_waves, "field 'mWidgetWave'");
    view = finder.findRequiredView(source, R.id.widget_pb, "field 'mWidgetPb'");
    target.mWidgetPb = finder.castView(view, R.id.widget_pb, "field 'mWidgetPb'");
    view = finder.findRequiredView(source, R.id.layout_audio, "field 'mLayoutAudio'");
    target.mLayoutAudio = view;
    view = finder.findRequiredView(source, R.id.tv_audio_name, "field 'mTvAudioName'");
    target.mTvAudioName = finder.castView(view, R.id.tv_audio_name, "field 'mTvAudioName'");
    view = finder.findRequiredView(source, R.id.btn_audio_close, "field 'mBtnAudioBack' and method 'onClickAudioBack'");
    target.mBtnAudioBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAudioBack();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_audio_pause, "field 'mBtnAudioPause' and method 'onClickAudioPause'");
    target.mBtnAudioPause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAudioPause();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_audio_resume, "field 'mBtnAudioResume' and method 'onClickAudioResume'");
    target.mBtnAudioResume = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAudioResume();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_audio_next, "field 'mBtnAudioNext' and method 'onClickAudioNext'");
    target.mBtnAudioNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAudioNext();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_player, "field 'mLayoutPlayer'");
    target.mLayoutPlayer = view;
    view = finder.findRequiredView(source, R.id.player_iv_close, "field 'mClosePlayer' and method 'onClickClosePlayer'");
    target.mClosePlayer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClosePlayer();
      }
    });
    view = finder.findRequiredView(source, R.id.player_tv_song_name, "field 'mMusicTv'");
    target.mMusicTv = finder.castView(view, R.id.player_tv_song_name, "field 'mMusicTv'");
    // The only lookup with no field assignment, which is why unbind has nothing to clear for this
    // view.
    view = finder.findRequiredView(source, R.id.iv_icon_person, "method 'onClickPerson'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPerson();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared here; the click listeners set in bind stay on their
    // views.
    target.mTvPrompt = null;
    target.mLayoutEnterMenu = null;
    target.mBtnVoice = null;
    target.mBtnStory = null;
    target.mBtnMusic = null;
    target.mWidgetWave = null;
    target.mWidgetPb = null;
    target.mLayoutAudio = null;
    target.mTvAudioName = null;
    target.mBtnAudioBack = null;
    target.mBtnAudioPause = null;
    target.mBtnAudioResume = null;
    target.mBtnAudioNext = null;
    target.mLayoutPlayer = null;
    target.mClosePlayer = null;
    target.mMusicTv = null;
  }
}
