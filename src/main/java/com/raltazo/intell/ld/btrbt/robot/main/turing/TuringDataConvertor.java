/*
 * Turns results from the Turing SDK into RobotAnswerTask objects that carry face, motion and
 * speech entries. A list of AssembleData becomes one task whose entries are indexed by list
 * position. A single Behavior is routed by its intent app key in one of two ways: to a ready-made
 * command answer from RobotAnswerFactory, or to a builder answer that combines a face, a motion
 * and text. The spoken text comes from sequences and results first, with fallbacks for error text.
 * A separate entry point pulls a playback key out of the intent parameters. The class keeps no
 * mutable state, only constants.
 */
package com.raltazo.intell.ld.btrbt.robot.main.turing;

import android.content.Context;
import android.text.TextUtils;

import com.raltazo.intell.commonlib.utils.LogTool;
import com.raltazo.intell.commonlib.utils.ScreenUtil;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswerTask;
import com.raltazo.intell.ld.btrbt.robot.data.provider.RobotAnswerFactory;
import com.raltazo.intell.ld.btrbt.robot.data.provider.RobotAnswerTaskBuilder;
import com.google.gson.JsonObject;
import com.solvotra.robotframe.multimodal.AssembleData;
import com.solvotra.robotframe.multimodal.Behavior;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * describe: 接收到图灵SDK回传的结果后，对结果数据进行解析
 */

public class TuringDataConvertor implements TuringConfig {

    private static final String TAG = "TuringResult";

    /**
     * Last-resort spoken reply, used only when neither the "text_spare" parameter nor the
     * behavior's exception string gives any text.
     */
    private static final String DEFAULT_EXCEPTION_TTS = "哎哟喂，没听清你在说什么，请再说一遍";

