package com.evravan.jewelflowpro.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.model.NavigationTab;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import app.account.callbacks.MyAccountItemClickListener;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;
import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;
import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesignListing;
import org.junit.Test;

/** Submit your own design (home menu "menu_submityourowndesign") and its listing under My Account. */
public class OwnDesignTest extends StoreTestBase {

    @Test
    public void submittedDesignIsListedUnderMyAccount() {
        setting("show_syod_pastorder", "Yes");
        setting("syod_pastorder_title", "My Designs");
        setting("menu_shortcodes", "[\"menu_submityourowndesign_position\"]");
        MainActivity home = home();
        assertEquals(android.view.View.VISIBLE, home.submitDesignLayout.getVisibility());
        home.submitDesignLayout.performClick(); // drawer entry
        SubmitYourOwnDesign d = openNext();
        d.submitButton.performClick();
        assertEquals("Please enter item name", d.itemNameField.getError().toString()); // fields are required
        d.itemNameField.setText("Ring");
        d.quantityField.setText("2");
        d.sizeField.setText("12");
        d.grossWeightField.setText("4.5");
        d.remarksField.setText("Ring with three stones");
        d.submitButton.performClick();
        waitUntil("design posted", () -> backend.called("CustomDesign"));
        assertTrue(lastCall("CustomDesign").contains("remarks=Ring with three stones"));

        tab(home, NavigationTab.MY_ACCOUNT);
        MyAccountActivityNew account = openNext();
        account.findViewById(R.id.acc_new_orders).performClick(); // "My Orders" sheet, then its "My Designs" row
        new MyAccountItemClickListener(account).onItemSelected(1, account.orderOptions.get(1));
        SubmitYourOwnDesignListing l = open(nextStarted());
        waitUntil("designs", () -> l.recyclerView.getAdapter() != null && l.recyclerView.getAdapter().getItemCount() == 1);
    }
}
