/*
 * Drives the robot's main dialogue screen, switching between a button menu, a story audio panel
 * and a music player panel. Voice chat is stopped and restarted through RobotManager, and a spoken
 * greeting is posted two seconds after the view is set up. mMusicOrStoryTaskList and mTaskCurIndex
 * together form a looping story playlist: onClickAudioNext advances the index and plays one task,
 * and mTaskAnswerCallback calls it again after each uninterrupted finish. Dialogue status events
 * come in through onStatusChange only between onStart and onStop, and they toggle the waveform,
 * spinner, prompt and player panel.
 */
package com.raltazo.intell.ld.btrbt.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.raltazo.intell.commonlib.utils.LogUtils;
import com.raltazo.intell.commonlib.utils.MediaPlayUtil;
import com.raltazo.intell.commonlib.utils.UIThread;
import com.raltazo.intell.commonlib.utils.net.NetWorkUtil;
import com.raltazo.intell.ld.btrbt.R;
import com.raltazo.intell.ld.btrbt.common.UI;
import com.raltazo.intell.ld.btrbt.robot.answer.main.RBTAnswerManager;
import com.raltazo.intell.ld.btrbt.robot.data.ChatDataManager;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswer;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswerTask;
import com.raltazo.intell.ld.btrbt.robot.data.provider.RobotAnswerTaskBuilder;
import com.raltazo.intell.ld.btrbt.robot.main.IRobotDialogStatusObserver;
import com.raltazo.intell.ld.btrbt.robot.main.RobotDialogStatusDispatcher;
import com.raltazo.intell.ld.btrbt.robot.main.RobotManager;
import com.raltazo.intell.ld.btrbt.ui.discover.DicoverActivity;
import com.raltazo.intell.ld.btrbt.ui.player.base.MusicManager;
import com.raltazo.intell.ld.btrbt.ui.setting.MineActivity;
import com.raltazo.intell.ld.btrbt.ui.widget.audiowaves.Visualizer;
import com.raltazo.intell.ld.btrbt.ui.widget.progressbar.ProgressBarCircularIndeterminate;

import java.util.List;
import java.util.Random;

public class DialogueMainNewActivity extends UI implements IRobotDialogStatusObserver {

    @Bind(R.id.tv_prompt)
    TextView mTvPrompt;
    @Bind(R.id.layout_menu)
    View mLayoutEnterMenu;
    @Bind(R.id.btn_voice)
    View mBtnVoice;
    @Bind(R.id.btn_story)
    View mBtnStory;
    @Bind(R.id.btn_music)
    View mBtnMusic;
    @Bind(R.id.widget_audio_waves)
    Visualizer mWidgetWave;
    @Bind(R.id.widget_pb)
    ProgressBarCircularIndeterminate mWidgetPb;
    @Bind(R.id.layout_audio)
    View mLayoutAudio;
    @Bind(R.id.tv_audio_name)
    TextView mTvAudioName;
    @Bind(R.id.btn_audio_close)
    View mBtnAudioBack;
    @Bind(R.id.btn_audio_pause)
    View mBtnAudioPause;
    @Bind(R.id.btn_audio_resume)
    View mBtnAudioResume;
    @Bind(R.id.btn_audio_next)
    View mBtnAudioNext;
    @Bind(R.id.layout_player)
    View mLayoutPlayer;
    @Bind(R.id.player_iv_close)
    View mClosePlayer;
    @Bind(R.id.player_tv_song_name)
    TextView mMusicTv;// 播放音乐名称

    /**
     * Loaded by onClickStory and null until then; onClickAudioNext cycles through it.
     */
    private List<RobotAnswerTask> mMusicOrStoryTaskList;
    @OnClick(R.id.btn_voice)
    public void onClickEnterVoice() {
        MusicManager.getInstance().pause();
        RobotManager.getInstance().stopChat();
        RobotManager.getInstance().startChat();
        mWidgetWave.setVisibility(View.VISIBLE);
        mTvPrompt.setVisibility(View.VISIBLE);
        mTvPrompt.setText("");
        mWidgetPb.setVisibility(View.GONE);
    }

