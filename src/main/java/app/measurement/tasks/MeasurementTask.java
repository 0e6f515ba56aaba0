/*
 * Runs one of several measurement jobs on whatever thread executes it, with taskId choosing the
 * job in run() and the untyped target and extra fields carrying that job's inputs. Task 0 carries
 * out the full startup sequence of a MeasurementRuntime: it builds and initializes the components,
 * settles default consent and DMA consent, persists app identifiers, and starts collection and
 * uploads. Tasks 1 to 5 each make a single hand-off: app info to a host, a DMA consent policy to
 * storage, the current screen to the service, a newly connected service to its client, and a
 * consent event to a dispatcher. Any other id puts a queued event onto an event queue. Each branch
 * casts target and extra to the types it expects, so the constructor used must match the id.
 */
package app.measurement.tasks;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import app.core.VoidResult;
import app.predicates.ConsentCallback;
import app.predicates.ConsentDispatcher;
import app.predicates.ConsentEvent;
import app.measurement.tasks.EventQueue;
import app.measurement.tasks.QueuedEvent;
import app.service.ServiceTask;
import app.util3.PackageInfoHelper;

import com.google.android.gms.internal.measurement.zzdq;
import com.google.android.gms.internal.measurement.zznx;
import com.google.android.gms.internal.measurement.zzpz;
import com.google.android.gms.internal.measurement.zzqx;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class MeasurementTask implements Runnable {
    // Selects the job that run() performs
    public final int taskId;
    /**
     * Both payload fields are public and mutable, and run() casts them according to taskId without
     * checking, so a value of the wrong type raises ClassCastException when the task runs.
     */
    public Object extra;
    public Object target;


    /**
     * Selects task 1 and leaves extra and target null, so before run() they must hold a
     * ServiceHolder and an AppInfo, which that branch dereferences.
     */
    public MeasurementTask() {
        this.taskId = 1;
    }

    /**
     * Fixes the id at 5, so run() passes the event to the callback, which must also be a
     * ConsentDispatcher because that branch casts it.
     */
    public MeasurementTask(ConsentEvent event, ConsentCallback callback) {
        this.taskId = 5;
        this.extra = event;
        this.target = callback;
    }

    /**
     * Generic form: ids 0 to 5 select the matching branch, and any other value, negatives
     * included, falls to the default queueing branch.
     */
    public MeasurementTask(int id, Object target, Object extra) {
        this.taskId = id;
        this.extra = extra;
        this.target = target;
    }


    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                {
                    // Finishes startup of the measurement runtime
                    MeasurementRuntime runtime = (MeasurementRuntime) this.target;
                    // Startup needs the runtime as target and an InitConfig as extra, and it must
                    // run on the scheduler's worker thread. checkOnWorkerThread enforces that
                    // before any component is created.
                    WorkerScheduler scheduler = runtime.scheduler;
                    MeasurementRuntime.checkComponent(scheduler);
                    scheduler.checkOnWorkerThread();
                    // Each new component is initialized before it is stored on the runtime, so the
                    // later steps, which read runtime.appMetadata and runtime.serviceClient, see
                    // fully set-up objects.
                    PlatformComponent platform = new PlatformComponent(runtime);
                    platform.initializeComponent();
                    runtime.platform = platform;
                    InitConfig initConfig = (InitConfig) this.extra;
                    long startTimestamp = initConfig.startTimestamp;
                    AppMetadata metadata = new AppMetadata(runtime);
                    // Clears the metadata's cached timestamp and value before initialize(), so it
                    // starts from the InitConfig start time with no cached result.
                    metadata.cachedTimestamp = 0L;
                    metadata.cachedValue = null;
                    metadata.startTimestamp = startTimestamp;
                    metadata.initialize();
                    runtime.appMetadata = metadata;
                    SessionTracker sessionTracker = new SessionTracker(runtime);
                    sessionTracker.initialize();
                    runtime.sessionTracker = sessionTracker;
                    EventManager eventManager = new EventManager(runtime);
                    eventManager.initialize();
                    runtime.serviceClient = eventManager;
                    MeasurementUtils utils = runtime.utils;
                    // utils, preferences and appMetadata follow the same one-time protocol: a
                    // second attempt throws IllegalStateException, and each success adds one to
                    // initializedComponents, which is compared against expectedComponents further
                    // down.
                    if (utils.initialized) {
                        throw new IllegalStateException("Can't initialize twice");
                    }
                    utils.onInitialize();
                    ((MeasurementRuntime) utils.runtime).initializedComponents.incrementAndGet();
                    utils.initialized = true;
                    PreferencesStore preferences = runtime.preferences;
                    if (preferences.initialized) {
                        throw new IllegalStateException("Can't initialize twice");
                    }
                    preferences.onInitialize();
                    ((MeasurementRuntime) preferences.runtime).initializedComponents.incrementAndGet();
                    preferences.initialized = true;
                    AppMetadata registeredMetadata = runtime.appMetadata;
                    if (registeredMetadata.initialized) {
                        throw new IllegalStateException("Can't initialize twice");
                    }
                    registeredMetadata.onInitialize();
                    ((MeasurementRuntime) registeredMetadata.runtime).initializedComponents.incrementAndGet();
                    registeredMetadata.initialized = true;
                    LoggerContext logger = runtime.logger;
                    MeasurementRuntime.checkComponent(logger);
                    // The constant is only logged as the measurement version together with the
                    // verbose-logging hint; nothing else reads it.
                    Long version = 88000L;
                    MeasurementLogger infoLog = logger.info;
                    infoLog.logValue("App measurement initialized, version", version);
                    MeasurementRuntime.checkComponent(logger);
                    infoLog.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
                    String packageName = metadata.getPackageName();
                    boolean noAppIdOverride = TextUtils.isEmpty(runtime.appIdOverride);
                    ConfigFlags config = runtime.config;
                    // The debug-app hint appears only when appIdOverride is null or empty. It
                    // reports whether the package already matches the configured debug app, or
                    // else shows the command that would enable it.
                    if (noAppIdOverride) {
                        if (utils.matchesDebugApp(packageName, config.debugApp)) {
                            MeasurementRuntime.checkComponent(logger);
                            infoLog.log("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
                        } else {
                            MeasurementRuntime.checkComponent(logger);
                            infoLog.log("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app "
                                    + packageName);
                        }
                    }
                    MeasurementRuntime.checkComponent(logger);
                    logger.debug.log("Debug-level message logging enabled");
                    int expectedCount = runtime.expectedComponents;
                    AtomicInteger initializedCount = runtime.initializedComponents;
                    // A count mismatch is only logged as an error. Startup continues and
                    // runtime.initialized is still set, so a missing component shows up only in
                    // the log.
                    if (expectedCount != initializedCount.get()) {
                        MeasurementRuntime.checkComponent(logger);
                        Integer expectedValue = runtime.expectedComponents;
                        Integer initializedValue = initializedCount.get();
                        logger.error.logValues(expectedValue, "Not all components initialized", initializedValue);
                    }
                    runtime.initialized = true;
                    zzdq initParams = initConfig.initParams;
                    WorkerScheduler workerScheduler = runtime.scheduler;
                    MeasurementRuntime.checkComponent(workerScheduler);
                    workerScheduler.checkOnWorkerThread();
                    // The trigger receiver is registered only when zzpz.zza() holds, the
                    // TRIGGER_RECEIVER flag is on, and the trigger support state equals 1. The
                    // action filter limits it to the TRIGGERS_AVAILABLE broadcast.
                    if (zzpz.zza() && config.isEnabled(null, FeatureFlags.TRIGGER_RECEIVER)) {
                        MeasurementRuntime.checkService(utils);
                        utils.checkOnWorkerThread();
                        if (utils.getTriggerSupportState() == 1L) {
                            utils.checkOnWorkerThread();
                            IntentFilter filter = new IntentFilter();
                            filter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                            MeasurementRuntime utilsRuntime = (MeasurementRuntime) utils.runtime;
                            TriggerReceiver receiver = new TriggerReceiver(utilsRuntime);
                            ContextCompat.registerReceiver(utilsRuntime.context, receiver, filter, 2);
                            utils.zzj().debug.log("Registered app receiver");
                        }
                    }
                    MeasurementRuntime.checkService(preferences);
                    // storedConsent starts as the persisted settings and is replaced only when a
                    // default consent is chosen below, after which it is what setInitialConsent
                    // receives.
                    ConsentSettings storedConsent = preferences.getConsentSettings();
                    boolean statusMapsAvailable = zznx.zza();
                    long creationTime = runtime.creationTime;
                    ConsentManager consentManager = runtime.consentManager;
                    int storedSource = storedConsent.source;
                    ConsentSettings defaultConsent;
                    // Both branches apply the same three-step precedence and differ only in the
                    // type of config values read: ConsentStatus maps when status maps are
                    // available and enabled, otherwise nullable Booleans. Step one uses config
                    // defaults at source -10 when either storage key is set and source -10 is
                    // allowed. Step two, when a GMP app id exists and the stored source is 0, 10,
                    // 30 or 40, applies an empty -10 setting directly and chooses no default. Step
                    // three uses the init parameters' zzg value at source 30.
                    if (statusMapsAvailable && config.isEnabled(null, FeatureFlags.CONSENT_STATUS_MAPS)) {
                        ConsentStatus adStorage = config.getConsentStatus("google_analytics_default_allow_ad_storage");
                        ConsentStatus analyticsStorage = config.getConsentStatus("google_analytics_default_allow_analytics_storage");
                        ConsentStatus uninitialized = ConsentStatus.UNINITIALIZED;
                        // A key counts as set when its status is not UNINITIALIZED. For example,
                        // ad storage set and analytics storage UNINITIALIZED still builds a -10
                        // map that holds both entries.
                        if ((adStorage != uninitialized || analyticsStorage != uninitialized) && preferences.isConsentSourceAllowed(-10)) {
                            EnumMap statusMap = new EnumMap<>(ConsentSettings.ConsentType.class);
                            statusMap.put(ConsentSettings.ConsentType.AD_STORAGE, adStorage);
                            statusMap.put(ConsentSettings.ConsentType.ANALYTICS_STORAGE, analyticsStorage);
                            defaultConsent = new ConsentSettings(statusMap, -10);
                        } else if (!TextUtils.isEmpty(runtime.getAppMetadata().getGmpAppId())
                                && (storedSource == 0 || storedSource == 30 || storedSource == 10 || storedSource == 30 || storedSource == 30 || storedSource == 40)) {
                            MeasurementRuntime.checkModule(consentManager);
                            // The empty -10 settings are applied immediately with creationTime and
                            // without an update event. defaultConsent stays null, so storedConsent
                            // is kept for setInitialConsent.
                            consentManager.applyConsent(new ConsentSettings(null, null, -10), creationTime, false);
                            defaultConsent = null;
                        } else if (!TextUtils.isEmpty(runtime.getAppMetadata().getGmpAppId()) || initParams == null || initParams.zzg == null || !preferences.isConsentSourceAllowed(30)
                                || !(defaultConsent = ConsentSettings.fromBundle(30, initParams.zzg)).isSpecified()) {
                            defaultConsent = null;
                        }
                    } else {
                        Boolean adStorageAllowed = config.getBoolean("google_analytics_default_allow_ad_storage");
                        Boolean analyticsStorageAllowed = config.getBoolean("google_analytics_default_allow_analytics_storage");
                        if ((adStorageAllowed != null || analyticsStorageAllowed != null) && preferences.isConsentSourceAllowed(-10)) {
                            // A null Boolean here is passed through unchanged, so only the storage
                            // keys present in config constrain the -10 settings.
                            defaultConsent = new ConsentSettings(adStorageAllowed, analyticsStorageAllowed, -10);
                        } else if (!TextUtils.isEmpty(runtime.getAppMetadata().getGmpAppId())
                                && (storedSource == 0 || storedSource == 30 || storedSource == 10 || storedSource == 30 || storedSource == 30 || storedSource == 40)) {
                            MeasurementRuntime.checkModule(consentManager);
                            consentManager.applyConsent(new ConsentSettings(null, null, -10), creationTime, false);
                            defaultConsent = null;
                        } else if (!TextUtils.isEmpty(runtime.getAppMetadata().getGmpAppId()) || initParams == null || initParams.zzg == null || !preferences.isConsentSourceAllowed(30)
                                || !(defaultConsent = ConsentSettings.fromBundle(30, initParams.zzg)).isSpecified()) {
                            defaultConsent = null;
                        }
                    }
                    // A chosen default is applied with the creation time, and it raises an update
                    // event only when CONSENT_UPDATE_EVENTS is enabled.
                    if (defaultConsent != null) {
                        MeasurementRuntime.checkModule(consentManager);
                        consentManager.applyConsent(defaultConsent, creationTime, config.isEnabled(null, FeatureFlags.CONSENT_UPDATE_EVENTS));
                        storedConsent = defaultConsent;
                    }
                    MeasurementRuntime.checkModule(consentManager);
                    consentManager.setInitialConsent(storedConsent);
                    preferences.checkOnWorkerThread();
                    // The persisted DMA policy is used only for its source, which decides whether
                    // config (-10) or bundle (30) defaults may override it.
                    int dmaSource = ConsentPolicy.parse(preferences.getPreferences().getString("dma_consent_settings", null)).source;
                    // Once a config DMA default is applied, the labeled break skips both the reset
                    // and the bundle fallbacks that follow.
                    applyDmaDefaults: {
                        if (zznx.zza() && config.isEnabled(null, FeatureFlags.CONSENT_STATUS_MAPS)) {
                            ConsentStatus adUserData = config.getConsentStatus("google_analytics_default_allow_ad_user_data");
                            // Only ad_user_data is read from config for DMA, and it applies only
                            // when -10 takes precedence over the stored DMA source.
                            if (adUserData != ConsentStatus.UNINITIALIZED && ConsentSettings.isHigherPrecedence(-10, dmaSource)) {
                                MeasurementRuntime.checkModule(consentManager);
                                EnumMap dmaMap = new EnumMap<>(ConsentSettings.ConsentType.class);
                                dmaMap.put(ConsentSettings.ConsentType.AD_USER_DATA, adUserData);
                                consentManager.applyDmaConsent(new ConsentPolicy(dmaMap, -10, null, null), config.isEnabled(null, FeatureFlags.CONSENT_UPDATE_EVENTS));
                                break applyDmaDefaults;
                            }
                        } else {
                            Boolean adUserDataAllowed = config.getBoolean("google_analytics_default_allow_ad_user_data");
                            if (adUserDataAllowed != null && ConsentSettings.isHigherPrecedence(-10, dmaSource)) {
                                MeasurementRuntime.checkModule(consentManager);
                                consentManager.applyDmaConsent(new ConsentPolicy(adUserDataAllowed, -10, null, null), config.isEnabled(null, FeatureFlags.CONSENT_UPDATE_EVENTS));
                                break applyDmaDefaults;
                            }
                        }
                        // With a GMP app id and a stored DMA source of 0 or 30, the DMA consent is
                        // reset to an all-null policy at -10 instead of reading the bundle.
                        if (!TextUtils.isEmpty(runtime.getAppMetadata().getGmpAppId()) && (dmaSource == 0 || dmaSource == 30)) {
                            MeasurementRuntime.checkModule(consentManager);
                            consentManager.applyDmaConsent(new ConsentPolicy((Boolean) null, -10, (Boolean) null, (String) null), config.isEnabled(null, FeatureFlags.CONSENT_UPDATE_EVENTS));
                        } else {
                            applyBundlePolicy: {
                                // Bundle DMA consent at source 30 is considered only without a GMP
                                // app id, with a zzg value present, and when 30 outranks the
                                // stored source.
                                if (TextUtils.isEmpty(runtime.getAppMetadata().getGmpAppId()) && initParams != null && initParams.zzg != null && ConsentSettings.isHigherPrecedence(30, dmaSource)) {
                                    ConsentPolicy bundlePolicy = ConsentPolicy.fromBundle(30, initParams.zzg);
                                    // The loop applies the policy as soon as one status is not
                                    // UNINITIALIZED. An empty status map reaches the break at once
                                    // and is also skipped.
                                    Iterator<ConsentStatus> iterator = bundlePolicy.statuses.values().iterator();
                                    // Skip the policy when every status is still uninitialized
                                    do {
                                        if (!iterator.hasNext()) {
                                            break applyBundlePolicy;
                                        }
                                    } while (iterator.next() == ConsentStatus.UNINITIALIZED);
                                    MeasurementRuntime.checkModule(consentManager);
                                    consentManager.applyDmaConsent(bundlePolicy, config.isEnabled(null, FeatureFlags.CONSENT_UPDATE_EVENTS));
                                }
                            }
                            // The personalized-ads value from the bundle is written as a user
                            // property only while preferences hold no allowPersonalizedAds value,
                            // so an existing stored value is never overwritten here.
                            if (TextUtils.isEmpty(runtime.getAppMetadata().getGmpAppId()) && initParams != null && initParams.zzg != null && preferences.allowPersonalizedAds.get() == null) {
                                Boolean personalizedAds = ConsentPolicy.personalizedAdsFromBundle(initParams.zzg);
                                if (personalizedAds != null) {
                                    MeasurementRuntime.checkModule(consentManager);
                                    consentManager.setUserProperty(initParams.zze, "allow_personalized_ads", personalizedAds.toString(), false);
                                }
                            }
                        }
                    }
                    if (zzqx.zza() && config.isEnabled(null, FeatureFlags.TCF_CLIENT)) {
                        Boolean tcfEnabled = config.getBoolean("google_analytics_tcf_data_enabled");
                        // A missing google_analytics_tcf_data_enabled value counts as enabled, so
                        // only an explicit false turns the TCF client off.
                        if (tcfEnabled == null ? true : tcfEnabled.booleanValue()) {
                            MeasurementRuntime.checkComponent(logger);
                            logger.debug.log("TCF client enabled.");
                            MeasurementRuntime.checkModule(consentManager);
                            consentManager.checkOnWorkerThread();
                            consentManager.zzj().debug.log("Register tcfPrefChangeListener.");
                            // The handler and listener are created only on the first registration
                            // and then reused, so repeated startups register the same listener
                            // object.
                            if (consentManager.tcfListener == null) {
                                MeasurementRuntime managerRuntime = (MeasurementRuntime) consentManager.runtime;
                                consentManager.tcfHandler = new ConsentListener(consentManager, managerRuntime, 1);
                                PreferenceListener listener = new PreferenceListener();
                                listener.owner = consentManager;
                                consentManager.tcfListener = listener;
                            }
                            consentManager.getPreferencesStore().getDefaultPreferences().registerOnSharedPreferenceChangeListener(consentManager.tcfListener);
                            MeasurementRuntime.checkModule(consentManager);
                            // After registering for later preference changes, applyTcfConsent
                            // picks up the TCF state that is already stored.
                            consentManager.applyTcfConsent();
                        }
                    }
                    LongPreference firstOpen = preferences.firstOpenTime;
                    // First-open time is written only while still 0, so restarts keep the original
                    // value unless the app id change below resets it.
                    if (firstOpen.get() == 0L) {
                        MeasurementRuntime.checkComponent(logger);
                        Long firstOpenValue = creationTime;
                        logger.verbose.logValue("Persisting first open", firstOpenValue);
                        firstOpen.set(creationTime);
                    }
                    MeasurementRuntime.checkModule(consentManager);
                    ConsentTracker tracker = consentManager.tracker;
                    // Pending consent data is dropped only when the tracker both has pending data
                    // and reports it stale. Fresh pending data survives startup.
                    if (tracker.hasPending() && tracker.isStale()) {
                        PreferencesStore trackerPreferences = tracker.runtime.preferences;
                        MeasurementRuntime.checkService(trackerPreferences);
                        trackerPreferences.pendingConsentData.set(null);
                    }
                    // Every path through uploadSetup leaves fallbackFlag at 0, so the later
                    // trigger check depends only on the trigger support state.
                    int fallbackFlag;
                    uploadSetup: {
                        if (runtime.isUploadPossible()) {
                            boolean noGmpAppId = TextUtils.isEmpty(runtime.getAppMetadata().getGmpAppId());
                            ManifestManager appInstanceId = preferences.appInstanceId;
                            appIdCheck: {
                                // When the GMP app id is empty, appIdCheck is skipped unless an
                                // AdMob app id exists, so an app with neither id stores and
                                // compares no ids.
                                if (noGmpAppId) {
                                    AppMetadata currentMetadata = runtime.getAppMetadata();
                                    currentMetadata.checkInitialized();
                                    if (TextUtils.isEmpty(currentMetadata.admobAppId)) {
                                        break appIdCheck;
                                    }
                                }
                                runtime.verifyState();
                                String gmpAppId = runtime.getAppMetadata().getGmpAppId();
                                preferences.checkOnWorkerThread();
                                String storedGmpAppId = preferences.getPreferences().getString("gmp_app_id", null);
                                AppMetadata admobMetadata = runtime.getAppMetadata();
                                admobMetadata.checkInitialized();
                                String admobAppId = admobMetadata.admobAppId;
                                preferences.checkOnWorkerThread();
                                // The current GMP and AdMob ids are compared with the stored ones.
                                // On a change, all measurement preferences are wiped, local data
                                // is cleared, the service is reset and reconnected, first open
                                // restarts at creationTime, and the app instance id is dropped.
                                if (MeasurementUtils.appIdsChanged(gmpAppId, storedGmpAppId, admobAppId, preferences.getPreferences().getString("admob_app_id", null))) {
                                    MeasurementRuntime.checkComponent(logger);
                                    logger.info.log("Rechecking which service to use due to a GMP App Id change");
                                    preferences.checkOnWorkerThread();
                                    preferences.checkOnWorkerThread();
                                    Boolean measurementEnabled;
                                    // measurement_enabled is read before clear() so it survives
                                    // the wipe. When the key is absent the value stays null and
                                    // nothing is written back.
                                    if (preferences.getPreferences().contains("measurement_enabled")) {
                                        measurementEnabled = preferences.getPreferences().getBoolean("measurement_enabled", true);
                                    } else {
                                        measurementEnabled = null;
                                    }
                                    SharedPreferences.Editor clearEditor = preferences.getPreferences().edit();
                                    clearEditor.clear();
                                    clearEditor.apply();
                                    if (measurementEnabled != null) {
                                        preferences.checkOnWorkerThread();
                                        SharedPreferences.Editor enabledEditor = preferences.getPreferences().edit();
                                        enabledEditor.putBoolean("measurement_enabled", measurementEnabled);
                                        enabledEditor.apply();
                                    }
                                    runtime.getLocalStore().clearAll();
                                    runtime.serviceClient.resetData();
                                    runtime.serviceClient.reconnectService();
                                    firstOpen.set(creationTime);
                                    appInstanceId.set(null);
                                }
                                // The current ids are stored on every pass, changed or not, and
                                // they become the baseline for the next startup's comparison.
                                String newGmpAppId = runtime.getAppMetadata().getGmpAppId();
                                preferences.checkOnWorkerThread();
                                SharedPreferences.Editor gmpEditor = preferences.getPreferences().edit();
                                gmpEditor.putString("gmp_app_id", newGmpAppId);
                                gmpEditor.apply();
                                AppMetadata latestMetadata = runtime.getAppMetadata();
                                latestMetadata.checkInitialized();
                                String newAdmobAppId = latestMetadata.admobAppId;
                                preferences.checkOnWorkerThread();
                                SharedPreferences.Editor admobEditor = preferences.getPreferences().edit();
                                admobEditor.putString("admob_app_id", newAdmobAppId);
                                admobEditor.apply();
                            }
                            // Without analytics-storage consent, the stored app instance id is
                            // cleared before it is handed to restoreAppInstanceId, which then
                            // receives null.
                            if (!preferences.getConsentSettings().isGranted(ConsentSettings.ConsentType.ANALYTICS_STORAGE)) {
                                appInstanceId.set(null);
                            }
                            MeasurementRuntime.checkModule(consentManager);
                            consentManager.restoreAppInstanceId(appInstanceId.get());
                            MeasurementRuntime.checkService(utils);
                            int hasRemoteConfig = 0;
                            // Remote Config presence is detected by loading its class.
                            // ClassNotFoundException leaves hasRemoteConfig at 0, and stale
                            // rollout state is then cleared with a warning.
                            try {
                                ((MeasurementRuntime) utils.runtime).context.getClassLoader()
                                        .loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                                hasRemoteConfig = 1;
                            } catch (ClassNotFoundException e) {}
                            if (hasRemoteConfig == 0) {
                                ManifestManager rolloutState = preferences.rolloutState;
                                if (!TextUtils.isEmpty(rolloutState.get())) {
                                    MeasurementRuntime.checkComponent(logger);
                                    logger.warning.log("Remote config removed with active feature rollouts");
                                    rolloutState.set(null);
                                }
                            }
                            // With neither a GMP nor an AdMob app id, startup leaves uploadSetup
                            // here and skips collection, the session timer and the service
                            // request.
                            if (TextUtils.isEmpty(runtime.getAppMetadata().getGmpAppId())) {
                                AppMetadata checkedMetadata = runtime.getAppMetadata();
                                checkedMetadata.checkInitialized();
                                if (TextUtils.isEmpty(checkedMetadata.admobAppId)) {
                                    fallbackFlag = 0;
                                    break uploadSetup;
                                }
                            }
                            boolean enabled = runtime.isEnabled();
                            SharedPreferences cachedPreferences = preferences.cachedPreferences;
                            // deferred_analytics_collection is written only when cachedPreferences
                            // is null or lacks the key, and only if config does not deactivate
                            // collection. It stores the negation of isEnabled(), so an enabled
                            // runtime records false.
                            if (cachedPreferences == null ? true : !cachedPreferences.contains("deferred_analytics_collection")) {
                                Boolean deactivated = config.getBoolean("firebase_analytics_collection_deactivated");
                                if ((deactivated != null && deactivated.booleanValue() ? 1 : 0) == 0) {
                                    preferences.setDeferredAnalyticsCollection(!enabled);
                                }
                            }
                            // Collection starts only for an enabled runtime. The session timer and
                            // the app instance id request run either way, and the request's
                            // AtomicReference result is not read here.
                            if (enabled) {
                                MeasurementRuntime.checkModule(consentManager);
                                consentManager.startCollection();
                            }
                            LifecycleTracker lifecycleTracker = runtime.lifecycleTracker;
                            MeasurementRuntime.checkModule(lifecycleTracker);
                            lifecycleTracker.sessionTimer.start();
                            runtime.getServiceClient().requestAppInstanceId(new AtomicReference<>());
                            EventManager client = runtime.getServiceClient();
                            // The stored event parameters and a fresh AppInfo go to the service
                            // through a U0_2 job. The client must be on its worker thread and
                            // initialized before getAppInfo is called.
                            Bundle bundle = preferences.eventParameters.get();
                            client.checkOnWorkerThread();
                            client.checkInitialized();
                            fallbackFlag = 0;
                            AppInfo appInfo = client.getAppInfo(false);
                            client.runOnService(new com.google.android.gms.common.api.internal.U0_2(client, appInfo, bundle, 5));
                        } else {
                            // When upload is impossible, an enabled runtime only logs the missing
                            // INTERNET or ACCESS_NETWORK_STATE permissions and disabled
                            // components. Nothing is retried.
                            if (runtime.isEnabled()) {
                                MeasurementRuntime.checkService(utils);
                                if (!utils.hasPermission("android.permission.INTERNET")) {
                                    MeasurementRuntime.checkComponent(logger);
                                    logger.error.log("App is missing INTERNET permission");
                                }
                                if (!utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                                    MeasurementRuntime.checkComponent(logger);
                                    logger.error.log("App is missing ACCESS_NETWORK_STATE permission");
                                }
                                Context context = runtime.context;
                                // Receiver and service registration is checked only for
                                // non-instant apps whose config is not client-side.
                                if (!PackageInfoHelper.from(context).isInstantApp() && !config.isClientSide()) {
                                    if (!MeasurementUtils.isReceiverEnabled(context)) {
                                        MeasurementRuntime.checkComponent(logger);
                                        logger.error.log("AppMeasurementReceiver not registered/enabled");
                                    }
                                    if (!MeasurementUtils.isServiceEnabled(context)) {
                                        MeasurementRuntime.checkComponent(logger);
                                        logger.error.log("AppMeasurementService not registered/enabled");
                                    }
                                }
                                MeasurementRuntime.checkComponent(logger);
                                logger.error.log("Uploading is not possible. App measurement disabled");
                            }
                            fallbackFlag = 0;
                        }
                    }
                    if (zzpz.zza() && config.isEnabled(null, FeatureFlags.TRIGGER_RECEIVER)) {
                        MeasurementRuntime.checkService(utils);
                        utils.checkOnWorkerThread();
                        // When the trigger support state equals 1, a DeferredRunnable bound to the
                        // consent manager starts on its own new thread, so startup does not wait
                        // for it.
                        if ((utils.getTriggerSupportState() == 1L ? 1 : fallbackFlag) != 0) {
                            MeasurementRuntime.checkModule(consentManager);
                            DeferredRunnable triggerTask = new DeferredRunnable(0);
                            triggerTask.target = consentManager;
                            new Thread(triggerTask).start();
                        }
                    }
                    // appInitialized is set only here, after every startup step has run, so a
                    // throw earlier in the sequence leaves it unset.
                    preferences.appInitialized.set(true);
                    return;
                }
            case 1:
                {
                    // Hands the app info to the host
                    AnalyticsHost host = ((ServiceHolder) this.extra).host;
                    // ensureInitialized runs before the app info is handed over, so the host is
                    // set up even on its first call.
                    host.ensureInitialized();
                    host.handleAppInfo((AppInfo) this.target);
                    return;
                }
            case 2:
                {
                    // Stores a DMA consent update if its source takes precedence
                    ConsentManager manager = (ConsentManager) this.target;
                    // The proposed policy replaces the stored one only if its source takes
                    // precedence. The comparison is against the source parsed from the persisted
                    // dma_consent_settings string.
                    PreferencesStore store = manager.getPreferencesStore();
                    store.checkOnWorkerThread();
                    store.checkOnWorkerThread();
                    ConsentPolicy storedPolicy = ConsentPolicy.parse(store.getPreferences().getString("dma_consent_settings", null));
                    ConsentPolicy proposedPolicy = (ConsentPolicy) this.extra;
                    if (ConsentSettings.isHigherPrecedence(proposedPolicy.source, storedPolicy.source)) {
                        SharedPreferences.Editor editor = store.getPreferences().edit();
                        // The serialized form is persisted through apply(), which returns before
                        // the write reaches disk. The in-memory preferences already reflect it for
                        // later reads.
                        editor.putString("dma_consent_settings", proposedPolicy.serialized);
                        editor.apply();
                        MeasurementRuntime managerRuntime = (MeasurementRuntime) manager.runtime;
                        if (managerRuntime.config.isEnabled(null, FeatureFlags.DMA_CONSENT_UPLOAD)) {
                            EventManager client = managerRuntime.getServiceClient();
                            client.checkOnWorkerThread();
                            client.checkInitialized();
                            // The ServiceTask(4) upload path is used when DMA_CONSENT_UPLOAD is
                            // enabled and either the client is not using the remote service or the
                            // GMS version is at least 241200. Otherwise control falls through to
                            // sendConsentUpdate(false).
                            if (!client.isUsingRemoteService() || client.getUtils().getGmsVersion() >= 241200) {
                                EventManager uploadClient = managerRuntime.getServiceClient();
                                uploadClient.checkOnWorkerThread();
                                uploadClient.checkInitialized();
                                ServiceTask serviceTask = new ServiceTask(4);
                                serviceTask.client = uploadClient;
                                uploadClient.runOnService(serviceTask);
                                // Returning here skips sendConsentUpdate, so each accepted update
                                // takes exactly one of the two upload paths.
                                return;
                            }
                        }
                        managerRuntime.getServiceClient().sendConsentUpdate(false);
                    } else {
                        LoggerContext managerLogger = manager.zzj();
                        Integer proposedSource = proposedPolicy.source;
                        // A rejected policy is only logged with its source, and the stored DMA
                        // settings stay unchanged.
                        managerLogger.info.logValue("Lower precedence consent source ignored, proposed source", proposedSource);
                    }
                    return;
                }
            case 3:
                {
                    // Sends the current screen to the service
                    EventManager client = (EventManager) this.target;
                    MeasurementServiceApi service = client.service;
                    // Without a connected service the screen is dropped after an error log. It is
                    // not queued for later.
                    if (service == null) {
                        client.zzj().error.log("Failed to send current screen to service");
                    } else {
                        try {
                            ScreenEvent screen = (ScreenEvent) this.extra;
                            if (screen == null) {
                                // A null ScreenEvent sends instance id 0 with null name and class,
                                // always tagged with this app's package name.
                                service.setCurrentScreen(0L, null, null, ((MeasurementRuntime) client.runtime).context.getPackageName());
                            } else {
                                service.setCurrentScreen(screen.screenInstanceId, screen.screenName, screen.screenClass, ((MeasurementRuntime) client.runtime).context.getPackageName());
                            }
                            // markActive runs only after a successful send. A RemoteException is
                            // logged and swallowed, so the task never throws for a service
                            // failure.
                            client.markActive();
                        } catch (RemoteException e) {
                            client.zzj().error.logValue("Failed to send current screen to the service", e);
                        }
                    }
                    return;
                }
            case 4:
                // Attaches a newly connected service
                synchronized ((ServiceConnectionHolder) this.target) {
                    ((ServiceConnectionHolder) this.target).connecting = false;
                    if (!((ServiceConnectionHolder) this.target).client.isConnected()) {
                        ((ServiceConnectionHolder) this.target).client.zzj().verbose.log("Connected to service");
                        EventManager client = ((ServiceConnectionHolder) this.target).client;
                        MeasurementServiceApi service = (MeasurementServiceApi) this.extra;
                        client.checkOnWorkerThread();
                        com.google.android.gms.common.internal.p_2.j(service);
                        // The service is assigned before markActive and flushPending, so the
                        // pending work that gets flushed runs against this newly attached service.
                        client.service = service;
                        client.markActive();
                        client.flushPending();
                    }
                }
                return;
            case 5:
                {
                    ConsentEvent event = (ConsentEvent) this.extra;
                    // The dispatcher receives the shared VoidResult.INSTANCE as the second
                    // argument together with the event.
                    VoidResult result = VoidResult.INSTANCE;
                    ((ConsentDispatcher) this.target).dispatch(event, result);
                    return;
                }
            default:
                // Queues the event, keeping the interrupt flag if interrupted
                try {
                    ((EventQueue) this.target).queue.put((QueuedEvent) this.extra);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return;
        }
    }
}
