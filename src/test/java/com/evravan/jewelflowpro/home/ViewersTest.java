/*
 * Drives the home screen under Robolectric into each viewer it leads to and checks what each
 * viewer shows. The viewers are the about page in a web view, a news item's video that pauses and
 * resumes with its screen, a product from a section's grid in the zoom viewer (once as a picture
 * and once as a video), and an order's QR code reached through the account's order list. Each test
 * first seeds settings or backend data, then clicks through the screens. Each started intent is
 * taken with nextStarted or openNext, and the next activity is built from it. The helper first
 * finds the news screen's list by type.
 */
package com.evravan.jewelflowpro.home;

import static backend.Endpoints.byKey;
import static com.evravan.jewelflowpro.catalogue.CatalogueTestBase.png;
import static com.evravan.jewelflowpro.catalogue.CatalogueTestBase.served;
import static com.evravan.jewelflowpro.catalogue.CatalogueTestBase.shownUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import app.catalogue.AppState;
import app.model.NavigationTab;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;
import com.evravan.jewelflowpro.feature_order.AllorderNewActivity;
import com.evravan.jewelflowpro.feature_order.OrderDetailV2Activity;
import com.evravan.jewelflowpro.feature_other.VideoPlayerActivity;
import com.evravan.jewelflowpro.feature_other.WebViewActivity;
import com.evravan.jewelflowpro.feature_other.ZoomImage;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 7: the viewers the home screen leads to (web page, news video, zoomed product image, an order's QR code). */
public class ViewersTest extends HomeTestBase {

    /**
     * Searches depth-first in pre-order, checking the root before its children, so with nested
     * matches the outermost one is returned. It returns null when no view in the tree has the
     * type, and that null would surface as a failure in the caller.
     */
    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Each child's whole subtree is searched before the next sibling is tried, so the
                // result is the first match in layout order.
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aboutUsRowShowsItsPageInTheWebView() {
        MainActivity home = home();
        DrawerRowsTest.row(home, "menu_aboutus").performClick();
        WebViewActivity page = openNext();
        assertEquals("About Us", page.getTitle().toString());
        assertEquals("http://127.0.0.1/about", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void newsItemPlaysItsVideo() {
        setting("show_news_and_updates", "Yes");
        MainActivity home = home();
        home.findViewById(2131363178).performClick();
        Activity news = openNext();
        // The news list fills asynchronously. Waiting on its text keeps the row click below from
        // landing on an empty list.
        waitUntil("news", () -> screenText(news).contains("Festive collection launched"));
        assertEquals("News and Updates", ((android.widget.TextView) news.findViewById(com.evravan.jewelflowpro.R.id.title)).getText().toString());
        // The news screen's list is reached by its type, not by an id, and its first row is the
        // festive item waited for above.
        row(first(news.getWindow().getDecorView(), RecyclerView.class), 0).performClick();
        // setup runs create, start and resume, which is where the player is made. The pause and
        // resume calls below drive the same lifecycle the play-when-ready assertions check.
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, nextStarted()).setup();
        VideoPlayerActivity video = player.get();
        assertEquals("uploads/design_video/festive.mp4", video.updateItem.videoLink);
        assertNotNull(video.player);
        assertTrue(video.playerView.getPlayer() == video.player);
        String uri = String.valueOf(video.player.getCurrentMediaItem().localConfiguration.uri);
        // Only the scheme and the path's tail are checked, because the host comes from the cdn
        // setting.
        assertTrue(uri, uri.startsWith("http") && uri.endsWith("/uploads/design_video/festive.mp4")); // from the cdn
        player.pause();
        assertFalse(video.player.getPlayWhenReady()); // paused with the screen
        player.resume();
        assertTrue(video.player.getPlayWhenReady()); // playing again on return
        player.stop().destroy();
    }

    @Test
    public void productImageInTheGridOpensTheZoomViewer() throws Exception {
        setting("open_fullscreen_or_zoomview", "zoom");
        setting("app_statusbar_color_mode", "Light");
        // The store is changed under its lock. Design 503's image path becomes a video file, so
        // the grid opened below holds one video product for the second half of the test.
        backend.locked(() -> { // a product whose file is a video
            byKey(backend.store().company("DEMOCOMPANY").list("products"), "design_master_id", "503").addProperty("image_path", "uploads/products/festive.mp4");
            return null;
        });
        MainActivity home = home();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText collects every matching button. Index 0 is the first section's, which
        // the params below confirm is New Arrivals.
        body(home).getView().findViewsWithText(found, "VIEW ALL", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Intent grid = nextStarted();
        app.matrix.MatrixParams params = grid.getParcelableExtra("matrixParams");
        assertEquals("New Arrivals 3 2 design_master", params.matrixTitle + " " + params.matrixCount + " " + params.viewStyle + " " + params.whichMaster); // the section's name, product count, image type and master
        MatrixActivity matrix = Robolectric.buildActivity(MatrixActivity.class, grid).setup().get();
        // Rows exist only after the view model has loaded its matrix items, so clicking row 0 any
        // earlier would fail.
        waitUntil("grid rows", () -> !matrix.getViewModel().matrixItems.isEmpty());
        row(matrix.matrixFragment.binding.rvMatrix, 0).findViewById(R.id.cardContainer).performClick();
        Intent zoom = nextStarted();
        assertEquals(ZoomImage.class.getName(), zoom.getComponent().getClassName());
        ZoomImage viewer = open(zoom);
        assertEquals(1, viewer.adapter.getItemCount());
        assertTrue((viewer.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_SECURE) != 0); // kept out of screenshots, as the company's other screens
        assertEquals(1, viewer.thumb_pagers.size());
        assertTrue(viewer.btn_back.isShown()); // out of the Visiting Card mode the toolbar hides and the back button stands alone
        assertTrue((viewer.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0); // dark icons on the company's light bar
        assertTrue(png(served(shownUrl(viewer.thumb_pagers.get(0))))); // the product's picture (cdn + the small size folder + its name)
        // The pager creates its page views only after a measure and layout pass. Without one,
        // zm_image below would not exist yet and findViewById would return null.
        viewer.viewPager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        viewer.viewPager.layout(0, 0, 1080, 1920);
        String page = shownUrl(viewer.viewPager.findViewById(R.id.zm_image));
        // The zoom page loads the thumbnail's url with only its size folder swapped, so both must
        // come from the same cdn and name.
        assertEquals(shownUrl(viewer.thumb_pagers.get(0)).replace("/small_image/", "/zoom_image/"), page); // the page: the zoom size folder
        assertTrue(png(served(page)));
        viewer.btn_back.performClick();
        assertTrue(viewer.isFinishing()); // the back button closes the viewer
        // Finds the grid position of the video product. The grid must list an item named
        // festive.mp4; otherwise get runs out of range and the test fails with an index error.
        int video = 0;
        while (!matrix.getViewModel().matrixItems.get(video).imageName.equals("festive.mp4")) video++;
        row(matrix.matrixFragment.binding.rvMatrix, video).findViewById(R.id.cardContainer).performClick();
        // A fresh viewer is built from the new intent, because the first one was closed by its
        // back button.
        ActivityController<ZoomImage> played = Robolectric.buildActivity(ZoomImage.class, nextStarted()).setup();
        played.get().viewPager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        played.get().viewPager.layout(0, 0, 1080, 1920);
        // The player view sits inside the laid-out page, so this lookup also depends on the
        // measure and layout just above.
        com.google.android.exoplayer2.Player player = ((com.google.android.exoplayer2.ui.PlayerView) played.get().viewPager.findViewById(R.id.player_video)).getPlayer();
        assertEquals(View.GONE, played.get().viewPager.findViewById(R.id.zm_image).getVisibility()); // the video plays in place of the picture
        // The played uri is the cdn setting with the stored design_video path appended.
        assertEquals(AppState.getInstance().settingsMap.get("cdn") + "uploads/design_video/festive.mp4", String.valueOf(player.getCurrentMediaItem().localConfiguration.uri));
        assertTrue(player.getPlayWhenReady());
        played.pause();
        assertFalse(player.getPlayWhenReady()); // paused with the screen
        played.stop().destroy();
    }

    @Test
    public void orderDetailShowsTheOrderQrCode() throws Exception {
        setting("show_qr_code_for_past_orders", "Yes");
        // Seeds one placed order for the given ids. The wait on the orders list below expects
        // exactly this one order.
        placeCartOrder("101", "501");
        MainActivity home = home();
        BottomBarTest.tap(home.bottomBar, NavigationTab.MY_ACCOUNT);
        MyAccountActivityNew account = openNext();
        account.findViewById(R.id.acc_new_orders).performClick();
        RecyclerView sheet = account.bottomSheetDialog.findViewById(R.id.acc_sheet_list);
        // The App Order row is located by its index in orderOptions, so this relies on the sheet's
        // rows following that list's order.
        BottomBarTest.clickableText(row(sheet, account.orderOptions.indexOf("App Order")), "App Order").performClick();
        AllorderNewActivity orders = openNext();
        // The orders load asynchronously, and clicking row 0 before the list holds its one order
        // would find no row.
        waitUntil("the order", () -> orders.orders.size() == 1);
        row(orders.orderList, 0).performClick();
        OrderDetailV2Activity detail = openNext();
        // The QR menu item shows only when show_qr_code_for_past_orders is Yes, as set at the
        // start.
        shadowOf(detail).clickMenuItem(R.id.action_view_qr);
        Intent qr = nextStarted();
        assertTrue(qr.getStringExtra("imgUrl").startsWith(backend.baseUrl() + "order_pdf/DEMOCOMPANY/")); // the order's order_url
        Activity view = open(qr);
        assertNotNull(((ImageView) view.findViewById(R.id.imgQrCode)).getDrawable());
        // Pixel (0, 0) lies in the white margin drawn around the code. This confirms that a real
        // bitmap was rendered, not a placeholder.
        assertEquals(android.graphics.Color.WHITE, ((android.graphics.drawable.BitmapDrawable) ((ImageView) view.findViewById(R.id.imgQrCode)).getDrawable()).getBitmap().getPixel(0, 0)); // the quiet zone around the code
        view.findViewById(R.id.btnBack).performClick();
        assertTrue(view.isFinishing());
    }
}
