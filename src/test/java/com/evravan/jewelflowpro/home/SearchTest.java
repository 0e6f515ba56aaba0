package com.evravan.jewelflowpro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 3: search from the toolbar as the bottom sheet (as a list screen: CategoryScreensTest#keywordSearchResultOpensItsProducts). */
public class SearchTest extends HomeTestBase {

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w800dp-h1280dp-large-mdpi") // a tablet
    public void bottomSheetSearchOpensProductSearchWithTheTypedText() {
        setting("show_search_on_online_app", "Yes"); // the toolbar's search shows only then (seed "No")
        MainActivity home = home();
        shadowOf(home).clickMenuItem(2131361984);
        EditText input = home.searchSheet.findViewById(2131362437);
        assertEquals(600, home.searchSheet.getBehavior().getPeekHeight()); // opens taller on a tablet
        home.searchSheet.findViewById(2131362087).performClick();
        assertEquals("Please enter a search term", ShadowToast.getTextOfLatestToast());
        input.setText(" RG-101 ");
        home.searchSheet.findViewById(2131362087).performClick();
        Intent search = nextStarted();
        assertTrue(search.getComponent().getClassName().endsWith("MatrixActivity"));
        assertEquals("RG-101", ((app.matrix.MatrixParams) search.getParcelableExtra("matrixParams")).searchQuery); // trimmed
        assertTrue(!home.searchSheet.isShowing()); // closed behind the search
    }
}
