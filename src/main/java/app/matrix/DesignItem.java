/*
 * Holds one catalogue product as plain public fields, nearly all strings or lists of small
 * string-only records, which the loader fills and the catalogue screens read. Parcelling does not
 * write the fields one by one. writeToParcel serializes the whole object graph, including
 * subproducts and variants, and CREATOR reads it back as a single copy. Because of that, every
 * class reachable from a non-transient field has to implement Serializable, and the three
 * transient fields come back null. detailLines is the one method that derives a value, joining the
 * labels, values and labelVisible lists by index.
 */
package app.matrix;

import android.os.Parcel;
import android.os.Parcelable;

import com.evravan.jewelflowpro.common.models.Appointment;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A product as the catalogue screens show it: built by app.catalogue.CatalogueLoader.parseProduct
 * from one product of the server reply. Option lists start empty.
 */
public class DesignItem implements Serializable, Parcelable {
    // Parcelled as one serialized copy (the JSON fields, which are not serializable, stay behind).
    public static final Creator<DesignItem> CREATOR = new Creator<DesignItem>() {
        // Reads back the object that writeToParcel stored; the cast holds because
        // writeSerializable wrote a DesignItem. Java deserialization does not run DesignItem's
        // field initializers. So json, inventoryJson and recommendedProducts are null afterwards,
        // not empty, and code that iterates recommendedProducts on a parcelled copy has to handle
        // null.
        @Override
        public DesignItem createFromParcel(Parcel in) {
            return (DesignItem) in.readSerializable();
        }

        // Returns an array of nulls for Parcel's typed-array reading; createFromParcel fills the
        // entries.
        @Override
        public DesignItem[] newArray(int size) {
            return new DesignItem[size];
        }
    };

