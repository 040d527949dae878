/*
 * Plays the audio URL carried by media-style answers and blocks the calling thread until playback
 * finishes or stop() is called. execSync picks the URL by domain and starts MediaPlayUtil. The
 * playback callbacks and stop() share the instance latch mLatch to release the waiting caller.
 * When playback starts, the answer's directives run on a static single-thread executor in
 * ascending sequence order, and each Face directive is broadcast as a face change while playback
 * is still pending.
 */
package com.raltazo.intell.ld.btrbt.robot.answer.func;

import android.text.TextUtils;

import com.raltazo.intell.commonlib.manager.media.MediaCacheManager;
import com.raltazo.intell.commonlib.utils.ContextFinder;
import com.raltazo.intell.commonlib.utils.LogTool;
import com.raltazo.intell.commonlib.utils.MediaPlayUtil;
import com.raltazo.intell.ld.btrbt.robot.answer.base.IAnswerFunc;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswer;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswerDirective;
import com.raltazo.intell.ld.btrbt.robot.main.IRobotDialogStatusObserver;
import com.raltazo.intell.ld.btrbt.robot.main.RobotDialogStatusDispatcher;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 支持的服务类型
 * 场景       主要功能
 * CMD_DOMAIN_SOUND = "Sound";
 * CMD_DOMAIN_SOUND_EFFECT = "effect";//音效
 * CMD_DOMAIN_AUDIO = "Audio";//音频
 * CMD_DOMAIN_BAIKE = "Baike";//百科
 */
public class AudioAnswerFunc implements IAnswerFunc<RobotAnswer> {

    private static final String TAG = "AudioAnswerFunc";
    /**
     * Static and public, so every instance shares it; only onStart sets it true, and reset, stop
     * and the end of the wait in execSync clear it.
     */
    public static boolean sIsPlayingAudio;       //是否正在播放音频
    /**
     * One worker thread, so directive tasks from successive playbacks run one after another in
     * submission order.
     */
    private static ExecutorService sMotionThreadPool = Executors.newSingleThreadExecutor();
    /**
     * Created with a count of one for each played URL; the first of onFinish or stop releases the
     * waiting caller, and doDirective reads its count to tell whether playback is still pending.
     */
    private CountDownLatch mLatch;

    @Override
    public void init() {

    }

    @Override
    public void reset() {
        MediaPlayUtil.stopAll();
        sIsPlayingAudio = false;
        LogTool.d(TAG, "reset");
    }

    /**
     * Besides stopping playback, counts the latch down so a caller blocked in execSync returns and
     * a running doDirective quits at its next sequence group.
     */
    @Override
    public void stop() {
        MediaPlayUtil.stopAll();
        sIsPlayingAudio = false;
        if (mLatch != null) {
            mLatch.countDown();
        }
        LogTool.d(TAG, "stop");
    }

