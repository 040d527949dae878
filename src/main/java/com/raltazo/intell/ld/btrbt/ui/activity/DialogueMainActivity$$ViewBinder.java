/*
 * Connects the activity's fields and click handlers to the views of its inflated layout. bind
 * looks up each view by id and stores it in the matching field of the target, casting it where the
 * field has a narrower type. It also attaches click listeners that call the target's handler
 * methods. unbind clears the same 21 fields. The target's fields and handlers are assigned and
 * called directly, so they must stay visible to this package and keep these exact names.
 */
package com.raltazo.intell.ld.btrbt.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltazo.intell.ld.btrbt.R;

public class DialogueMainActivity$$ViewBinder<T extends DialogueMainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, which fails with the quoted description if the id
   * is missing from the layout. So every id listed here must exist in activity_dialogue_main, or
   * binding stops at that view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_prompt, "field 'mTvPrompt'");
    // castView converts the found View to the field's declared type, here TextView. A layout view
    // of another type fails at this step instead of later at use.
    target.mTvPrompt = finder.castView(view, R.id.tv_prompt, "field 'mTvPrompt'");
    view = finder.findRequiredView(source, R.id.layout_stage, "field 'mLayoutStage'");
    // Fields typed as plain View are assigned without castView, because no narrower type is
    // needed.
    target.mLayoutStage = view;
    view = finder.findRequiredView(source, R.id.iv_stage_in, "field 'mIvStageIn'");
    target.mIvStageIn = finder.castView(view, R.id.iv_stage_in, "field 'mIvStageIn'");
    view = finder.findRequiredView(source, R.id.iv_stage_out, "field 'mIvStageOut'");
    target.mIvStageOut = finder.castView(view, R.id.iv_stage_out, "field 'mIvStageOut'");
    view = finder.findRequiredView(source, R.id.layout_menu, "field 'mLayoutEnterMenu'");
    target.mLayoutEnterMenu = view;
    view = finder.findRequiredView(source, R.id.btn_enter_voice, "field 'mBtnEnterVoice' and method 'onClickEnterVoice'");
    target.mBtnEnterVoice = view;
    // The anonymous listener captures the final target, so each click calls onClickEnterVoice on
    // that activity instance. DebouncingOnClickListener filters rapid repeat clicks before doClick
    // runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickEnterVoice();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_enter_risk, "field 'mBtnEnterRisk' and method 'onClickEnterRisk'");
    target.mBtnEnterRisk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickEnterRisk();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_mode_voice, "field 'mLayoutVoice'");
    target.mLayoutVoice = view;
    view = finder.findRequiredView(source, R.id.layout_voice_oper, "field 'mLayoutVoiceOper'");
    target.mLayoutVoiceOper = view;
    // The id btn_back is bound to mBtnVoiceBack. Its handler onClickBack stops chat and finishes
    // the activity, so this button leaves the screen rather than switching modes.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'mBtnVoiceBack' and method 'onClickBack'");
    target.mBtnVoiceBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_music, "field 'mBtnVoiceMusic' and method 'onClickMusic'");
    target.mBtnVoiceMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickMusic();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_story, "field 'mBtnVoiceStory' and method 'onClickStory'");
    target.mBtnVoiceStory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickStory();
      }
    });
    view = finder.findRequiredView(source, R.id.widget_audio_waves, "field 'mWidgetWave'");
    target.mWidgetWave = finder.castView(view, R.id.widget_audio_waves, "field 'mWidgetWave'");
    view = finder.findRequiredView(source, R.id.widget_pb, "field 'mWidgetPb'");
    target.mWidgetPb = finder.castView(view, R.id.widget_pb, "field 'mWidgetPb'");
    view = finder.findRequiredView(source, R.id.layout_mode_audio, "field 'mLayoutAudio'");
    target.mLayoutAudio = view;
    view = finder.findRequiredView(source, R.id.tv_audio_name, "field 'mTvAudioName'");
    target.mTvAudioName = finder.castView(view, R.id.tv_audio_name, "field 'mTvAudioName'");
    // The id btn_audio_close maps to mBtnAudioBack and onClickAudioBack, which returns from audio
    // mode to voice mode.
    view = finder.findRequiredView(source, R.id.btn_audio_close, "field 'mBtnAudioBack' and method 'onClickAudioBack'");
    target.mBtnAudioBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAudioBack();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_audio_pause, "field 'mBtnAudioPause' and method 'onClickAudioPause'");
    target.mBtnAudioPause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAudioPause();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_audio_resume, "field 'mBtnAudioResume' and method 'onClickAudioResume'");
    target.mBtnAudioResume = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAudioResume();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_audio_next, "field 'mBtnAudioNext' and method 'onClickAudioNext'");
    target.mBtnAudioNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAudioNext();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_debug, "field 'mTvDebug'");
    target.mTvDebug = finder.castView(view, R.id.tv_debug, "field 'mTvDebug'");
  }

  /**
   * Only the target's fields are set to null here. The click listeners set in bind stay on the
   * views and still hold the target.
   */
  @Override public void unbind(T target) {
    target.mTvPrompt = null;
    target.mLayoutStage = null;
    target.mIvStageIn = null;
    target.mIvStageOut = null;
    target.mLayoutEnterMenu = null;
    target.mBtnEnterVoice = null;
    target.mBtnEnterRisk = null;
    target.mLayoutVoice = null;
    target.mLayoutVoiceOper = null;
    target.mBtnVoiceBack = null;
    target.mBtnVoiceMusic = null;
    target.mBtnVoiceStory = null;
    target.mWidgetWave = null;
    target.mWidgetPb = null;
    target.mLayoutAudio = null;
    target.mTvAudioName = null;
    target.mBtnAudioBack = null;
    target.mBtnAudioPause = null;
    target.mBtnAudioResume = null;
    target.mBtnAudioNext = null;
    target.mTvDebug = null;
  }
}
