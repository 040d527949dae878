/*
 * Robolectric tests for the frame's messaging: EventHub routing by subscriber descriptor under an
 * EventPolicy, StateMachine passing messages through parent states, NotificationManager delivering
 * by action, and NotificationScheduler's handling of an overflow. EventHub.getDefault is a shared
 * singleton, so subscribers created through subscribe are tracked and unregistered in tearDown,
 * and the policy is reset there. Work that runs on named looper threads is flushed with
 * idleLoopers before asserting. The log list records deliveries, state entries and exits, and
 * processed messages in order.
 */
package com.solvotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.solvotra.libs.android.eventhub.Event;
import com.solvotra.libs.android.eventhub.EventHub;
import com.solvotra.libs.android.eventhub.Subscriber;
import com.solvotra.robotframe.interceptor.InterceptCallback;
import com.solvotra.robotframe.interceptor.State;
import com.solvotra.robotframe.interceptor.StateMachine;
import com.solvotra.robotframe.internal.function.tts.TTSEvent;
import com.solvotra.robotframe.internal.scenario.ScenarioEvent;
import com.solvotra.robotframe.notification.Notification;
import com.solvotra.robotframe.notification.NotificationFilter;
import com.solvotra.robotframe.notification.NotificationManager;
import com.solvotra.robotframe.notification.Receiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import unnamed.NotificationDispatchTask;
import unnamed.NotificationScheduler;

@RunWith(RobolectricTestRunner.class)
public class FrameEventsTest {
    /**
     * Entries look like "descriptor:eventType", "enter name", "exit name" or "name what".
     */
    private final List<String> log = new ArrayList<>();
    /**
     * Kept so tearDown can remove these subscribers from the shared hub.
     */
    private final List<Subscriber> registered = new ArrayList<>();

    private Subscriber subscribe(final String descriptor, final Runnable onEvent) {
        Subscriber s = new Subscriber() {
            @Override
            protected String myDescriptor() {
                return descriptor;
            }

            @Override
            public int onEvent(Event event) {
                log.add(descriptor + ":" + event.eventType);
                // Optional hook, run after logging; it lets a test change subscriptions while an
                // event is being delivered.
                if (onEvent != null) onEvent.run();
                return 1;
            }
        };
        EventHub.getDefault().registerSubscriber(s);
        registered.add(s);
        return s;
    }

