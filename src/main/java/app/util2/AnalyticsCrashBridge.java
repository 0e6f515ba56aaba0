package app.util2;

import actor.ActorMessage;
import actor.DrainTask;
import actor.MessageConsumer;

import analytics.OriginEventLogger;

import app.callbacks.MessageCallback;
import app.callbacks.ResultCallback;
import app.matrix.coroutines.MatrixEventRouter;
import app.ui2.MultiModeLambda;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import coroutines.Job;
import coroutines.Launcher;
import coroutines.Scope;

import crashlog.CrashLogger;

import functions.BiCallback;

import geometry.PathPoint;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlinx.coroutines.channels.ClosedSendChannelException;

import messaging.Channels;
import messaging.MessageChannel;
import messaging.SendResult;

/**
 * The meaning of each field depends on kind. first is the only mutable field, because onResult
 * swaps its latch in and out.
 */
public final class AnalyticsCrashBridge implements MessageCallback, ResultCallback {

    public final int kind;

    public final Object third;

    public final Object host;

    public final Object second;

    public Object first;

    public AnalyticsCrashBridge(Object host, Object second, Object third, Object first, int kind) {
        this.kind = kind;
        this.host = host;
        this.second = second;
        this.third = third;
        this.first = first;
    }

    public void offer(ActorMessage.Update message) {
        // trySend never suspends. A closed channel rethrows its close cause, or
        // ClosedSendChannelException when it was closed without one.
        Object result = ((MessageChannel) third).trySend(message);
        if (result instanceof SendResult.Closed) {
            Throwable cause = ((SendResult.Closed) result).cause;
            if (cause == null) {
                throw new ClosedSendChannelException("Channel was closed normally");
            }
            throw sneakyThrow(cause);
        }
        if (result instanceof SendResult.Failed) {
            throw new IllegalStateException("Check failed.".toString());
        }
        // Only the first pending message starts the consumer
        if (((AtomicInteger) first).getAndIncrement() == 0) {
            DrainTask drainTask = new DrainTask(this, null);
            Launcher.launch((Scope) host, null, drainTask, 3);
        }
    }

    @Override
    public void onMessage(String str, Bundle bundle) {
        // Counts down only while onResult is waiting. Other event names are ignored.
        CountDownLatch latch = (CountDownLatch)this.first;
        if (latch == null) {
            return;
        }
        if ("_ae".equals(str)) {
            latch.countDown();
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 1:
                // Example: a width of 2 gives <path stroke-width="2" d="M, then start, then the
                // commands collected in host, then "/>.
                return new StringBuilder("<path stroke-width=\"").append((Integer) second).append("\" d=\"")
                        .append(Character.valueOf('M')).append((PathPoint) third).append((StringBuilder) host)
                        .append("\"/>").toString();
            default:
                return super.toString();
        }
    }

    @Override
    public void onResult(Bundle bundle) {
        // Locking on third allows one wait at a time. The latch is created before logging, so a
        // callback that arrives immediately is not missed. The wait is 500 in the given unit and
        // then proceeds. Clearing first afterwards makes late callbacks no-ops.
        synchronized (this.third) {
            CrashLogger logger = CrashLogger.instance;
            logger.debug("Logging event _ae to Firebase Analytics with params " + bundle);
            this.first = new CountDownLatch(1);
            ((OriginEventLogger)this.host).logEvent(bundle);
            logger.debug("Awaiting app exception callback from Analytics...");
            try {
                if (((CountDownLatch)this.first).await(500, (TimeUnit)this.second)) {
                    logger.debug("App exception callback received from Analytics listener.");
                } else {
                    logger.warn("Timeout exceeded while awaiting app exception callback from Analytics listener.", null);
                }
            } catch (InterruptedException e) {
                Log.e(
                        "FirebaseCrashlytics", "Interrupted while awaiting app exception callback from Analytics listener.", null);
            }
            this.first = null;
        }
    }

    public AnalyticsCrashBridge(PathPoint start, Integer strokeWidth) {
        this.kind = 1;
        this.second = strokeWidth;
        this.third = start;
        // host starts with "c" after the move to start, ready for appended curve points.
        this.first = start;
        this.host = new StringBuilder();
        ((StringBuilder)this.host).append(Character.valueOf('c'));
    }

    public AnalyticsCrashBridge(Scope scope, MatrixEventRouter onComplete, BiCallback onUndeliveredElement,
                                MessageConsumer consumer) {
        this.kind = 2;
        this.host = scope;
        this.second = consumer;
        this.third = Channels.create(Integer.MAX_VALUE);
        // The counter starts at 0, so the first offer launches the consumer. The completion
        // handler is only registered when the scope has a Job.
        this.first = new AtomicInteger(0);
        Job job = scope.getContext().get(Job.Key.INSTANCE);
        if (job != null) {
            job.onCompletion(new MultiModeLambda(onComplete, this, onUndeliveredElement));
        }
    }

    public AnalyticsCrashBridge(RelativeLayout layout, View view, RelativeLayout innerLayout,
                                TextView firstText, TextView secondText) {
        this.kind = 5;
        this.host = view;
        this.second = innerLayout;
        this.third = firstText;
        this.first = secondText;
    }

    public AnalyticsCrashBridge(OriginEventLogger logger, TimeUnit timeUnit) {
        this.kind = 4;
        this.third = new Object();
        this.host = logger;
        this.second = timeUnit;
    }

    // Lets a checked Throwable pass without a throws clause
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
