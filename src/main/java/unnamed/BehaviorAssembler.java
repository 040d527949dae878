/*
 * Turns a Behavior (its intent type, result list and emotion data) into AssembleData records that
 * pair a voice phrase with an optional expression and body action. generateResponses picks a path
 * by intent type: scene and function intents give one record per multi-chat entry, or one record
 * from the first text result, and action intents give one record built from direction and force.
 * generateCustomResponses builds at most one record from the first text result, keeps the intent
 * parameters as a JSON string, and picks expression and action from the answer emotion id. Every
 * expression name and action code comes from the shared MultimodalMapper.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.JsonObject;
import com.solvotra.robotframe.multimodal.AssembleData;
import com.solvotra.robotframe.multimodal.Behavior;
import com.solvotra.robotframe.multimodal.action.Action;
import com.solvotra.robotframe.multimodal.action.ActionCategoryCode;
import com.solvotra.robotframe.multimodal.expression.Expression;
import com.solvotra.robotframe.multimodal.voice.Voice;

import java.util.ArrayList;
import java.util.List;

public class BehaviorAssembler {

    /**
     * Built once in the constructor and used by every build method to turn ids and sentences into
     * emotion names and action codes.
     */
    private MultimodalMapper mapper;
    private Context          context;

    public BehaviorAssembler(Context context) {
        this.context = context;
        mapper = MultimodalMapper.getInstance(context);
    }

    /**
     * 转换 Text 类型 Behavior
     * @param result 自定义Result
     * @return 组装多模态协议数据
     */
    private AssembleData convertTextResult(Behavior.ResponseResult result) {
        // Returns null, not an empty record, when the result is missing, is not of type text or
        // has empty text, so callers must check for null.
        AssembleData assembleData = null;
        if (result == null ||
            !"text".equals(result.resultType) ||
            TextUtils.isEmpty(result.values.text)) {
            return assembleData;
        }

        String responseWord = result.values.text;
        assembleData = new AssembleData();
        Voice voice = new Voice();
        voice.text = responseWord;
        assembleData.voice = voice;
        // The expression is looked up from the sentence itself; an empty or null name leaves the
        // record without an expression.
        String emotion = mapper.getEmotionForSentence(responseWord);
        if (!TextUtils.isEmpty(emotion)) {
            Expression expression = new Expression();
            expression.emojName = emotion;
            assembleData.expression = expression;
        }
        // An action id of 0 means the mapper has no action for the sentence, and then the record
        // carries no action.
        int actionId = mapper.getActionIdForSentence(responseWord);
        if (actionId != 0) {
            Action action = new Action();
            action.bodyActionCode = actionId;
            // Category, mode and execution times match every other action built in this class; change
            // them together.
            action.category = ActionCategoryCode.ACTION_BODY;
            action.mode = Action.MODE_APPEND;
            action.parameters = new SparseArray<>();
            action.parameters.put(Action.PRMTYPE_EXECUTION_TIMES, 1);
            assembleData.action = action;
        }

        return assembleData;
    }

    /**
     * Takes the first positive value in the order sentenceEmotion, sentenceScene, semantic, and
     * falls back to the emotion for the robot level only when all three are 0 or below. For
     * example, sentenceEmotion 0 and sentenceScene 5 give getEmotionName(5).
     */
    private Expression buildExpression(Behavior.ResponseResult.MutiChat chat, int level) {
        int semantic = chat.semantic;
        int sentenceEmotion = chat.sentenceEmotion;
        int sentenceScene = chat.sentenceScene;
        String emotion;
        if (sentenceEmotion > 0) {
            emotion = mapper.getEmotionName(sentenceEmotion);
        } else if (sentenceScene > 0) {
            emotion = mapper.getEmotionName(sentenceScene);
        } else if (semantic > 0) {
            emotion = mapper.getEmotionName(semantic);
        } else {
            emotion = mapper.getEmotionLevel(level);
        }
        Expression expression = new Expression();
        expression.emojName = emotion;

        return expression;
    }

    /**
     * Uses a different priority from buildExpression: sentenceScene, semantic, sentenceEmotion,
     * then the level threshold. For example, sentenceEmotion 3, sentenceScene 0 and semantic 7
     * give getActionId(7), while the expression uses 3. Unlike the text path, an action is built
     * even when the id is 0.
     */
    private Action buildAction(Behavior.ResponseResult.MutiChat chat, int level) {
        int semantic = chat.semantic;
        int sentenceEmotion = chat.sentenceEmotion;
        int sentenceScene = chat.sentenceScene;
        int actionId;
        if (sentenceScene > 0) {
            actionId = mapper.getActionId(sentenceScene);
        } else if (semantic > 0) {
            actionId = mapper.getActionId(semantic);
        } else if (sentenceEmotion > 0) {
            actionId = mapper.getActionId(sentenceEmotion);
        } else {
            actionId = mapper.getActionThreshold(level);
        }

        Action action = new Action();
        action.bodyActionCode = actionId;
        action.category = ActionCategoryCode.ACTION_BODY;
        action.mode = Action.MODE_APPEND;
        action.parameters = new SparseArray<>();
        action.parameters.put(Action.PRMTYPE_EXECUTION_TIMES, 1);

        return action;
    }

    private Voice buildVoice(Behavior.ResponseResult.MutiChat chat, int level) {
        Voice voice = new Voice();
        // The voice carries the chat phrase unchanged.
        voice.text = chat.phrase;
        return voice;
    }

    /**
     * Only the first result is read. The intent parameters are serialized before the text check,
     * but when the check fails an empty list is returned and that record is dropped.
     */
    private ArrayList<AssembleData> buildCustomResponses(Behavior behavior) {
        ArrayList<AssembleData> list = new ArrayList<>();

        AssembleData data = new AssembleData();
        Behavior.ResponseResult result = behavior.results.get(0);
        JsonObject parameters = behavior.intent.parameters;
        if (parameters != null) {
            data.customParameters = parameters.toString();
        }

        if (result == null ||
            !"text".equals(result.resultType) ||
            TextUtils.isEmpty(result.values.text)) {
            return list;
        }

        String responseWord = result.values.text;
        Voice voice = new Voice();
        voice.text = responseWord;
        data.voice = voice;

        // Without emotion data or with an answer emotion id of 0, the record keeps only the voice
        // and any custom parameters.
        if (behavior.emotion != null && behavior.emotion.answerEmotionId != 0) {
            int moodValue = behavior.emotion.answerEmotionId;
            // Here the mood value is the answer emotion id, whereas the emotion path in
            // buildEmotionResponses uses robotp.
            data.moodValue = moodValue;
            String emotion = mapper.getEmotionName(moodValue);
            if (!TextUtils.isEmpty(emotion)) {
                Expression expression = new Expression();
                expression.emojName = emotion;
                data.expression = expression;
            }

            /**
             * 根据 emotionId 决定机器人动作
             */
            if ("scene".equals(behavior.intent.type) || "function".equals(behavior.intent.type)) {
                // Scene and function intents take the action from the same id as the expression; 0
                // means no action.
                int actionId = mapper.getActionId(moodValue);
                if (actionId != 0) {
                    Action action = new Action();
                    action.bodyActionCode = actionId;
                    action.category = ActionCategoryCode.ACTION_BODY;
                    action.mode = Action.MODE_APPEND;
                    action.parameters = new SparseArray<>();
                    action.parameters.put(Action.PRMTYPE_EXECUTION_TIMES, 1);
                    data.action = action;
                }
            } else if ("action".equals(behavior.intent.type)
                    && parameters != null && parameters.has("direction") && parameters.has("force")) {
                // For action intents the force must parse as an integer. Without direction or
                // force, or if parsing or the mapper lookup throws, the action stays unset but the
                // voice is still returned.
                JsonObject actionParameters = behavior.intent.parameters;
                String direction = actionParameters.get("direction").getAsString();
                String force = actionParameters.get("force").getAsString();

                if (!TextUtils.isEmpty(direction) && !TextUtils.isEmpty(force)) {
                    try {
                        int actionId = mapper.getActionControl(direction);
                        Action action = new Action();
                        action.bodyActionCode = actionId;
                        action.category = ActionCategoryCode.ACTION_BODY;
                        action.mode = Action.MODE_APPEND;
                        action.parameters = new SparseArray<>();
                        action.parameters.put(Action.PRMTYPE_EXECUTION_TIMES, Integer.valueOf(force));
                        data.action = action;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // When the text check passes, the list holds exactly one record.
        list.add(data);

        return list;
    }

    /**
     * Intent types other than scene, function and action give an empty list.
     */
    private ArrayList<AssembleData> buildResponses(Behavior behavior) {
        ArrayList<AssembleData> list = new ArrayList<>();
        if ("scene".equals(behavior.intent.type) || "function".equals(behavior.intent.type)) {
            // Scene and function intents with emotion data take the multi-chat or emotion-tagged
            // text path; without it they use plain sentence lookup.
            if (behavior.emotion != null) {
                list.addAll(buildEmotionResponses(behavior));

            } else {
                AssembleData data = convertTextResult(behavior.results.get(0));
                if (data != null) {
                    list.add(data);
                }
            }
        } else if ("action".equals(behavior.intent.type)) {
            // Action intents without parameters give an empty list.
            if (behavior.intent.parameters != null) {
                AssembleData data = buildActionData(behavior);
                if (data != null) {
                    list.add(data);
                }
            }
        }
        return list;
    }

    private List<AssembleData> buildEmotionResponses(Behavior behavior) {
        List<AssembleData> list = new ArrayList<>();
        Behavior.ResponseResult result = behavior.results.get(0);
        AssembleData data;
        if (result != null) {
            // A non-empty multi-chat list takes precedence over the single text value.
            if (result.values != null && result.values.mutiChat != null && result.values.mutiChat.size() > 0) {
                list.addAll(buildMutiChatResponses(behavior));

            } else {
                data = convertTextResult(result);
                if (data != null) {
                    // The robot level becomes the mood value of this single text record.
                    data.moodValue = behavior.emotion.robotp;
                    list.add(data);
                }
            }
        }

        return list;
    }

    private List<AssembleData> buildMutiChatResponses(Behavior behavior) {
        List<AssembleData> list = new ArrayList<>();
        // One level is shared by every chat entry, both as the mood value and as the fallback for
        // expression and action.
        int level = behavior.emotion.robotp;
        int emotionId = behavior.emotion.answerEmotionId;
        List<Behavior.ResponseResult.MutiChat> chatList = behavior.results.get(0).values.mutiChat;
        // One record per chat entry, in list order, each holding an expression, an action and a
        // voice.
        for (Behavior.ResponseResult.MutiChat chat : chatList) {
            Expression expression = buildExpression(chat, level);
            Action action = buildAction(chat, level);
            Voice voice = buildVoice(chat, level);
            AssembleData data = new AssembleData();
            data.moodValue = level;
            data.action = action;
            data.expression = expression;
            data.voice = voice;
            list.add(data);
        }
        return list;
    }

    /**
     * Returns null when direction or force is missing or empty, or when the mapper or the integer
     * parse of force throws. Force replaces the fixed 1 as the execution times.
     */
    private AssembleData buildActionData(Behavior behavior) {
        JsonObject actionParameters = behavior.intent.parameters;
        if (!actionParameters.has("direction") || !actionParameters.has("force")) {
            return null;
        }
        String direction = actionParameters.get("direction").getAsString();
        String force = actionParameters.get("force").getAsString();

        if (TextUtils.isEmpty(direction) || TextUtils.isEmpty(force)) {
            return null;
        }
        try {
            int actionId = mapper.getActionControl(direction);
            Action action = new Action();
            action.bodyActionCode = actionId;
            action.category = ActionCategoryCode.ACTION_BODY;
            action.mode = Action.MODE_APPEND;
            action.parameters = new SparseArray<>();
            action.parameters.put(Action.PRMTYPE_EXECUTION_TIMES, Integer.valueOf(force));
            AssembleData data = new AssembleData();
            data.action = action;
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a new list on each call, empty when the behavior yields nothing.
     */
    public ArrayList<AssembleData> generateResponses(Behavior behavior) {

        return buildResponses(behavior);
    }


    /**
     * Returns a new list holding at most one record.
     */
    public ArrayList<AssembleData> generateCustomResponses(Behavior behavior) {

        return buildCustomResponses(behavior);
    }
}
