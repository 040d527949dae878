/*
 * Turns Behavior objects into AssembleData on a HandlerThread and hands each result to a callback.
 * Behaviors wait in one blocking queue and are posted as message 1. Processing them builds
 * AssembleData items, which go into a second queue and are posted as message 2; handling message 2
 * invokes the callback on the handler's looper. A Behavior with an Emotion and a non-empty
 * MutiChat list yields one item per chat entry, each with action, expression and voice; otherwise
 * it yields at most one voice-only item from the text result. initHandler must run before
 * submitBehavior, since every send goes through the handler.
 */
package com.solvotra.robotframe.multimodal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.solvotra.robotframe.multimodal.action.Action;
import com.solvotra.robotframe.multimodal.action.ActionCategoryCode;
import com.solvotra.robotframe.multimodal.expression.Expression;
import com.solvotra.robotframe.multimodal.voice.Voice;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import unnamed.MultimodalMapper;

class AsyncMultiModalProcessor extends HandlerThread {

    private Context context;
    private BehaviorHandler handler; //异步处理
    private LinkedBlockingQueue<Behavior> behaviorQueue; //语义队列
    private LinkedBlockingQueue<AssembleData> assembleQueue; //组装数据队列
    private MultimodalMapper resourceHelper; //资源助手
    /**
     * One field shared by all pending behaviors. Each submitBehavior overwrites it, so items from
     * earlier submissions that are delivered later reach the latest callback.
     */
    private MultiModalProcessCallback callback;

    public AsyncMultiModalProcessor(Context context) {
        super("AsyncMultiModalProcessor");
        this.context = context;
        this.behaviorQueue = new LinkedBlockingQueue<>();
        this.assembleQueue = new LinkedBlockingQueue<>();
        this.resourceHelper = MultimodalMapper.getInstance(context);
    }

    public void initHandler(Looper looper) {
        handler = new BehaviorHandler(looper);
    }