    /**
     * Returns true only when a URL was found and the wait for playback has ended; the calling
     * thread stays blocked for the whole playback.
     */
    @Override
    public boolean execSync(RobotAnswer robotAnswer) {
        boolean isExe = false;
        String url = null;
        if (robotAnswer.domain.equals("Audio") || robotAnswer.domain.equals("Sound") || robotAnswer.domain.equals("Music")
                || robotAnswer.domain.equals("Baike") || robotAnswer.domain.equals("Story")) {
            url = robotAnswer.object.media_url; // 音频资源url
        }
        // This runs before the URL check, so Music and Story announce their title even when
        // nothing is played.
        if (robotAnswer.domain.equals("Music") || robotAnswer.domain.equals("Story")) {
            String title = robotAnswer.object.title;
            RobotDialogStatusDispatcher.notifyAll(IRobotDialogStatusObserver.RobotDialogStatus.RDS_ANSWERING_MUSIC, title);
        }
        if (robotAnswer.domain.equals("Sound") && robotAnswer.intent.equals("effect")
                && !TextUtils.isEmpty(robotAnswer.object.title)) {//音效
            String title = robotAnswer.object.title; // 音频名称
            LogTool.d(TAG, "CMD_DOMAIN_SOUND title:" + title);
        }
        if (!TextUtils.isEmpty(url)) {
            mLatch = new CountDownLatch(1);
            String name = doParseNameFromUrl(url);
            doPlayAudio(robotAnswer, name, url);
            LogTool.d(TAG, robotAnswer.object.title + "bpm:" + robotAnswer.object.bpm);
            try {
                // Waits for onFinish or stop(); an interrupt is only logged, and the method still
                // clears the flag and returns true.
                mLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            sIsPlayingAudio = false;
            isExe = true;
        }
        return isExe;
    }

    /**
     * 从资源url提取名字
     *
     * @param url
     * @return
     */
    private String doParseNameFromUrl(String url) {
        LogTool.d(TAG, "doParseNameFromUrl url:" + url);
        String name = "";
        if (!TextUtils.isEmpty(url) && !url.startsWith("android.resource")) {
            try {
                int start = url.lastIndexOf("/") + 1;
                int end = url.lastIndexOf(".");
                name = url.substring(start, end);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogTool.d(TAG, "doParseNameFromUrl name" + name);
        }
        return name;
    }

    /**
     * 播放音频
     *
     * @param robotAnswer
     * @param title       音频标题
     * @param url         音频URL
     */
    private void doPlayAudio(RobotAnswer robotAnswer, String title, String url) {
        // Only a non-empty parsed name routes the URL through the cache proxy; android.resource
        // URLs and unparsable names are played as given.
        if (!TextUtils.isEmpty(title)) {
            url = MediaCacheManager.getProxyUrl(url);
        }
        LogTool.d(TAG, "title:" + title);
        LogTool.d(TAG, "url:" + url);
        MediaPlayUtil.play(ContextFinder.getApplication(), url, new MediaPlayUtil.MediaPlayCallback() {
            @Override
            public void onFinish() {
                LogTool.d(TAG, "MediaPlayUtil onFinish");
                if (mLatch != null) {
                    mLatch.countDown();
                }
            }

            @Override
            public void onStart() {
                LogTool.d(TAG, "MediaPlayUtil onStart");
                sIsPlayingAudio = true;
                sMotionThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        doDirective(robotAnswer);
                        LogTool.d(TAG, "doDirective finish");
                    }
                });
            }
        });
    }

    private void doDirective(RobotAnswer answer) {
        if (answer == null || answer.directives == null || answer.directives.length == 0) {
            return;
        }
        LogTool.d(TAG, "doDirective size:" + answer.directives.length);
        Map<Integer, List<RobotAnswerDirective>> directiveMap = sortBySequenceAsc(answer.directives);
        if (directiveMap == null || directiveMap.size() == 0) {
            return;
        }
        for (List<RobotAnswerDirective> directiveList : directiveMap.values()) {
            // Checked before each sequence group, so once playback has finished or been stopped no
            // further faces are sent.
            if (mLatch.getCount() == 0) {
                return;
            }
            for (RobotAnswerDirective directive : directiveList) {
                if (directive.domain.equals("Face")) {
                    LogTool.d(TAG, "doDirective face:" + directive.intent);
                    RobotDialogStatusDispatcher.notifyAll(IRobotDialogStatusObserver.RobotDialogStatus.RDS_FACE_CHANGE, directive.intent);
                }
            }
            for (RobotAnswerDirective directive : directiveList) {
                if (mLatch.getCount() == 0) {
                    return;
                }
            }
        }
    }

    private static Map<Integer, List<RobotAnswerDirective>> sortBySequenceAsc(RobotAnswerDirective[] directives) {
        if (directives == null || directives.length == 0) {
            return null;
        }
        // Groups by sequence, keeping array order within a group; sequences 2, 1, 2 for directives
        // a, b, c give {2: [a, c], 1: [b]}.
        Map<Integer, List<RobotAnswerDirective>> directiveMap = new HashMap<Integer, List<RobotAnswerDirective>>();
        for (RobotAnswerDirective directive : directives) {
            int key = directive.sequence;
            if (!directiveMap.containsKey(key)) {
                directiveMap.put(key, new ArrayList<RobotAnswerDirective>());
            }
            directiveMap.get(key).add(directive);
        }
        // The TreeMap copy orders groups by ascending sequence, so the example iterates 1: [b]
        // then 2: [a, c].
        Map<Integer, List<RobotAnswerDirective>> sortMap = new TreeMap<Integer, List<RobotAnswerDirective>>(new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                if (o1 == null || o2 == null) {
                    return 0;
                }
                return o1 - o2;
            }
        });
        sortMap.putAll(directiveMap);
        return sortMap;
    }
}
