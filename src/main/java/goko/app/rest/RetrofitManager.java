/*
 * Wraps the Retrofit client for the server API behind one shared instance. On every call,
 * getInstance reads the stored user id into a static field and checks the network; the client is
 * created on the first call that passes the check. The request methods then add the fixed GOKO_ID,
 * and in most cases that user id, to the caller's values and enqueue the call. Results come back
 * only through the RetrofitCallBack passed in, never as a return value.
 */
package goko.app.rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import goko.app.Options;
import goko.app.model.App;
import goko.app.restcontent.ContentAppInfo;
import goko.app.restcontent.ContentApps;
import goko.app.restcontent.ContentCategories;
import goko.app.restcontent.ContentDevs;
import goko.app.restcontent.ContentInfo;
import goko.app.restcontent.ContentMain;
import goko.app.restcontent.ContentStart;
import goko.app.restcontent.ContentSuggestion;
import goko.app.restcontent.ContentTranslations;
import goko.app.util.CustomException;
import goko.app.util.Device;
import goko.app.util.LogHelper;
import goko.lib.Constant;

import java.util.List;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    /**
     * Shared instance handed out by getInstance and created on first use; the constructor is
     * public as well.
     */
    public static RetrofitManager retrofitManager = null;
    /**
     * Refreshed from shared preferences by each getInstance call, so requests use the id stored at
     * the latest call, or 0 when none is stored.
     */
    private static int userId;
    private static SharedPreferences preferences;
    /**
     * Reassigned by every constructor call, so it refers to the client of the newest instance.
     */
    public static Retrofit mRetrofit = null;
    private final RestService mRestService;

    /**
     * Builds the HTTP stack once per instance: an OkHttp client with a logging interceptor, a Gson
     * converter, and the service proxy.
     */
    public RetrofitManager() {
        // the spec is built but not applied to the client
        new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .cipherSuites(
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256)
                .tlsVersions(TlsVersion.TLS_1_2)
                .build();

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BASIC logs each request line and the response code, size and timing, without headers or
        // bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);


        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();


        // Lenient parsing lets Gson accept JSON that strict mode rejects, such as unquoted names
        // or single-quoted strings.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // The store.baseUrl system property overrides the built-in default when it is set.
        // Retrofit requires the base URL to end in a slash.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("store.baseUrl", "https://appstore.example/vrapps/appinfo/v17/"))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // create returns a proxy that builds each Call from RestService's annotations.
        mRestService = mRetrofit.create(RestService.class);

    }

    /**
     * The preferences and userId are updated before the network check, so even a call that throws
     * CustomException refreshes the static user id. When there is no connection, no client is
     * created.
     */
    public static RetrofitManager getInstance(Context mContext) throws CustomException {
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        userId = preferences.getInt("userId", 0);
        if (!new Device(mContext).isConnectedToInternet()) {
            throw new CustomException("not connected to internet");
        }

        if (retrofitManager == null) {
            retrofitManager = new RetrofitManager();
        }
        return retrofitManager;
    }

    public void getApps(Options o, String deviceLanguage, RetrofitCallBack<ContentApps> retrofitCallBack) {
        // Unpacks the Options filter in the order RestService.getApps declares its parameters, and
        // sends the static userId rather than a value from Options.
        Call<ContentApps> call = mRestService.getApps(Constant.GOKO_ID, o.getAppType(), o.getSpecial(), o.isSpecialOnly(), o.getDevice(), o.getCategoryId(), o.isSearch(), o.getSearchText(), o.getDevId(), o.getPrice(), o.getRating(), o.getRatingCount(), o.getSortBy(), o.getSortOrder(), o.getAppIdLast(), o.getMysqlLimit(), o.getMysqlCountLimit(), userId, deviceLanguage);
        // enqueue runs the request on OkHttp's threads, and on Android Retrofit delivers the
        // callback on the main thread.
        call.enqueue(retrofitCallBack);
    }

    /**
     * packageId is sent as the appId query value.
     */
    public void getApp(int packageId, String deviceLanguage, RetrofitCallBack<ContentAppInfo> retrofitCallBack) {
        Call<ContentAppInfo> call = mRestService.getApp(packageId, Constant.GOKO_ID, deviceLanguage);
        call.enqueue(retrofitCallBack);
    }

    /**
     * The userId parameter shadows the static field, so this request sends the caller's id, not
     * the one read in getInstance.
     */
    public void getCategories(int type, int userId, int device, int special, String deviceLanguage, RetrofitCallBack<ContentCategories> retrofitCallBack) {
        Call<ContentCategories> call = mRestService.getCategories(Constant.GOKO_ID, type, device, special, userId, deviceLanguage);
        call.enqueue(retrofitCallBack);
    }

    public void getMain(int device, int lastNewsId, String deviceLanguage, RetrofitCallBack<ContentMain> retrofitCallBack) {
        Call<ContentMain> call = mRestService.getMain(Constant.GOKO_ID, device, userId, lastNewsId, deviceLanguage);
        // Logs the request values before enqueueing; the logging does not change the call.
        LogHelper logHelper = new LogHelper();
        logHelper.info("local", deviceLanguage);
        logHelper.info("gokoId", String.valueOf(Constant.GOKO_ID));
        logHelper.info("userId", String.valueOf(userId));
        logHelper.info("idNewsLast", String.valueOf(lastNewsId));
        call.enqueue(retrofitCallBack);
    }

    public void addSuggestion(String appPackage, String androidId, String deviceLanguage, RetrofitCallBack<ContentSuggestion> retrofitCallBack) {
        Call<ContentSuggestion> call = mRestService.addSuggestion(appPackage, androidId, Constant.GOKO_ID, deviceLanguage);
        call.enqueue(retrofitCallBack);
    }

    public void getFavos(String favosString, String deviceLanguage, RetrofitCallBack<ContentApps> retrofitCallBack) {
        Call<ContentApps> call = mRestService.getAppsFavo(favosString, Constant.GOKO_ID, deviceLanguage);
        call.enqueue(retrofitCallBack);
    }

    public void getStartInfo(String androidId, int androidSdk, int versionCode, String deviceLanguage, boolean hasActiveNotifications, int lastUpdatedAppId, RetrofitCallBack<ContentStart> retrofitCallBack) {
        // The boolean goes out as an int, for example true becomes notificationActive=1.
        Call<ContentStart> call = mRestService.getStartInfo(userId, androidId, Constant.GOKO_ID, androidSdk, versionCode, deviceLanguage, hasActiveNotifications ? 1 : 0, lastUpdatedAppId);
        call.enqueue(retrofitCallBack);
    }

    public void getStartUser(String androidId, int androidSdk, int versionCode, String deviceLanguage, String manufacturer, String densityDpi, RetrofitCallBack<ContentStart> retrofitCallBack) {
        // manufacturer is sent as the device query value and densityDpi as density.
        Call<ContentStart> call = mRestService.getStartUser(androidId, Constant.GOKO_ID, androidSdk, versionCode, deviceLanguage, manufacturer, densityDpi);
        call.enqueue(retrofitCallBack);
    }

    public void setFcmToken(String fcmToken, int timeZoneOffset, RetrofitCallBack<JsonObject> retrofitCallBack) {
        Call<JsonObject> call = mRestService.setFcmToken(userId, Constant.GOKO_ID, fcmToken, timeZoneOffset);
        call.enqueue(retrofitCallBack);
    }

    public void sendApps(String androidId, List<App> appList, RetrofitCallBack<JsonObject> retrofitCallBack) {
        Gson gson = new Gson();
        // The whole list becomes one JSON array string. A default Gson includes listType and
        // special and omits null fields, so an entry built with the three-argument constructor
        // yields listType, name_app and package_app, plus special, device, auto and rating_app as
        // 0.
        String appListJson = gson.toJson(appList);
        Call<JsonObject> call = mRestService.sendApps(androidId, Constant.GOKO_ID, appListJson);
        call.enqueue(retrofitCallBack);
    }

    public void getDevs(int device, String deviceLanguage, RetrofitCallBack<ContentDevs> retrofitCallBack) {
        Call<ContentDevs> call = mRestService.getDevs(Constant.GOKO_ID, device, deviceLanguage);
        call.enqueue(retrofitCallBack);
    }

    public void getTranslationInfo(String deviceLanguage, RetrofitCallBack<ContentTranslations> retrofitCallBack) {
        Call<ContentTranslations> call = mRestService.getTranslationInfo(Constant.GOKO_ID, deviceLanguage);
        call.enqueue(retrofitCallBack);
    }

    public void setNotification(boolean notification, RetrofitCallBack<ContentInfo> retrofitCallBack) {
        // Sends the flag with the stored userId; the local shared preference is not touched here.
        Call<ContentInfo> call = mRestService.setNotification(Constant.GOKO_ID, userId, notification);
        call.enqueue(retrofitCallBack);
    }

    public void setFavo(int packageId, boolean addFavo, RetrofitCallBack<ContentInfo> retrofitCallBack) {
        // addFavo is sent as the toggleFavo query value, as true or false.
        Call<ContentInfo> call = mRestService.setFavo(Constant.GOKO_ID, userId, packageId, addFavo);
        call.enqueue(retrofitCallBack);
    }
}
