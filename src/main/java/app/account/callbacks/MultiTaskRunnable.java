/*
 * Runs one of several unrelated jobs on a single target object, chosen by kind. The jobs are: an
 * error dialog on a login screen or cart fragment, a table-invalidation check with observer
 * notification, draining an IPC send queue, running a Runnable at default priority, copying a
 * pending value, bringing up an analytics host's upload components, and registering a trigger. The
 * target is cast to the type each kind expects, so a kind paired with the wrong target fails with
 * ClassCastException when run. The invalidation read lives in queryInvalidatedTables and the queue
 * drain in drainSendQueue.
 */
package app.account.callbacks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.evravan.jewelflowpro.feature_account.LoginActivity;

import app.cart.listeners.CartFragment;
import app.catalogue.AlertDialogHelper;
import app.collections.BuildableSet;
import app.collectionutils.NoElementsSet;
import app.collectionutils.SetFactory;
import app.hostsetup.HostSetup;
import app.ipc.IpcClient;
import app.ipc.IpcConnection;
import app.ipc.IpcRequest;
import app.ipc.MessengerHolder;
import app.ipc.MessengerWrapper;
import app.measurement.tasks.AnalyticsHost;
import app.measurement.tasks.AppMeasurementContainer;
import app.measurement.tasks.ConfigFlags;
import app.measurement.tasks.DeferredRunnable;
import app.measurement.tasks.HostDataSource;
import app.measurement.tasks.LoggerContext;
import app.measurement.tasks.LongPreference;
import app.measurement.tasks.ManifestValidator;
import app.measurement.tasks.TriggerRegistrar;
import app.measurement.tasks.UploadDispatcher;
import app.measurement.tasks.UploadMonitor;
import app.measurement.tasks.UploadPreferences;
import app.measurement.tasks.UploadScheduler;
import app.measurement.tasks.UploadSession;
import app.measurement.tasks.UploadStore;
import app.measurement.tasks.UploadWorker;
import app.measurement.tasks.ValueSnapshot;
import app.push.AppUtils;
import app.sql.SqlDatabase;
import app.sql.SqlQuery;
import app.sql.SqlStatement;
import app.tasks.PairRunnable;
import app.tracking.TableInvalidationTracker;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