    /**
     * No file descriptors are written, so the bitmask is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes this object, and everything it reaches through non-transient fields, as one
     * serialized blob; flags is ignored. A product with many variants or subproducts makes a large
     * blob, which counts against the Binder transaction limit when the item travels in an Intent
     * extra. A field whose type is not Serializable would make this throw at runtime, not at
     * compile time.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    /** The "label: value" lines a product shows, one per label, without the labels the reply marks hidden ("0"). */
    public String detailLines() {
        // The labels list drives the loop. values and labelVisible are read at the same index and
        // may be shorter.
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < labels.size(); i++) {
            // Only an explicit "0" hides a label. Any other value, or a missing entry when
            // labelVisible is shorter than labels, shows it.
            if (i < labelVisible.size() && "0".equals(labelVisible.get(i))) continue;
            // The newline goes before each line after the first. The result therefore has no
            // trailing newline, and it is empty when labels is empty or every label is hidden.
            if (lines.length() > 0) lines.append('\n');
            // A missing value prints as empty, and a null entry prints as "null". For labels
            // [Karat, Size, Code], values [22, 12] and labelVisible [1, 0], the result is "Karat:
            // 22", a newline, then "Code: ". Size is hidden and Code has no value.
            lines.append(labels.get(i)).append(": ").append(i < values.size() ? values.get(i) : "");
        }
        return lines.toString();
    }

    public String cartFlag;
    public String cartQuantity;
    public String catAlias;
    public String categoryName;
    public String ccLengthInches;
    /**
     * Starts as an empty string, unlike the other scalar strings here, which stay null until
     * assigned.
     */
    public String centeredValueIndex = "";
    /**
     * List fields start empty, so they can be iterated without a null check; recommendedProducts
     * is the exception after a parcel round trip.
     */
    public ArrayList<CertRate> certRates = new ArrayList<>();
    public ArrayList<String> certificateOptions = new ArrayList<>();
    public String certification;
    public ArrayList<SelectionOption> clarityCatalogue = new ArrayList<>();
    public ArrayList<String> clarityIds = new ArrayList<>();
    public String code;
    public ArrayList<SelectionOption> colorCatalogue = new ArrayList<>();
    public ArrayList<String> colorIds = new ArrayList<>();
    public String defaultBgColor;
    public String defaultCcLengthInches;
    public String defaultCcLengthPref;
    public String defaultCertCharges;
    public String defaultGrossWt;
    public String defaultHallmarkCharges;
    public String defaultKarat;
    public String defaultKaratCost;
    public String defaultKaratRate;
    public String defaultLabourCharges;
    public String defaultMaterialPercent;
    public String defaultMfgCode;
    public String defaultNetWt;
    public String defaultSearchItemCode;
    public String defaultSize;
    public String defaultTotalCost;
    public String defaultWeightVariant;
    public String designCode;
    public String designFileName;
    public ArrayList<String> designFiles = new ArrayList<>();
    public String designGrossWt;
    public String designInventory;
    public String designMasterId;
    public String designType;
    public ArrayList<DiameterForSize> diameterForSize = new ArrayList<>();
    public ArrayList<SelectionOption> diamondCatalogue = new ArrayList<>();
    public ArrayList<String> diamondCatalogueIds = new ArrayList<>();
    public String diamondClarity;
    public ArrayList<String> diamondClarityOptions = new ArrayList<>();
    public String diamondColor;
    public ArrayList<String> diamondColorOptions = new ArrayList<>();
    public String diamondGroup;
    public ArrayList<String> diamondOptions = new ArrayList<>();
    public ArrayList<String> extraEntries = new ArrayList<>();
    public String firstCurrencyIndex;
    public String firstPlainIndex;
    public String fourthCurrencyIndex;
    public ArrayList<String> fsvControls = new ArrayList<>();
    public ArrayList<String> fsvFlags = new ArrayList<>();
    public ArrayList<String> fsvKeys = new ArrayList<>();
    public String grossWeightIndex;
    public String grossWt;
    public ArrayList<String> grossWtOptions = new ArrayList<>();
    public String grossWtPlaceholder;
    public ArrayList<String> hallmarkOptions = new ArrayList<>();
    public String hallmarking;
    public ArrayList<HallmarkRate> hallmarkingRates = new ArrayList<>();
    public String imageHeightType;
    public String imageName;
    public String imagePath;
    public String imageUrl;
    public String inCart;
    public String inCartQty;
    public String inWishlist;
    /**
     * Marked transient because JSONObject is not Serializable, so it is dropped on parcelling and
     * is null in the copy.
     */
    public transient JSONObject inventoryJson;
    public String inventoryType;
    /**
     * A primitive, so false by default.
     */
    public boolean isBanner;
    public String isPinned;
    /**
     * Also transient and dropped by writeToParcel. Code that needs the raw product JSON after a
     * parcel round trip has to keep it somewhere else.
     */
    public transient JSONObject json;
    public String karat;
    public String karatCost;
    public ArrayList<KaratFinePerc> karatFinePerc = new ArrayList<>();
    public ArrayList<String> karatOptions = new ArrayList<>();
    public String karatPlaceholder;
    public String karatRate;
    public ArrayList<KaratRateChange> karatRateChange = new ArrayList<>();
    public ArrayList<KaratRate> karatRates = new ArrayList<>();
    public String label;
    /**
     * Empty by default like centeredValueIndex. detailLines does not read it and hides labels only
     * through labelVisible.
     */
    public String labelHiddenIndex = "";
    /**
     * Read by index against labels in detailLines, where "0" hides the matching label.
     */
    public ArrayList<String> labelVisible = new ArrayList<>();
    /**
     * Drives detailLines: each entry gives one output line unless it is hidden.
     */
    public ArrayList<String> labels = new ArrayList<>();
    public ArrayList<LabourBySize> labourBySize = new ArrayList<>();
    public String labourCharges;
    public ArrayList<Labour> labourDetails = new ArrayList<>();
    public String largeImageUrl;
    public String masterId;
    public String masterType;
    public ArrayList<String> materialNames = new ArrayList<>();
    public ArrayList<TotalEntry> materialPositions = new ArrayList<>();
    /**
     * A list of rows, each itself a list; both levels are serialized with the item.
     */
    public ArrayList<ArrayList<ProductVariant>> materialRows = new ArrayList<>();
    public ArrayList<ProductVariant> materialRows2 = new ArrayList<>();
    public String maxOrderQuantity;
    public String mfgCode;
    public String minOrderQuantity;
    public String mirrarStatus;
    public String mirrarType;
    public ArrayList<MoqBySize> moqBySize = new ArrayList<>();
    public ArrayList<MoqData> moqData = new ArrayList<>();
    public ArrayList<MrpDiscount> mrpDiscount = new ArrayList<>();
    public String name;
    public String netWeightIndex;
    public String netWt;
    public String newArrival;
    public String noPcs;
    public String orderQuantity;
    public String orderStatusBgColor;
    public String orderStatusFgColor;
    public String orderStatusName;
    public ArrayList<String> otherLabels = new ArrayList<>();
    public ArrayList<String> otherValues = new ArrayList<>();
    public String piece;
    public ArrayList<String> pieceOptions = new ArrayList<>();
    public String productFootNote;
    public String productId;
    public String productName;
    public String quantity;
    /**
     * Marked transient, so its Appointment entries need not be Serializable. After
     * createFromParcel the field is null, not empty, because initializers do not run during
     * deserialization.
     */
    public transient ArrayList<Appointment> recommendedProducts = new ArrayList<>();
    public String searchItemCode;
    public String secondCurrencyIndex;
    public String secondPlainIndex;
    public String selectedNote;
    public ArrayList<OptionEntry> selectionEntries = new ArrayList<>();
    public ArrayList<String> selectionLabels = new ArrayList<>();
    public ArrayList<String> selectionRecall = new ArrayList<>();
    public ArrayList<String> selectionShortCodes = new ArrayList<>();
    public String selectionType;
    public ArrayList<String> shortCodes = new ArrayList<>();
    public String showAtcMatrix;
    public String showAtcMatrixAllProducts;
    public String showAtcMatrixForAllProducts;
    public String showCustomGrossWt;
    public String showCustomKarat;
    public String showCustomSize;
    public String showCustomTone;
    public boolean showInfoIconGwt;
    public String showLabourDetails;
    public String showVendorMfgCode;
    public String size;
    public String sizeCalculationType;
    public ArrayList<String> sizeCatalogue = new ArrayList<>();
    public ArrayList<String> sizeChangeValues = new ArrayList<>();
    public String sizeDivider;
    public ArrayList<String> sizeOptions = new ArrayList<>();
    public String sizePlaceholder;
    public String smallImageUrl;
    public String statusBackgroundColor;
    public String statusBg;
    public String statusBgColor;
    public String statusFg;
    public String statusFgColor;
    public String statusForegroundColor;
    public String statusName;
    public String statusPopupText;
    public String statusText;
    public String statusTextColor;
    /**
     * An int that is 0 by default; nothing in this class ties it to the size of subproducts.
     */
    public int subproductCount;
    /**
     * Nested DesignItems are serialized with their parent recursively, so each subproduct's own
     * subproducts and variants travel in the same blob.
     */
    public ArrayList<DesignItem> subproducts = new ArrayList<>();
    public ArrayList<Tax> taxes = new ArrayList<>();
    public String tempCartFlag;
    public String thirdCurrencyIndex;
    public String tone;
    public ArrayList<ToneImage> toneImages = new ArrayList<>();
    public ArrayList<String> toneOptions = new ArrayList<>();
    public String tonePlaceholder;
    public String totalCost;
    public ArrayList<TotalMaterial> totalMaterials = new ArrayList<>();
    /**
     * A single object, not a list, so it stays null until assigned, unlike the list fields.
     */
    public TotalSetting totalSetting;
    public String unitForPcs;
    public String unitForWeight;
    public String userExpired;
    /**
     * Paired with labels by index in detailLines, where missing trailing entries print as empty.
     */
    public ArrayList<String> values = new ArrayList<>();
    public String variant;
    public ArrayList<VariantOption> variantCatalogue = new ArrayList<>();
    /**
     * Nested two levels deep like materialRows, and serialized the same way.
     */
    public ArrayList<ArrayList<ProductVariant>> variantGrid = new ArrayList<>();
    public ArrayList<SelectionOption> variantOptions = new ArrayList<>();
    /**
     * Also nested DesignItems, serialized with the parent.
     */
    public ArrayList<DesignItem> variants = new ArrayList<>();
    public String vendorMfgCode;
    public String videoUrl;
    public ArrayList<WeightByKarat> weightByKarat = new ArrayList<>();
    public ArrayList<WeightBySize> weightBySize = new ArrayList<>();
    public ArrayList<WeightRate> weightRates = new ArrayList<>();
    public String zoomImageUrl;

    /** Price by minimum quantity; the product page checks the order total against it. */
    public ArrayList<PriceSlab> priceSlabs = new ArrayList<>();

    /**
     * Both values are kept as strings, so whatever compares the order total against them has to
     * parse them and handle null or non-numeric text.
     */
    public static class PriceSlab implements Serializable {
        public String minQuantity;
        public String price;
    }

    /**
     * Each nested record implements Serializable because writeToParcel serializes the item's whole
     * graph. Removing it from any record reachable from a field would make parcelling throw
     * NotSerializableException.
     */
    public static class CertRate implements Serializable {
        public String calcType;
        public String cts;
        public String name;
        public String rate;
    }

    public static class CustomCatalogue implements Serializable {
        public String key;
        public String value;
    }

    public static class DiameterForSize implements Serializable {
        public String diaValMm;
        public String sizeValue;
    }

    public static class HallmarkRate implements Serializable {
        public String name;
        public String rate;
    }

    public static class KaratFinePerc implements Serializable {
        public String key;
        public String value;
    }

    public static class KaratRate implements Serializable {
        public String rate;
        public String value;
    }

    public static class KaratRateChange implements Serializable {
        public String code;
        public String name;
        public String rate;
    }

    /**
     * All eight fields are strings, visible included, as in TotalEntry.
     */
    public static class Labour implements Serializable {
        public String amount;
        public String badgeBg;
        public String badgeBorder;
        public String karatType;
        public String name;
        public String rate;
        public String type;
        public String visible;
    }

    public static class LabourBySize implements Serializable {
        public String labour;
        public String sizeName;
    }

    public static class MoqBySize implements Serializable {
        public String moq;
        public String sizeName;
    }

    public static class MoqData implements Serializable {
        public String moqValue;
        public String weightVariant;
    }

    public static class MrpDiscount implements Serializable {
        public String discount;
        public String mrp;
    }

    public static class OptionEntry implements Serializable {
        public String key;
        public String value;
    }

    /**
     * Has its own list fields, which start empty, and two int fields, colorIndex and weightIndex,
     * which default to 0.
     */
    public static class ProductVariant implements Serializable {
        public String baseValue;
        public ArrayList<SelectionOption> clarityCatalogue = new ArrayList<>();
        public String clarityCode;
        public String clarityId;
        public ArrayList<String> clarityIds = new ArrayList<>();
        public String clarityName;
        public ArrayList<SelectionOption> clarityOptions = new ArrayList<>();
        public ArrayList<SelectionOption> colorCatalogue = new ArrayList<>();
        public String colorCode;
        public String colorId;
        public ArrayList<String> colorIds = new ArrayList<>();
        public int colorIndex;
        public String colorLabel;
        public String colorName;
        public ArrayList<String> colorNames = new ArrayList<>();
        public String cts;
        public String cutId;
        public String cutName;
        public ArrayList<DiamondGroupRate> diamondGroupRates = new ArrayList<>();
        public String diamondValueText;
        public String diamondWeightText;
        public String finalPriceText;
        public String id;
        public String individualClarity;
        public String individualColor;
        public String label;
        public String matAffectsWt;
        public String matCalcType;
        public String matName;
        public String matTypeId;
        public String matUnit;
        public String materialMasterId;
        public String materialValueText;
        public String optionKey;
        public String otherCharges;
        public String pieces;
        public String quantity;
        public String rate;
        public ArrayList<DiamondGroupRate> rateEntries = new ArrayList<>();
        public String seiveSizeName;
        public String settingId;
        public String settingName;
        public String shapeId;
        public String shapeName;
        public String sieveSizeId;
        public String sieveSizeIdAlt;
        public String sizeCode;
        public String slabId;
        public String stoneId;
        public ArrayList<SelectionOption> stoneOptions = new ArrayList<>();
        public String subtotal;
        public String total;
        public String totalAlt;
        public String type;
        public String weight;
        public int weightIndex;
        public String weightLabel;
        public String weightName;
        public ArrayList<String> weightNames = new ArrayList<>();

        /**
         * Nested inside ProductVariant and used by both diamondGroupRates and rateEntries; it must
         * also be Serializable to travel in the parcel.
         */
        public static class DiamondGroupRate implements Serializable {
            public String key;
            public String label;
            public String rate;
        }
    }

    /**
     * Shared by DesignItem's clarity, color, diamond and variant option lists and by
     * ProductVariant's clarity, color and stone option lists.
     */
    public static class SelectionOption implements Serializable {
        public String clarityId;
        public String clarityName;
        public String code;
        public String colorId;
        public String colorName;
        public String id;
        public String key;
        public String label;
        public String name;
    }

    public static class Tax implements Serializable {
        public String finalCost;
        public String id;
        public String name;
        public String percentage;
        public String totalCost;
    }

    /**
     * Apart from ProductVariant, the only nested record with a list field: files, which starts
     * empty.
     */
    public static class ToneImage implements Serializable {
        public ArrayList<String> files = new ArrayList<>();
        public String id;
        public String path;
        public String selected;
        public String value;
    }

    /**
     * Element type of materialPositions; visible is a string, not a boolean.
     */
    public static class TotalEntry implements Serializable {
        public String code;
        public String label;
        public String visible;
    }

    public static class TotalMaterial implements Serializable {
        public String cts;
        public String matTypeId;
        public String name;
        public String otherCharges;
        public String pieces;
        public String total;
        public String weight;
    }

    /**
     * DesignItem holds this as a single totalSetting object rather than in a list.
     */
    public static class TotalSetting implements Serializable {
        public String clarity;
        public String color;
        public String cts;
        public String cut;
        public String material;
        public String otherCharges;
        public String pieces;
        public String rate;
        public String shape;
        public String sieveSize;
        public String subtotal;
        public String total;
        public String weight;
    }

    /**
     * Element type of variantCatalogue.
     */
    public static class VariantOption implements Serializable {
        public String name;
        public String productId;
    }

    public static class WeightByKarat implements Serializable {
        public String karatName;
        public String weight;
    }

    public static class WeightBySize implements Serializable {
        public String sizeName;
        public String weight;
    }

    /**
     * Like the other records, it has no constructor of its own, so instances are filled by
     * assigning the public fields one by one.
     */
    public static class WeightRate implements Serializable {
        public String minOrder;
        public String weight;
    }
}