    /**
     * Looper threads are matched by name, and only the named ones are idled, so queued work on
     * those threads runs on the test thread.
     */
    private static void idleLoopers(String... names) {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            for (String name : names) {
                if (looper.getThread().getName().equals(name)) shadowOf(looper).idle();
            }
        }
    }

    @After
    public void tearDown() {
        for (Subscriber s : registered) EventHub.getDefault().unRegisterSubscriber(s);
        EventHub.getDefault().setEventPolicy(null);
    }

    /** Events reach only the subscribers named by their target, in posting order, gated by the policy. */
    @Test
    public void eventHubRoutesByDescriptorUnderPolicy() {
        final boolean[] open = {false};
        EventHub hub = EventHub.getDefault();
        hub.setEventPolicy(new EventHub.EventPolicy() {
            @Override
            public boolean isEventPostable(Event event) {
                // The policy is checked when an event is posted: 400001 is dropped even though the
                // policy opens before the looper is idled.
                return open[0];
            }

            @Override
            public boolean isEventReceivable(Event event, Subscriber subscriber) {
                // Checked per subscriber at delivery, so 400003 is posted but reaches no
                // subscriber.
                return event.eventType != 400003;
            }
        });
        Subscriber scenarios = subscribe(ScenarioEvent.DES, null);
        hub.registerSubscriber(scenarios); // a second registration keeps one entry
        subscribe("TTSEvent", null);

        hub.postEvent(new ScenarioEvent(400001)); // policy closed: dropped
        open[0] = true;
        hub.postEvent(new TTSEvent(100102));
        hub.postEvent(new ScenarioEvent(400003, "x")); // not receivable
        hub.postEvent(new ScenarioEvent(400002, "x"));
        idleLoopers("EventHub");

        // Trace: 400001 is dropped at posting, 100102 goes to TTSEvent, 400003 is not receivable,
        // and 400002 goes to ScenarioEvent, in the order posted.
        assertEquals(List.of("TTSEvent:100102", "ScenarioEvent:400002"), log);
    }

    /** A subscriber may join or leave while an event is delivered; the newcomer gets the next event. */
    @Test
    public void subscribersMayChangeDuringDelivery() {
        final Subscriber[] late = new Subscriber[1];
        subscribe("ManualCloudEvent", new Runnable() {
            @Override
            public void run() {
                // Only the first delivery adds a subscriber, so just one late subscriber is
                // created.
                if (late[0] == null) late[0] = subscribe("ManualCloudEvent", null);
            }
        });
        Event event = new Event() {
            @Override
            public String getTargetSubscriber() {
                return "ManualCloudEvent";
            }
        };
        event.eventType = 100801;
        EventHub.getDefault().postEvent(event);
        EventHub.getDefault().postEvent(event);
        idleLoopers("EventHub");
        // Three deliveries: the first event reaches only the original subscriber, and the second
        // reaches it and the late one.
        assertEquals(3, log.size());
    }

    class Named extends State {
        final String name;

        Named(String name) {
            this.name = name;
        }

        /**
         * target is the state to move to on message 2; handles is the one what this state claims,
         * with -1 meaning none.
         */
        State target;
        int handles = -1;

        @Override
        public void enter() {
            log.add("enter " + name);
        }

        @Override
        public void exit() {
            log.add("exit " + name);
        }

        @Override
        public boolean processMessage(Message msg) {
            log.add(name + " " + msg.what);
            if (target != null && msg.what == 2) sm.transitionTo(target);
            // Returning false passes the message to the parent state.
            return msg.what == handles;
        }
    }

    private StateMachine sm;

    /**
     * Children pass what they do not handle to their parents; an event's callback hears whether a
     * state intercepted it; a transition to an ancestor exits and re-enters it; messages sent
     * before start wait for it.
     */
    @Test
    public void stateMachineInterceptsThroughStateHierarchy() {
        sm = new StateMachine("SMTEST") {
        };
        Named base = new Named("base"), child = new Named("child");
        base.handles = 1;
        child.target = base;
        sm.addState(base);
        // child sits under base, and starting in child enters base first, then child.
        sm.addState(child, base);
        sm.setInitialState(child);

        final List<String> answers = new ArrayList<>();
        InterceptCallback callback = new InterceptCallback() {
            @Override
            public int onEventHandled(Event event, Object data) {
                return 0;
            }

            @Override
            public void onEventIntercepted(Message msg) {
                answers.add("intercepted " + msg.what);
            }

            @Override
            public void onEventNotIntercepted(Message msg) {
                answers.add("passed " + msg.what);
            }
        };
        // Sent before start; the log shows it processed only after both states are entered.
        sm.sendMessage(7);
        sm.start();
        for (int what : new int[]{1, 3}) {
            TTSEvent event = new TTSEvent(what);
            event.setEventCallback(callback);
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = event;
            // Called directly: base handles 1, so the callback hears "intercepted 1"; no state
            // handles 3, so it hears "passed 3".
            assertEquals(0, sm.handleMessage(msg));
        }
        // child asks for a move to base on 2; neither state handles 2, so base sees it too, then
        // child and base exit and base is entered again.
        sm.sendMessage(2);
        idleLoopers("SMTEST");

        assertEquals(List.of("enter base", "enter child", "child 7", "base 7", "child 1", "base 1",
                "child 3", "base 3", "child 2", "base 2", "exit child", "exit base", "enter base"), log);
        assertEquals(List.of("intercepted 1", "passed 3"), answers);
    }

    /** Notifications reach every receiver of their action on the scheduler's threads. */
    @Test
    public void notificationsReachReceiversByAction() throws Exception {
        final LinkedBlockingQueue<String> got = new LinkedBlockingQueue<>();
        class Probe extends Receiver {
            final String name;

            Probe(String name) {
                this.name = name;
            }

            @Override
            protected void onReceive(Notification n) {
                got.add(name + " " + n.action + " " + n.arg1);
            }
        }
        NotificationManager manager = NotificationManager.get();
        // Receiver a takes robot.state and connection.status; b is registered for
        // connection.status only.
        NotificationFilter both = new NotificationFilter("robot.state");
        both.addAction("connection.status");
        Probe a = new Probe("a"), b = new Probe("b");
        manager.registerNotificationReceiver(both, a);
        manager.registerNotificationReceiver(new NotificationFilter("connection.status"), b);

        Notification n = new Notification("connection.status", true);
        n.arg1 = 1;
        manager.sendNotification(n);
        // Receivers run on scheduler threads, so arrival order is not fixed; each poll waits up to
        // 5 s and membership is checked rather than order.
        List<String> two = List.of(got.poll(5, TimeUnit.SECONDS), got.poll(5, TimeUnit.SECONDS));
        assertEquals(true, two.containsAll(List.of("a connection.status 1", "b connection.status 1")));

        // Unregistering goes on past an action that has no receivers left.
        NotificationFilter gone = new NotificationFilter("asr.status");
        gone.addAction("connection.status");
        // b's filter now lists asr.status first, which has no receivers; unregistering must still
        // go on to remove b from connection.status.
        b.filter = gone;
        manager.unregisterNotificationReceiver(b);
        manager.unregisterNotificationReceiver(a);
        manager.sendNotification(new Notification("connection.status", false));
        // With both receivers gone, nothing should arrive within 300 ms.
        assertNull(got.poll(300, TimeUnit.MILLISECONDS));
    }

    /**
     * A resend that finds all eight threads busy and the queue full is delivered on the sender's
     * thread; after shutdown it is dropped.
     */
    @Test
    public void aResendIntoAFullSchedulerIsDeliveredByTheSender() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        final List<String> got = new CopyOnWriteArrayList<>();
        List<Receiver> receivers = List.of(new Receiver() {
            @Override
            protected void onReceive(Notification n) {
                // Resent notifications record the thread they ran on; the others block until
                // release.
                if (n.resendOnFailure) got.add(n.action + " on " + Thread.currentThread().getName());
                else try {
                    release.await();
                } catch (InterruptedException e) {
                    // the test is over
                }
            }
        });
        NotificationScheduler scheduler = new NotificationScheduler();
        // Sixteen blocking holds are meant to take all eight threads and fill the queue.
        for (int i = 0; i < 16; i++) scheduler.submit(new NotificationDispatchTask(new Notification("hold", false), receivers));
        scheduler.submit(new NotificationDispatchTask(new Notification("resend", true), receivers));
        // The resend ran on the test thread, before submit returned.
        assertEquals(List.of("resend on " + Thread.currentThread().getName()), got);
        // Lets the held tasks finish before shutdown.
        release.countDown();
        scheduler.shutdown();
        scheduler.submit(new NotificationDispatchTask(new Notification("late", true), receivers));
        // The resend submitted after shutdown is dropped, not run on the sender's thread.
        assertEquals(1, got.size());
    }
}