    /**
     * The spoken text always matches the prompt shown. Offline it is read back from the TextView;
     * online the same literal is passed. The callback does nothing, so no further step follows the
     * greeting.
     */
    private void doGreeting() {
        RobotAnswerTask answerTask;
        if (!NetWorkUtil.isConnected(this)) {
            mTvPrompt.setText("当前网络不可用，请连接网络后才和可以和乐迪聊天哦");
            answerTask = RobotAnswerTaskBuilder.newBuilder().setTTS(mTvPrompt.getText().toString(), 0).toBuild();
        } else {
            mTvPrompt.setText("按一下和乐迪对话吧");
            answerTask = RobotAnswerTaskBuilder.newBuilder().setTTS("按一下和乐迪对话吧", 0).toBuild();
        }
        RBTAnswerManager.getInstance(this).answer(answerTask, new RBTAnswerManager.IRBTAnswerManagerCallback() {
            @Override
            public void onFinish(boolean interrupted, RobotAnswerTask task) {
            }
        });
    }


    /**
     * nextInt(6)+1 yields 1 to 6, so for example 3 looks up raw resource "greeting_3";
     * getIdentifier returns 0 when no such resource exists.
     */
    private int getGreetingResId() {
        int greetingIndex = new Random().nextInt(6) + 1;
        String resName = "greeting_" + greetingIndex;
        int resID = getResources().getIdentifier(resName, "raw", getPackageName());
        LogUtils.d("resID:" + resID);
        return resID;
    }

    @OnClick(R.id.btn_music)
    public void onClickMusic() {
        startActivity(new Intent(mContext, DicoverActivity.class));
    }


    @OnClick(R.id.btn_story)
    public void onClickStory() {
        // Chat is stopped before the menu gives way to the audio panel. Up to 20 Story tasks are
        // then loaded, and the first one is played immediately.
        RobotManager.getInstance().stopChat();
        mTvPrompt.setVisibility(View.GONE);
        mLayoutEnterMenu.setVisibility(View.GONE);
        mLayoutAudio.setVisibility(View.VISIBLE);
        mMusicOrStoryTaskList = ChatDataManager.getInstance().getAnswerTaskFromDB("Story", "", 20);
        // Starting at -1 makes the first advance compute (-1+1) % size = 0.
        mTaskCurIndex = -1;
        onClickAudioNext();
    }

    @OnClick(R.id.btn_audio_close)
    public void onClickAudioBack() {
        mLayoutEnterMenu.setVisibility(View.VISIBLE);
        mLayoutAudio.setVisibility(View.GONE);
        RobotManager.getInstance().stopChat();
        RobotManager.getInstance().startChat();
    }

    @OnClick(R.id.btn_audio_pause)
    public void onClickAudioPause() {
        // Only acts while something is playing, so a tap with nothing playing leaves both buttons
        // as they are.
        if (MediaPlayUtil.isPlaying()) {
            mBtnAudioPause.setVisibility(View.GONE);
            mBtnAudioResume.setVisibility(View.VISIBLE);
            MediaPlayUtil.pause();
        }
    }

    @OnClick(R.id.btn_audio_resume)
    public void onClickAudioResume() {
        // Unlike pause, there is no state check: the buttons are swapped and start is called on
        // every tap.
        mBtnAudioPause.setVisibility(View.VISIBLE);
        mBtnAudioResume.setVisibility(View.GONE);
        MediaPlayUtil.start();
    }

    /**
     * Position in the playlist; -1 means nothing from the current list has been played yet.
     */
    private int mTaskCurIndex;

    @OnClick(R.id.btn_audio_next)
    public void onClickAudioNext() {
        // With no list, or an empty one, it returns early, leaving the index and the UI unchanged.
        if (mMusicOrStoryTaskList == null || mMusicOrStoryTaskList.size() <= 0) {
            return;
        }
        // Wraps around: with 20 tasks, index 19 becomes 0, so playback loops while each task ends
        // uninterrupted.
        mTaskCurIndex = (mTaskCurIndex + 1) % mMusicOrStoryTaskList.size();
        RobotManager.getInstance().stopChat();
        RobotAnswerTask answerTask = mMusicOrStoryTaskList.get(mTaskCurIndex);
        // getMediaName can return null, which TextView shows as empty text.
        mTvAudioName.setText(getMediaName(answerTask));
        RBTAnswerManager.getInstance(this).answer(answerTask, mTaskAnswerCallback);
    }

    @OnClick(R.id.iv_icon_person)
    public void onClickPerson() {
        startActivity(new Intent(mContext, MineActivity.class));
    }

    /**
     * An uninterrupted finish plays the next task; an interrupted one ends the chain, so nothing
     * advances until next is tapped.
     */
    private RBTAnswerManager.IRBTAnswerManagerCallback mTaskAnswerCallback = new RBTAnswerManager.IRBTAnswerManagerCallback() {
        @Override
        public void onFinish(boolean interrupted, RobotAnswerTask task) {
            LogUtils.d("interrupted:" + interrupted);
            if (!interrupted) {
                onClickAudioNext();
            }
        }
    };

