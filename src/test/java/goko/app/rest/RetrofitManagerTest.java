/*
 * Sends each RetrofitManager request once to the local StoreServer and checks the parsed answer.
 * Each numbered block follows the server's requestType value. Result records whichever callback
 * fires, and await() idles the main looper until one has. The blocks depend on each other through
 * server state: registration (8) creates user 1, which the info request and the user writes (11,
 * 13, 14) later need. A suggestion is also only new the first time. The blocks must therefore keep
 * their order.
 */
package goko.app.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import goko.app.HostTest;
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
import goko.stub.AppHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.Response;

public class RetrofitManagerTest extends HostTest {

    /**
     * Records what reaches the callback, as the app's callbacks receive it.
     */
    static class Result<T> extends RetrofitCallBack<T> {
        /**
         * Written by the callbacks on the main looper and read by the waitFor condition on the
         * same thread. At most one of the two is expected to be set.
         */
        Response<T> response;
        Throwable failure;

        @Override
        public void onMySuccess(int responseCode, String message, Call<T> call, Response<T> response) {
            this.response = response;
        }

        @Override
        public void onMyFailure(Call call, Throwable t) {
            failure = t;
        }

        /**
         * Only a transport failure fails the test. Non-200 answers arrive through onMySuccess, so
         * code() can be checked on them, as the 404 cases do.
         */
        Response<T> await() throws InterruptedException {
            AppHost.waitFor(() -> response != null || failure != null);
            assertNull(failure);
            return response;
        }
    }

