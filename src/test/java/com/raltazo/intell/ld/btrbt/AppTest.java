/*
 * Robolectric tests of the app as it starts and of its two dialogue screens, driven through
 * Launcher. open goes through Launcher.launch, which pauses and stops the screen before it. tap
 * uses Launcher.step, which advances the main looper by 20 ms and starts any service or in-app
 * activity the app asked for. status hands a RobotDialogStatus to RobotDialogStatusDispatcher and
 * idles the main looper, so the next assertion sees each screen's reaction. Launcher.robot
 * collects what the robot said or played; tests read it with Launcher.next or expect it empty
 * after Launcher.run.
 */
package com.raltazo.intell.ld.btrbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswer;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswerTask;
import com.raltazo.intell.ld.btrbt.robot.data.provider.RobotAnswerTaskBuilder;
import com.raltazo.intell.ld.btrbt.robot.main.IRobotAnswerWaiter;
import com.raltazo.intell.ld.btrbt.robot.main.IRobotDialogStatusObserver.RobotDialogStatus;
import com.raltazo.intell.ld.btrbt.robot.main.RobotDialogStatusDispatcher;
import com.raltazo.intell.ld.btrbt.robot.main.RobotManager;
import com.raltazo.intell.ld.btrbt.service.RobotMainService;
import com.raltazo.intell.ld.btrbt.ui.activity.DialogueMainActivity;
import com.raltazo.intell.ld.btrbt.ui.activity.DialogueMainNewActivity;
import com.raltazo.intell.ld.btrbt.ui.discover.DicoverActivity;
import com.raltazo.intell.ld.btrbt.ui.setting.MineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app as it starts: its Application, the engine behind the refused TTS licence, the two dialogue screens. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * The Application Robolectric built for this test; the first test checks it is a
     * RobotApplication.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private <A extends Activity> A open(Class<A> type) {
        return Launcher.launch(type, new Intent(app, type));
    }

    private static void tap(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        // Uses step rather than a plain idle, so an activity the click started is launched and
        // becomes Launcher.screen().
        Launcher.step();
    }

    private static void status(RobotDialogStatus status, Object... params) {
        RobotDialogStatusDispatcher.notifyAll(status, params);
        // Idled so UI work the observers posted to the main thread has run before the caller reads
        // the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shown(Activity screen, int id) {
        // Checks only the view's own visibility, not that of its parents.
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theAppStartsAndShowsTheLicenceRefusalWithoutACrash() throws Exception {
        assertTrue(app instanceof RobotApplication);
        List<String> started = new ArrayList<>();
        // Drains every start the Application recorded and skips intents with no component; the
        // list doubles as the failure message.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getComponent() != null) started.add(service.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(RobotMainService.class.getName()));
        DialogueMainNewActivity screen = open(DialogueMainNewActivity.class);
        // Runs for at least 2.5 s and until a second passes with nothing said or played, giving
        // the engine start time to finish and be logged.
        Launcher.run(2500);
        assertFalse(RobotManager.getInstance().isInitedEngine());
        boolean reported = false;
        // reported becomes true once any log item under that tag has exactly the init-error
        // message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TuringSDK")) {
            reported |= item.msg.equals("SDK init error:Function Preparation Failure:HciAuthError");
        }
        assertTrue(reported);
        // The greeting shows; with the TTS function down nothing is said.
        assertEquals("按一下和乐迪对话吧", text(screen, R.id.tv_prompt));
        // robot.toString() is the failure message, so anything said or played appears if the queue
        // is not empty.
        assertTrue(Launcher.robot.toString(), Launcher.robot.isEmpty());
    }

    @Test
    public void theNewDialogueScreenShowsTheRobotAndOpensMusicAndMine() throws Exception {
        // The voice button is tapped in SpokenTurnTest, where the chat it starts is heard.
        DialogueMainNewActivity screen = open(DialogueMainNewActivity.class);
        // Each status is followed by the views it toggles: recognizing shows the progress bar,
        // detected speech swaps it for the audio waves, and the second recognizing swaps back.
        // Answering hides both, a music answer shows the player with the song name, and the answer
        // end shows the waves again.
        status(RobotDialogStatus.RDS_NLP_RECOGNIZING, "讲个故事");
        assertEquals("讲个故事", text(screen, R.id.tv_prompt));
        assertTrue(shown(screen, R.id.widget_pb));
        status(RobotDialogStatus.RDS_DETECT_USER_SPEAK, 7);
        assertTrue(shown(screen, R.id.widget_audio_waves) && !shown(screen, R.id.widget_pb));
        status(RobotDialogStatus.RDS_RALTAZO_RECOGNIZING);
        assertTrue(shown(screen, R.id.widget_pb) && !shown(screen, R.id.widget_audio_waves));
        status(RobotDialogStatus.RDS_ANSWERING);
        assertFalse(shown(screen, R.id.widget_pb) || shown(screen, R.id.widget_audio_waves));
        status(RobotDialogStatus.RDS_ANSWERING_MUSIC, "小星星");
        assertTrue(shown(screen, R.id.layout_player));
        assertEquals("小星星", text(screen, R.id.player_tv_song_name));
        status(RobotDialogStatus.RDS_ANSWER_END);
        assertTrue(shown(screen, R.id.widget_audio_waves));

        // After back, step destroys the finishing DicoverActivity and restarts and resumes the
        // screen below, so the same DialogueMainNewActivity instance is in front again.
        tap(screen, R.id.btn_music);
        assertTrue(Launcher.screen() instanceof DicoverActivity);
        Launcher.screen().onBackPressed();
        Launcher.step();
        assertTrue(Launcher.screen() == screen);
        tap(screen, R.id.iv_icon_person);
        assertTrue(Launcher.screen() instanceof MineActivity);
    }

    @Test
    public void theOldDialogueScreenGreetsShowsTheRobotAndTheTouches() throws Exception {
        DialogueMainActivity screen = open(DialogueMainActivity.class);
        assertTrue(shown(screen, R.id.layout_mode_voice) && !shown(screen, R.id.layout_menu));
        // next lets the app run until the robot plays something, for at most 20 s; the first sound
        // must be one of the raw resources greeting_1 to greeting_6.
        String greeting = Launcher.next();
        assertTrue(greeting, greeting.matches("played: greeting_[1-6]"));
        assertEquals("按乐迪的头顶键，就可以和乐迪聊天了", text(screen, R.id.tv_prompt));

        status(RobotDialogStatus.RDS_NLP_RECOGNIZING, "你好");
        assertTrue(shown(screen, R.id.widget_pb));
        RobotAnswerTask answer = RobotAnswerTaskBuilder.newBuilder().setTTS("你好呀", 0).toBuild();
        // An answer without a domain before the words is passed over.
        answer.getList().add(0, new RobotAnswer());
        status(RobotDialogStatus.RDS_ANSWERING, answer);
        assertEquals("你好呀", text(screen, R.id.tv_prompt));
        assertFalse(shown(screen, R.id.widget_pb));
        // A local command answers with no task: the prompt stays.
        status(RobotDialogStatus.RDS_ANSWERING, (Object) null);
        assertEquals("你好呀", text(screen, R.id.tv_prompt));

        // Down and up share one time and the point (10, 20). The debug text must report one touch
        // after the down and none after the up, and the stage then shows the out image.
        long now = SystemClock.uptimeMillis();
        screen.findViewById(R.id.layout_stage).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        assertTrue(text(screen, R.id.tv_debug), text(screen, R.id.tv_debug).startsWith("触碰数：1\n动作：0\n触碰ID：0（x:10.0，y:20.0)"));
        screen.findViewById(R.id.layout_stage).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 20, 0));
        assertTrue(text(screen, R.id.tv_debug).startsWith("触碰数：0"));
        assertTrue(shown(screen, R.id.iv_stage_out) && !shown(screen, R.id.iv_stage_in));

        // The story mode, and back to the voice mode.
        tap(screen, R.id.btn_story);
        assertTrue(shown(screen, R.id.layout_mode_audio) && !shown(screen, R.id.layout_mode_voice));
        // Called directly, without step: in story mode, back is asserted to switch the layout
        // within the same screen.
        screen.onBackPressed();
        assertTrue(shown(screen, R.id.layout_mode_voice) && !shown(screen, R.id.layout_mode_audio));
    }

    @Test
    public void theOldDialogueScreenLeftAtOnceGreetsNoOne() throws Exception {
        open(DialogueMainActivity.class).onBackPressed();
        // Cleared after the screen is left, so only sounds or speech that start during the
        // following run count.
        Launcher.robot.clear();
        Launcher.run(2500);
        assertTrue(Launcher.robot.toString(), Launcher.robot.isEmpty());
    }

    /** A second recognition while the robot waits for its answer keeps the answer that came meanwhile. */
    @Test
    public void aWaitStartedTwiceKeepsTheAnswerFound() throws Exception {
        // answered records every result onStartWait receives; only a non-null result returns true.
        final List<String> answered = new ArrayList<>();
        IRobotAnswerWaiter<String, String> waiter = new IRobotAnswerWaiter<String, String>(app) {
            @Override
            public boolean onStartWait(String result, String callback) {
                answered.add(result);
                return result != null;
            }

            @Override
            public boolean onFinishWait(int count, String result, String callback) {
                return true;
            }
        };
        // The finishWait comes between the two starts; after the sleep the list must hold just
        // that one result, so the second start must not have passed another result to onStartWait.
        waiter.startWait();
        waiter.finishWait("answer", "callback");
        waiter.startWait();
        Thread.sleep(1600);
        assertEquals("[answer]", answered.toString());
    }

    @Test
    public void aWaitStoppedBetweenTwoVoicesPlaysNoMore() throws Exception {
        IRobotAnswerWaiter<String, String> waiter = new IRobotAnswerWaiter<String, String>(app) {
            @Override
            public boolean onStartWait(String result, String callback) {
                return false;
            }

            @Override
            public boolean onFinishWait(int count, String result, String callback) {
                return false;
            }
        };
        // Cleared so that next returns the waiter's first voice, not a sound left from start-up.
        Launcher.robot.clear();
        waiter.startWait();
        assertTrue(Launcher.next().startsWith("played: rbx_wait_1_"));
        // The voice ends after a second; the next one is due 600 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // With each voice lasting 1000 ms and the next due at 1600 ms, the 1200 ms idle puts
        // stopWait between them, so the following run must record nothing.
        waiter.stopWait();
        Launcher.run(1500);
        assertTrue(Launcher.robot.toString(), Launcher.robot.isEmpty());
    }
}
