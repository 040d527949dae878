/*
 * Exercises the robot's answer side without speech: ChatDataManager turns skill Behaviors into
 * answer tasks from the preset database or, failing that, from the local server;
 * RobotAnswerFactory builds canned answers from device state; RBTAnswerManager queues and plays
 * tasks; and RobotNetManager reports connectivity. Lookups answer through a callback, so results
 * go into a blocking queue that the tests poll. Each test gets fresh singletons, a recording media
 * player and a status record from RobotTestSupport. The data tests call init before they query
 * anything.
 */
package com.raltazo.intell.ld.btrbt.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.raltazo.intell.commonlib.utils.AssetsUtil;
import com.raltazo.intell.commonlib.utils.JSONUtils;
import com.raltazo.intell.commonlib.utils.MediaPlayUtil;
import com.raltazo.intell.commonlib.utils.sp.SPCenter;
import com.raltazo.intell.ld.btrbt.R;
import com.raltazo.intell.ld.btrbt.data.db.dao.ChatAnswerDao;
import com.raltazo.intell.ld.btrbt.data.db.dao.ChatAnswerKeyDao;
import com.raltazo.intell.ld.btrbt.data.db.dao.ChatPushDao;
import com.raltazo.intell.ld.btrbt.data.db.dao.ResourceDao;
import com.raltazo.intell.ld.btrbt.data.db.table.ChatPushTable;
import com.raltazo.intell.ld.btrbt.data.net.base.RetrofitService;
import com.raltazo.intell.ld.btrbt.entity.Resource;
import com.raltazo.intell.ld.btrbt.robot.answer.main.RBTAnswerManager;
import com.raltazo.intell.ld.btrbt.robot.data.ChatDataManager;
import com.raltazo.intell.ld.btrbt.robot.data.model.ChatAnswerLocal;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswer;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswerTask;
import com.raltazo.intell.ld.btrbt.robot.data.provider.RobotAnswerFactory;
import com.raltazo.intell.ld.btrbt.robot.data.provider.RobotAnswerFactory.RobotAnswerTag;
import com.raltazo.intell.ld.btrbt.robot.data.provider.RobotAnswerTaskBuilder;
import com.raltazo.intell.ld.btrbt.robot.net.NetState;
import com.raltazo.intell.ld.btrbt.robot.net.RobotNetManager;
import com.solvotra.robotframe.multimodal.Behavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;

/** The answer side without speech: the local answer database, /ask and /calendar, canned answers, the answer queue. */
@RunWith(RobolectricTestRunner.class)
public class RobotAnswersTest extends RobotTestSupport {

    /**
     * Collects asynchronous results: a RobotAnswerTask on success, the string "failure" on
     * failure. The queue is unbounded, so adding never blocks the callback's thread.
     */
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    /**
     * Feeds ChatDataManager's callbacks into results; lookUp and getChatPushTask both use it.
     */
    private final ChatDataManager.DataCallback toResults = new ChatDataManager.DataCallback() {
        @Override
        public void onSuccess(RobotAnswerTask task) {
            results.add(task);
        }

        @Override
        public void onFailure() {
            results.add("failure");
        }
    };

    /**
     * Builds a Behavior as a recognized function skill carries it: one TYPE_FUNCTION intent for
     * appKey with a single parameter. For example, skill("os.sys.story", "story", "三只小猪") carries
     * {"story":"三只小猪"}; the other intent arguments stay fixed.
     */
    private static Behavior skill(String appKey, String parameter, String value) {
        JsonObject parameters = new JsonObject();
        parameters.addProperty(parameter, value);
        Behavior behavior = new Behavior();
        behavior.intent = new Behavior.IntentInfo(0, Behavior.IntentInfo.TYPE_FUNCTION, "1000", "start", "", appKey, parameters);
        return behavior;
    }

    /**
     * Waits up to 10 seconds for the answer. It returns the task as item strings, "failure" on
     * failure, or null on timeout, which makes the caller's assertion fail or throw.
     */
    private Object lookUp(Behavior behavior) throws InterruptedException {
        ChatDataManager.getInstance().getChatAnswerTask(behavior, toResults);
        Object result = results.poll(10, TimeUnit.SECONDS);
        return result instanceof RobotAnswerTask ? items((RobotAnswerTask) result) : result;
    }

