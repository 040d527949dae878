package unnamed;

import com.solvotra.libs.android.utils.Logger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class NotificationScheduler {
    ThreadPoolExecutor        executor;
    private RejectedExecutionHandler rejectionHandler;

    public NotificationScheduler() {
        ThreadFactory threadFactory = Executors.defaultThreadFactory();

        // A rejected task is run again, on the submitting thread, when its notification asks for a
        // resend and the scheduler is not shut down; otherwise it is dropped with a warning. The
        // cast holds because submit accepts only NotificationDispatchTask.
        rejectionHandler = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
                NotificationDispatchTask task = (NotificationDispatchTask) runnable;
                if (task.notification.resendOnFailure && !threadPoolExecutor.isShutdown())
                    reschedule(runnable);
                else
                    Logger.w("NotificationScheduler", "Failed to send notification " + task.notification);
            }
        };

        // One core thread, so that a source's notifications (the ASR statuses) arrive in the order
        // sent, growing to eight once the fair queue of eight is full. Idle extra
        // threads end after 30 minutes. A task is rejected when all eight threads are busy and
        // eight tasks are waiting.
        executor = new ThreadPoolExecutor(1, 8, 30, TimeUnit.MINUTES,
                new ArrayBlockingQueue<Runnable>(8, true),
                threadFactory, rejectionHandler);
    }

    /**
     * The pool has no room, so the task runs on the calling thread instead of being offered to the
     * pool again.
     */
    private void reschedule(Runnable runnable) {
        Logger.d("NotificationScheduler", "rescheduleTask:" + runnable);
        executor.remove(runnable);
        runnable.run();
    }

    /**
     * Queued tasks still run after this; the call does not wait for them.
     */
    public void shutdown() {
        Logger.v("NotificationScheduler", "Shutting down");
        if (!executor.isTerminated()) {
            executor.shutdown();
        }
    }

    public void submit(NotificationDispatchTask runnable) {
        executor.execute(runnable);
    }
}
