package com.evravan.jewelflowpro.catalogue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;
import org.junit.Test;

/** Full-screen viewer opened from the grid: its cart icon opens the cart screen the settings choose. */
public class FullScreenViewerTest extends CatalogueTestBase {

    FullScreenActivity productFromGrid() {
        company().settings().addProperty("open_fullscreen_or_zoomview", "matrix_to_fsv");
        moveProducts("5", "502");
        MatrixActivity matrix = categoryFromHome("Chains");
        RecyclerView rv = matrix.matrixFragment.binding.rvMatrix;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardContainer).performClick();
        FullScreenActivity fsv = openNext();
        waitUntil("product page", () -> backend.called("Fullscreen"));
        settle();
        return fsv;
    }

    @Test
    public void cartIconOpensThePagedCartWhenTheSettingsAskForIt() {
        company().settings().addProperty("cart_style", "1");
        company().settings().addProperty("show_cartVC_with_paging_options", "yes");
        FullScreenActivity fsv = productFromGrid();
        shadowOf(fsv).clickMenuItem(R.id.select_product_app);
        assertEquals(com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
