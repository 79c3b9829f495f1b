/*
 * Holds one app entry, used both for list rows and for the JSON exchanged with the server. Gson
 * fills the annotated fields from response keys such as name_app. listType and special carry local
 * row state that callers set through constructors or setters. Lists of these objects are
 * serialized back to JSON by RetrofitManager.sendApps, and Serializable lets an entry be put into
 * a Bundle or an Intent extra.
 */
package goko.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class App  implements Serializable {

    /**
     * Values for listType that mark what kind of row an entry is; an entry built without one keeps
     * TYPE_APP.
     */
    public static final int TYPE_APP = 0;
    public static final int TYPE_APP_INSTALLED = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_ERROR = 3;
    public static final int TYPE_TOP = 4;

    /**
     * A separate set of codes whose values 0 to 2 overlap TYPE_APP to TYPE_FOOTER, so the two sets
     * can't be told apart by value alone.
     */
    public static final int FINDER_USER = 0;
    public static final int FINDER_AUTO = 1;
    public static final int FINDER_KEY = 2;

    private int listType = TYPE_APP;
    /**
     * Not annotated either; it is 0 unless set and travels in JSON under its own field name.
     */
    private int special;

    @SerializedName("iconColor")
    @Expose
    private String iconColor;

    @SerializedName("id_app_prim")
    @Expose
    private Integer appIdPrim;

    /**
     * Primitive, so a missing key leaves 0 rather than null.
     */
    @SerializedName("device")
    @Expose
    private int device;

    /**
     * Set only by the five-argument constructor or by Gson, and still written out when the object
     * is serialized.
     */
    @SerializedName("auto")
    @Expose
    private int auto;

    /**
     * Boxed fields like this stay null when the key is absent, and unboxing null to int throws
     * NullPointerException, so callers need a null check first.
     */
    @SerializedName("id_app")
    @Expose
    private Integer idApp;

    @SerializedName("name_app")
    @Expose
    private String nameApp;

    @SerializedName("id_dev")
    @Expose
    private Integer idDev;

    @SerializedName("name_dev")
    @Expose
    private String nameDev;

    @SerializedName("package_app")
    @Expose
    private String packageApp;

    /**
     * Primitive float, so it reads 0 when the key is missing, while ratingCount below is null in
     * that case.
     */
    @SerializedName("rating_app")
    @Expose
    private float ratingApp;

    @SerializedName("rating_count")
    @Expose
    private Integer ratingCount;

    @SerializedName("type")
    @Expose
    private Integer type;

    @SerializedName("id_category")
    @Expose
    private Integer idCategory;

    /**
     * Integer like the ids, so absent keys give null, and a default Gson leaves null fields out of
     * the JSON it writes.
     */
    @SerializedName("free")
    @Expose
    private Integer free;

    @SerializedName("freemium")
    @Expose
    private Integer freemium;

    /**
     * Kept as the server's string, so no numeric parsing or rounding happens in this class.
     */
    @SerializedName("price")
    @Expose
    private String price;

    @SerializedName("icon")
    @Expose
    private String icon;

    @SerializedName("short_description")
    @Expose
    private String shortDescription;

    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * Gson uses this constructor when it builds objects from JSON, which is why field initializers
     * such as listType's run for deserialized entries.
     */
    public App() {

    }
    /**
     * Only the row kind is set; every data field stays null or 0.
     */
    public App(int listType) {
        this.listType = listType;
    }

    public App(int listType, String nameApp, String packageApp) {
        this.listType = listType;
        this.nameApp = nameApp;
        this.packageApp = packageApp;
    }

    /**
     * Also sets device and auto, the only constructor that does; iconColor and appIdPrim stay
     * null.
     */
    public App(int listType, String nameApp, String packageApp, int device, int auto) {
        this.listType = listType;
        this.nameApp = nameApp;
        this.packageApp = packageApp;
        this.device = device;
        this.auto = auto;
    }

    /**
     * Copies all the listed server fields. It leaves listType at TYPE_APP and does not set
     * iconColor, appIdPrim, device, auto or special.
     */
    public App(Integer idApp, String nameApp, Integer idDev, String nameDev, String packageApp, float ratingApp, Integer ratingCount, Integer type, Integer idCategory, Integer free, Integer freemium, String price, String icon, String shortDescription) {
        this.idApp = idApp;
        this.nameApp = nameApp;
        this.idDev = idDev;
        this.nameDev = nameDev;
        this.packageApp = packageApp;
        this.ratingApp = ratingApp;
        this.ratingCount = ratingCount;
        this.type = type;
        this.idCategory = idCategory;
        this.free = free;
        this.freemium = freemium;
        this.price = price;
        this.icon = icon;
        this.shortDescription = shortDescription;
    }

    public int getListType() {
        return listType;
    }

    /**
     *
     * @return
     * The idApp
     */
    public Integer getIdApp() {
        return idApp;
    }

    /**
     *
     * @param idApp
     * The idApp
     */
    public void setIdApp(Integer idApp) {
        this.idApp = idApp;
    }

    /**
     *
     * @return
     * The nameApp
     */
    public String getNameApp() {
        return nameApp;
    }

    /**
     *
     * @param nameApp
     * The nameApp
     */
    public void setNameApp(String nameApp) {
        this.nameApp = nameApp;
    }

    /**
     *
     * @return
     * The idDev
     */
    public Integer getIdDev() {
        return idDev;
    }

    /**
     *
     * @param idDev
     * The idDev
     */
    public void setIdDev(Integer idDev) {
        this.idDev = idDev;
    }

    /**
     *
     * @return
     * The nameDev
     */
    public String getNameDev() {
        return nameDev;
    }

    /**
     *
     * @param nameDev
     * The nameDev
     */
    public void setNameDev(String nameDev) {
        this.nameDev = nameDev;
    }

    /**
     *
     * @return
     * The packageApp
     */
    public String getPackageApp() {
        return packageApp;
    }

    /**
     *
     * @param packageApp
     * The packageApp
     */
    public void setPackageApp(String packageApp) {
        this.packageApp = packageApp;
    }

    /**
     *
     * @return
     * The ratingApp
     */
    public float getRatingApp() {
        return ratingApp;
    }

    /**
     *
     * @param ratingApp
     * The ratingApp
     */
    public void setRatingApp(float ratingApp) {
        this.ratingApp = ratingApp;
    }

    /**
     *
     * @return
     * The ratingCount
     */
    public Integer getRatingCount() {
        return ratingCount;
    }

    /**
     *
     * @param ratingCount
     * The ratingCount
     */
    public void setRatingCount(Integer ratingCount) {
        this.ratingCount = ratingCount;
    }

    /**
     *
     * @return
     * The type
     */
    public Integer getType() {
        return type;
    }

    /**
     *
     * @param type
     * The type
     */
    public void setType(Integer type) {
        this.type = type;
    }

    /**
     *
     * @return
     * The idCategory
     */
    public Integer getIdCategory() {
        return idCategory;
    }

    /**
     *
     * @param idCategory
     * The idCategory
     */
    public void setIdCategory(Integer idCategory) {
        this.idCategory = idCategory;
    }

    /**
     *
     * @return
     * The free
     */
    public Integer getFree() {
        return free;
    }

    /**
     *
     * @param free
     * The free
     */
    public void setFree(Integer free) {
        this.free = free;
    }

    /**
     *
     * @return
     * The freemium
     */
    public Integer getFreemium() {
        return freemium;
    }

    /**
     *
     * @param freemium
     * The freemium
     */
    public void setFreemium(Integer freemium) {
        this.freemium = freemium;
    }

    /**
     *
     * @return
     * The price
     */
    public String getPrice() {
        return price;
    }

    /**
     *
     * @param price
     * The price
     */
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     *
     * @return
     * The icon
     */
    public String getIcon() {
        return icon;
    }

    /**
     *
     * @param icon
     * The icon
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     *
     * @return
     * The shortDescription
     */
    public String getShortDescription() {
        return shortDescription;
    }

    /**
     *
     * @param shortDescription
     * The short_description
     */
    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    /**
     * Returned as stored; no colour format is checked.
     */
    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public Integer getAppIdPrim() {
        return appIdPrim;
    }

    public void setAppIdPrim(Integer appIdPrim) {
        this.appIdPrim = appIdPrim;
    }

    /**
     * 0 unless set here or read by Gson from a JSON key named special.
     */
    public int getSpecial() {
        return special;
    }

    public void setSpecial(int special) {
        this.special = special;
    }

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }
}
