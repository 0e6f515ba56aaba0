package com.evravan.jewelflowpro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import app.catalogue.AppState;
import app.dialogs2.LoaderDialog;
import app.network.RequestManager;
import app.ui.adapter.HomeProductAdapter;
import backend.Backend;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the backend stand-in and points the app at it through the stored global settings, as the
 * start command does; helpers to follow the screens the app opens itself.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Backend backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        // each test starts the program afresh: the app's process-wide singletons begin empty
        AppState.instance = null;
        LoaderDialog.instance = null;
        menu.CartBadgeController.cartCount = "0";
        backend = new Backend().start();
        app = RuntimeEnvironment.getApplication();
        ownRequestQueue();
        SharedPreferences.Editor prefs = app.getSharedPreferences("jewelflow_global_data", 0).edit();
        backend.appSettings().forEach(prefs::putString);
        prefs.commit();
        // what a device has and Robolectric lacks: an ANDROID_ID, and an answer to the notification request
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // uploads go to the backend's S3 stand-in (backend.s3()); the AWS SDK's and the app's S3 caches begin empty
        backend.s3().pointAwsSdkHere();
        String tu = "com.amazonaws.mobileconnectors.s3.transferutility.";
        clearStatic("com.amazonaws.regions.RegionUtils", "regions");
        clearStatic("app.s3.S3TransferHelper", "transferUtility", "s3Client");
        clearStatic("androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance"); // an earlier test's screens stay registered in the old one
        clearStatic(tu + "TransferDBUtil", "transferDBBase");
        clearStatic(tu + "TransferStatusUpdater", "transferStatusUpdater", "dbUtil");
        clearStatic(tu + "TransferNetworkLossHandler", "transferNetworkLossHandler");
        java.lang.reflect.Field listeners = Class.forName(tu + "TransferStatusUpdater").getDeclaredField("LISTENERS");
        listeners.setAccessible(true);
        ((java.util.Map<?, ?>) listeners.get(null)).clear();
        // FileProvider caches each authority's roots statically, and each test has its own cache folder
        for (java.lang.reflect.Field f : androidx.core.content.FileProvider.class.getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && java.util.Map.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                synchronized (f.get(null)) {
                    ((java.util.Map<?, ?>) f.get(null)).clear();
                }
            }
        }
        // Android creates the manifest's providers at the start; Robolectric when first asked (Picasso's)
        app.getContentResolver().acquireContentProviderClient("com.evravan.jewelflowpro.com.squareup.picasso").close();
    }

    private static void clearStatic(String type, String... fields) throws Exception {
        for (String name : fields) {
            java.lang.reflect.Field f = Class.forName(type).getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * Gives this test's Application the app's one request queue, in one step: a thread left from
     * an earlier test that asks for the queue then gets this one, and can't make one with its own
     * (dead) Application and server address.
     */
    protected void ownRequestQueue() throws Exception {
        java.lang.reflect.Field queue = RequestManager.class.getDeclaredField("instance");
        queue.setAccessible(true);
        java.lang.reflect.Constructor<RequestManager> make = RequestManager.class.getDeclaredConstructor(android.content.Context.class);
        make.setAccessible(true);
        queue.set(null, make.newInstance(app));
    }

    /** A line of the user's cart, as the cart part keeps it. */
    protected void addToCart(String userId, String productId, String name, String gross) {
        backend.locked(() -> {
            com.google.gson.JsonObject row = new com.google.gson.JsonObject();
            row.addProperty("id", backend.store().newId());
            row.addProperty("user_id", userId);
            row.addProperty("product_id", productId);
            row.addProperty("product_name", name);
            row.addProperty("search_item_code", "SK-" + productId);
            row.addProperty("which_master", "design_master");
            row.addProperty("quantity", "1");
            row.addProperty("gross_wt", gross);
            row.addProperty("net_wt", gross);
            row.addProperty("stone_wt", "0");
            backend.store().company("DEMOCOMPANY").list("cart").add(row);
            return null;
        });
    }

    /** Places an order of one product for the user through the stand-in's Finalize endpoint; returns the reply. */
    protected String placeCartOrder(String userId, String productId) throws Exception {
        addToCart(userId, productId, "Ring " + productId, "5.000");
        java.util.Map<String, String> p = new java.util.LinkedHashMap<>();
        p.put("company_code", "DEMOCOMPANY");
        p.put("user_id", userId);
        p.put("client_type", "1");
        p.put("contact_person_name", "Asha");
        p.put("contact_person_number", "9876543210");
        p.put("delivery_type", "Courier");
        StringBuilder body = new StringBuilder();
        for (java.util.Map.Entry<String, String> e : p.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(e.getKey()).append('=').append(java.net.URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend.baseUrl() + backend.folder() + "Finalize").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Puts an app on the phone that takes the filter's intents (in the default category). */
    protected void installAppFor(android.content.IntentFilter filter) throws Exception {
        android.content.ComponentName handler = new android.content.ComponentName("com.example.handler", "com.example.handler.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    /** The latest shown dialog holding a view with the id (another dialog may be shown after it), or null. */
    protected static android.app.Dialog dialogWith(int viewId) {
        return org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(viewId) != null).reduce((a, b) -> b).orElse(null);
    }

    /** Waits for a shown dialog holding the view, and returns the latest such. */
    protected android.app.Dialog dialogWith(String what, int viewId) {
        android.app.Dialog[] found = new android.app.Dialog[1];
        waitUntil(what, () -> (found[0] = dialogWith(viewId)) != null);
        return found[0];
    }

    /** Presses the keyboard's action key as a soft keyboard would: a multi-line field sends no action. */
    protected static void pressKeyboardAction(android.widget.EditText field) {
        int type = field.getInputType();
        if (type == 0 || (type & android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0) {
            fail("a multi-line field: the keyboard shows Enter, and no action is sent");
        }
        field.onEditorAction(field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
    }

    /** The view has a height and its bottom lies within the container (a list above did not push it off). */
    protected static void assertLiesWithin(String what, View view, View container) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        org.junit.Assert.assertTrue(what, view.getHeight() > 0 && at[1] + view.getHeight() <= container.getHeight());
    }

    /** The row view at the position, after laying the list out as the screen would. */
    protected View row(RecyclerView list, int position) {
        waitUntil("row " + position, () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** How many requests the app sent to this endpoint so far. */
    protected int calls(String endpoint) {
        int n = 0;
        for (String[] c : backend.calls()) if (c[0].equals(endpoint)) n++;
        return n;
    }

    /** The parameters of the last request the app sent to this endpoint, or null. */
    protected String lastCall(String endpoint) {
        String found = null;
        for (String[] c : backend.calls()) if (c[0].equals(endpoint)) found = c[1];
        return found;
    }

    /** True when every request the app sent is answered and its reply handled (Volley's in-flight set is empty). */
    protected boolean repliesHandled() {
        try {
            java.lang.reflect.Field queue = RequestManager.class.getDeclaredField("queue");
            java.lang.reflect.Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
            queue.setAccessible(true);
            current.setAccessible(true);
            java.util.Set<?> inFlight = (java.util.Set<?>) current.get(queue.get(RequestManager.getInstance(this.app)));
            synchronized (inFlight) {
                return inFlight.isEmpty();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the condition, lets pending layout passes (and the requests their listeners send) run, then waits again. */
    protected void settle(String what, java.util.function.BooleanSupplier condition) {
        waitUntil(what, condition);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        waitUntil(what, condition);
    }

    @After
    public void stopBackend() throws Exception {
        // the app's request queue ends with the test, as with its process: no reply of this test
        // reaches the next one
        java.lang.reflect.Field manager = RequestManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        Object requests = manager.get(null);
        if (requests != null) {
            java.lang.reflect.Field queue = requests.getClass().getDeclaredField("queue");
            queue.setAccessible(true);
            com.android.volley.RequestQueue q = (com.android.volley.RequestQueue) queue.get(requests);
            q.cancelAll(request -> true);
            q.stop();
        }
        // so do its timers (the live-rate poll runs until its screen pauses)
        io.reactivex.rxjava3.schedulers.Schedulers.shutdown();
        io.reactivex.rxjava3.schedulers.Schedulers.start();
        backend.stop();
        // and so does the work its worker threads hold: what they hand the main looper after this
        // is dropped with it, and not run while Robolectric sets up the next test (before that
        // test's Application exists)
        long end = System.currentTimeMillis() + 5000;
        while (workerBusy() && System.currentTimeMillis() < end) Thread.sleep(10);
    }

    /** True while one of the app's worker threads (Rx, coroutines, Glide, executors, plain threads, the live-rate socket's reader) runs. */
    private static boolean workerBusy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t != Thread.currentThread() && (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED)
                    && java.util.stream.Stream.of("Rx", "DefaultDispatcher", "AsyncTask", "glide", "pool-", "Thread-", "Picasso", "WM.task", "WebSocket").anyMatch(t.getName()::startsWith)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds: replies arrive from Volley's threads. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the program with no stored login: the splash opens LoginActivity. */
    protected com.evravan.jewelflowpro.feature_account.LoginActivity startAtLogin() {
        Robolectric.buildActivity(com.evravan.jewelflowpro.feature_splash.SplashActivity.class).setup();
        return openNext();
    }

    /** The next screen the app started, passing over system requests (such as the permission request). */
    protected Intent nextScreen() {
        Intent next = nextStarted();
        while (next.getComponent() == null) next = nextStarted();
        return next;
    }

    /** Types the login and password and taps the login button. */
    protected void logIn(com.evravan.jewelflowpro.feature_account.LoginActivity login, String mobile, String password) {
        login.identifierField.setText(mobile);
        login.passwordField.setText(password);
        login.loginButton.performClick();
    }

    /** The next activity the app started, waited for. */
    protected Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates, starts and resumes the activity the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) {
        assertNotNull(intent.getComponent());
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Stores a remembered login, as the login screen does when "remember me" is ticked. */
    protected void rememberLogin(String mobile, String password) {
        app.getSharedPreferences("jewelflow", 0).edit()
                .putString("name", mobile).putString("pass", password).putString("0", "1").commit();
    }

    /** Starts the program as a user who is remembered and active, and returns the home screen it opens. */
    protected <T extends Activity> T startLoggedIn(String mobile, String password) {
        backend.setUserActive(mobile, true);
        rememberLogin(mobile, password);
        Robolectric.buildActivity(com.evravan.jewelflowpro.feature_splash.SplashActivity.class).setup();
        return openNext();
    }

    /** Opens the next activity the app started. */
    protected <T extends Activity> T openNext() {
        return open(nextStarted());
    }

    /** Taps the first product of the home screen's product rows: the product page it opens. */
    protected <T extends Activity> T openFirstHomeProduct(Activity home) {
        RecyclerView[] list = new RecyclerView[1];
        waitUntil("home products", () -> (list[0] = homeProducts(home.getWindow().getDecorView())) != null && list[0].getChildCount() > 0);
        touch(list[0].getChildAt(0));
        return openNext();
    }

    /** A finger put down on the view and lifted (home product tiles answer touches, not clicks). */
    protected static void touch(View tile) {
        long t = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Taps a home category tile, then the first card of the grid it opens (open_fullscreen_or_zoomview "matrix_to_fsv"): the product page. */
    protected <T extends Activity> T openFirstGridProduct(View tile) {
        tile.performClick();
        com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity matrix = openNext();
        waitUntil("the grid", () -> !matrix.getViewModel().matrixItems.isEmpty());
        RecyclerView grid = matrix.matrixFragment.binding.rvMatrix;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(com.evravan.jewelflowpro.R.id.cardContainer).performClick();
        return openNext();
    }

    /** The home screen's product row under v, or null. */
    protected static RecyclerView homeProducts(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof HomeProductAdapter) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = homeProducts(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Clicks the view, or its nearest ancestor that has a click listener (a row's text inside its clickable row). */
    protected static void tap(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /** Runs what a pull on this SwipeRefreshLayout runs (the host cannot drag it). */
    protected static void pull(View swipeRefreshLayout) {
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) org.robolectric.util.ReflectionHelpers.getField(swipeRefreshLayout, "mListener")).onRefresh();
    }

    /** The first view under root showing exactly this text, or null. */
    protected static View withText(View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Taps the page's print button until the printer list shows, and waits for a printer found. */
    protected android.widget.ListView printerList(Activity page) {
        View print = page.findViewById(2131362135);
        waitUntil("the printer list", () -> {
            print.performClick();
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(com.evravan.jewelflowpro.R.id.lvPrinterList) != null;
        });
        android.widget.ListView printers = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.evravan.jewelflowpro.R.id.lvPrinterList);
        waitUntil("a printer found", () -> printers.getAdapter().getCount() > 0);
        return printers;
    }

    /** Runs the steps while the only printer a search finds is one the app cannot connect to (the stand-in printer refuses an empty target), then puts the found printers back. */
    protected static void withAPrinterThatCannotBeConnected(Runnable steps) {
        java.util.List<com.epson.epos2.discovery.DeviceInfo> found = new java.util.ArrayList<>(com.epson.epos2.discovery.Discovery.DEVICES);
        com.epson.epos2.discovery.Discovery.DEVICES.clear();
        com.epson.epos2.discovery.Discovery.DEVICES.add(new com.epson.epos2.discovery.DeviceInfo("TM-m30", ""));
        try {
            steps.run();
        } finally {
            com.epson.epos2.discovery.Discovery.DEVICES.clear();
            com.epson.epos2.discovery.Discovery.DEVICES.addAll(found);
        }
    }
}