    /**
     * data转换成task信息
     */
    public static RobotAnswerTask assembleToAnswerTask(List<AssembleData> assembleDataList){
        // Null or empty input gives null; any other input gives a non-null task, even if every
        // item fails to parse.
        if (assembleDataList == null || assembleDataList.size() == 0)
            return null;
        RobotAnswerTask answerTask = new RobotAnswerTask();
        try {
            for (int i = 0; i < assembleDataList.size(); i++) {
                AssembleData assembleData = assembleDataList.get(i);
                LogTool.d(TAG, "assembleToAnswerTask data:" + assembleData);
                String faceInfo = "";
                String motion = "";
                try {
                    // If customParameters is not JSON or lacks "tasklist", the inner catch leaves
                    // faceInfo and motion as they were. They stay empty, or keep whatever earlier
                    // tasklist entries set. When task_id repeats, the later entry overwrites the
                    // earlier one.
                    JSONObject customParams = new JSONObject(assembleData.customParameters);
                    for (int j=0; j<customParams.getJSONArray("tasklist").length(); j++) {
                        JSONObject subItem = customParams.getJSONArray("tasklist").getJSONObject(j);
                        if (subItem.getInt("task_id") == 2) {
                            motion = subItem.getString("type");
                        } else if (subItem.getInt("task_id") == 3) {
                            faceInfo = subItem.getString("type");
                        }
                    }
                } catch (Exception e){

                }
                // customParameters中没有表情时，使用expression中的表情
                if (TextUtils.isEmpty(faceInfo) && assembleData.expression != null) {
                    faceInfo = assembleData.expression.emojName;
                }
                LogTool.d(TAG, "assembleToAnswerTask face:" + faceInfo + " motion:" + motion);
                // Each item's entries use its list index i, so item 0 and item 1 stay in order
                // once appended. A null voice throws into the outer catch, which stops the loop
                // but still returns the entries already added.
                RobotAnswerTask tempAnswer = RobotAnswerTaskBuilder.newBuilder()
                        .setFace(faceInfo, i)
                        .setMotion(i, motion)
                        .setTTS(assembleData.voice.text, i)
                        .toBuild();
                answerTask.getList().addAll(tempAnswer.getList());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return answerTask;
    }

    /**
     * behavor解析成task信息
     */
    public static RobotAnswerTask behaviorToAnswerTask(Context context, Behavior behavior) {
        LogTool.d(TAG, "behaviorToAnswerTask behavior:" + behavior);
        if (behavior == null)
            return null;
        //默认表情
        RobotAnswerTaskBuilder taskBuilder = RobotAnswerTaskBuilder.newBuilder()
                .setFace("blink", 0);
        //先解析异常回复
        String exceptionTTS = parseForExceptionTTS(behavior);
        try {
            //再解析正常回复
            String tts = parseForTTS(behavior);
            if (TextUtils.isEmpty(tts))
                tts = exceptionTTS;
            //找出对应的操作
            if (behavior.getIntent().getAppKey().equals("os.sys.setting")){ //系统设置
                LogTool.d(TAG, "behaviorToAnswerTask SETTING Operate"+behavior.getIntent().getOperateState());
                // Battery, volume down and volume up return prebuilt command tasks. An operate
                // state that matches no branch leaves only the blink face with no TTS.
                if (behavior.getIntent().getOperateState().equals(OPER_CODE_QUERY_BATTERY)){ // 查询电量
                    return RobotAnswerFactory.build(RobotAnswerFactory.RobotAnswerTag.CMD_QUERY_BATTERY);
                }else if (behavior.getIntent().getOperateState().equals(OPER_CODE_SCREEN_LIGHT_DOWN)){ // 减少
                    // Brightness moves 50 from the value ScreenUtil reads; for example, 120
                    // becomes 70 here and 170 in the increase branch. No clamping happens in this
                    // method.
                    ScreenUtil.setScreenBrightness(context, ScreenUtil.getScreenBrightness(context) - 50);
                    taskBuilder.setTTS(tts,0);
                }else if (behavior.getIntent().getOperateState().equals(OPER_CODE_SCREEN_LIGHT_UP)){ // 增加
                    ScreenUtil.setScreenBrightness(context, ScreenUtil.getScreenBrightness(context) + 50);
                    taskBuilder.setTTS(tts,0);
                } else if (behavior.getIntent().getOperateState().equals(OPER_CODE_VOLUME_DOWN)) { //减小音量
                    return RobotAnswerFactory.build(RobotAnswerFactory.RobotAnswerTag.CMD_VOLUME_DOWN);
                } else if (behavior.getIntent().getOperateState().equals(OPER_CODE_VOLUME_UP)) { //增大音量
                    return RobotAnswerFactory.build(RobotAnswerFactory.RobotAnswerTag.CMD_VOLUME_UP);
                }
            }else if (behavior.getIntent().getAppKey().equals("MotionCtrl")){
                JsonObject params = behavior.getIntent().getParameters().getAsJsonObject("params");
                //向左/右转
                String motion = "";
                // Gson's getAsJsonObject returns null for a missing member, so a missing
                // "motion-direction" throws here and ends in the catch block with the confuse
                // face.
                if (params.getAsJsonObject("motion-direction").isJsonObject()){
                    String way = params.getAsJsonObject("motion-direction").get("value").getAsString();
                    LogTool.d(TAG, "behaviorToAnswerTask 左右转 dirStr"+way);
                    // Any direction other than left or right leaves motion as an empty string, so
                    // only the TTS is set.
                    if (way.equals("左")){
                        motion = "turnLeft";
                    }else if (way.equals("右")){
                        motion = "turnRight";
                    }
                }
                taskBuilder.setTTS(tts,0)
                        .setMotion(0, motion);
            }else if (behavior.getIntent().getAppKey().equals("BodyCtrl")){
                JsonObject params = behavior.getIntent().getParameters().getAsJsonObject("params");
                String motion = "";
                //抬起双手或者左右手
                if (params.getAsJsonObject("body-raise").isJsonObject()){
                    // The "body" value is checked for both hands; otherwise "body-direction" picks
                    // the left or right hand, and any other direction leaves motion empty.
                    String hand = params.getAsJsonObject("body").get("value").getAsString();
                    LogTool.d(TAG, "behaviorToAnswerTask 抬起左右手 way:"+hand);
                    if (hand.equals("双手")){
                        motion = "liftHands";
                    }else{
                        String way = params.getAsJsonObject("body-direction").get("value").getAsString();
                        if (way.equals("左")){
                            motion = "liftLeftHand";
                        }else if (way.equals("右")){
                            motion = "liftRightHand";
                        }
                    }
                }
                taskBuilder.setTTS(tts,0)
                        .setMotion(0,motion);
            }else if (behavior.getIntent().getAppKey().equals("check-wifi")){
                return RobotAnswerFactory.build(RobotAnswerFactory.RobotAnswerTag.CMD_QUERY_WIFI);
            } else if (behavior.getIntent().getAppKey().equals("os.sys.ask")
                    || behavior.getIntent().getAppKey().equals("check-wifi")){ //问答随机表情
                // nextInt(3) yields 0 to 2, so each of the three faces can be picked, replacing
                // the default blink at index 0.
                String face[] = {"blink", "cool", "boring"};
                Random random = new Random();
                int index = random.nextInt(face.length);
                taskBuilder.setFace(face[index],0)
                        .setTTS(tts,0);
            }else if (behavior.getIntent().getAppKey().equals("os.sys.poem")){
                //诗词表情随机
                String face[] = {"blink", "blink_nod", "pleased"};
                Random random = new Random();
                int index = random.nextInt(face.length);
                taskBuilder.setFace(face[index],0)
                        .setTTS(tts,0);
            }else {
                // App keys that no branch handles keep the blink face and speak the parsed text.
                taskBuilder.setFace("blink", 0)
                        .setTTS(tts, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the branches above overwrites index 0 with the confuse face and the
            // fallback text from parseForExceptionTTS.
            taskBuilder.setFace("confuse", 0).setTTS(exceptionTTS, 0);
        }
        return taskBuilder.toBuild();
    }

    /**
     * behavior解析text
     */
    private static String parseForTTS(Behavior behavior) {
        List<Behavior.ResponseResult> behaviorResultList = behavior.results;
        StringBuilder behaviorTTSBuilder = new StringBuilder();
        // Sequence texts are skipped for "os.sys.calculate". Otherwise each non-empty one is
        // followed by "。" and the result texts are appended with no separator, so sequences
        // "A","B" and result "C" give "A。B。C". A null results list throws to the caller.
        if (behavior.getSequences()!=null && !behavior.getIntent().getAppKey().equals("os.sys.calculate")){
            for (Behavior.Sequence behaviorSequence:behavior.getSequences()){
                if (!TextUtils.isEmpty(behaviorSequence.getText()))//取sequence中的text作为语音输出
                    behaviorTTSBuilder.append(behaviorSequence.getText()+"。");
            }
        }
        for (int index = 0; index < behaviorResultList.size(); index++) {
            Behavior.ResponseResult responseResult = behaviorResultList.get(index);
            behaviorTTSBuilder.append(responseResult.getValues().getText());
        }
        LogTool.d(TAG, "parseForTTS " + behaviorTTSBuilder.toString());
        return behaviorTTSBuilder.toString();
    }

    private static String parseForExceptionTTS(Behavior behavior) {
        String exceptionTTS = "";
        try {
            // A missing "text_spare" gives null from get and throws here. The exception is
            // ignored, so the code falls through to the behavior's exception string and then to
            // the default.
            exceptionTTS = behavior.getIntent().getParameters().get("text_spare").getAsString();//解析文本
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(exceptionTTS)) {
            exceptionTTS = behavior.getException();//解析错误结构
        }
        if (TextUtils.isEmpty(exceptionTTS)) {
            exceptionTTS = DEFAULT_EXCEPTION_TTS;
        }
        return exceptionTTS;
    }

    /**
     * 通过behavior解析到端上key
     *
     * @param behavior 图灵云behavior  behavior.getParameters 中携带的信息
     *                 {
     *                 "song": "大海 ",
     *                 "name": "未知"
     *                 }
     * @return 端上key
     */
    public static String parseToKey(Behavior behavior) {
        String key = null;
        try {
            // Priority is song, then story, then name; a parse failure is logged and leaves key
            // null.
            JsonObject params = behavior.getIntent().getParameters();//get song/story name
            if (params != null) {
                if (params.has("song")) {
                    key = params.get("song").getAsString();
                } else if (params.has("story")) {
                    key = params.get("story").getAsString();
                } else if (params.has("name")) {
                    key = params.get("name").getAsString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(key)) {
            //针对 自然的声音 之类的操作 （没有明确要播放哪个内容）
            //没有specificTurningKey。那么只能根据appkey 播放默认的声音：例如全部动物声、自然声、乐器
            String appKey = behavior.getIntent().getAppKey();
            // This applies only when no explicit name was found. These three app keys map to a
            // default category key; any other app key returns null.
            if (appKey.equals("os.sys.animalSounds")) {
                //播放所有的动物
                key = "动物";
            } else if (appKey.equals("os.sys.natureSounds")) {
                key = "自然";
            } else if (appKey.equals("os.sys.musicInstrumentSounds")) {
                key = "乐器";
            }
        }
        return key;
    }

}