    private RetrofitManager manager() throws Exception {
        return RetrofitManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private List<String> names(List<App> apps) {
        List<String> names = new ArrayList<>();
        for (App app : apps) {
            names.add(app.getNameApp());
        }
        return names;
    }

    private ContentApps apps(Options options) throws Exception {
        Result<ContentApps> result = new Result<>();
        manager().getApps(options, "", result);
        return result.await().body();
    }

    @Test
    public void everyCallReachesTheServerAndParsesItsAnswer() throws Exception {
        // 8: registration, the same androidId gets its user id back
        Result<ContentStart> user = new Result<>();
        manager().getStartUser("dev-a", 35, 17, "de_DE", "Maker Model", "420", user);
        ContentStart start = user.await().body();
        assertEquals(1, start.getUserId());
        assertEquals(18, start.getVersion());
        assertEquals(15, start.getMinVersion());
        assertTrue(start.isTranslationNeeded());
        Result<ContentStart> again = new Result<>();
        // Registering the same androidId again makes the server's computeIfAbsent return the
        // existing id 1 instead of creating a user 2.
        manager().getStartUser("dev-a", 35, 17, "de_DE", "Maker Model", "420", again);
        assertEquals(1, again.await().body().getUserId());

        // 9: an unknown user is a 404 that reaches onMySuccess; a known one stores what it sends
        prefs.edit().putInt("userId", 7).commit();
        Result<ContentStart> unknown = new Result<>();
        // User 7 is unknown, so the server throws NotFound. The 404 still reaches onMySuccess, and
        // await() returns its response.
        manager().getStartInfo("dev-a", 35, 17, "en_US", true, 0, unknown);
        assertEquals(404, unknown.await().code());
        prefs.edit().putInt("userId", 1).commit();
        Result<ContentStart> info = new Result<>();
        manager().getStartInfo("dev-a", 35, 17, "en_US", false, 15, info);
        start = info.await().body();
        assertEquals(5, start.getNewAppsCount());
        assertEquals(0, start.getNotification());
        assertFalse(start.isTranslationNeeded());
        assertEquals(15, host.server.getUser(1).get("app_id_last").getAsInt());

        // 1: the home rows
        Result<ContentMain> main = new Result<>();
        // The server's rows are newest, highest rating count and best rated, each cut to ten apps.
        // The own-developer row has no limit.
        manager().getMain(0, 0, "", main);
        ContentMain content = main.await().body();
        assertEquals(20, (int) content.getAppsNew().get(0).getIdApp());
        assertEquals("Night Sky", content.getAppsBest().get(0).getNameApp());
        assertEquals("Tube Cast", content.getAppsTop().get(0).getNameApp());
        assertEquals("Chromecast Ultra", content.getAppsSpecialString());
        assertEquals(3, content.getAppsSpecial().size());
        assertEquals(5, content.getAppsGoko().size());
        assertEquals("Trivia Cast", content.getAppsSpot().get(0).getNameApp());

        // 2: the categories of the games with their counts
        Result<ContentCategories> categories = new Result<>();
        manager().getCategories(3, 1, 0, 0, "", categories);
        List<ContentCategories.Category> games = categories.await().body().getCategories();
        assertEquals("Arcade", games.get(0).getNameCategory());
        assertEquals(3, games.get(0).getCount());
        assertEquals(4, games.get(1).getCount());

        // 3: filters, order and count limit
        Options best = new Options(RuntimeEnvironment.getApplication(), 8);
        assertEquals("Night Sky", apps(best).getApps().get(0).getNameApp());
        Options search = new Options(RuntimeEnvironment.getApplication(), 7);
        // The server lower-cases both the search text and the app names and matches substrings.
        // "CAST" therefore also finds "Podcast Player".
        search.setSearchText("CAST");
        assertEquals(List.of("Cast Timer", "Podcast Player", "Trivia Cast", "Tube Cast", "Cast Store"), names(apps(search).getApps()));
        Options developer = new Options(RuntimeEnvironment.getApplication(), 7);
        developer.setDevId(4);
        // Developer and category filters combine, so only apps matching both are listed.
        developer.setCategoryId(4);
        assertEquals(List.of("Karaoke Star", "Dash Racer", "Space Pong"), names(apps(developer).getApps()));
        Options newest = new Options(RuntimeEnvironment.getApplication(), 3);
        // The server applies countLimit while selecting the newest apps, before sorting and
        // paging. Two apps come back.
        newest.setMysqlCountLimit(2);
        assertEquals(List.of("Karaoke Star", "Puzzle Pals"), names(apps(newest).getApps()));

        // 4: one app, 404 when unknown
        Result<ContentAppInfo> app = new Result<>();
        manager().getApp(12, "", app);
        assertEquals("goko.triviacast", app.await().body().getApp().getPackageApp());
        Result<ContentAppInfo> noApp = new Result<>();
        // The server throws NotFound for an id that is not present, so this answer is a 404.
        manager().getApp(99, "", noApp);
        assertEquals(404, noApp.await().code());

        // 5: developers with their apps' count
        Result<ContentDevs> devs = new Result<>();
        manager().getDevs(0, "", devs);
        // The server groups apps by id_dev in developer-name order and counts each developer's
        // apps.
        ContentDevs.Dev first = devs.await().body().getDevs().get(0);
        assertEquals("Castaway Games", first.getNameDev());
        assertEquals(4, first.getCount());

        // 6: a suggestion is new only once
        Result<ContentSuggestion> suggestion = new Result<>();
        manager().addSuggestion("https://apps.example/x", "dev-a", "", suggestion);
        assertTrue(suggestion.await().body().isSuccess());
        Result<ContentSuggestion> repeated = new Result<>();
        // The server keeps suggested URLs in a set. The same URL from another androidId is
        // refused, so success is false.
        manager().addSuggestion("https://apps.example/x", "dev-b", "", repeated);
        assertFalse(repeated.await().body().isSuccess());

        // 7: apps by id
        Result<ContentApps> favos = new Result<>();
        // The server looks the ids up in the order given, so app 12 comes before app 3.
        manager().getFavos("12,3", "", favos);
        assertEquals(List.of("Trivia Cast", "Tube Cast"), names(favos.await().body().getApps()));

        // 10: apps sent are stored for the device
        Result<JsonObject> sent = new Result<>();
        // The server replaces an earlier entry with the same package_app. count is the device's
        // stored total, 1 here.
        manager().sendApps("dev-a", Collections.singletonList(new App(1, "Some Cast App", "com.example.cast")), sent);
        assertEquals(1, sent.await().body().get("count").getAsInt());
        assertEquals("com.example.cast", host.server.getSentApps("dev-a").get(0).getAsJsonObject().get("package_app").getAsString());

        // 11, 13, 14: stored for the user
        Result<JsonObject> token = new Result<>();
        manager().setFcmToken("token-1", 60, token);
        assertTrue(token.await().body().get("success").getAsBoolean());
        assertEquals("token-1", host.server.getUser(1).get("fcm_token").getAsString());
        Result<ContentInfo> notification = new Result<>();
        manager().setNotification(true, notification);
        notification.await();
        assertEquals(1, host.server.getUser(1).get("notification").getAsInt());
        Result<ContentInfo> favo = new Result<>();
        // The server removes the id before it adds it again, so repeated adds never duplicate a
        // favourite.
        manager().setFavo(12, true, favo);
        assertEquals("favourite added", favo.await().body().getMessage());
        assertEquals(12, host.server.getUser(1).getAsJsonArray("favos").get(0).getAsInt());

        // 12: the languages and how far each is translated
        Result<ContentTranslations> translations = new Result<>();
        manager().getTranslationInfo("de_DE", translations);
        // Entry 1 of the server's translations list is expected to report 80 percent.
        assertEquals(80, translations.await().body().getTranslations().get(1).getPercent());
    }
}
