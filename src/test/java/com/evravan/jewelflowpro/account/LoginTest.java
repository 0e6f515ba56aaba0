package com.evravan.jewelflowpro.account;

import static com.evravan.jewelflowpro.catalogue.CatalogueTestBase.png;
import static com.evravan.jewelflowpro.catalogue.CatalogueTestBase.served;
import static com.evravan.jewelflowpro.catalogue.CatalogueTestBase.shownUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.catalogue.AppState;
import app.helpers.AppUtils;
import app.home.MixedHomeFragment;
import backend.Reply;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;
import org.junit.Test;

/** Login from the program's start: password or MPIN, the role's first screen, and the server's refusals. */
public class LoginTest extends AccountTestBase {

    @Test
    public void passwordLoginStoresUserAndOpensHome() throws Exception {
        setting("show_login_banner_android", "Yes");
        setting("login_banner_android", "login.png");
        setting("online_show_kam_module", "Yes");
        setting("show_kam_module_userwise", "Yes"); // KAM for the users the login reply names
        backend.locked(() -> {
            backend.store().defaultCompany().userByLogin(ASHA).addProperty("show_kam_based_on_user", "Yes");
            backend.store().defaultCompany().userByLogin(ASHA).addProperty("screenshot", "Yes");
            return null;
        });
        backend.setUserActive(ASHA, true);
        LoginActivity login = startAtLogin();
        assertEquals(android.view.View.VISIBLE, login.bannerImage.getVisibility());
        assertEquals(android.view.View.GONE, login.registerLink.getVisibility()); // the seed's show_register_button "No"
        assertTrue(png(served(shownUrl(login.bannerImage)))); // the banner the setting names
        // the logo the screen shows above the fields has its picture
        assertTrue(((android.widget.ImageView) login.findViewById(com.evravan.jewelflowpro.R.id.imageview_logo)).getDrawable() != null);
        assertEquals(AppUtils.getConfigColor("android_status_bar_color"), login.getWindow().getStatusBarColor()); // the company's status bar
        login.showPasswordLink.performClick();
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, login.passwordField.getInputType()); // the password shown as typed
        login.hidePasswordLink.performClick();
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD, login.passwordField.getInputType()); // and hidden again
        logIn(login, ASHA, "asha@123");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Welcome Asha Mehta", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing()); // Back from home does not return to the login
        assertTrue(lastCall("Login"), lastCall("Login").contains("password=asha@123") && lastCall("Login").contains("login_from=android_mobile"));
        assertEquals("1", app.getSharedPreferences("jewelflow", 0).getString("0", ""));
        assertEquals("101", app.getSharedPreferences("jewelflow", 0).getString("user_id", ""));
        // the next start, in a new process, logs in with what the login stored
        AppState.instance = null;
        org.robolectric.Robolectric.buildActivity(com.evravan.jewelflowpro.feature_splash.SplashActivity.class).setup();
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = open(home);
        assertEquals(android.view.View.VISIBLE, main.kamLayout.getVisibility()); // the reply's show_kam_based_on_user "Yes" shows her the KAM row
        assertEquals(0, main.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_SECURE); // and its screenshot "Yes" lets her screens be captured
    }

    /** On a tablet the login banner leaves 200 dp of the width free and is 3:2 of the rest. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w800dp-h1280dp-large-mdpi")
    public void tabletLoginBannerLeavesItsMargin() {
        setting("show_login_banner_android", "Yes");
        setting("login_banner_android", "login.png");
        LoginActivity login = startAtLogin();
        assertEquals(400, login.bannerImage.getLayoutParams().height); // (800 - 200) / 1.5
    }

    @Test
    public void emailLoginOpensHome() {
        backend.setUserActive(ASHA, true);
        logIn(startAtLogin(), "asha@demo.example", "asha@123");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(lastCall("Login").contains("mobile_no=asha@demo.example"));
    }

    @Test
    public void mpinLoginWhenTheSettingAsksForIt() {
        setting("register_password_style", "mpin");
        setPassword(ASHA, "4321");
        backend.setUserActive(ASHA, true);
        LoginActivity login = startAtLogin();
        assertEquals("Forgot MPIN?", login.forgotPasswordLink.getText().toString());
        login.mpinView.setText("4321"); // four digits turn Login on before any identifier is typed
        login.loginButton.performClick();
        assertEquals("This field is required", String.valueOf(login.identifierField.getError()));
        login.mpinView.setText("432"); // three digits are no MPIN, whatever is typed next
        login.identifierField.setText(ASHA);
        assertFalse(login.loginButton.isEnabled());
        login.countryCodePicker.setCountryForNameCode("IN"); // a country pick turns Login on; its tap names the short MPIN
        login.loginButton.performClick();
        assertEquals(login.getString(com.evravan.jewelflowpro.R.string.empty_mpin), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        login.mpinView.setText("43215"); // a fifth digit is not taken
        assertTrue(login.loginButton.isEnabled());
        login.loginButton.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(lastCall("Login").contains("password=4321"));
    }

    /** Location asked at start: with its permission Login waits for a fix; taken back, Login shows the disclosure; neither sends anything. */
    @Test
    public void loginWithoutTheLocationPermissionShowsTheDisclosure() {
        setting("request_location_on_startup", "Yes");
        backend.setUserActive(ASHA, true);
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        org.robolectric.Shadows.shadowOf(app).denyPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        com.evravan.jewelflowpro.feature_splash.SplashActivity splash = org.robolectric.Robolectric.buildActivity(com.evravan.jewelflowpro.feature_splash.SplashActivity.class).setup().get();
        waitUntil("the notification question", () -> org.robolectric.Shadows.shadowOf(splash).getLastRequestedPermission() != null);
        splash.onRequestPermissionsResult(2350, new String[] {android.Manifest.permission.POST_NOTIFICATIONS}, new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        LoginActivity login = openNext();
        logIn(login, ASHA, "asha@123"); // with the permission: no disclosure, the login waits for a fix (Play services gives none here)
        waitUntil("the replies", this::repliesHandled);
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof android.app.AlertDialog));
        org.robolectric.Shadows.shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        logIn(login, ASHA, "asha@123");
        android.app.AlertDialog disclosure = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.TextView) disclosure.findViewById(android.R.id.message)).getText().toString().startsWith("Allow access to your device's Location"));
        waitUntil("the replies", this::repliesHandled);
        assertFalse(backend.called("Login"));
    }

    /** Her own login-reply fields (show_watermark, vendor_id, selected_design_status_master, show_estimate_slip) reach the screens that read them: home marks her tiles, the grid asks for the vendor's designs in her status, the product page offers the label and second estimate prints. */
    @Test
    public void loginReplysOwnFieldsReachHomeGridAndProductPage() {
        setting("open_fullscreen_or_zoomview", "matrix_to_fsv");
        backend.locked(() -> {
            backend.store().defaultCompany().userByLogin(ASHA).addProperty("vendor_id", "V1");
            backend.store().defaultCompany().userByLogin(ASHA).addProperty("show_estimate_slip", "1");
            backend.store().defaultCompany().userByLogin(ASHA).addProperty("selected_design_status_master", "2"); // her own design status, not the company's "1"
            backend.store().defaultCompany().userByLogin(ASHA).addProperty("show_watermark", "1"); // her pictures marked, in the image style (the company's "No")
            backend.store().defaultCompany().userByLogin(ASHA).addProperty("watermark_style", "image");
            return null;
        });
        backend.setCompanyPaid("DEMOCOMPANY", true);
        backend.setUserActive(ASHA, true);
        logIn(startAtLogin(), ASHA, "asha@123");
        MainActivity home = openNext();
        java.util.function.Supplier<MixedHomeFragment> body = () -> (MixedHomeFragment) home.getSupportFragmentManager().findFragmentById(2131363423);
        java.util.function.Supplier<android.view.View> chains = () -> withText(body.get().getView().findViewById(com.evravan.jewelflowpro.R.id.categoryContainer), "Chains");
        waitUntil("home's tiles", () -> body.get() != null && body.get().getView() != null && chains.get() != null && !body.get().productSections.isEmpty() && !AppState.getInstance().lastError.isEmpty());
        assertEquals(android.view.View.VISIBLE, row((androidx.recyclerview.widget.RecyclerView) MixedHomeFragment.getFeaturedContainer(body.get()).getChildAt(1), 0)
                .findViewById(com.evravan.jewelflowpro.R.id.colorImage).getVisibility()); // the home tiles carry her watermark
        com.evravan.jewelflowpro.feature_fsv.FullScreenActivity fsv = openFirstGridProduct(chains.get());
        assertTrue(lastCall("Matrix"), lastCall("Matrix").contains("\"vendor\":\"V1\"") && lastCall("Matrix").contains("design_status=2"));
        android.view.Menu menu = fsv.productLoader.toolbar.getMenu();
        waitUntil("its menu", () -> menu.findItem(com.evravan.jewelflowpro.R.id.print_label) != null);
        assertTrue(menu.findItem(com.evravan.jewelflowpro.R.id.print_label).isVisible() && menu.findItem(com.evravan.jewelflowpro.R.id.print_estimate_2).isVisible());
    }

    @Test
    public void karigarOpensKamOrders() {
        backend.locked(() -> { // his reply names the role as user_role, with no user_type (the seed's other users carry user_type)
            com.google.gson.JsonObject kiran = backend.store().defaultCompany().userByLogin("9000000007");
            kiran.addProperty("user_role", kiran.remove("user_type").getAsString());
            return null;
        });
        backend.setUserActive("9000000007", true);
        logIn(startAtLogin(), "9000000007", "kiran@123");
        assertEquals(KamOrderListing.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void shortPasswordKeepsLoginOff() {
        LoginActivity login = startAtLogin();
        logIn(login, ASHA, "asha1");
        assertFalse(login.loginButton.isEnabled());
        waitUntil("the replies", this::repliesHandled);
        assertFalse(backend.called("Login"));
        login.passwordField.setText("asha@1"); // six characters are enough
        assertTrue(login.loginButton.isEnabled());
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); // offline: the tap only says so
        login.loginButton.performClick();
        assertEquals("You don't have an internet connection", ((android.widget.TextView) dialogWith("the offline alert", android.R.id.message).findViewById(android.R.id.message)).getText().toString());
        login.otpLoginButton.performClick(); // the code asked for offline: only told so, nothing sent
        assertEquals("You dont have internet connection", ((android.widget.TextView) dialogWith("the offline code alert", android.R.id.message).findViewById(android.R.id.message)).getText().toString());
        waitUntil("the replies", this::repliesHandled);
        assertFalse(backend.called("Login/generate_login_otp"));
    }

    @Test
    public void wrongPasswordShowsTheServerError() {
        backend.setUserActive(ASHA, true);
        logIn(startAtLogin(), ASHA, "wrong@123");
        assertTrue(alertMessage().startsWith("Invalid login details"));
        assertEquals(android.view.View.GONE, org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.evravan.jewelflowpro.R.id.btn_close).getVisibility()); // OK alone, no close mark
        assertEquals(com.evravan.jewelflowpro.R.drawable.alert_question, org.robolectric.Shadows.shadowOf(((android.widget.ImageView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.evravan.jewelflowpro.R.id.dialog_icon)).getDrawable()).getCreatedFromResId()); // its picture
    }

    @Test
    public void failedOrUnreadableLoginReplyShowsItsAlert() {
        backend.on("Login", request -> Reply.status(500, "down"));
        LoginActivity login = startAtLogin();
        logIn(login, ASHA, "asha@123");
        assertEquals("Something went wrong, please try again later.", alertMessage());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        backend.on("Login", request -> Reply.html("<html>Service unavailable</html>")); // no JSON at all
        logIn(login, ASHA, "asha@123");
        assertEquals("Something went wrong", alertMessage());
    }

    @Test
    public void expiredUserSeesTheExpiredDialog() {
        logIn(startAtLogin(), ASHA, "asha@123");
        assertTrue(alertMessage().contains("expired"));
        assertEquals(android.view.View.VISIBLE, org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.evravan.jewelflowpro.R.id.btn_close).getVisibility()); // with a close mark beside its two buttons
        assertEquals("", app.getSharedPreferences("jewelflow", 0).getString("user_id", ""));
    }

    @Test
    public void unknownMobileOpensRegistration() {
        LoginActivity login = startAtLogin();
        login.countryCodePicker.setCountryForNameCode("NP"); // a mobile of Nepal
        logIn(login, "9811122233", "new@1234");
        Intent next = nextStarted();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("new@1234", next.getStringExtra("password"));
        RegistrationActivity reg = open(next); // the form comes filled with what was typed
        waitUntil("the form", () -> reg.editTexts.containsKey("mobile_no"));
        assertEquals("9811122233", reg.editTexts.get("mobile_no").getText().toString());
        assertEquals("new@1234", reg.passwordFields.get("password").getText().toString());
        assertEquals("NP", reg.countryCodePicker.getSelectedCountryNameCode()); // and the country picked
    }

    @Test
    public void loginRulesRefuseAMissingOrWrongIdentifierAndAMissingPassword() {
        backend.setUserActive(ASHA, true);
        LoginActivity login = startAtLogin();
        // Login stays off (no tap) while a rule fails; typing a wrong identifier marks it
        login.passwordField.setText("asha@123");
        login.identifierField.setText("");
        assertFalse(login.loginButton.isEnabled());
        assertEquals("This field is required", String.valueOf(login.identifierField.getError()));
        login.identifierField.setText("12345");
        assertFalse(login.loginButton.isEnabled());
        assertEquals("Please enter a valid mobile number or e-mail", String.valueOf(login.identifierField.getError()));
        login.identifierField.setText(ASHA);
        assertTrue(login.loginButton.isEnabled());
        login.passwordField.setText("");
        assertFalse(login.loginButton.isEnabled());
        login.countryCodePicker.setCountryForNameCode("IN"); // a country pick turns Login on; its tap names the empty password
        assertTrue(login.loginButton.isEnabled());
        login.loginButton.performClick();
        assertEquals("Please enter your password", String.valueOf(login.passwordField.getError()));
        waitUntil("the replies", this::repliesHandled);
        assertFalse(backend.called("Login"));
        logIn(login, ASHA, "asha@123");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
