package app.cart.models;

import com.evravan.jewelflowpro.common.models.CartProduct;

import java.util.ArrayList;

/**
 * A row of the V3 cart: either a labour-type group total (Cart/FetchCartListGroupedData
 * cart_data[]) or a product of the tablet detail pane.
 */
public class CartItem {
    public String labourType;
    public String labourTypeName;
    public String grossWeight;
    public String netWeight;
    public String diamondWeight;
    public String quantity;
    public String wastage;
    public String id;
    public String code;
    public String mfgCode;
    public String title;
    public String imageFolder;
    public String imageFile;
    public String remark = "";
    public String productSku;
    public String stockType;
    public String minQuantity = "0";
    public String maxQuantity = "0";
    public ArrayList<CartProduct.BadgeStyle> badges = new ArrayList<>();
    public ArrayList<String> params = new ArrayList<>();
    public ArrayList<Attribute> attributes = new ArrayList<>();
    public ArrayList<CartProduct.CartVariant> color = new ArrayList<>();
    public ArrayList<CartProduct.CartVariant> size = new ArrayList<>();

    /** One shown parameter of a product: label, value, short code, cell width and its choices. */
    public static class Attribute {
        public String name;
        public String value;
        public String type;
        public String spanCode;
        public ArrayList<String> images = new ArrayList<>();
    }
}
