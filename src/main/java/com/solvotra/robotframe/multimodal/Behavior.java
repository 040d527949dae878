/*
 * Holds one structured reply as public fields with getters and setters: an exception string,
 * intent details, a recommended text, a list of response results, follow-up sequences and emotion
 * values. Nested types model each part. ResponseResult.Values carries the reply text and an
 * optional list of MutiChat phrases, each with its own emotion, scene and semantic codes.
 * AsyncMultiModalProcessor reads the emotion, the first entry of results and that entry's values,
 * so processing needs results to hold at least one element. Nothing here validates or copies the
 * values stored.
 */
package com.solvotra.robotframe.multimodal;

import com.google.gson.JsonObject;

import java.util.List;

public class Behavior {
    public String exception; // 异常
    public IntentInfo intent; // 语义信息
    public Recommend recommend; // 相似问题
    /**
     * Multi-modal processing reads only index 0; a null or empty list makes that processing throw.
     */
    public List<ResponseResult> results; // 返回结果
    public List<Sequence> sequences; // 后置操作
    /**
     * Whether this is null alone decides the processing path: non-null allows the MutiChat route,
     * while null limits the output to plain text.
     */
    public Emotion emotion;

    public Behavior() {
    }

    /**
     * Sets only exception; every other field stays null, so processing this object produces no
     * output.
     */
    public Behavior(String exception) {
        this.exception = exception;
    }

    /**
     * References are stored as passed and the lists are not copied, so later changes made by the
     * caller show through.
     */
    public Behavior(String exception, IntentInfo intent, Recommend recommend, List<ResponseResult> results, List<Sequence> sequences, Emotion emotion) {
        this.exception = exception;
        this.intent = intent;
        this.recommend = recommend;
        this.results = results;
        this.sequences = sequences;
        this.emotion = emotion;
    }

    public Emotion getEmotion() {
        return emotion;
    }

    public String getException() {
        return exception;
    }

    public IntentInfo getIntent() {
        return intent;
    }

    public Recommend getRecommend() {
        return recommend;
    }

    public List<ResponseResult> getResults() {
        return results;
    }

    public List<Sequence> getSequences() {
        return sequences;
    }