    @Test
    public void answersComeFromThePresetDatabaseElseFromAsk() throws Exception {
        ChatDataManager data = ChatDataManager.getInstance();
        // The counts below depend on the rows that init puts in place, so it must run before any
        // query.
        data.init(app);

        // The story button and the Music and Story lists: every row of the domain, played in turn.
        List<RobotAnswerTask> stories = data.getAnswerTaskFromDB("Story", "", 20);
        // An empty or a null name (next line) both give the whole domain: 2 Story rows and 3 Music
        // rows, each under the limit of 20.
        assertEquals(2, stories.size());
        assertEquals(3, data.getAnswerTaskFromDB("Music", null, 20).size());
        // The callback adds "played" when the task ends. waitFor runs the main looper so the 200
        // ms sources can finish.
        RBTAnswerManager.getInstance(app).answer(stories.get(0), (stopped, task) -> results.add("played"));
        waitFor(() -> !results.isEmpty());
        assertEquals("played", results.poll());
        assertTrue(played.toString(), played.get(0).startsWith("/sdcard/Raltazo/story/"));
        assertTrue(statuses.toString(), statuses.stream().anyMatch(status -> status.startsWith("RDS_ANSWERING_MUSIC:")));
        // Items read as sequence:domain:intent:payload. The Face item has an empty payload because
        // it carries no text, url or motions.
        assertEquals("[0:Face:smile:, 0:Story:play:/sdcard/Raltazo/story/sanzhixiaozhu.mp3]",
                lookUp(skill("os.sys.story", "story", "三只小猪")).toString());
        assertEquals("[0:Face:blink:, 0:Baike:play:/sdcard/Raltazo/sound/xiaogou.mp3]",
                lookUp(skill("os.sys.animalSounds", "name", "狗")).toString());

        // What the database lacks comes from the chat server; what it lacks too fails.
        String base = LocalServer.start().baseUrl();
        // The song is missing from the database, so the answer comes from the local server: a Talk
        // at sequence 0 and a Music at sequence 1 whose URL starts with the server's base URL.
        assertEquals("[0:Talk:text:好的，请听小星星, 1:Music:play:" + base + "/media/101.wav]",
                lookUp(skill("os.sys.song", "song", "小星星")).toString());
        assertEquals("[0:Talk:text:一二三]", lookUp(skill("repeat", "text", "一二三")).toString());
        // A story that neither the database nor the server knows ends in onFailure.
        assertEquals("failure", lookUp(skill("os.sys.story", "story", "西游记")));

        // Key rows are found by name within the domain of their answer.
        assertEquals(1, new ChatAnswerKeyDao().query("Music", "兔子舞").size());
        // The same key name is found under Music but not under Story, so key lookups depend on the
        // domain.
        assertTrue(new ChatAnswerKeyDao().query("Story", "兔子舞").isEmpty());

        // A second init keeps the rows it finds; a reload of the rows replaces them.
        data.init(app);
        assertEquals(2, data.getAnswerTaskFromDB("Story", "", 20).size());
        // Adding the asset's rows again leaves the Story count at 2, so the rows are replaced
        // rather than duplicated.
        new ChatAnswerDao().addAll(JSONUtils.parseJsonObj(AssetsUtil.readAssetFile(app, "chat_answer_cache.json"), ChatAnswerLocal.class).data);
        assertEquals(2, data.getAnswerTaskFromDB("Story", "", 20).size());
    }

    /** The chat server knows each robot by its own serial. */
    @Test
    public void chatRequestsCarryTheDevicesSerial() throws Exception {
        // Overrides the serial that setUpRobot sets, so the header must carry this value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robot-42");
        // The proxy's invocation handler is an inner class of Retrofit; "this$0" is its
        // outer-instance field, which yields the Retrofit instance behind the chat API.
        Retrofit chat = ReflectionHelpers.getField(Proxy.getInvocationHandler(RetrofitService.getChatApi()), "this$0");
        List<String> sent = new ArrayList<>();
        ((OkHttpClient) chat.callFactory()).newBuilder().addNetworkInterceptor(chain -> {
            sent.add(chain.request().header("sn"));
            return chain.proceed(chain.request());
        }).build().newCall(new Request.Builder().url(LocalServer.start().baseUrl() + "/calendar").build()).execute().close();
        // Exactly one request went out, and its sn header equals the Android ID.
        assertEquals("[robot-42]", sent.toString());
    }