    /**
     * 提交数据
     *
     * @param behavior 语义对象
     * @param callback 回调
     */
    public void submitBehavior(Behavior behavior, MultiModalProcessCallback callback) {
        this.callback = callback;
        try {
            behaviorQueue.put(behavior);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Posts at most one queued behavior per call; after processing, processBehavior calls
        // sendNextBehavior again to drain the rest.
        sendNextBehavior();
    }

    public class BehaviorHandler extends Handler {

        public BehaviorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 1 carries a Behavior and message 2 an AssembleData; any other value falls
            // through to the default Handler handling.
            switch (msg.what) {
                case 1:
                    try {
                        Behavior behavior = (Behavior) msg.obj;
                        processBehavior(behavior);
                    } catch (Exception e) {
                        sendNextBehavior();
                    }
                    return;
                case 2:
                    try {
                        AssembleData assembleData = (AssembleData) msg.obj;
                        // Notify caller
                        notifyCallback(assembleData);
                    } catch (Exception e) {
                        sendNextAssembleData();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 创建回应（包括动作，表情，语言）
     *
     * @param bhv 网络数据
     */
    private void processBehavior(Behavior bhv) {
        // A non-null Emotion selects the multi-chat path; without it, only the first result is
        // read as plain text.
        if (bhv.getEmotion() != null) {
            processBehaviorResult(bhv);
            sendNextBehavior();
            return;
        }
        processTextResult(bhv.getResults().get(0));
        sendNextBehavior();
    }

    /**
     * 通知主调方
     */
    private void notifyCallback(AssembleData assembleData) {
        if (callback != null) {
            callback.onGenMultiModal(assembleData);
        }
    }

    private void sendNextAssembleData() {
        // poll returns null on an empty queue, and then nothing is sent.
        AssembleData assembleData = assembleQueue.poll();
        if (assembleData != null) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = assembleData;
            handler.sendMessage(msg);
        }
    }

    private void processTextResult(Behavior.ResponseResult responseResult) {
        if (responseResult == null) {
            return;
        }
        // Only a result of type text with non-empty text produces an item, and that item carries
        // only a voice: moodValue stays 0, and action and expression stay null.
        if (Behavior.ResponseResult.TYPE_TEXT.equals(responseResult.getResultType())) {
            if (!TextUtils.isEmpty(responseResult.getValues().getText())) {
                AssembleData assembleData = new AssembleData();
                Voice voice = new Voice();
                voice.text = responseResult.getValues().getText();
                assembleData.voice = voice;
                try {
                    assembleQueue.put(assembleData);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                sendNextAssembleData();
            }
        }
    }

    private void sendNextBehavior() {
        Behavior nextBhv = behaviorQueue.poll();
        if (nextBhv != null) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = nextBhv;
            handler.sendMessage(msg);
        }
    }

    private void processBehaviorResult(Behavior bhv) {
        Behavior.ResponseResult responseResult = bhv.getResults().get(0);
        if (responseResult != null) {
            // Each link of the chain is null-checked, so a missing Values or an empty MutiChat
            // list falls back to the plain text result.
            if (responseResult.getValues() != null && responseResult.getValues().getMutiChat() != null && responseResult.getValues().getMutiChat().size() > 0) {
                processMultiChat(bhv);
            } else {
                processTextResult(responseResult);
            }
        }
    }

    private void processMultiChat(Behavior bhv) {
        int robotEmojType = bhv.getEmotion().getRobotp();
        int intentEmojType = bhv.getEmotion().getAnswerEmotionId();
        List<Behavior.ResponseResult.MutiChat> mutiChats = bhv.getResults().get(0).getValues().getMutiChat();
        // Builds one AssembleData per chat entry, queued in list order. Each put is followed by a
        // send, so the entries reach the callback in that order, one message each.
        for (Behavior.ResponseResult.MutiChat mutiChat : mutiChats) {
            String actionName = resolveActionName(mutiChat, robotEmojType, intentEmojType);
            Expression expression = createExpression(actionName);
            Action action = createAction(actionName);
            Voice voice = createVoice(actionName, mutiChat.getPhrase());
            AssembleData data = new AssembleData();
            data.action = action;
            data.expression = expression;
            data.voice = voice;
            try {
                assembleQueue.put(data);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            sendNextAssembleData();
        }
    }

    private Action createAction(String actionName) {
        Action action = new Action();
        // Appends a body action that runs once; its code comes from the mapper's lookup of the
        // action name.
        action.bodyActionCode = resourceHelper.getEmotionCode(actionName); //动作
        action.category = ActionCategoryCode.ACTION_BODY;
        action.mode = Action.MODE_APPEND;
        action.parameters = new SparseArray<>();
        action.parameters.put(Action.PRMTYPE_EXECUTION_TIMES, 1);
        return action;
    }

    private Expression createExpression(String actionName) {
        Expression expression = new Expression();
        // The expression name is the mapper's emotion tag for the same action name that
        // createAction uses.
        expression.emojName = resourceHelper.getEmotionTag(actionName);
        return expression;
    }

    private Voice createVoice(String actionName, String phrase) {
        Voice voice = new Voice();
        voice.text = phrase;
        return voice;
    }

    /**
     * 解析动作名称的规则
     * 1.从文案表中拿 动作。
     * 2.如果文案表没有则从 robot.p 中 拿。
     */
    private String resolveActionName(Behavior.ResponseResult.MutiChat mutiChat, int robotp, int intentEmoji) {
        String actionName = null;
        int semantic = mutiChat.getSemantic();
        int sentencep = mutiChat.getSentenceEmotion();
        int sentenceScene = mutiChat.getSentenceScene();
        // The first positive value wins, in the order sentenceEmotion, sentenceScene, semantic;
        // for example, the values 0, 5, 9 give getEmotionName(5). When all three are 0 or below,
        // the robotp level goes through getEmotionLevel instead.
        if (sentencep > 0) {
            actionName = resourceHelper.getEmotionName(sentencep);
        } else if (sentenceScene > 0) {
            actionName = resourceHelper.getEmotionName(sentenceScene);
        } else if (semantic > 0) {
            actionName = resourceHelper.getEmotionName(semantic);
        } else {
            actionName = resourceHelper.getEmotionLevel(robotp);
        }
        return actionName;
    }
}
