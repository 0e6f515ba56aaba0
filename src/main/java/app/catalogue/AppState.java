/*
 * Holds one shared, mutable bag of session and screen state: user profile strings, catalogue and
 * filter lists, cart, wishlist and compare lists, flags and counters. Callers reach it through
 * getInstance or its alias getAppState, then read and assign the public fields directly. The
 * instance is built on the first call, when loginType is set to "1". Most strings start as "" or
 * as numbers written as text such as "0", and most lists start empty. Several lists have no
 * initializer and stay null until some caller assigns them.
 */
package app.catalogue;

import com.evravan.jewelflowpro.common.models.BehalfUser;
import com.evravan.jewelflowpro.common.models.CartLine;
import com.evravan.jewelflowpro.common.models.Category;
import com.evravan.jewelflowpro.common.models.CityItem;
import com.evravan.jewelflowpro.common.models.CurrencyRate;
import com.evravan.jewelflowpro.common.models.DataRecord;
import com.evravan.jewelflowpro.common.models.DesignItem;
import com.evravan.jewelflowpro.common.models.FilterOption2;
import com.evravan.jewelflowpro.common.models.FilterOption3;
import com.evravan.jewelflowpro.common.models.HistoryEntry;
import com.evravan.jewelflowpro.common.models.ListEntry;
import com.evravan.jewelflowpro.common.models.MatrixRow;
import com.evravan.jewelflowpro.common.models.Message2;
import com.evravan.jewelflowpro.common.models.Notification;
import com.evravan.jewelflowpro.common.models.Order;
import com.evravan.jewelflowpro.common.models.Order2;
import com.evravan.jewelflowpro.common.models.Promotion;
import com.evravan.jewelflowpro.common.models.RetailerItem;
import com.evravan.jewelflowpro.common.models.StringPair;
import com.evravan.jewelflowpro.common.models.UspItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

// Where is session and states are stored
public final class AppState {

    /**
     * Public and assignable, so setting it to null makes the next getInstance call build a fresh
     * object with every field back at its default and a new deviceUuid.
     */
    public static AppState instance;

