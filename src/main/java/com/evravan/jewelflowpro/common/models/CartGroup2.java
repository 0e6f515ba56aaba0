/*
 * Holds one group of the grouped cart and its product rows as plain public fields with no logic. A
 * CartEntry row points either at a group or at one of its CartItems. The nested item type reuses
 * CartProduct's variant, material and badge types.
 */
package com.evravan.jewelflowpro.common.models;

import java.util.ArrayList;

/**
 * One labour-type group of the grouped cart (Cart/FetchCartListGrouped cart_data[]): its totals and
 * its products (product_details[]).
 */
public class CartGroup2 {
    /**
     * Totals and counts are text; only the group ids and the stone values on items are numeric.
     */
    public String totalGrossWt;
    public String totalNetWt;
    public String totalQuantity;
    public String labourTypeName;
    public String cartCount;
    public String wastage;
    /**
     * The same id is also kept on each CartItem, so an item can be matched to its group by value.
     */
    public long groupId;
    public ArrayList<CartItem> items = new ArrayList<>();

    /** One product row of a group. */
    public static class CartItem {
        public String id;
        public String whichMaster;
        public String masterId;
        public String searchItemCode;
        public String mfgCode;
        public String productName;
        public String designFiles;
        public String imagePath;
        public String quantity;
        public String remarks;
        public String diaWt;
        public double stoneWt;
        public double stoneAmt;
        public String minOrderQuantity;
        public String maxOrderQuantity;
        public long groupId;
        public ArrayList<CartProduct.BadgeStyle> labourBadges = new ArrayList<>();
        public ArrayList<CartProduct.CartVariant> checkboxes = new ArrayList<>();
        public ArrayList<CartProduct.CartVariant> defaultSelections = new ArrayList<>();
        public ArrayList<String> materialTypes = new ArrayList<>();
        public ArrayList<CartProduct.MaterialDetail> materialDetails = new ArrayList<>();
        public ArrayList<String> paramCodes = new ArrayList<>();
        public ArrayList<CartParam> params = new ArrayList<>();
        /** POS scanner auto-add: the scanned code, the in-cart row id and product id, all variants. */
        public String scannedCode;
        public String cartItemId;
        public String productId;
        public ArrayList<CartProduct.CartVariant> productList = new ArrayList<>();
        /**
         * Unlike the other lists, this one starts null, so readers must check it before use.
         */
        public ArrayList<String> catalogueKeys;
    }

    /** One shown parameter of a product (params[0]["n"]). */
    public static class CartParam {
        public String label;
        public String selectedValue;
        public String shortCode;
        public String displayWidth;
        public String showCustomInput;
        public String customInputPlaceholder;
        public ArrayList<String> catalogue = new ArrayList<>();
    }
}
