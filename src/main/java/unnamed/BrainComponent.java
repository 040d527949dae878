/*
 * Turns user text that arrives as message 10300 into either a local action or a cloud conversation
 * request, then turns the cloud's answer into scenario events and speech. handleBrainRequest runs
 * the text through a series of checks and posts a CloudEvent only if every check passes; the
 * event's responder calls back into this class. The responder clears currentMessage, dispatches
 * the returned behaviors by intent type, and calls finishRequest so the next queued message runs.
 * Message 10001 drops queued work, marks any in-flight answer to be ignored, and asks the current
 * scenario to stop.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.solvotra.libs.android.utils.Logger;
import com.solvotra.robotframe.function.FunctionManager;
import com.solvotra.robotframe.function.FunctionRuntimeConfig;
import com.solvotra.robotframe.internal.cloud.CloudEvent;
import com.solvotra.robotframe.internal.cloud.protocol.ResponseInfo;
import com.solvotra.robotframe.internal.cloud.protocol.defaultprotocol.AppStateEntity;
import com.solvotra.robotframe.internal.cloud.protocol.defaultprotocol.DefaultConversationResponder;
import com.solvotra.robotframe.internal.scenario.FrameScenarioManager;
import com.solvotra.robotframe.internal.scenario.ScenarioEvent;
import com.solvotra.robotframe.internal.scenario.ScenarioInfo;
import com.solvotra.robotframe.localcommand.LocalCommandCenter;
import com.solvotra.robotframe.multimodal.AssembleData;
import com.solvotra.robotframe.multimodal.Behavior;
import com.solvotra.robotframe.multimodal.Behaviors;
import com.solvotra.robotframe.multimodal.MultiModalManager;
import com.solvotra.robotframe.multimodal.voice.Voice;
import com.solvotra.robotframe.scenario.ScenarioRuntimeConfig;

import java.util.ArrayList;
import java.util.List;

public class BrainComponent extends ChatComponent {

	/**
	 * Set by resetAndStop while a request is in flight. The next response or error clears it, so
	 * exactly one stale cloud answer is discarded instead of dispatched.
	 */
	private boolean ignoreResponse = false;
	private FrameScenarioManager scenarioManager;
	private LocalCommandCenter localCommandCenter;

	/**
	 * App keys handled on the device. A function behavior for one of these keys is played from its
	 * own sequences instead of going to a scenario. Such behaviors are skipped when default chat
	 * is disallowed. The list is static and shared by every instance, and this class never adds to
	 * it.
	 */
	public final static ArrayList<String> localAppKeys = new ArrayList<>();

	/**
	 * Both managers are fetched once as singletons. By this point the super constructor has
	 * already registered this instance under "BRAIN".
	 */
	public BrainComponent(Context context, Looper looper) {
		super(context, looper);
		scenarioManager = FrameScenarioManager.getInstance();
		localCommandCenter = LocalCommandCenter.getInstance(context);
	}

	/**
	 * Callbacks for the cloud event posted by handleBrainRequest. onConversationResponse and
	 * onError both clear currentMessage and call finishRequest, which frees the component for its
	 * next queued message. onSucess only clears currentMessage and logs.
	 */
	private DefaultConversationResponder conversationResponder = new DefaultConversationResponder() {

		@Override
		public void onConversationResponse(Behaviors behaviors) {
			currentMessage = null;
			Logger.d("Brain", "[CHAT] " + behaviors);
			if (!ignoreResponse) {
				handleBehaviorsResult(behaviors);
			} else {
				ignoreResponse = false;
			}
			// Runs whether or not the answer was dispatched, so a response always advances the
			// queue.
			finishRequest();

		}

		@Override
		public void onSucess(ResponseInfo responseInfo) {
			currentMessage = null;
			Logger.d("Brain", "[CHAT] responseInfo：" + responseInfo);
		}

		@Override
		public void onError(String error) {
			currentMessage = null;
			finishRequest();
			if (ignoreResponse) {
				ignoreResponse = false;
			}
		}

	};

	/**
	 * Codes other than 10300 and 10001 fall through to ChatComponent. There, 10002 clears the
	 * queue without the scenario stop that resetAndStop posts.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10300:
			handleBrainRequest(msg);
			break;
		case 10001:
			resetAndStop();
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

	@Override
	protected String getTag() {
		return "BRAIN";
	}

	/**
	 * Reads the text stored under "ReqBrainContent" and applies four checks in order: NLP allowed
	 * by the main scenario, non-punctuation content, interrupt command, and local command. Each
	 * check that ends the request clears currentMessage, so enqueueMessage can send the next
	 * message directly.
	 */
	private void handleBrainRequest(Message request) {
		String userInput = request.getData().getString("ReqBrainContent");

		// 若主场景不允许nlp请求，直接处理完成
		if (!this.scenarioManager.getMainScenarioInfo().allowNlpRequest) {
			this.currentMessage = null;
			return;
		}

		// Strips the listed ASCII and full-width punctuation, then spaces; if nothing is left, the
		// request ends. For example, "？？ !" is dropped, while "hi!" continues. The unstripped text
		// is what the later checks and the cloud receive.
		if (TextUtils.isEmpty(userInput.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？|-]", "").replace(" ", ""))) {
			this.currentMessage = null;
			return;
		}

		// 试着打断，失败才请求NLP
		if (tryInterrupt(userInput)) {
			this.currentMessage = null;
			return;
		}

		// 尝试处理本地指令，失败才请求NLP
		if (this.localCommandCenter.handleCommand(userInput)) {
			this.currentMessage = null;
			return;
		}

		// appState stays null when no scenario is current, so the cloud event then carries no app
		// state.
		AppStateEntity appState = null;
		ScenarioInfo curInfo = this.scenarioManager.getCurScenario();
		if (curInfo != null) {
			appState = new AppStateEntity();
			appState.appKey = curInfo.scenario.getScenarioAppKey();
			// An empty or null operateState is sent as 0. Any other value must parse as an int, or
			// Integer.valueOf throws NumberFormatException.
			appState.operateState = Integer
					.valueOf(TextUtils.isEmpty(curInfo.operateState) ? "0" : curInfo.operateState);
			appState.intentType = curInfo.intentType;
		}

		// Event 100501 carries the raw input, the app state and conversationResponder. The answer
		// comes back through that responder, not through this method.
		CloudEvent cloudChatEvent = new CloudEvent(100501, userInput, appState,
				conversationResponder);
		eventHub.postEvent(cloudChatEvent);
	}

	/**
	 * On a match, the raw text goes to the scenario manager under "interrupt_extra". Returning
	 * true means no NLP request is made. A missing runtime config matches nothing.
	 */
	private boolean tryInterrupt(String content) {
		ScenarioRuntimeConfig config = this.scenarioManager.getScenarioRuntimeConfig();
		if (config != null && config.isInterruptCmd(content)) {
			Bundle bundle = new Bundle();
			bundle.putString("interrupt_extra", content);
			this.scenarioManager.interrupt(1, bundle);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * With no runtime config, default chat is allowed. It is looked up anew for each behavior in
	 * dispatchBehaviors, through getInstance rather than the field.
	 */
	private boolean allowDefaultChat() {
		FrameScenarioManager scenarioManager = FrameScenarioManager.getInstance();
		ScenarioRuntimeConfig scenarioRuntimeConfig = scenarioManager.getScenarioRuntimeConfig();
		if (scenarioRuntimeConfig == null)
			return true;
		return scenarioRuntimeConfig.allowDefaultChat;
	}

	/**
	 * Empties the queue and, if a request is in flight, flags its answer to be ignored and frees
	 * currentMessage so new requests are sent at once. It then posts event 400002, the same event
	 * stopScenario posts, with intentType "stop" and operateState "1003" for the current scenario.
	 * The chat scenario "os.sys.chat" is never stopped this way.
	 */
	private void resetAndStop() {
		this.pendingMessages.clear();
		if (this.currentMessage != null) {
			this.ignoreResponse = true;
			this.currentMessage = null;
		}
		ScenarioInfo curScenarioInfo = this.scenarioManager.getCurScenario();
		if (curScenarioInfo != null) {
			String appKey = curScenarioInfo.scenario.getScenarioAppKey();
			if (!"os.sys.chat".equals(appKey)) {
				Behavior behavior = new Behavior();
				behavior.intent = new Behavior.IntentInfo();
				behavior.intent.appKey = appKey;
				behavior.intent.operateState = "1003";
				behavior.intent.intentType = "stop";

				ScenarioEvent se = new ScenarioEvent(400002, appKey, behavior);
				eventHub.postEvent(se);
			}

		}
	}

	/**
	 * Sets localState to 0 so isBusy no longer sees state 1, sends the next pending message if
	 * there is one, and then notifies the idle listener. The listener fires even when processNext
	 * has just started another message.
	 */
	private void finishRequest() {
		this.localState.set(0);
		this.processNext();
		if (idleListener != null) {
			idleListener.onIdle();
		}
	}

	/**
	 * A null or empty list only logs a warning. When default chat is disallowed, "scene" behaviors
	 * and behaviors for local app keys are skipped one by one, while the rest still dispatch.
	 */
	private void dispatchBehaviors(Behaviors behaviorsEntity) {
		if (behaviorsEntity == null || behaviorsEntity.behaviors == null || behaviorsEntity.behaviors.size() == 0) {
			Logger.w("Brain", "BRAINS: handleBehaviorsEntity behaviorsEntity is null --->");
			return;
		}

		for (Behavior behavior : behaviorsEntity.behaviors) {
			// 不允许默认闲聊时，跳过场景和本地App的行为
			if (!allowDefaultChat()) {
				String appKey = behavior.intent.appKey;
				if ("scene".equals(behavior.intent.type) || localAppKeys.contains(appKey)) {
					continue;
				}
			}
			dispatchBehavior(behavior);
		}
	}

	/**
	 * In output mode 1, the text is wrapped in one voice AssembleData and sent as a batch carrying
	 * the last flag. In mode 0, it goes out as a plain text message. Any other mode says nothing.
	 * The runtime config is read anew on every call.
	 */
	private void speak(String content, boolean last) {
		FunctionRuntimeConfig functionRuntimeConfig = new FunctionManager(this.context).getFunctionRuntimeConfig();
		if (1 == functionRuntimeConfig.outputMode) {
			ArrayList<AssembleData> assembleDatas = new ArrayList<>();
			AssembleData assembleData = new AssembleData();
			Voice voice = new Voice();
			voice.text = content;
			assembleData.voice = voice;
			assembleDatas.add(assembleData);
			sendAssembleDatas(assembleDatas, last);
		} else if (0 == functionRuntimeConfig.outputMode) {
			speakText(content);
		}
	}

	/**
	 * A null result is spoken as an error marked last. An empty result instead reaches
	 * dispatchBehaviors, which only logs it.
	 */
	private void handleBehaviorsResult(Behaviors behaviorsEntity) {
		if (behaviorsEntity != null) {
			dispatchBehaviors(behaviorsEntity);
		} else {
			speak("Cloud brain error", true);
		}
	}

	/**
	 * 播报文本
	 *
	 * @param text
	 */
	private void speakText(String text) {
		// Queued on the SPEAKER component under code 10200, with the text at "ReqSpeakContent".
		// getComponent throws if no component is registered under that tag.
		Message speakTextMessage = Message.obtain();
		speakTextMessage.what = 10200;
		Bundle speakTextMessageBundle = new Bundle();
		speakTextMessageBundle.putString("ReqSpeakContent", text);
		speakTextMessage.setData(speakTextMessageBundle);
		getComponent("SPEAKER").enqueueMessage(speakTextMessage);
	}

	/**
	 * This is the mode 0 path: each item becomes its own 10202 message, so the speaker queues them
	 * one after another.
	 */
	private void sendEachAssembleData(List<AssembleData> assembleDatas) {
		for (AssembleData assembleData : assembleDatas) {
			sendAssembleData(assembleData);
		}
	}

	private void sendAssembleData(AssembleData assembleData) {
		Message message = Message.obtain();
		message.what = 10202;
		Bundle datas = new Bundle();
		datas.putParcelable("multiModal", assembleData);
		message.setData(datas);
		getComponent("SPEAKER").enqueueMessage(message);
	}

	/**
	 * This is the mode 1 path: the whole list goes in one 10203 message, and "last" tells whether
	 * more output for this behavior follows.
	 */
	private void sendAssembleDatas(ArrayList<AssembleData> assembleDatas, boolean last) {
		Message message = Message.obtain();
		message.what = 10203;
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("assembleData", assembleDatas);
		bundle.putBoolean("last", last);
		message.setData(bundle);
		getComponent("SPEAKER").enqueueMessage(message);
	}

	/**
	 * <p>
	 * 处理function类行为：本地App直接按序列处理，否则交给对应场景
	 *
	 * @param behavior
	 * @param position
	 */
	private void dispatchFunction(Behavior behavior, int position) {
		// Local app keys play their sequences from step 0 whatever position is passed.
		String appKey = behavior.intent.appKey;
		if (localAppKeys.contains(appKey)) {
			dispatchSequence(behavior, 0);
			return;
		}

		// Stays empty when no scenario is current, which makes the chat check below fail.
		String curAppKey = "";
		if (this.scenarioManager.getCurScenario() != null) {
			curAppKey = this.scenarioManager.getCurScenario().scenario.getScenarioAppKey();
		}

		boolean matchScenario = this.scenarioManager.hasScenario(appKey);
		// With no matching scenario, the exception text is spoken only while "os.sys.chat" is
		// current. Otherwise, the behavior is dropped silently.
		if (!matchScenario) {
			// 匹配不到场景，仅在闲聊场景下播报异常文本
			if (this.scenarioManager.getCurScenario() != null && curAppKey.equals("os.sys.chat")) {
				speak(behavior.exception, true);
			}
		} else {
			dispatchIntentState(behavior);
		}
	}

	/**
	 * Start wins over stop. For example, intentType "start" with operateState "1003" still starts
	 * the scenario. Anything neither start nor stop, such as operateState "1001" with no
	 * intentType, continues the scenario.
	 */
	private void dispatchIntentState(Behavior behavior) {
		String startState = "1000";
		String stopState = "1003";

		String operateState = behavior.intent.operateState;
		String intentType = behavior.intent.intentType;

		if ("start".equals(intentType) || startState.equals(operateState)) {
			startScenario(behavior);
		} else if ("stop".equals(intentType) || stopState.equals(operateState)) {
			stopScenario(behavior);
		} else {
			continueScenario(behavior);
		}
	}

	/**
	 * The three scenario methods differ only in event code: 400001 here, 400002 in stopScenario
	 * and 400003 in continueScenario. Each event carries the behavior's app key.
	 */
	private void startScenario(Behavior behavior) {
		String appKey = behavior.intent.appKey;
		ScenarioEvent se = new ScenarioEvent(400001, appKey, behavior);
		eventHub.postEvent(se);
	}

	private void stopScenario(Behavior behavior) {
		String appKey = behavior.intent.appKey;
		ScenarioEvent se = new ScenarioEvent(400002, appKey, behavior);
		eventHub.postEvent(se);
	}

	private void continueScenario(Behavior behavior) {
		String appKey = behavior.intent.appKey;
		ScenarioEvent se = new ScenarioEvent(400003, appKey, behavior);
		eventHub.postEvent(se);
	}

	/**
	 * Converts the whole behavior into multimodal data and sends it in the current output mode.
	 * Modes other than 0 and 1 send nothing.
	 */
	private void produceFunctionOutput(Behavior behavior, boolean last) {
		FunctionRuntimeConfig functionRuntimeConfig = new FunctionManager(this.context).getFunctionRuntimeConfig();
		ArrayList<AssembleData> datas = MultiModalManager.getInstance(this.context).produceMultiModal(behavior);

		if (0 == functionRuntimeConfig.outputMode) {
			sendEachAssembleData(datas);
		} else if (1 == functionRuntimeConfig.outputMode) {
			sendAssembleDatas(datas, last);
		}
	}

	/**
	 * Walks the sequences recursively from position to the end, one call per step. Each step
	 * speaks its text as not last. An "intent" step plays the behavior's results, marked last only
	 * on the final step. With three steps, an "intent" third step sends last true, while an
	 * "intent" first step sends last false.
	 */
	private void dispatchSequence(Behavior behavior, int position) {
		List<Behavior.Sequence> sequences = behavior.sequences;
		if (position < 0 || position >= sequences.size()) {
			return;
		}

		Behavior.Sequence sequence = sequences.get(position);
		if (!TextUtils.isEmpty(sequence.text)) {
			speak(sequence.text, false);
		}
		String service = sequence.service;

		if ("intent".equals(service)) {
			if (position == sequences.size() - 1) {
				dispatchResults(behavior, true);
			} else {
				dispatchResults(behavior, false);
			}
		}

		// 播放下一个
		dispatchSequence(behavior, position + 1);
	}

	/**
	 * Only the first "text" result with non-empty text triggers output, and that output is built
	 * from the whole behavior, not from that result alone. If no such result exists, the exception
	 * text is spoken with last true.
	 */
	private void dispatchResults(Behavior behavior, boolean last) {
		boolean hasTextResult = false;
		for (Behavior.ResponseResult result : behavior.results) {
			if ("text".equals(result.resultType) && !TextUtils.isEmpty(result.values.text)) {
				hasTextResult = true;
				FunctionRuntimeConfig functionRuntimeConfig = new FunctionManager(this.context)
						.getFunctionRuntimeConfig();
				ArrayList<AssembleData> assembleDatas = MultiModalManager.getInstance(this.context)
						.produceMultiModal(behavior);
				Logger.d("Brain", "[CHAT]: assembleDatas: " + assembleDatas);
				if (0 == functionRuntimeConfig.outputMode) {
					sendEachAssembleData(assembleDatas);
				} else if (1 == functionRuntimeConfig.outputMode) {
					sendAssembleDatas(assembleDatas, last);
				}
				break;
			}
		}
		if (!hasTextResult) {
			speak(behavior.exception, true);
		}
	}

	/**
	 * Uses the same step walk as dispatchSequence, but an "intent" step calls
	 * produceFunctionOutput without checking results, so there is no exception fallback.
	 */
	private void dispatchAction(Behavior behavior, int position) {
		List<Behavior.Sequence> sequences = behavior.sequences;

		if (0 <= position && position < sequences.size()) {
			Behavior.Sequence sequence = sequences.get(position);
			if (!TextUtils.isEmpty(sequence.text)) {
				speak(sequence.text, false);
			}
			String service = sequence.service;

			if ("intent".equals(service)) {
				if (position == sequences.size() - 1) {
					produceFunctionOutput(behavior, true);
				} else {
					produceFunctionOutput(behavior, false);
				}
			}
			// 播放下一个
			dispatchAction(behavior, position + 1);
		}
	}

	/**
	 * Routes by intent.type. "function" goes to a scenario or to local sequences. "scene" and
	 * "action" play their sequences. The other listed types and any unknown type do nothing.
	 */
	private void dispatchBehavior(Behavior behavior) {
		String intentType = behavior.intent.type;
		if ("function".equals(intentType)) {
			dispatchFunction(behavior, 0);
		} else if ("scene".equals(intentType)) {
			dispatchSequence(behavior, 0);
		} else if ("action".equals(intentType)) {
			dispatchAction(behavior, 0);
		} else if ("non-interactive".equals(intentType)) {
			// 非交互，暂无处理
		} else if ("now".equals(intentType)) {
			// 立即执行，暂无处理
		} else if ("notify".equals(intentType)) {
			// 通知，暂无处理
		}
	}
}