    /**
     * Builds the instance only when none exists. loginType is set to "1" only at that moment, so a
     * value a caller writes later stays in place across calls. An object assigned straight to
     * instance skips this step and keeps loginType null.
     */
    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
            instance.loginType = "1";
        }
        return instance;
    }

    /**
     * Same object as getInstance, including the lazy creation.
     */
    public static AppState getAppState() {
        return getInstance();
    }

    public String city;
    public String state;
    /**
     * These catalogue lists, like the categories, products, designs, filters, selected option
     * lists and sortSettingList below, have no initializer. They are null until assigned, so
     * readers must check for null, unlike the lists created with new ArrayList.
     */
    public ArrayList<ListEntry> standardmedium_arraylist;
    public ArrayList<ListEntry> bestseller_arraylist;
    public ArrayList<ListEntry> newdesigns_arraylist;
    public ArrayList<FilterOption3> bannerList;
    public String region;
    public boolean hasPremium;
    public Order2 selectedStore;
    /**
     * Primitive int that starts at 0 until a caller assigns it.
     */
    public int updatePosted;
    public ArrayList<Category> categories;
    public ArrayList<Category> subCategories;
    public ArrayList<CityItem> products;
    /**
     * Null on a plain constructor call and "1" when created through getInstance.
     */
    public String loginType;
    public ArrayList<CityItem> designs;
    public ArrayList<FilterOption2> filters;
    public String userId = "";
    public ArrayList<String> selectedSizes;
    public ArrayList<String> selectedColors;
    public ArrayList<String> selectedMetals;
    public ArrayList<String> selectedStones;
    public String profileImage;
    public String bio = "";
    public String currentTab;

    public String displayName = "";
    public ArrayList<DataRecord> records = new ArrayList<>();
    public ArrayList<Order> orders = new ArrayList<>();
    /**
     * Several switches are kept as text, using "Yes" and "No", rather than as booleans.
     * Comparisons must therefore match those exact strings.
     */
    public String designType = "design_master";
    public String showPriceFlag = "Yes";
    public String showStockFlag = "Yes";
    public String allowReturnFlag = "No";
    public String allowExchangeFlag = "No";
    public boolean userSession = false;
    /**
     * Final, so the map object itself is never replaced. Callers can only put, remove or clear
     * entries.
     */
    public final HashMap<String, String> settingsMap = new HashMap<>();
    public String password = "", token = "";

    public String email = "";

    public String firstName = "";
    public String lastName = "";
    public String mobile = "";
    public String gender = "";
    public String birthDate = "";
    /**
     * Relative upload paths that cannot be reassigned. They hold no host part, so a caller has to
     * join them to a base address.
     */
    public final String categoryImagePath = "uploads/branding_image/category/";
    public final String collectionImagePath = "uploads/collection/";
    public String address = "";
    public String pincode = "";

    public boolean isRefreshing = false;

    /**
     * Counts and amounts here are strings such as "0" or "1", so arithmetic needs parsing first.
     * Any field assigned non-numeric text will fail that parse.
     */
    public String cartCount = "0";
    public String couponCode = "";
    public String productId = "";

    public String paymentMethod = "";
    public String shippingMethod = "";
    public String orderNote = "";
    public String giftMessage = "";
    public String invoiceNumber = "";
    public String transactionId = "";
    public String cardNumber = "";
    public String bankName = "";
    public String referralCode = "";

    public String hasCoupon = "No";
    public String discountAmount = "0";

    public String taxId = "";
    public String gstNumber = "";
    public String panNumber = "";
    public String walletBalance = "0";
    public String pointsBalance = "0";
    public String rewardPoints = "0";

    public String quantity = "1";
    public String minQuantity = "1";
    public String deviceToken = "";
    public String loyaltyTier = "0";
    public String bannerUrl = "";
    public String videoUrl = "";
    public String shareLink = "";
    public String reviewText = "";
    public String ratingText = "";

    public String imageName = "";
    public String thumbnailUrl = "";
    public String stockCount = "0";
    public String hasWarranty = "No";

    public String sizeLabel = "";
    public String colorLabel = "";
    public String weight = "0";
    public boolean isVerified = false;
    public boolean isActive = true;
    public int retryCount = 0;

    /**
     * Final list references: callers add, remove or clear entries, because they cannot swap in a
     * new list. Any object holding one of these lists keeps seeing later changes.
     */
    public final  ArrayList<CartLine> cartLines = new ArrayList<>();
    public final ArrayList<UspItem> wishlistLines = new ArrayList<>();
    public final ArrayList<UspItem> compareLines = new ArrayList<>();
    public boolean isSynced = false;
    public boolean isCached = false;

    /**
     * Boxed Boolean, unlike the primitive flags around it. It can hold null if assigned, and
     * unboxing a null in a condition throws NullPointerException.
     */
    public Boolean hasSeenIntro = false;
    public boolean isOfflineMode = false;

    public final ArrayList<Notification> notifications = new ArrayList<>();
    public boolean isLoggedIn = false;
    public final ArrayList<String> starttag_arr = new ArrayList<>();
    public HashMap<String, ArrayList<String>> filterValues = new HashMap<>();

    public boolean isPaused = false;
    public boolean isSoundOn = true;
    public boolean isDarkMode = false;

    /**
     * Boxed Long timestamps or durations starting at 0, not null. The same unboxing caution
     * applies if a caller assigns null.
     */
    public Long
            startTime = 0L,
            endTime = 0L;

    public String lastError = "";
    public boolean isBusy = false;

    /**
     * Also boxed, like hasSeenIntro, isOptedIn and isExpired.
     */
    public Boolean isSubscribed = false;

    public ArrayList<RetailerItem> shippingZones = new ArrayList<>();

    public ArrayList<Message2> giftCards = new ArrayList<>();

    public boolean isRegistered = false;

    public boolean isTermsAccepted = false;
    public boolean isPrivacyAccepted = false;
    public boolean isEmailVerified = false;
    public boolean isPhoneVerified = false;
    public Boolean isOptedIn = false;
    public boolean isTracking = false;
    public boolean isCheckoutReady = false;
    public boolean isWishlistSynced = false;
    public boolean isCartMerged = false;
    public boolean isPushEnabled = false;
    public boolean isSmsEnabled = false;
    public boolean isEmailEnabled = false;

    public boolean isAdvancedFilter = false;
    public boolean isGridView = false;

    public boolean isZoomed = false, isFullScreen = false;

    public final ArrayList<String> searchHistory = new ArrayList<>();
    public final ArrayList<String> viewedProductIds = new ArrayList<>();

    public final ArrayList<Promotion> promotions = new ArrayList<>();

    public int scrollPosition = 0;
    /**
     * Starts at -1, which lies outside every valid list index.
     */
    public int selectedIndex = -1;

    public int requestCode = 101;

    public boolean isUploading = false, isDownloading = false;

    public boolean isExpanded = false;

    public boolean isSelected = false;
    public boolean isHighlighted = false;

    public final ArrayList<String> imageUrls = new ArrayList<>();
    public Boolean isExpired = false;
    public boolean isRetryable = false;
    public boolean isDirty = false;

    public ArrayList<StringPair> shippingAddresses = new ArrayList<>();

    public ArrayList<BehalfUser> paymentCards = new ArrayList<>();

    public final ArrayList<MatrixRow> reviews = new ArrayList<>();
    public final ArrayList<MatrixRow> questions = new ArrayList<>();
    public final ArrayList<String> tags = new ArrayList<>();
    public boolean isLocked = false;

    /**
     * Two fields declared on one line, both starting empty.
     */
    public String keyboardsingletap = "", keyboarddoubletap = "";
    public String avatarUrl = "";
    public final ArrayList<HistoryEntry> historyEntries = new ArrayList<>();
    public String sessionToken = "";
    public boolean isDeleted = false;
    public String lastPage = "", lastScreen = "";
    public boolean isOnboarded = false;
    public String deepLink = "";
    public boolean isLocationEnabled = false;
    /**
     * A random UUID in upper case, made once for each AppState object. This class does not store
     * it anywhere, so a new instance, whether in a new process or after instance is reset, gets a
     * different value.
     */
    public String deviceUuid = UUID.randomUUID().toString().toUpperCase();

    // Lists and values read or written by callers across the tree.
    public ArrayList<BehalfUser> CompanyPersonName = new ArrayList<>();
    public ArrayList<RetailerItem> Retailer = new ArrayList<>();
    public ArrayList<Message2> Distributor = new ArrayList<>();
    public ArrayList<StringPair> ClientCompany = new ArrayList<>();
    public ArrayList<DesignItem> cartItems = new ArrayList<>();
    public ArrayList<DesignItem> wishlistItems = new ArrayList<>();
    public ArrayList<DesignItem> recentItems = new ArrayList<>();
    public ArrayList<CityItem> featuredProducts = new ArrayList<>();
    public ArrayList<CurrencyRate> addresses = new ArrayList<>();
    public int pageIndex = 0;
    public ArrayList<String> recentSearches = new ArrayList<>();
    public ArrayList<String> myCatalogueSelectedProductIds = new ArrayList<>();
    public ArrayList<FilterOption3> sortSettingList;
    public String searchQuery = "";
    public String sortOrder = "";
    public String returnReason = "";
    public String exchangeReason = "";
    public String cancelReason = "";
    public String refundReason = "";
    public String locationId = "";
    public String tagline = "";
    public String label = "";
    /**
     * Text "0" rather than an empty string, with retailer_added tracking a separate boolean state.
     */
    public String retailer_id = "0";
    public boolean retailer_added = false;
    public boolean kamClientAddedOrUpdated = false;
    /**
     * No initializer, so it is null until assigned, unlike the "" defaults around it.
     */
    public String filterKey;
    public String defaultKaratValue = "";
    public String deviceModel = "";
    public String userMobile = "";
    public String utm_session_id = "";
    public String whichMaster = "";
    public String imageBaseUrl = "";
    public String appPin = "";
    public String appMode = "";
    /**
     * Boxed Long starting at 0L.
     */
    public Long favouriteCount = 0L;
    /**
     * Null until a caller assigns an order, like selectedStore above.
     */
    public Order2 selectedOrder;
    public boolean isSearching = false;
    public boolean refreshRequired = false;
    public boolean refreshMatrixCount = false;
    public boolean showViewStyle = false;
    /**
     * Seven independent flags declared in one statement, all starting false.
     */
    public boolean showSortOptionOne = false, showSortOptionTwo = false, showSortOptionThree = false,
            showSortOptionFour = false, showSortOptionFive = false, showSortOptionSix = false,
            showSortOptionSeven = false;

}
