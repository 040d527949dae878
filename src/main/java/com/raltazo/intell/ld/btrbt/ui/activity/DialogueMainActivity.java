/*
 * Runs the robot dialogue screen, which has a voice-chat mode and a music/story playback mode.
 * initView fixes the stage size, installs the touch handler and enters voice mode. Two seconds
 * after entering voice mode a greeting plays, and when it ends uninterrupted while online,
 * RobotManager chat starts. Between onStart and onStop the activity receives dialogue status
 * changes, which switch the wave and progress indicators and the prompt text. The Music and Story
 * buttons stop chat, load a task list from ChatDataManager and play it through RBTAnswerManager in
 * a loop. The back key steps from audio to voice mode and then out of the screen.
 */
package com.raltazo.intell.ld.btrbt.ui.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.raltazo.intell.commonlib.uikit.UI;
import com.raltazo.intell.commonlib.utils.LogUtils;
import com.raltazo.intell.commonlib.utils.MediaPlayUtil;
import com.raltazo.intell.commonlib.utils.UIThread;
import com.raltazo.intell.commonlib.utils.net.NetWorkUtil;
import com.raltazo.intell.ld.btrbt.R;
import com.raltazo.intell.ld.btrbt.robot.answer.main.RBTAnswerManager;
import com.raltazo.intell.ld.btrbt.robot.data.ChatDataManager;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswer;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswerTask;
import com.raltazo.intell.ld.btrbt.robot.data.provider.RobotAnswerTaskBuilder;
import com.raltazo.intell.ld.btrbt.robot.main.IRobotDialogStatusObserver;
import com.raltazo.intell.ld.btrbt.robot.main.RobotDialogStatusDispatcher;
import com.raltazo.intell.ld.btrbt.robot.main.RobotManager;
import com.raltazo.intell.ld.btrbt.ui.widget.audiowaves.Visualizer;
import com.raltazo.intell.ld.btrbt.ui.widget.progressbar.ProgressBarCircularIndeterminate;

import java.util.List;
import java.util.Random;

public class DialogueMainActivity extends UI implements IRobotDialogStatusObserver {

    @Bind(R.id.layout_menu)
    View mLayoutEnterMenu;

    @Bind(R.id.widget_audio_waves)
    Visualizer mWidgetWave;

    @Bind(R.id.widget_pb)
    ProgressBarCircularIndeterminate mWidgetPb;

    @Bind(R.id.tv_prompt)
    TextView mTvPrompt;

    @Bind(R.id.layout_stage)
    View mLayoutStage;

    @Bind(R.id.iv_stage_in)
    ImageView mIvStageIn;

    @Bind(R.id.iv_stage_out)
    ImageView mIvStageOut;

