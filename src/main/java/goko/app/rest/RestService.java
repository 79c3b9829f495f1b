/*
 * Declares the server API as a Retrofit interface. Each method is one HTTP request to the base
 * URL, told apart by the requestType query value, with the remaining parameters sent as query
 * values on GET or as form fields on POST. Retrofit generates the implementation and turns each
 * JSON response into the Content type named in the return value, or into a raw JsonObject. Every
 * method returns an unexecuted Call, so nothing is sent until the caller executes or enqueues it.
 */
package goko.app.rest;

import com.google.gson.JsonObject;

import goko.app.restcontent.ContentAppInfo;
import goko.app.restcontent.ContentApps;
import goko.app.restcontent.ContentCategories;
import goko.app.restcontent.ContentDevs;
import goko.app.restcontent.ContentInfo;
import goko.app.restcontent.ContentMain;
import goko.app.restcontent.ContentStart;
import goko.app.restcontent.ContentSuggestion;
import goko.app.restcontent.ContentTranslations;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RestService {

    /**
     * A query-only relative URL resolves to the base URL's own path with this query, and the
     * annotated parameters are appended after requestType.
     */
    @GET("?requestType=1")
    Call<ContentMain> getMain(@Query("gokoId") int gokoId, @Query("device") int device, @Query("userId") int userId, @Query("last_news_top") int lastNewsTop, @Query("locale") String locale);

    @GET("?requestType=2")
    Call<ContentCategories> getCategories(@Query("gokoId") int gokoId, @Query("type") int type, @Query("device") int device, @Query("special") int special, @Query("userId") int userId, @Query("locale") String locale);

    /**
     * Java passes these arguments by position, so RetrofitManager.getApps must list its nineteen
     * values in this order. Retrofit leaves a null searchText out of the query, and booleans go
     * out as true or false.
     */
    @GET("?requestType=3")
    Call<ContentApps> getApps(@Query("gokoId") int gokoId, @Query("type") int appType, @Query("special") int special, @Query("specialOnly") boolean specialOnly, @Query("device") int device,
                              @Query("categoryId") int categoryId, @Query("search") boolean search, @Query("searchText") String searchText, @Query("devId") int devId,
                              @Query("free") int free, @Query("rating") float rating, @Query("ratingCount") int ratingCount, @Query("orderBy") int appDefaultOrderType, @Query("orderWay") int appDefaultOrderDirection,
                              @Query("appIdLast") int appIdLast, @Query("limit") int limit, @Query("countLimit") int countLimit, @Query("userId") int userId, @Query("locale") String locale);

    @GET("?requestType=4")
    Call<ContentAppInfo> getApp(@Query("appId") int appId, @Query("gokoId") int gokoId, @Query("locale") String locale);

    @FormUrlEncoded
    @POST("?requestType=6")
    Call<ContentSuggestion> addSuggestion(@Field("appUrl") String appUrl, @Field("androidId") String androidId, @Field("gokoId") int gokoId, @Field("locale") String locale);

    /**
     * Returns the same response type as getApps. The ids go as one string field, in whatever
     * format the caller built.
     */
    @FormUrlEncoded
    @POST("?requestType=7")
    Call<ContentApps> getAppsFavo(@Field("appIds") String favo, @Field("gokoId") int gokoId, @Field("locale") String locale);

    /**
     * Takes no userId, unlike getStartInfo, which sends one together with an int notification
     * flag; both return ContentStart.
     */
    @GET("?requestType=8")
    Call<ContentStart> getStartUser(@Query("androidId") String androidId, @Query("gokoId") int gokoId, @Query("androidSdk") int androidSdk, @Query("versionCode") int versionCode, @Query("locale") String locale, @Query("device") String device, @Query("density") String density);

    @GET("?requestType=9")
    Call<ContentStart> getStartInfo(@Query("userId") int userId, @Query("androidId") String androidId, @Query("gokoId") int gokoId, @Query("androidSdk") int androidSdk, @Query("versionCode") int versionCode, @Query("locale") String locale, @Query("notificationActive") int notificationActive, @Query("appIdLast") int appIdLast);

    /**
     * The app list arrives already serialized into one JSON string field, and the reply stays an
     * untyped JsonObject.
     */
    @FormUrlEncoded
    @POST("?requestType=10")
    Call<JsonObject> sendApps(@Field("androidId") String androidId, @Field("gokoId") int gokoId, @Field("apps") String appListJson);

    @FormUrlEncoded
    @POST("?requestType=11")
    Call<JsonObject> setFcmToken(@Field("userId") int userId, @Field("gokoId") int gokoId, @Field("fcmToken") String fcmToken, @Field("timeZone") int timeZone);

    @GET("?requestType=5")
    Call<ContentDevs> getDevs(@Query("gokoId") int gokoId, @Query("device") int device, @Query("locale") String deviceLanguage);

    @GET("?requestType=12")
    Call<ContentTranslations> getTranslationInfo(@Query("gokoId") int gokoId, @Query("locale") String locale);

    /**
     * The flag is sent as the query text true or false, whereas getStartInfo encodes notification
     * state as an int.
     */
    @GET("?requestType=13")
    Call<ContentInfo> setNotification(@Query("gokoId") int gokoId, @Query("userId") int userId, @Query("notification") boolean notification);

    @GET("?requestType=14")
    Call<ContentInfo> setFavo(@Query("gokoId") int gokoId, @Query("userId") int userId, @Query("appId") int appId, @Query("toggleFavo") boolean toggleFavo);

}