// The kind selects which task is run against the target.
public final class MultiTaskRunnable implements Runnable {
    /**
     * Cast per kind in run. The no-argument constructor leaves it null, so it must be assigned
     * before run.
     */
    public Object target;
    public final int kind;

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                AlertDialogHelper.getInstance();
                // Kind 0 expects a LoginActivity, which serves as the Context for both the dialog
                // and its strings.
                Context context = (LoginActivity) target;
                AlertDialogHelper.showErrorDialog(context, context.getString(2131952344), context.getString(2131952343));
                break;
            }
            case 1: {
                TableInvalidationTracker tracker = (TableInvalidationTracker) target;
                // The read lock is taken before the try, so the finally block always releases it,
                // including on the early return below.
                Lock lock = tracker.database.closeLock.readLock();
                lock.lock();
                Set set;
                try {
                    // The check is skipped when the tracker is not ready, when no refresh is
                    // pending, or when the writable database is already in a transaction.
                    // compareAndSet both tests and clears the pending flag, so two runs after one
                    // request refresh only once. Because the || short-circuits, the flag is
                    // cleared only when the tracker is ready, and it stays cleared even if the
                    // transaction test then causes a return.
                    if (!tracker.isReady() || !tracker.pendingRefresh.compareAndSet(true, false)
                            || tracker.database.openHelper().writableDatabase().inTransaction()) {
                        return;
                    }
                    SqlDatabase database = tracker.database.openHelper().writableDatabase();
                    // The read and the cleanup in queryInvalidatedTables share this transaction,
                    // which is committed only if markSuccessful runs before endTransaction.
                    database.beginTransaction();
                    try {
                        set = queryInvalidatedTables();
                        database.markSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                } catch (IllegalStateException e) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e);
                    set = NoElementsSet.INSTANCE;
                } catch (SQLiteException e) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e);
                    set = NoElementsSet.INSTANCE;
                } finally {
                    lock.unlock();
                }
                // Observers are notified only after the lock is released and only when at least
                // one table id came back. The observer map's own monitor guards the iteration.
                if (!set.isEmpty()) {
                    synchronized (tracker.observerMap) {
                        Iterator<Map.Entry<TableInvalidationTracker.Observer, TableInvalidationTracker.ObserverWrapper>> iterator =
                                tracker.observerMap.iterator();
                        while (iterator.hasNext()) {
                            iterator.next().getValue().notifyTables(set);
                        }
                    }
                }
                break;
            }
            case 2:
                drainSendQueue();
                break;

            case 3:
                // Resets the calling thread to priority 0, the platform default, before running
                // the target Runnable on it.
                android.os.Process.setThreadPriority(0);
                ((Runnable) target).run();
                break;
            case 4: {
                ValueSnapshot snapshot = (ValueSnapshot) target;
                // Publishes the pending value as current. The pending value is not cleared.
                snapshot.currentValue = snapshot.pendingValue;
                break;
            }
            case 5: {
                AnalyticsHost analyticsHost = (AnalyticsHost) target;
                // Components are created in a fixed order, and each one is initialized before it
                // is stored on the host. The data source must be non-null, or checkNotNull throws
                // before the later components exist.
                analyticsHost.scheduler().ensureWorkerThread();
                analyticsHost.uploadMonitor = new UploadMonitor(analyticsHost);
                UploadStore analyticsHost2 = new UploadStore(analyticsHost);
                analyticsHost2.initialize();
                analyticsHost.uploadStore = analyticsHost2;
                ConfigFlags configFlags = analyticsHost.configFlags();
                HostDataSource appmeasurementlocal = analyticsHost.dataSource;
                Preconditions.checkNotNull(appmeasurementlocal);
                configFlags.dataSource = appmeasurementlocal;
                UploadPreferences analyticsHost2Local = new UploadPreferences(analyticsHost);
                analyticsHost2Local.initialize();
                analyticsHost.uploadPreferences = analyticsHost2Local;
                UploadScheduler analyticsHost3Local = new UploadScheduler(analyticsHost);
                analyticsHost3Local.initialize();
                analyticsHost.uploadScheduler = analyticsHost3Local;
                UploadWorker analyticsHost1Local = new UploadWorker(analyticsHost);
                analyticsHost1Local.initialize();
                analyticsHost.uploadWorker = analyticsHost1Local;
                UploadSession analyticsHost0Local = new UploadSession(analyticsHost);
                analyticsHost0Local.initialize();
                analyticsHost.uploadSession = analyticsHost0Local;
                analyticsHost.uploadDispatcher = new UploadDispatcher(analyticsHost);

                // A count mismatch is only logged with both counts; startup carries on and
                // initialized is still set.
                if (analyticsHost.initializedComponents != analyticsHost.expectedComponents) {
                    analyticsHost.logger().errorLog.messageWithArgs(analyticsHost.initializedComponents,
                            "Not all upload components initialized", analyticsHost.expectedComponents);
                }
                analyticsHost.initialized = true;
                analyticsHost.scheduler().ensureWorkerThread();
                UploadStore d = analyticsHost.uploadStore;
                AnalyticsHost.checkInitialized(d);
                d.prepare();
                // firstRunTime is written only while it is 0, so the time of the first run is kept
                // and later runs leave it unchanged.
                if (analyticsHost.uploadPreferences.firstRunTime.get() == 0L) {
                    LongPreference longPreference2 = analyticsHost.uploadPreferences.firstRunTime;
                    longPreference2.set(System.currentTimeMillis());
                }
                analyticsHost.start();
                break;
            }
            case 6: {
                // Kind 6 requires an AppMeasurementContainer target. Its validator, registrar and
                // logger are each checked before use.
                AppMeasurementContainer appmeasurementcontainer = (AppMeasurementContainer) target;
                ManifestValidator manifestvalidator = appmeasurementcontainer.validator;
                AppMeasurementContainer.checkComponent(manifestvalidator);
                manifestvalidator.ensureWorkerThread();
                // Only an eligibility of exactly 1 registers, doing so on a new thread through
                // DeferredRunnable kind 2. Any other value logs a notice instead.
                if (manifestvalidator.triggerEligibility() == 1L) {
                    TriggerRegistrar registrar = appmeasurementcontainer.triggerRegistrar;
                    AppMeasurementContainer.checkRegistrar(registrar);
                    DeferredRunnable deferredrunnable = new DeferredRunnable(2);
                    deferredrunnable.target = registrar;
                    new Thread(deferredrunnable).start();
                } else {
                    LoggerContext appmeasurementlogger = appmeasurementcontainer.logger;
                    AppMeasurementContainer.checkLogger(appmeasurementlogger);
                    appmeasurementlogger.noticeLog.message("registerTrigger called but app not eligible");
                }
                break;
            }
            default: {
                // Any kind outside 0 to 6 lands here and must carry a CartFragment. Its
                // hostContext shows the dialog while the fragment supplies the strings.
                AlertDialogHelper.getInstance();
                CartFragment cartFragment = (CartFragment) target;
                AlertDialogHelper.showErrorDialog(cartFragment.hostContext, cartFragment.getString(2131952344),
                        cartFragment.getString(2131952343));
                break;
            }
        }
    }

    /**
     * Fixes kind 5 with the analytics host as target.
     */
    public MultiTaskRunnable(AnalyticsHost analyticsHost, HostSetup rebasedhost) {
        this.kind = 5;
        this.target = analyticsHost;
    }

    public MultiTaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Selects kind 6 without a target, so target must be set before run.
     */
    public MultiTaskRunnable() {
        this.kind = 6;
    }

    /**
     * Sends queued requests one at a time. It stops when the connection is not in state 2, or when
     * the queue is empty, in which case it calls onQueueEmpty first. Under the connection's
     * monitor, each request is moved into activeRequests under its id and a PairRunnable of kind 1
     * is scheduled for 30 seconds later. Building and sending the message happen outside the
     * monitor.
     */
    private void drainSendQueue() {
        while (true) {
            IpcConnection connection = (IpcConnection) target;
            IpcRequest request;
            synchronized (connection) {
                if (connection.state != 2) {
                    return;
                }

                if (connection.pendingRequests.isEmpty()) {
                    connection.onQueueEmpty();
                    return;
                }
                request = (IpcRequest) connection.pendingRequests.poll();
                connection.activeRequests.put(request.requestId, request);
                connection.client.executor.schedule(new PairRunnable(1, connection, request), 30L, TimeUnit.SECONDS);
            }

            // Level 3 is Log.DEBUG, so the request is logged only when debug logging is enabled
            // for this tag.
            if (Log.isLoggable("MessengerIpcClient", 3)) {
                Log.d("MessengerIpcClient", "Sending ".concat(String.valueOf(request)));
            }
            IpcClient client = connection.client;
            Messenger messenger = connection.replyMessenger;

            int what = request.what;
            Context context = client.context;

            // arg1 carries the request id and replyTo the connection's reply messenger. The bundle
            // adds the one-way flag, this app's package name and the request data.
            Message message = Message.obtain();
            message.what = what;
            message.arg1 = request.requestId;
            message.replyTo = messenger;

            Bundle bundle = new Bundle();
            bundle.putBoolean("oneWay", request.isOneWay());
            bundle.putString("pkg", context.getPackageName());
            bundle.putBundle("data", request.data);
            message.setData(bundle);
            try {
                // The direct messenger is preferred, and the wrapper's messenger is used only when
                // it is null. If both are null, an IllegalStateException escapes both the loop and
                // run.
                MessengerHolder holder = connection.messengers;
                Messenger messenger2 = holder.messenger;
                if (messenger2 != null) {
                    messenger2.send(message);
                    continue;
                }
                MessengerWrapper wrapper = holder.wrapper;
                if (wrapper == null) {
                    throw new IllegalStateException("Both messengers are null");
                }
                Messenger messenger3 = wrapper.messenger;
                messenger3.send(message);
            } catch (RemoteException e10) {
                // A RemoteException fails the connection with code 2 and the loop goes on. The
                // next pass returns unless the connection is still in state 2.
                connection.fail(2, e10.getMessage());
            }
        }
    }

    /**
     * Collects the int in column 0 of every row flagged invalidated = 1, closes the cursor, and
     * runs cleanupStatement if any rows were found. Rows whose first column holds 3 and 7 return
     * {3, 7} and run the statement; no rows return an empty set and the statement is not run.
     * cleanupStatement must be set whenever rows are found, or IllegalStateException is thrown.
     * Kind 1 calls this inside its transaction.
     */
    public BuildableSet queryInvalidatedTables() {
        TableInvalidationTracker invalidationTracker = (TableInvalidationTracker) this.target;
        BuildableSet arrayList = new BuildableSet<>();
        Cursor query2 = invalidationTracker.database.query(
                new SqlQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;"), null);
        try {
            while (query2.moveToNext()) {
                arrayList.add(query2.getInt(0));
            }
        } catch (Throwable th2) {
            // On any failure the cursor is closed with the failure passed along, and the failure
            // is rethrown. The normal path closes the cursor below with null.
            try {
                throw th2;
            } finally {
                AppUtils.closeFinally(query2, th2);
            }
        }
        AppUtils.closeFinally(query2, null);
        BuildableSet toSet = SetFactory.build(arrayList);
        if (!toSet.backing.isEmpty()) {
            if (invalidationTracker.cleanupStatement == null) {
                throw new IllegalStateException("Required value was null.".toString());
            }
            SqlStatement statement = invalidationTracker.cleanupStatement;
            if (statement == null) {
                throw new IllegalArgumentException("Required value was null.".toString());
            }
            statement.executeUpdateDelete();
        }
        return toSet;
    }
}