    @Bind(R.id.btn_enter_voice)
    View mBtnEnterVoice;
    @OnClick(R.id.btn_enter_voice)
    public void onClickEnterVoice(){
        // Entering voice mode shows only the voice panel and the prompt. Both indicators start
        // hidden; the greeting callback or status changes reveal them later.
        mLayoutEnterMenu.setVisibility(View.GONE);
        mLayoutAudio.setVisibility(View.GONE);
        mLayoutVoice.setVisibility(View.VISIBLE);
        mLayoutVoiceOper.setVisibility(View.VISIBLE);
        mWidgetWave.setVisibility(View.GONE);
        mWidgetPb.setVisibility(View.GONE);
        mTvPrompt.setVisibility(View.VISIBLE);

        UIThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Left within the delay: the finished screen greets no one.
                if (!isFinishing()) doGreeting();
            }
        },2000);
    }

    /**
     * Chooses the greeting by connectivity at call time. Offline, it speaks the prompt text
     * through TTS. Online, it plays a random raw greeting clip.
     */
    private void doGreeting(){
        RobotAnswerTask answerTask;
        if(!NetWorkUtil.isConnected(this)){
            // The text is set before the task is built because the TTS content is read back from
            // mTvPrompt on the next line.
            mTvPrompt.setText("当前网络不可用，请连接网络后才和可以和乐迪聊天哦");
            answerTask = RobotAnswerTaskBuilder.newBuilder()
                    .setTTS(mTvPrompt.getText().toString(), 0)
                    .toBuild();
        }else{
            mTvPrompt.setText("按乐迪的头顶键，就可以和乐迪聊天了");
            answerTask = RobotAnswerTaskBuilder.newBuilder()
                    .setAudio(getGreetingResId(), 0)
                    .toBuild();
        }

        // The completion callback re-checks the network and starts chat only if the greeting was
        // not interrupted. An offline greeting therefore never starts chat by itself.
        RBTAnswerManager.getInstance(this).answer(answerTask, new RBTAnswerManager.IRBTAnswerManagerCallback() {
            @Override
            public void onFinish(boolean interrupted,RobotAnswerTask answerTask) {
                if(NetWorkUtil.isConnected(mContext) && !interrupted){
                    RobotManager.getInstance().startChat();
                    UIThread.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // The wave is shown with a pitch of 0 so it starts at an idle level
                            // until RDS_DETECT_USER_SPEAK supplies real pitches.
                            mWidgetWave.setVisibility(View.VISIBLE);
                            mWidgetWave.onDetectAudioPitch(0);
                        }
                    });
                }
            }
        });
    }

    private int getGreetingResId(){
        // nextInt(6) returns 0 to 5, so the index is 1 to 6. For example, a draw of 3 gives
        // "greeting_4". getIdentifier returns 0 when no raw resource has that name.
        int greetingIndex = new Random().nextInt( 6) + 1;
        String rawName = "greeting_" + greetingIndex;
        int resID = getResources().getIdentifier(rawName, "raw", getPackageName());
        LogUtils.d("resID:"+resID);
        return resID;
    }

    @Bind(R.id.btn_enter_risk)
    View mBtnEnterRisk;
    @OnClick(R.id.btn_enter_risk)
    public void onClickEnterRisk(){

    }

    @Bind(R.id.layout_mode_voice)
    View mLayoutVoice;

    @Bind(R.id.layout_voice_oper)
    View mLayoutVoiceOper;

    @Bind(R.id.btn_back)
    View mBtnVoiceBack;
    @OnClick(R.id.btn_back)
    public void onClickBack(){
        // Chat is stopped before finish so the robot manager does not keep a chat running for a
        // closed screen.
        RobotManager.getInstance().stopChat();
        finish();
    }

    @Bind(R.id.btn_music)
    View mBtnVoiceMusic;
    @OnClick(R.id.btn_music)
    public void onClickMusic(){
        RobotManager.getInstance().stopChat();
        mLayoutEnterMenu.setVisibility(View.GONE);
        mLayoutVoice.setVisibility(View.GONE);
        mLayoutAudio.setVisibility(View.VISIBLE);

        // The list replaces any earlier music or story list. An index of -1 makes the following
        // onClickAudioNext increment to 0 and play the first task.
        mMusicOrStoryTaskList = ChatDataManager.getInstance().getAnswerTaskFromDB("Music","",20);
        mTaskCurIndex = -1;
        onClickAudioNext();
    }

    @Bind(R.id.btn_story)
    View mBtnVoiceStory;
    @OnClick(R.id.btn_story)
    public void onClickStory(){
        RobotManager.getInstance().stopChat();
        mLayoutEnterMenu.setVisibility(View.GONE);
        mLayoutVoice.setVisibility(View.GONE);
        mLayoutAudio.setVisibility(View.VISIBLE);

        mMusicOrStoryTaskList = ChatDataManager.getInstance().getAnswerTaskFromDB("Story","",20);
        mTaskCurIndex = -1;
        onClickAudioNext();
    }

    /* 语音模式完------------------- */

    /* 音频模式播放频道Begin---------- */
    @Bind(R.id.layout_mode_audio)
    View mLayoutAudio;

    @Bind(R.id.tv_audio_name)
    TextView mTvAudioName;

    /**
     * Shared by the music and story channels. The index is the position of the task now playing,
     * and -1 means nothing has played from the current list.
     */
    private List<RobotAnswerTask> mMusicOrStoryTaskList;
    private int mTaskCurIndex;

    @Bind(R.id.btn_audio_close)
    View mBtnAudioBack;
    @OnClick(R.id.btn_audio_close)
    public void onClickAudioBack(){
        mLayoutEnterMenu.setVisibility(View.GONE);
        mLayoutAudio.setVisibility(View.GONE);
        mLayoutVoice.setVisibility(View.VISIBLE);
        // Stop followed by start restarts chat from a fresh state when returning to voice mode.
        RobotManager.getInstance().stopChat();
        RobotManager.getInstance().startChat();
    }

    @Bind(R.id.btn_audio_pause)
    View mBtnAudioPause;
    @OnClick(R.id.btn_audio_pause)
    public void onClickAudioPause(){
        // Pause acts only while media is playing. It swaps the pause and resume buttons so only
        // one of them is visible.
        if(MediaPlayUtil.isPlaying()){
            mBtnAudioPause.setVisibility(View.GONE);
            mBtnAudioResume.setVisibility(View.VISIBLE);
            MediaPlayUtil.pause();
        }
    }

    @Bind(R.id.btn_audio_resume)
    View mBtnAudioResume;
    @OnClick(R.id.btn_audio_resume)
    public void onClickAudioResume(){
        // Resume shows the pause button again and starts playback without checking the player
        // state.
        mBtnAudioPause.setVisibility(View.VISIBLE);
        mBtnAudioResume.setVisibility(View.GONE);
        MediaPlayUtil.start();
    }

    @Bind(R.id.btn_audio_next)
    View mBtnAudioNext;
    @OnClick(R.id.btn_audio_next)
    public void onClickAudioNext(){
        // A null or empty list does nothing, leaving the title and playback as they were.
        // Otherwise the index advances and wraps: with 3 tasks, index 2 becomes 3 % 3 = 0, so the
        // list loops.
        if(mMusicOrStoryTaskList != null && mMusicOrStoryTaskList.size() > 0){
            mTaskCurIndex++;
            mTaskCurIndex = mTaskCurIndex % mMusicOrStoryTaskList.size();
            RobotManager.getInstance().stopChat();
            RobotAnswerTask task = mMusicOrStoryTaskList.get(mTaskCurIndex);
            mTvAudioName.setText(getMediaName(task));
            // mTaskAnswerCallback is the same callback for every task, so each finished track
            // feeds back into this method.
            RBTAnswerManager.getInstance(this).answer(task, mTaskAnswerCallback);
        }
    }

    private RBTAnswerManager.IRBTAnswerManagerCallback mTaskAnswerCallback = new RBTAnswerManager.IRBTAnswerManagerCallback() {
        @Override
        public void onFinish(boolean interrupted, RobotAnswerTask answerTask) {
            LogUtils.d("interrupted:" + interrupted);
            // Only an uninterrupted finish advances to the next task. An interrupted one ends the
            // loop until Next is pressed again.
            if(!interrupted){
                onClickAudioNext();
            }
        }
    };

    // 得到媒体名称，播放列表要用
    private String getMediaName(RobotAnswerTask task){
        // Returns the title of the first answer whose domain is Music or Story, or null if there
        // is none. Any exception, such as one from a null list or domain, is caught and also
        // yields null.
        String name = null;
        try {
            if(task != null){
                List<RobotAnswer> list = task.getList();
                for(RobotAnswer answer:list){
                    if(answer.domain.equals("Music") || answer.domain.equals("Story")){
                        name = answer.object.title;
                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return name;
    }



    /* 音频模式播放频道完---------- */

    @Bind(R.id.tv_debug)
    TextView mTvDebug;

    private void log(MotionEvent event){
        int pointerCnt = 0;
        // Pointer count is left at 0 for ACTION_UP, so the debug text shows no pointers once the
        // last finger lifts.
        if(event.getActionMasked() != MotionEvent.ACTION_UP){
            pointerCnt = event.getPointerCount();
        }
        StringBuffer sb = new StringBuffer();
        sb.append("触碰数：" + pointerCnt +"\n");
        sb.append("动作：" + event.getActionMasked() +"\n");

        for(int i=0;i<pointerCnt;i++){
            sb.append("触碰ID：" + event.getPointerId(i) + "（x:" + event.getX(i) + "，y:" + event.getY(i) + ")\n");
        }

        mTvDebug.setText(sb.toString());
    }

    @Override
    protected int getLayoutView(){
        return R.layout.activity_dialogue_main;
    }

    @Override
    protected void initView() {
        mLayoutStage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = mLayoutStage.getWidth();
                // The stage height is fixed at 0.875 of its width. For example, a width of 800
                // gives a height of 700.
                int height = (int) (width * 0.875);

                LogUtils.d("mLayoutStage width:" + width);
                LogUtils.d("mLayoutStage height:" + height);

                mLayoutStage.getLayoutParams().height = height;

                // The listener removes itself after its first call, so the height is set once from
                // the first layout pass.
                mLayoutStage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        mLayoutStage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                LogUtils.d("event.getPointerCount():" +  event.getPointerCount());
                LogUtils.d("event.getActionIndex():" +  event.getActionIndex());
                LogUtils.d("event.getActionMasked()):" +  event.getActionMasked());

                log(event);

                switch (event.getActionMasked()){
                    // Showing the stage-in image needs a second finger down. ACTION_POINTER_UP is
                    // not handled, so the image stays until every finger is up or the gesture is
                    // cancelled.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        if(event.getPointerCount() >= 2){
                            mIvStageIn.setVisibility(View.VISIBLE);
                            mIvStageOut.setVisibility(View.GONE);
                        }else{
                            mIvStageIn.setVisibility(View.GONE);
                            mIvStageOut.setVisibility(View.VISIBLE);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mIvStageIn.setVisibility(View.GONE);
                        mIvStageOut.setVisibility(View.VISIBLE);
                        break;
                }
                // Every event is consumed so the stage keeps receiving the rest of the gesture,
                // including later pointer events.
                return true;
            }
        });

        // The screen opens directly in voice mode, which also schedules the delayed greeting.
        onClickEnterVoice();
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Registration is limited to the visible period, so status callbacks update views only
        // between onStart and onStop.
        RobotDialogStatusDispatcher.register(this);
    }

    @Override
    protected void onStop(){
        super.onStop();
        RobotDialogStatusDispatcher.unregister(this);
    }

    @Override
    public void onStatusChange(RobotDialogStatus status,Object ... obj){
        LogUtils.d("status:" + status);
        switch (status){
            case RDS_DETECT_USER_SPEAK:
                // For RDS_DETECT_USER_SPEAK the first extra argument must be an Integer pitch.
                // Anything else fails this cast.
                int pitch = (Integer) obj[0];
                resetView();
                mWidgetWave.setVisibility(View.VISIBLE);
                mWidgetWave.onDetectAudioPitch(pitch);
                break;
            case RDS_RALTAZO_RECOGNIZING:
            case RDS_NLP_RECOGNIZING:
                resetView();
                mWidgetPb.setVisibility(View.VISIBLE);
                break;
            case RDS_ANSWER_END:
                resetView();
                // When an answer ends, chat restarts so the robot listens again, and the wave
                // returns as the listening indicator.
                RobotManager.getInstance().startChat();
                mWidgetWave.setVisibility(View.VISIBLE);
                break;
            case RDS_ANSWERING:
                RobotAnswerTask answerTask = (RobotAnswerTask) obj[0];
                if(answerTask != null){
                    // The prompt shows the Talk text of the answer being spoken. A task without a
                    // Talk answer sets it to an empty string.
                    mTvPrompt.setText(getTTS(answerTask));
                }
                resetView();
                break;
        }
    }

    /**
     * Hides both indicators. Each status branch calls this first and then shows at most one of
     * them.
     */
    private void resetView(){
        mWidgetWave.setVisibility(View.GONE);
        mWidgetPb.setVisibility(View.GONE);
    }

    private String getTTS(RobotAnswerTask answerTask){
        if(answerTask != null){
            // The first answer with domain "Talk" wins, and later Talk answers are ignored.
            // Comparing from the literal keeps a null domain from throwing.
            for(RobotAnswer answer:answerTask.getList()){
                if("Talk".equals(answer.domain)){
                    return answer.object.text;
                }
            }
        }
        return "";
    }

    @Override
    public void onBackPressed(){
        // Back follows the visible panel: audio mode returns to voice mode, voice mode stops chat
        // and closes the screen, and otherwise the default back handling runs.
        if(mLayoutAudio.getVisibility() == View.VISIBLE){
            onClickAudioBack();
        }else if(mLayoutVoice.getVisibility() == View.VISIBLE){
            onClickBack();
        }else{
            super.onBackPressed();
        }
    }
}