    @OnClick(R.id.player_iv_close)
    public void onClickClosePlayer() {
        // Hides the player and then enters voice mode, which also pauses MusicManager.
        mLayoutPlayer.setVisibility(View.GONE);
        onClickEnterVoice();
    }

    /**
     * Returns the title of the first answer whose domain is Music or Story, or null if there is
     * none. Any exception in the loop, such as a null list or a null domain, is caught and also
     * gives null.
     */
    private String getMediaName(RobotAnswerTask answerTask) {
        String mediaName = null;
        try {
            if (answerTask != null) {
                List<RobotAnswer> answers = answerTask.getList();
                for (RobotAnswer answer : answers) {
                    if (answer.domain.equals("Music")) {
                        mediaName = answer.object.title;
                        break;
                    } else if (answer.domain.equals("Story")) {
                        mediaName = answer.object.title;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaName;
    }

    @Override
    protected void initView() {
        mLayoutEnterMenu.setVisibility(View.VISIBLE);
        mLayoutAudio.setVisibility(View.GONE);
        mWidgetWave.setVisibility(View.GONE);
        mWidgetPb.setVisibility(View.GONE);
        UIThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Left within the delay: the finished screen greets no one.
                if (!isFinishing()) doGreeting();
            }
        }, 2000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here pairs with the unregister in onStop, so status events only reach the
        // screen while it is started.
        RobotDialogStatusDispatcher.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops chat and hides the waveform so the screen does not show a stale listening state
        // when it comes back.
        RobotManager.getInstance().stopChat();
        mWidgetWave.setVisibility(View.GONE);
        mTvPrompt.setVisibility(View.VISIBLE);
        mTvPrompt.setText("");
    }

    @Override
    protected void onStop() {
        super.onStop();
        RobotDialogStatusDispatcher.unregister(this);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_dialogue_main_new;
    }

    @Override
    public void onStatusChange(RobotDialogStatus status, final Object... objs) {
        LogUtils.d("status:" + status);
        switch (status) {
            case RDS_NLP_RECOGNIZING:
                // A missing or null payload is caught, so the prompt keeps its old text but the
                // spinner is still shown.
                try {
                    mTvPrompt.setText(objs[0].toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                resetView();
                mWidgetPb.setVisibility(View.VISIBLE);
                break;
            case RDS_RALTAZO_RECOGNIZING:
                resetView();
                mWidgetPb.setVisibility(View.VISIBLE);
                break;
            case RDS_DETECT_USER_SPEAK:
                // Requires objs[0] to be a boxed Integer pitch. There is no try block here, so any
                // other payload throws from this case.
                int hz = (int) objs[0];
                resetView();
                mWidgetWave.setVisibility(View.VISIBLE);
                mWidgetWave.onDetectAudioPitch(hz);
                break;
            case RDS_ANSWERING:
                resetView();
                break;
            case RDS_ANSWERING_MUSIC:
                // Shows the player panel with the name; showPlayerView also stops chat.
                try {
                    String name = objs[0].toString();
                    showPlayerView(name);
                    LogUtils.e("name="+name);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case RDS_ANSWER_END:
                // After an answer the waveform comes back to show the screen is listening again.
                resetView();
                mWidgetWave.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void showPlayerView(String name) {
        RobotManager.getInstance().stopChat();
        mLayoutPlayer.setVisibility(View.VISIBLE);
        mMusicTv.setText(name);
    }

    /**
     * Each status case calls this first and then shows at most one indicator, so the waveform and
     * the spinner never appear together.
     */
    private void resetView() {
        mWidgetWave.setVisibility(View.GONE);
        mWidgetPb.setVisibility(View.GONE);
    }

    /**
     * Returns the text of the first Talk answer, or "" when the task is null or has none.
     */
    private String getTTS(RobotAnswerTask answerTask) {
        if (answerTask != null) {
            for (RobotAnswer answer : answerTask.getList()) {
                if ("Talk".equals(answer.domain)) {
                    return answer.object.text;
                }
            }
        }
        return "";
    }

    @Override
    public void onBackPressed() {
        // While the audio panel is open, back returns to the menu and restarts chat instead of
        // leaving the activity.
        if (mLayoutAudio.getVisibility() == View.VISIBLE) {
            onClickAudioBack();
        } else {
            super.onBackPressed();
        }
    }
}