    @Test
    public void pushesComeFromTheAssetsAndTheCalendarWithinTheirTime() throws Exception {
        ChatDataManager data = ChatDataManager.getInstance();
        data.init(app);
        // A positive ROBOT_DATA_UPDATE_TIME_MS marks a finished sync; the counts are only
        // meaningful after it.
        waitFor(() -> SPCenter.getLong("ROBOT_DATA_UPDATE_TIME_MS", 0) > 0);
        ChatPushDao pushes = new ChatPushDao();
        assertEquals(3, pushes.queryCountBySource("online"));
        assertEquals(2, pushes.queryCountBySource("offline"));
        // A later sync replaces the online rows.
        SPCenter.putLong("ROBOT_DATA_UPDATE_TIME_MS", 0);
        // The time was reset to 0 just before, so the wait below sees only this sync end. An
        // online count that stays at 3 shows the rows were replaced, not appended.
        data.updateAllData();
        waitFor(() -> SPCenter.getLong("ROBOT_DATA_UPDATE_TIME_MS", 0) > 0);
        assertEquals(3, pushes.queryCountBySource("online"));

        // The offline quality push, as the canned QUALITY_PUSH answer plays it.
        assertTrue(items(RobotAnswerFactory.build(RobotAnswerTag.QUALITY_PUSH)).contains("0:Talk:text:你今天真有礼貌，乐迪给你点个赞"));

        // Greetings within their hours, the highest priority first.
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        List<String> early = new ArrayList<>();
        // The query time is in epoch seconds; today + 5 * 3600 is 05:00 local time.
        for (ChatPushTable row : pushes.queryList("greeting", today + 5 * 3600, true, 10)) {
            early.add(row.getSource() + row.getPriority());
        }
        // Sorting makes the check independent of the order the DAO returns. It expects one offline
        // and one online greeting, each with priority 1.
        early.sort(null);
        assertEquals("[offline1, online1]", early.toString());
        // At 07:00 the first row returned is the morning greeting.
        ChatPushTable morning = pushes.queryList("greeting", today + 7 * 3600, true, 10).get(0);
        assertTrue(morning.getAnswerList().contains("早上好，今天也要开开心心哦"));

        // A push handed out is typed as one and loses its priority.
        data.getChatPushTask("quality", toResults);
        // The task is polled without waiting, so the callback must have run before getChatPushTask
        // returns. A push that is handed out has type 20.
        assertEquals(20, ((RobotAnswerTask) results.poll()).getType());
        for (ChatPushTable row : pushes.queryList("quality", System.currentTimeMillis() / 1000, true, 10)) {
            early.add(row.getSource() + row.getPriority());
        }
        // early still holds the greeting entries; a quality row with priority 0 shows that the
        // handed-out push lost its priority.
        assertTrue(early.toString(), early.contains("online0") || early.contains("offline0"));
    }

