/*
 * Base Handler for named components that each work on one message at a time on a given Looper.
 * Each instance registers itself by getTag() in a static map during construction, and getComponent
 * uses that map so components can post messages to one another. enqueueMessage sends a message
 * straight to the handler when currentMessage is null and otherwise queues it. A subclass must
 * call processNext once it finishes, or queued messages never run.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solvotra.libs.android.eventhub.EventHub;
import com.solvotra.libs.android.utils.Logger;
import com.solvotra.robotframe.internal.function.FrameFunctionManager;
import com.solvotra.robotframe.internal.scenario.chat.ChatComponentUninitializedException;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ChatComponent extends Handler {
	protected Context context;
	protected Message currentMessage;
	protected LinkedBlockingQueue<Message> pendingMessages;
	protected AtomicInteger localState;
	protected EventHub eventHub;
	protected FrameFunctionManager functionManager;

	public static HashMap<String, ChatComponent> componentRegistry = new HashMap<>();

	protected abstract String getTag();

	public static ChatComponent getComponent(String tag) {
		if (componentRegistry.get(tag) == null) {
			throw new ChatComponentUninitializedException();
		}
		return componentRegistry.get(tag);
	}

	public ChatComponent(Context context, Looper looper) {
		super(looper);

		this.currentMessage = null;
		this.localState = new AtomicInteger(0);

		this.context = context;
		this.pendingMessages = new LinkedBlockingQueue<>();
		this.eventHub = EventHub.getDefault();
		// getTag() runs from this constructor, before the subclass's fields are set, so it must
		// return a constant. A later instance with the same tag replaces the earlier one.
		componentRegistry.put(getTag(), this);
		functionManager = FrameFunctionManager.getInstance();
	}

	public void enqueueMessage(Message message) {
		if (this.currentMessage == null) {
			this.currentMessage = message;
			sendMessage(message);
		} else {
			try {
				this.pendingMessages.put(message);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	protected ComponentListener idleListener;

	public void setIdleListener(ComponentListener l) {
		idleListener = l;
	}

	public boolean isBusy() {
		// Busy if anything is queued, a message is in flight, or localState is 1.
		boolean busy = !(this.pendingMessages.size() == 0 && this.localState.get() != 1 && this.currentMessage == null);
		Logger.d(getTag(), "[CHAT] is busy:" + busy + ", mLocalState:" + localState.get());
		return busy;
	}

	public void processNext() {
		this.currentMessage = null;

		Message message = this.pendingMessages.poll();
		if (message != null) {
			enqueueMessage(message);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// Code 10002 empties the queue and frees currentMessage, so the next enqueued message
			// is sent at once.
			case 10002:
				this.pendingMessages.clear();
				this.currentMessage = null;
				break;
			default:
				super.handleMessage(msg);
				break;
		}
	}
}
