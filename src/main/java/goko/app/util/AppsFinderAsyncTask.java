/*
 * Builds the list of installed apps that matter for the variant chosen by Constant.GOKO_ID on a
 * background thread, then hands it to the listener on the UI thread. Most collectors scan the
 * supplied ApplicationInfo list for manifest metadata keys. The leanback and VR collectors instead
 * ask PackageManager for launcher activities in an intent category. In the VR branch, two category
 * lists are merged by package name through isInList and removeAppFromList, and their device values
 * are added together. Every branch's result is then sorted by the first letter of the app name
 * before it is delivered.
 */
package goko.app.util;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import goko.app.interfaces.AppsFinderAsyncTaskListener;
import goko.app.model.App;
import goko.lib.Constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppsFinderAsyncTask extends AsyncTask<Void, Void, List<App>> {

    private final AppsFinderAsyncTaskListener mAppsFinderAsyncTaskListener;
    /**
     * Entries whose metaData is null are skipped by every metadata-based collector, so those
     * branches find nothing unless the caller fetched the list with metadata included.
     */
    private final List<ApplicationInfo> mPackages;
    private final PackageManager mPackageManager;

    /**
     * device and collect are read only by the GOKO_ID 8 branch. collect set to true, or device 0,
     * merges both VR categories; otherwise device picks one category.
     */
    private final int device;
    private final boolean collect;

    private static final String SYSTEM_PACKAGE_NAME = "android";

    private static final String IDENTIFIER_CAST = "cast";
    /**
     * The wear, auto, Gear VR and both AR constants are metadata keys looked up in each app's
     * bundle, while DAYDREAM and CARDBOARD are intent categories used for activity queries.
     */
    private static final String IDENTIFIER_WEAR = "com.google.android.wearable.beta.app";
    private static final String IDENTIFIER_AUTO = "com.google.android.gms.car.application";
    private static final String IDENTIFIER_DAYDREAM = "com.google.intent.category.DAYDREAM";
    private static final String IDENTIFIER_CARDBOARD = "com.google.intent.category.CARDBOARD";
    private static final String IDENTIFIER_GEAR_VR = "com.samsung.android.vr.application.mode";
    private static final String IDENTIFIER_AR = "com.google.ar.version.major";
    private static final String IDENTIFIER_AR_UNITY = "unity.tango-enable";

    public AppsFinderAsyncTask(List<ApplicationInfo> packages, PackageManager packageManager, AppsFinderAsyncTaskListener appsFinderAsyncTaskListener, boolean collect, int device) {
        mPackages = packages;
        mPackageManager = packageManager;
        mAppsFinderAsyncTaskListener = appsFinderAsyncTaskListener;
        this.collect = collect;
        this.device = device;
    }

    /**
     * Runs on the UI thread with the result of doInBackground, so the listener always receives a
     * non-null list, possibly empty.
     */
    @Override
    protected void onPostExecute(List<App> apps) {
        mAppsFinderAsyncTaskListener.simpleCallBack(apps);
    }

    /**
     * Any Constant.GOKO_ID outside the handled cases falls to the default and yields an empty
     * list.
     */
    @Override
    protected List<App> doInBackground(Void... voids) {
        List<App> apps = new ArrayList<>();
        switch (Constant.GOKO_ID){
            case 4:
                //Cast Nativas y externas
                apps.addAll(castAppsCollector());
                break;
            case 5:
                //Wear Nativas y externas
                apps.addAll(wearAppsCollector());
                break;
            case 6:
                //TV android
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    apps.addAll(tvAppsCollector());
                }

                break;
            case 7:
                //Auto Nativas y externas
                apps.addAll(autoAppsCollector());
                break;
            case 8:
                List<App> listApps = new ArrayList<>();
                // With both category scans merged, a package found under both categories ends with
                // device 2 + 4 = 6, while packages found in only one keep 2 or 4.
                if(this.collect || this.device == 0){
                    //Junta todas las apps de VR
                    List<App> cardboardApps = vrAppsCollector(IDENTIFIER_CARDBOARD, 2);
                    List<App> daydreamApps = vrAppsCollector(IDENTIFIER_DAYDREAM, 4);
                    List<App> gearvrApps = gearVrAppsCollector(4);

                    apps = mergeVrApps(cardboardApps, daydreamApps);

                }else {
                    //Recibe solo los predeterminados
                    switch (this.device){
                        case 2:
                            apps.addAll(vrAppsCollector(IDENTIFIER_CARDBOARD, 2));
                            break;
                        case 4:
                            apps.addAll(vrAppsCollector(IDENTIFIER_DAYDREAM, 4));
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 9:
                //AR Nativas y externas
                apps.addAll(arAppsCollector());
                break;
            default:
                break;
        }

        appsTester();
        // Sorting comes last so that every branch, including the merged VR list, is ordered by
        // MyComparator.
        Collections.sort(apps, new MyComparator());
        return apps;
    }





    private void appsTester(){

        String appPackage = "9com.maverixgames.bike.traffic.rider.cardboard.vr.google.daydream";

        for (ApplicationInfo packageInfo : mPackages) {
            if(packageInfo.metaData != null){
                if(packageInfo.packageName.equals(appPackage)){
                    Bundle bundle = packageInfo.metaData;

                }
            }
        }
    }




    /**
     * Includes any app whose metadata has a non-null cast options-provider string. Unlike the
     * other metadata collectors, it does not exclude system apps; each app gets device 0 and
     * FINDER_AUTO.
     */
    private List<App> castAppsCollector(){
        List<App> apps = new ArrayList<>();

        for (ApplicationInfo packageInfo : mPackages) {

            if(packageInfo.metaData != null){

                String optionsProviderClassName = packageInfo.metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");

                if(optionsProviderClassName != null){
                    apps.add(addApp(packageInfo, 0, App.FINDER_AUTO));
                }

            }
        }

        return apps;
    }

    private List<App> wearAppsCollector(){
        List<App> apps = new ArrayList<>();

        for (ApplicationInfo packageInfo : mPackages) {
            if(packageInfo.metaData != null){

                // The bundle is copied into a map only to test whether a key is present, so a key
                // mapped to a null value still counts as present.
                Map metaMap = new LinkedHashMap();
                Bundle bundle = packageInfo.metaData;

                if(bundle != null){
                    for (String key : bundle.keySet()) {
                        metaMap.put(key, bundle.get(key));
                    }

                    // Apps with the FLAG_SYSTEM bit set give a nonzero mask and are left out.
                    if((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0){
                        if(metaMap.containsKey(IDENTIFIER_WEAR)){
                            apps.add(addApp(packageInfo, 0, App.FINDER_AUTO));
                        }
                    }
                }

            }
        }
        return apps;
    }

    /**
     * Adds one App per activity that resolves MAIN with the leanback launcher category, using the
     * activity's label. There is no de-duplication, so a package with two such activities appears
     * twice.
     */
    private List<App> tvAppsCollector(){
        List<App> apps = new ArrayList<>();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory("android.intent.category.LEANBACK_LAUNCHER");

        List<ResolveInfo> pkgAppsList = mPackageManager.queryIntentActivities(mainIntent, 0);

        for (int i = 0; i < pkgAppsList.size(); i++) {
            ResolveInfo appInfo = pkgAppsList.get(i);
            ActivityInfo activityInfo = appInfo.activityInfo;
            String appName = appInfo.loadLabel(mPackageManager).toString();

            App mApp = new App(App.TYPE_APP_INSTALLED, appName, activityInfo.packageName, 0, App.FINDER_AUTO);
            apps.add(mApp);
        }

        return apps;
    }

    /**
     * Same scan as the wear collector, but it matches the auto metadata key instead.
     */
    private List<App> autoAppsCollector(){
        List<App> apps = new ArrayList<>();

        for (ApplicationInfo packageInfo : mPackages) {
            if(packageInfo.metaData != null){

                Map metaMap = new LinkedHashMap();
                Bundle bundle = packageInfo.metaData;

                if(bundle != null){
                    for (String key : bundle.keySet()) {
                        metaMap.put(key, bundle.get(key));
                    }

                    if((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0){
                        //IDENTIFIER_AUTO
                        if(metaMap.containsKey(IDENTIFIER_AUTO)){
                            apps.add(addApp(packageInfo, 0, App.FINDER_AUTO));
                        }
                    }
                }
            }
        }

        return apps;
    }

    /**
     * Keeps one App per package, tagged with the caller's device value; the first activity
     * returned for a package supplies its label. Because isInList is a linear search, the cost
     * grows quadratically with the number of resolved activities.
     */
    private List<App> vrAppsCollector(String identifier, int device){
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(identifier);

        List<ResolveInfo> pkgAppsList = mPackageManager.queryIntentActivities(mainIntent, 0);
        List<App> apps = new ArrayList<>();
        String packageName;

        for (int i = 0; i < pkgAppsList.size(); i++) {
            ResolveInfo info = pkgAppsList.get(i);
            packageName = info.activityInfo.packageName;

            if(isInList(apps, packageName) < 0){
                String appName = info.loadLabel(mPackageManager).toString();
                App app = new App(App.TYPE_APP_INSTALLED, appName, packageName, device, App.FINDER_AUTO);
                apps.add(app);
            }
        }

        return apps;
    }

    /**
     * Same scan as the wear and auto collectors, but the app is tagged with the passed device and
     * FINDER_KEY rather than device 0 and FINDER_AUTO.
     */
    private List<App> gearVrAppsCollector(int device){
        List<App> apps = new ArrayList<>();

        for (ApplicationInfo packageInfo : mPackages) {
            if(packageInfo.metaData != null){

                Map metaMap = new LinkedHashMap();
                Bundle bundle = packageInfo.metaData;

                if(bundle != null){
                    for (String key : bundle.keySet()) {
                        metaMap.put(key, bundle.get(key));
                    }

                    if((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0){
                        if(metaMap.containsKey(IDENTIFIER_GEAR_VR)){
                            apps.add(addApp(packageInfo, device, App.FINDER_KEY));
                        }
                    }
                }

            }
        }

        return apps;
    }

    /**
     * The result is listAppsOne in its own order, followed by whatever is left of listAppsTwo. An
     * app found in both lists keeps the first list's object with the two device values summed. Its
     * match is removed from listAppsTwo so it is not appended a second time. Both the second list
     * and the first list's App objects are changed in place.
     */
    private List<App> mergeVrApps(List<App> listAppsOne, List<App> listAppsTwo){

        int listItem = 0;
        List<App> vrApps = new ArrayList<>();

        for (App appOne : listAppsOne) {
            listItem = isInList(listAppsTwo, appOne.getPackageApp());
            if(listItem >= 0){
                int device = appOne.getDevice();
                appOne.setDevice(device + listAppsTwo.get(listItem).getDevice());
                // Removing by package name deletes exactly the entry at listItem, because isInList
                // and removeAppFromList both stop at the first match.
                listAppsTwo = removeAppFromList(listAppsTwo, listAppsTwo.get(listItem).getPackageApp());
            }

            vrApps.add(appOne);
        }

        vrApps.addAll(listAppsTwo);

        return vrApps;
    }

    /**
     * The primary AR key takes precedence and adds the app with FINDER_AUTO. Only when that key is
     * absent is the Unity key checked; its value is cast to Boolean, and only true adds the app
     * with FINDER_KEY.
     */
    private List<App> arAppsCollector(){
        List<App> apps = new ArrayList<>();

        for (ApplicationInfo packageInfo : mPackages) {
            if(packageInfo.metaData != null){

                Map metaMap = new LinkedHashMap();
                Bundle bundle = packageInfo.metaData;

                if(bundle != null){
                    for (String key : bundle.keySet()) {
                        metaMap.put(key, bundle.get(key));
                    }

                    if((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0){
                        if(metaMap.containsKey(IDENTIFIER_AR)){
                            apps.add(addApp(packageInfo, 0, App.FINDER_AUTO));

                        }else if(metaMap.containsKey(IDENTIFIER_AR_UNITY) && (Boolean) metaMap.get(IDENTIFIER_AR_UNITY)){
                            apps.add(addApp(packageInfo, 0, App.FINDER_KEY));
                        }
                    }
                }
            }
        }

        return apps;
    }


    /**
     * Every App built here has type TYPE_APP_INSTALLED and uses the label PackageManager reports
     * for the application.
     */
    private App addApp(ApplicationInfo packageInfo, int device, int appFinder){
        String appName = packageInfo.loadLabel(mPackageManager).toString();

        return new App(App.TYPE_APP_INSTALLED, appName, packageInfo.packageName, device, appFinder);
    }

    /**
     * Searches by exact package name and returns the first matching index, or -1 when there is no
     * match; for example, [a, b, b] searched for b gives 1.
     */
    private int isInList(List<App> apps, String packageName){
        int listItem = -1;
        for (int appItem = 0; appItem < apps.size(); appItem++) {
            if(apps.get(appItem).getPackageApp().equals(packageName)){
                listItem = appItem;
                break;
            }
        }

        return listItem;
    }

    /**
     * Removes only the first entry with that package name and returns the same list object it was
     * given.
     */
    private List<App> removeAppFromList(List<App> apps, String packageName){

        for (int appItem = 0; appItem < apps.size(); appItem++) {
            if(apps.get(appItem).getPackageApp().equals(packageName)){
                apps.remove(appItem);
                break;
            }
        }

        return apps;
    }

    /**
     * Compares only the lowercased first character of each name, so "apple" sorts before "Banana"
     * because 'a' < 'b'. "Maps" and "mail" tie at 0 and keep their prior order, since
     * Collections.sort is stable. Every name must be non-empty because charAt(0) is read.
     */
    private class MyComparator implements Comparator<App> {
        @Override
        public int compare(App app1, App app2) {
            int result = 0;

            if(app1.getNameApp().toLowerCase().charAt(0) < app2.getNameApp().toLowerCase().charAt(0)){
                result = -1;
            }else if(app1.getNameApp().toLowerCase().charAt(0) > app2.getNameApp().toLowerCase().charAt(0)){
                result = 1;
            }

            return result;
        }
    }

    // PackageManager flags used by getServices
    int flags = 21375;

    /**
     * Appends each declared service class name followed by a newline. If the package is not
     * installed, the exception is printed and the buffer is returned as filled so far.
     */
    private StringBuffer getServices(String packageName) {

        StringBuffer buffer = new StringBuffer();

        try {

            PackageInfo packageInfo = mPackageManager.getPackageInfo(
                    packageName, flags);

            ServiceInfo[] services = packageInfo.services;

            for (ServiceInfo serviceInfo : services) {

                buffer.append(serviceInfo.name + "\n");

            }

            PermissionInfo[] permissions = packageInfo.permissions;

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        }

        return buffer;
    }
}
