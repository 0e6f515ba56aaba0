package com.evravan.jewelflowpro.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.evravan.jewelflowpro.feature_product.AddUpdateProductActivity;
import com.evravan.jewelflowpro.feature_product.UploadProductActivity;
import java.util.HashMap;
import org.junit.Test;

/** Products: "add / edit product" of the product grid (MatrixActivity) and of the full-screen viewer. */
public class ProductTest extends StoreTestBase {

    private AddUpdateProductActivity form(Intent intent) {
        loggedIn();
        AddUpdateProductActivity a = open(intent);
        waitUntil("form", () -> a.etFields.containsKey("gross_wt"));
        return a;
    }

    @Test
    public void editedProductIsSavedAfterTheMfgCodeCheck() {
        // what FullScreenActivity's edit action starts
        AddUpdateProductActivity a = form(new Intent(app, AddUpdateProductActivity.class)
                .putExtra("mode", "update").putExtra("cat_id", "11").putExtra("productId", "501"));
        assertEquals("5.00", a.etFields.get("gross_wt").getText().toString());
        a.etFields.get("gross_wt").setText("5.25");
        a.saveButton.performClick();
        waitUntil("update", () -> backend.called("ManageProduct/updateProduct"));
        assertTrue(backend.called("ManageProduct/check_unique_mfg_code"));
        assertTrue(lastCall("ManageProduct/updateProduct").contains("gross_wt=5.25"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void newProductIsHandedToTheUploadScreen() {
        // what MatrixActivity's add-product action starts
        AddUpdateProductActivity a = form(new Intent(app, AddUpdateProductActivity.class).putExtra("cat_id", "11"));
        a.etFields.get("mfg_code").setText("NEW-77");
        a.etFields.get("gross_wt").setText("3.10");
        a.saveButton.performClick();
        Intent next = nextStarted();
        assertEquals(UploadProductActivity.class.getName(), next.getComponent().getClassName());
        HashMap<String, String> params = (HashMap<String, String>) next.getSerializableExtra("params");
        assertEquals("NEW-77", params.get("mfg_code"));
    }

    @Test
    public void takenMfgCodeIsRefused() {
        AddUpdateProductActivity a = form(new Intent(app, AddUpdateProductActivity.class).putExtra("cat_id", "11"));
        a.etFields.get("mfg_code").setText("RG-101");
        a.etFields.get("gross_wt").setText("3.10");
        a.saveButton.performClick();
        waitUntil("check", () -> a.etFields.get("mfg_code").getError() != null);
        assertEquals("Mfg code already exists", a.etFields.get("mfg_code").getError().toString());
        assertTrue(!backend.called("ManageProduct/addProduct"));
    }
}