    @Test
    public void cannedAnswers() {
        RobotAnswerTask interrupt = RobotAnswerFactory.build(RobotAnswerTag.INTERRUPT);
        assertEquals(60, interrupt.getType());
        // Hours 6 through 21 inclusive select the day set: 21:30 gives interrupt_day_, 22:00 gives
        // interrupt_night_.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String audio = items(interrupt).get(0);
        assertTrue(audio, audio.contains(app.getPackageName()));
        // The audio is an android.resource URL that ends in a raw resource id. The id after the
        // last slash is parsed and mapped back to its entry name.
        String name = app.getResources().getResourceEntryName(Integer.parseInt(audio.substring(audio.lastIndexOf('/') + 1)));
        assertTrue(name, name.startsWith(hour >= 6 && hour <= 21 ? "interrupt_day_" : "interrupt_night_"));

        assertEquals("[1:Talk:text:哎呀，你想跟我说什么呢, 0:Audio:play:" + MediaPlayUtil.MediaUrlParser.from(app, R.raw.wakeup_mood_wa)
                + ", 0:Face:blink:]", items(RobotAnswerFactory.build(RobotAnswerTag.WAKEUP_IN_LIGHT_SLEEP)).toString());
        assertEquals("[0:Audio:play:" + MediaPlayUtil.MediaUrlParser.from(app, R.raw.wakeup_mood_en) + ", 0:Face:wake:]",
                items(RobotAnswerFactory.build(RobotAnswerTag.WAKEUP_IN_DEEP_SLEEP)).toString());

        // Level 21 of scale 50 gives 21 * 100 / 50 = 42%. The broadcast is sticky, so a later read
        // of the battery state returns it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 21)
                .putExtra(BatteryManager.EXTRA_SCALE, 50));
        assertEquals("0:Talk:text:当前剩余电量为42%", items(RobotAnswerFactory.build(RobotAnswerTag.CMD_QUERY_BATTERY)).get(1));
        assertTrue(items(RobotAnswerFactory.build(RobotAnswerTag.CMD_QUERY_WIFI)).get(1).startsWith("0:Talk:text:当前已连接WiFi名称是"));
        // With no active network, the WiFi query answers with the not-available text instead of a
        // network name.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("0:Talk:text:当前网络不可用，请长按头灯建10s给我联网", items(RobotAnswerFactory.build(RobotAnswerTag.CMD_QUERY_WIFI)).get(1));

        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume is set one below max, so one step up reaches max. A second step up at max gives
        // the already-loudest text and leaves the volume as it is; a step down then lowers it by
        // one.
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1, 0);
        assertEquals("0:Talk:text:恩，这样能听清楚么", items(RobotAnswerFactory.build(RobotAnswerTag.CMD_VOLUME_UP)).get(1));
        assertEquals(max, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("0:Talk:text:我现在已经是用最大的声音和你说话了", items(RobotAnswerFactory.build(RobotAnswerTag.CMD_VOLUME_UP)).get(1));
        RobotAnswerFactory.build(RobotAnswerTag.CMD_VOLUME_DOWN);
        assertEquals(max - 1, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The sleep story plays every preset bedtime story, in turn after the face.
        for (String file : new String[] {"/sdcard/Raltazo/bedtime_stories/a.mp3", "/sdcard/Raltazo/push/b.mp3"}) {
            // Name and path are both the file; one file lies under bedtime_stories and one under
            // push, and only the first appears in the sleep story.
            Resource resource = new Resource();
            resource.setName(file);
            resource.setPath(file);
            ResourceDao.getInstance().add(resource);
        }
        assertEquals("[0:Face:eyes_close:, 1:Audio:play:/sdcard/Raltazo/bedtime_stories/a.mp3]",
                items(RobotAnswerFactory.build(RobotAnswerTag.SLEEP_STORY_SCENE_PLAY)).toString());

        // A blinking LED is asked for as one.
        assertEquals("[0:Led:blink:]", items(RobotAnswerTaskBuilder.newBuilder().setBlinkLed("#ff0000", 0).toBuild()).toString());

        // Turning left says so and turns left.
        assertEquals("[0:Talk:text:看看我, 0:Face:boring:, 0:Motion:motion:turnLeft]",
                items(RobotAnswerFactory.build(RobotAnswerTag.CMD_MOTION_TURN_LEFT)).toString());
    }

    @Test
    public void answerQueueKeepsPrioritiesAndInterrupts() {
        RBTAnswerManager answers = RBTAnswerManager.getInstance(app);
        List<String> finished = new ArrayList<>();
        // Type 60 with a "long" source lasting 60000 ms, so it is still playing when the later
        // tasks arrive.
        RobotAnswerTask interrupt = RobotAnswerTaskBuilder.newBuilder().setAudio("/sdcard/long1.mp3", 0).setTaskType(60).toBuild();
        assertTrue(answers.answer(interrupt, (stopped, task) -> finished.add("interrupt stopped:" + stopped)));
        waitFor(() -> played.size() == 1);
        assertTrue(answers.hasTaskRunning());

        // Lower types wait their turn elsewhere; an interrupt does not interrupt an interrupt.
        assertFalse(answers.answer(RobotAnswerTaskBuilder.newBuilder().setTTS("聊天", 0).toBuild(), null));
        // While the interrupt plays, a default-type TTS task (line above) is refused, and so is
        // another type 60 task.
        assertFalse(answers.checkAllow(RobotAnswerTaskBuilder.newBuilder().setTaskType(60).toBuild()));
        // A greeting does, and plays to its end.
        RobotAnswerTask greeting = RobotAnswerTaskBuilder.newBuilder().setAudio("/sdcard/greeting.mp3", 0).setTaskType(80).toBuild();
        // A type 80 greeting is accepted over the interrupt. The interrupt's callback reports
        // stopped=true; the greeting's 200 ms source ends with stopped=false.
        assertTrue(answers.answer(greeting, (stopped, task) -> finished.add("greeting stopped:" + stopped)));
        waitFor(() -> finished.size() == 2);
        assertEquals("[interrupt stopped:true, greeting stopped:false]", finished.toString());
        assertEquals("[/sdcard/long1.mp3, /sdcard/greeting.mp3]", played.toString());
        assertFalse(answers.hasTaskRunning());

        // An answer without a domain is skipped; the rest of its task plays.
        RobotAnswerTask odd = RobotAnswerTaskBuilder.newBuilder().setAudio("/sdcard/odd.mp3", 0).toBuild();
        // A bare RobotAnswer with no domain is placed ahead of the audio; the audio must still
        // play.
        odd.getList().add(0, new RobotAnswer());
        assertTrue(answers.answer(odd, (stopped, task) -> finished.add("odd stopped:" + stopped)));
        waitFor(() -> finished.size() == 3);
        assertTrue(played.toString(), played.contains("/sdcard/odd.mp3"));
    }

    @Test
    public void netManagerReportsEachConnectivityChange() {
        List<String> seen = new ArrayList<>();
        // The listener records its calls in order, so the final list also checks their sequence.
        RobotNetManager.getInstance().register(new NetState() {
            @Override
            public void onNetOk() {
                seen.add("ok");
            }

            @Override
            public void onNetError() {
                seen.add("error");
            }
        });
        // The first broadcast goes out with the default active network and must give ok. Idling
        // the main looper runs the receiver before the network is removed.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // With no active network, the second broadcast must give error.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ok, error]", seen.toString());
    }
}