    public void setEmotion(Emotion emotion) {
        this.emotion = emotion;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public void setIntent(IntentInfo intent) {
        this.intent = intent;
    }

    public void setRecommend(Recommend recommend) {
        this.recommend = recommend;
    }

    public void setResults(List<ResponseResult> results) {
        this.results = results;
    }

    public void setSequences(List<Sequence> sequences) {
        this.sequences = sequences;
    }

    /**
     * Builds on the toString of each nested part, so a full dump lists every MutiChat phrase; null
     * fields print as null.
     */
    @Override
    public String toString() {
        return "Behavior{" +
                "exception='" + exception + '\'' +
                ", intent=" + intent +
                ", recommend=" + recommend +
                ", results=" + results +
                ", sequences=" + sequences +
                ", emotion=" + emotion +
                '}';
    }

    /**
     * Emotion codes for the reply, stored as ints that default to 0. The processor reads robotp
     * and answerEmotionId from here.
     */
    public static class Emotion {
        public int robotEmotion;
        public int sentenceEmotion;
        public int sentencep;
        public int robotp;
        public int answerEmotionId;
        public String coreference;

        public Emotion() {

        }

        /**
         * The five adjacent int parameters, in the order robotEmotion, sentenceEmotion, sentencep,
         * robotp, answerEmotionId, still compile when two of them are swapped.
         */
        public Emotion(int robotEmotion, int sentenceEmotion, int sentencep, int robotp, int answerEmotionId, String coreference) {
            this.robotEmotion = robotEmotion;
            this.sentenceEmotion = sentenceEmotion;
            this.sentencep = sentencep;
            this.robotp = robotp;
            this.answerEmotionId = answerEmotionId;
            this.coreference = coreference;
        }

        /**
         * The processor reads this and passes it, along with robotp, into action-name resolution.
         */
        public int getAnswerEmotionId() {
            return answerEmotionId;
        }

        public String getCoreference() {
            return coreference;
        }

        public int getRobotEmotion() {
            return robotEmotion;
        }

        /**
         * The processor uses this as the level passed to getEmotionLevel when no MutiChat code is
         * positive.
         */
        public int getRobotp() {
            return robotp;
        }

        public int getSentenceEmotion() {
            return sentenceEmotion;
        }

        public int getSentencep() {
            return sentencep;
        }

        public void setAnswerEmotionId(int answerEmotionId) {
            this.answerEmotionId = answerEmotionId;
        }

        public void setCoreference(String coreference) {
            this.coreference = coreference;
        }

        public void setRobotEmotion(int robotEmotion) {
            this.robotEmotion = robotEmotion;
        }

        public void setRobotp(int robotp) {
            this.robotp = robotp;
        }

        public void setSentenceEmotion(int sentenceEmotion) {
            this.sentenceEmotion = sentenceEmotion;
        }

        public void setSentencep(int sentencep) {
            this.sentencep = sentencep;
        }

        @Override
        public String toString() {
            return "Emotion{" +
                    "robotEmotion=" + robotEmotion +
                    ", sentenceEmotion=" + sentenceEmotion +
                    ", sentencep=" + sentencep +
                    ", robotp=" + robotp +
                    ", answerEmotionId=" + answerEmotionId +
                    ", coreference='" + coreference + '\'' +
                    '}';
        }
    }

    /**
     * Intent details plus string constants, grouped by the comments above them into operation
     * states, intent types and push modes.
     */
    public static class IntentInfo {
        // 状态标识

        public static final String OPERATE_STATE_START = "1000";

        public static final String OPERATE_STATE_STOP = "1003";

        public static final String INTENT_TYPE_START = "start";

        public static final String INTENT_TYPE_STOP = "stop";

        // 意图类型

        public static final String TYPE_SYSTEM_ERROR = "systemError";

        public static final String TYPE_FUNCTION = "function";

        public static final String TYPE_ACTION = "action";

        public static final String TYPE_SCENE = "scene";

        // 推送类型
        public static final String TYPE_PUSH_NOTIFY = "notify";
        public static final String TYPE_PUSH_NOW = "now";
        public static final String TYPE_PUSH_NON_INTERACTIVE = "non-interactive";

        /**
         * Stays 0 when the object is built with the no-argument constructor.
         */
        public int code; // 状态码
        public String type; // 意图类型
        public String operateState; // 状态标识
        public String intentType;  // 指令类型
        public String intentName;  // 指令名称
        public String appKey;      // 应用ID
        /**
         * Free-form Gson JSON, stored and returned by reference, so edits made through
         * getParameters change this object.
         */
        public JsonObject parameters;  // 指令参数
        public IntentInfo() {

        }

        /**
         * Sets only code; all String fields and parameters stay null.
         */
        public IntentInfo(int code) {
            this.code = code;
        }

        /**
         * The five consecutive String parameters, in the order type, operateState, intentType,
         * intentName, appKey, still compile when swapped.
         */
        public IntentInfo(int code, String type, String operateState, String intentType, String intentName, String appKey, JsonObject parameters) {
            this.code = code;
            this.type = type;
            this.operateState = operateState;
            this.intentType = intentType;
            this.intentName = intentName;
            this.appKey = appKey;
            this.parameters = parameters;
        }

        public String getAppKey() {
            return appKey;
        }

        public int getCode() {
            return code;
        }

        public String getIntentName() {
            return intentName;
        }

        public String getIntentType() {
            return intentType;
        }

        public String getOperateState() {
            return operateState;
        }

        public JsonObject getParameters() {
            return parameters;
        }

        public String getType() {
            return type;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setIntentName(String intentName) {
            this.intentName = intentName;
        }

        public void setIntentType(String intentType) {
            this.intentType = intentType;
        }

        public void setOperateState(String operateState) {
            this.operateState = operateState;
        }

        public void setParameters(JsonObject parameters) {
            this.parameters = parameters;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "IntentInfo{" +
                    "code=" + code +
                    ", type='" + type + '\'' +
                    ", operateState='" + operateState + '\'' +
                    ", intentType='" + intentType + '\'' +
                    ", intentName='" + intentName + '\'' +
                    ", appKey='" + appKey + '\'' +
                    ", parameters=" + parameters +
                    '}';
        }
    }

    /**
     * Holds one text string, kept in the recommend field of Behavior.
     */
    public static class Recommend {
        public String text;

        public Recommend() {

        }

        public Recommend(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return "Recommend{" +
                    "text='" + text + '\'' +
                    '}';
        }
    }

    /**
     * One response entry made of a type string and its Values; the processor acts on the text only
     * when the type equals TYPE_TEXT.
     */
    public static class ResponseResult {

        // 返回结果类型
        public static final String TYPE_TEXT = "text";

        public String resultType; //text
        /**
         * May be null. processBehaviorResult checks it before reading mutiChat, but the text path
         * calls getText on it directly, so a text result with null values throws there; the
         * handler then drops that behavior.
         */
        public Values values;

        public ResponseResult() {

        }

        public ResponseResult(String resultType, Values values) {
            this.resultType = resultType;
            this.values = values;
        }

        public String getResultType() {
            return this.resultType;
        }

        public Values getValues() {
            return this.values;
        }

        public void setResultType(String resultType) {
            this.resultType = resultType;
        }

        public void setValues(Values values) {
            this.values = values;
        }

        @Override
        public String toString() {
            return "ResponseResult{" +
                    "resultType='" + resultType + '\'' +
                    ", values=" + values +
                    '}';
        }

        /**
         * Payload of a result. text becomes a plain voice line; a non-empty mutiChat list, when
         * the Behavior has an Emotion, replaces it with one output item per phrase.
         */
        public static class Values {
            public String text; // 回复文本
            public String url; // 链接
            public List<MutiChat> mutiChat; //丰富聊天信息

            public Values() {
            }

            public Values(String text, String url, List<MutiChat> mutiChat) {
                this.text = text;
                this.url = url;
                this.mutiChat = mutiChat;
            }

            /**
             * Returned by reference; the processor walks it in order to build one output item per
             * entry.
             */
            public List<MutiChat> getMutiChat() {
                return mutiChat;
            }

            /**
             * Empty or null text produces no output on the plain text path, as checked with
             * TextUtils.isEmpty.
             */
            public String getText() {
                return text;
            }

            public String getUrl() {
                return url;
            }

            public void setMutiChat(List<MutiChat> mutiChat) {
                this.mutiChat = mutiChat;
            }

            public void setText(String text) {
                this.text = text;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            @Override
            public String toString() {
                return "Code{" +
                        "text='" + text + '\'' +
                        ", url='" + url + '\'' +
                        ", mutiChat=" + mutiChat +
                        '}';
            }
        }

        /**
         * One phrase with three optional codes. Each code defaults to 0, and any value of 0 or
         * below counts as unset when the action name is resolved.
         */
        public static class MutiChat {
            public String phrase;
            public int sentenceScene = 0;
            public int sentenceEmotion = 0;
            public int semantic = 0;

            public MutiChat() {

            }

            /**
             * The parameters run phrase, sentenceScene, sentenceEmotion, semantic, which differs
             * from the lookup priority of sentenceEmotion, sentenceScene, semantic.
             */
            public MutiChat(String phrase, int sentenceScene, int sentenceEmotion, int semantic) {
                this.phrase = phrase;
                this.sentenceScene = sentenceScene;
                this.sentenceEmotion = sentenceEmotion;
                this.semantic = semantic;
            }

            /**
             * Becomes Voice.text unchanged; a null phrase passes through as is.
             */
            public String getPhrase() {
                return phrase;
            }

            public int getSemantic() {
                return semantic;
            }

            public int getSentenceEmotion() {
                return sentenceEmotion;
            }

            public int getSentenceScene() {
                return sentenceScene;
            }

            public void setPhrase(String phrase) {
                this.phrase = phrase;
            }

            public void setSemantic(int semantic) {
                this.semantic = semantic;
            }

            public void setSentenceEmotion(int sentenceEmotion) {
                this.sentenceEmotion = sentenceEmotion;
            }

            public void setSentenceScene(int sentenceScene) {
                this.sentenceScene = sentenceScene;
            }

            @Override
            public String toString() {
                return "MutiChat{" +
                        "phrase='" + phrase + '\'' +
                        ", sentenceScene=" + sentenceScene +
                        ", sentenceEmotion=" + sentenceEmotion +
                        ", semantic=" + semantic +
                        '}';
            }
        }
    }

    /**
     * A follow-up step described by a service string and a text string.
     */
    public static class Sequence {

        // 序列类型
        public static final String SEQUENCE_INTENT_TYPE = "intent";

        public String service;
        public String text;

        public Sequence() {

        }

        public Sequence(String service, String text) {
            this.service = service;
            this.text = text;
        }

        public String getService() {
            return service;
        }

        public String getText() {
            return text;
        }

        public void setService(String service) {
            this.service = service;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return "Sequence{" +
                    "service='" + service + '\'' +
                    ", text='" + text + '\'' +
                    '}';
        }
    }
}
