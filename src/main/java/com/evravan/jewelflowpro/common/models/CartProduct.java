/*
 * Plain data holder for one cart or shortlist product, with no logic. The outer class carries
 * display fields and lists of text values. The three nested classes hold each variant, material
 * row and badge. Being Serializable, the whole object can travel in an Intent or Bundle extra.
 */
package com.evravan.jewelflowpro.common.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product row of the cart and shortlist screens, with its chosen variants (CartVariant), their
 * material rows (MaterialDetail) and its labour badges (BadgeStyle). Lists start empty.
 */
public class CartProduct implements Serializable {
    /**
     * Every scalar here is text, ids and colours included, and nothing in this class parses,
     * checks or trims it.
     */
    public String id;
    public String productId;
    public String code;
    public String name;
    public String itemCode;
    public String imagePath;
    public String remark;
    public String textColor;
    public String backgroundColor;
    /**
     * These start null like the other string fields, so a caller that wants a number must handle
     * null before parsing.
     */
    public String gwtIndex;
    public String nwtIndex;
    public String currencyIndex;
    public String plainIndex;
    public String plainIndex2;
    public String amountIndex;
    public String amountIndex2;
    public String amountIndex3;
    public String grossWeightIndex;
    public String netWeightIndex;
    public String subTotalIndex;
    public String rateIndex;
    public String barcodeIndex;
    public String mrpIndex;
    public String basePriceIndex;
    public String netAmountIndex;
    public String statusLabel;
    public String statusTextColor;
    public String statusBackgroundColor;
    /**
     * Each list is a separate object and nothing here keeps them the same length, so code that
     * reads two of them by one index must check both sizes.
     */
    public ArrayList<String> values = new ArrayList<>();
    public ArrayList<String> columnLabels = new ArrayList<>();
    public ArrayList<String> labels = new ArrayList<>();
    public ArrayList<String> stones = new ArrayList<>();
    public ArrayList<String> carats = new ArrayList<>();
    public ArrayList<String> weights = new ArrayList<>();
    public ArrayList<String> pieces = new ArrayList<>();
    public ArrayList<String> totals = new ArrayList<>();
    public ArrayList<String> materialTypes = new ArrayList<>();
    public ArrayList<String> materialCts = new ArrayList<>();
    public ArrayList<String> materialWeights = new ArrayList<>();
    public ArrayList<String> materialPieces = new ArrayList<>();
    public ArrayList<String> materialTotals = new ArrayList<>();
    public ArrayList<String> options = new ArrayList<>();
    /**
     * These four variant lists share the CartVariant type but are independent, so filling one
     * leaves the others empty.
     */
    public ArrayList<CartVariant> cartVariants = new ArrayList<>();
    public ArrayList<CartVariant> variants = new ArrayList<>();
    public ArrayList<CartVariant> subProducts = new ArrayList<>();
    public ArrayList<CartVariant> alternateVariants = new ArrayList<>();
    /**
     * materials and materialDetails are likewise separate lists of the same type.
     */
    public ArrayList<MaterialDetail> materials = new ArrayList<>();
    public ArrayList<MaterialDetail> materialDetails = new ArrayList<>();
    public ArrayList<BadgeStyle> badges = new ArrayList<>();

    /**
     * The nested classes must be Serializable too, because serializing a product writes every
     * object in its lists, and one non-serializable object makes the write fail with
     * NotSerializableException.
     */
    public static class BadgeStyle implements Serializable {
        public String startColor;
        public String endColor;
        public String backgroundColor;
        public String textColor;
        public String badgeBgColor;
        public String badgeBorderColor;
    }

    /**
     * Flags such as checked, selected and inCart are text rather than booleans, so tests on them
     * compare strings.
     */
    public static class CartVariant implements Serializable {
        public String id;
        public String productId;
        public String code;
        public String name;
        public String checked;
        public String selected;
        public String inCart;
        public String categoryName;
        public String catName;
        public String catAlias;
        public String searchItemCode;
        public String productName;
        public String mfgCode;
        public String random;
        public String rawJson;
        /**
         * rawJson and json hold text only; nothing here parses them.
         */
        public String json;
        public String selectedGrossWt;
        public String netWt;
        public String size;
        public String karat;
        public String piece;
        public String tone;
        public String certification;
        public String hallmarking;
        public String diamondCatalogueId;
        public String quantity;
        public String remarks;
        public String lengthInches;
        public String variant;
        /**
         * Each variant carries its own material lists, separate from the product's.
         */
        public ArrayList<MaterialDetail> materials = new ArrayList<>();
        public ArrayList<MaterialDetail> materialDetails = new ArrayList<>();
    }

    /**
     * Material, shape, cut, colour, clarity and sieve size are held as id strings, while weight,
     * cts, pieces and total are plain text.
     */
    public static class MaterialDetail implements Serializable {
        public String id;
        public String cartId;
        public String materialTableId;
        public String materialId;
        public String weight;
        public String cts;
        public String pieces;
        public String shapeId;
        public String cutId;
        public String colorId;
        public String clarityId;
        public String sieveSizeId;
        public String materialType;
        public String total;
    }
}
