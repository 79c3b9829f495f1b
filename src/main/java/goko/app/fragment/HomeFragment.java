/*
 * Builds the home screen: it inflates the layout, wires five horizontal app rows, a set of
 * dismissible info cards and the banner and reward-video ads, then asks RetrofitManager for the
 * main content. onCreateView runs setupViews, which creates the row lists, their adapters and the
 * card visibility read from SharedPreferences, and then loadData, whose callback caches the
 * response as JSON, fills the lists in setAdapter and switches the RestViewHandler to its content
 * view. Row clicks arrive in recyclerViewListClicked as a row type and a click type; they open the
 * app or toggle its favourite, and then refreshAdapter notifies the adapters. Taps on home,
 * category and card buttons go through onClick, which starts an activity, opens a URL, updates
 * preference flags, or hands a type number to the host activity.
 */
package goko.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import goko.app.Ad;
import goko.app.AppListActivity;
import goko.app.CardInfo;
import goko.app.DevListActivity;
import goko.app.Favo;
import goko.app.Open;
import goko.app.R;
import goko.app.RestViewHandler;
import goko.app.SearchActivity;
import goko.app.TranslationActivity;
import goko.app.adapter.AppListRecyclerAdapter;
import goko.app.interfaces.RecyclerViewClickListenerApps;
import goko.app.interfaces.RefreshListener;
import goko.app.interfaces.SimpleListener;
import goko.app.model.App;
import goko.app.rest.RetrofitCallBack;
import goko.app.rest.RetrofitManager;
import goko.app.restcontent.ContentMain;
import goko.app.util.CustomException;
import goko.app.util.LogHelper;
import goko.app.util.MyApp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Passes itself as the listener to the adapters, RestViewHandler, CardInfo and Ad it creates, so
 * the click, simpleCallBack, refreshCallBack and reward-video methods below are the routes back
 * into this fragment. The host activity must implement OnFragmentInteractionListener or onAttach
 * throws.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
        RecyclerViewClickListenerApps, RefreshListener, SimpleListener, RewardedVideoAdListener {

    // Sending and storing data
    private static final String DEBUG_TAG = "DEBUG";
    /**
     * Taken from getContext in onCreate, so it is set before onCreateView and before every later
     * callback that uses it.
     */
    private Context mContext;
    /**
     * Assigned in onCreateView before setupViews runs; the card setup methods and the network
     * callback read this field rather than a parameter, so it has to be set first.
     */
    private View rootView;
    private SharedPreferences sharedPreferences;
    /**
     * Switches between the loading, content and error views; it is built after setupViews because
     * it needs framelayoutAppsGoko as an extra content holder.
     */
    private RestViewHandler restViewhandler;
    /**
     * The host activity, cast in onAttach and set to null in onDetach; homeButtons checks for null
     * before using it.
     */
    private OnFragmentInteractionListener mListener;

    // Views
    private ArrayList<App> mAppsNew;
    /**
     * This list and its four neighbours are created empty in setupViews, handed to their adapters
     * there, appended to in setAdapter, and read by recyclerViewListClicked to find the clicked
     * app by row type.
     */
    private ArrayList<App> mAppsSpecial;
    private ArrayList<App> mAppsTop;
    private ArrayList<App> mAppsBest;
    private ArrayList<App> mAppsGoko;
    private RecyclerView recyclerViewAppsNew;
    private RecyclerView recyclerViewAppsSpecial;
    private RecyclerView recyclerViewAppsTop;
    private RecyclerView recyclerViewAppsBest;
    private RecyclerView recyclerViewAppsGoko;
    private FrameLayout frameLayoutCardAppsSpecial;
    private FrameLayout framelayoutAppsGoko;
    private LinearLayout linearLayoutAd;
    private TextView textViewCardSpecial;
    private CardView card;
    private CardView cardViewRate;
    private CardView cardViewUpdate;
    private CardView cardViewNotification;
    private CardView cardViewTranslate;
    /**
     * Hidden in setCardRewardVideo on Android 8.1 (O_MR1) and later or for premium users, made
     * visible when a reward video finishes loading, and hidden again after a reward or a failed
     * load.
     */
    private CardView cardRewardVideo;

    // Spotlight
    private CardView cardSpotlight;
    private TextView cardSpotlightTitle;
    private ImageView cardSpotlightIcon;
    private ImageView cardFavoImage;
    /**
     * Created anew in each onResume, and only below O_MR1; onClick uses it to show the loaded
     * video under the same version check.
     */
    private Ad ad;

    private App appSpotlight;

    // Adapters
    private AppListRecyclerAdapter recyclerAdapterNew;
    private AppListRecyclerAdapter recyclerAdapterSpecial;
    private AppListRecyclerAdapter recyclerAdapterTop;
    private AppListRecyclerAdapter recyclerAdapterBest;
    private AppListRecyclerAdapter recyclerAdapterGoko;

    /**
     * Set only when the response carries at least one spot app, so it stays null otherwise and the
     * favourite toggle checks it before refreshing it.
     */
    private CardInfo cardInfo;
    private AdView mAdView;
    private RewardedVideoAd mAd;
    private RewardedVideoAd mRewardedVideoAd;


    /**
     * The framework recreates fragments through this no-argument constructor, so all state is set
     * up in the lifecycle methods rather than passed in here.
     */
    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here so onCreateView and the callbacks can use it; a fragment has its context
        // from onAttach onward, which runs before onCreate.
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Load Sharedpreferences
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        MyApp mApplication = new MyApp();
        mApplication.sendScreenName("Home Screen");

        // Inflate layout
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // Setup elements from layout for further actions
        setupViews(rootView);

        // Init of rest handler an assign to elements
        restViewhandler = new RestViewHandler(mContext, rootView.findViewById(R.id.linear_content), rootView.findViewById(R.id.card_error), this);
        // framelayoutAppsGoko is assigned only inside setupViews, so this line depends on
        // setupViews having run above; loadData below in turn depends on this handler existing.
        restViewhandler.setContentHolderExtra(framelayoutAppsGoko);

        // Try to load data for HomeFragment, if failed -> display error view
        loadData();

        // Set ad
        MobileAds.initialize(mContext,
                getString(R.string.ad_main));

        return rootView;
    }

    /**
     * Starts the main-content request, with the loading view shown until the callback picks
     * content or error. A CustomException from getInstance skips the request and goes straight to
     * the error view. The stored deviceVR value, 0 if it was never stored, is sent along with
     * fixed values for the other two arguments.
     */
    private void loadData() {
        try {
            RetrofitManager retrofitManager = RetrofitManager.getInstance(mContext);
            RetrofitCallBack<ContentMain> retrofitCallBack = new RetrofitCallBack<ContentMain>() {
                @Override
                public void onMySuccess(int responseCode, String message, Call<ContentMain> call, Response<ContentMain> response) {
                    // Only HTTP 200 counts as success; any other code shows the error view with
                    // the callback's message.
                    if (responseCode == 200) {
                        ContentMain contentMain = response.body();

                        // Save ContentMain to SharedPreferences
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        Gson gson = new Gson();
                        String jsonAsString = gson.toJson(contentMain);
                        editor.putString("contentMain", jsonAsString);
                        editor.putLong("contentMainTime", System.currentTimeMillis());
                        editor.apply();

                        // setAdapter fills the row lists and card views before the content view is
                        // revealed, so the user never sees the empty rows.
                        setAdapter(contentMain, rootView);
                        restViewhandler.showContentView();
                    } else {
                        restViewhandler.showErrorView(message);
                    }
                }

                @Override
                public void onMyFailure(Call call, Throwable t) {
                    // Network or conversion failures show the throwable's message in the error
                    // view.
                    restViewhandler.showErrorView(t.getMessage());
                }
            };
            // Shown before the request is sent so the loading state covers the whole wait,
            // including retries from simpleCallBack.
            restViewhandler.showLoadingView();
            int device = PreferenceManager.getDefaultSharedPreferences(mContext).getInt("deviceVR", 0);
            retrofitManager.getMain(device, 0, "", retrofitCallBack);

        } catch (CustomException e) {
            restViewhandler.showErrorView(e.getMessage());
        }
    }

    private void setAppSpotlight() {
        cardSpotlightTitle.setText(appSpotlight.getNameApp());
        Picasso.with(mContext)
                .load("https://lh5.ggpht.com/" + appSpotlight.getIcon() + "=w200")
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(cardSpotlightIcon);

        new Favo(mContext, cardFavoImage)
                .isFavo(appSpotlight.getIdApp());
    }

    /**
     * Finds the views, creates the five lists and adapters, registers this fragment as click
     * listener for every button and layout handled in onClick, and sets each info card's
     * visibility from stored flags. It relies on the rootView and sharedPreferences fields already
     * being set by onCreateView.
     */
    private void setupViews(View rootView) {

        frameLayoutCardAppsSpecial = rootView.findViewById(R.id.framelayout_card_apps_special);
        textViewCardSpecial = rootView.findViewById(R.id.text_view_card_special);

        // Setup recycler views
        recyclerViewAppsNew = rootView.findViewById(R.id.recyclerview_new);
        recyclerViewAppsSpecial = rootView.findViewById(R.id.recyclerview_special);
        recyclerViewAppsTop = rootView.findViewById(R.id.recyclerview_top);
        recyclerViewAppsBest = rootView.findViewById(R.id.recyclerview_best);
        recyclerViewAppsGoko = rootView.findViewById(R.id.recyclerview_goko);

        mAppsNew = new ArrayList<>();
        mAppsSpecial = new ArrayList<>();
        mAppsTop = new ArrayList<>();
        mAppsBest = new ArrayList<>();
        mAppsGoko = new ArrayList<>();

        // The first adapter argument is the row type that comes back in recyclerViewListClicked
        // and drives refreshAdapter: 2 new, 6 special, 3 top, 4 best and 5 own apps.
        recyclerAdapterNew = new AppListRecyclerAdapter(2, mAppsNew, mContext, this);
        recyclerAdapterSpecial = new AppListRecyclerAdapter(6, mAppsSpecial, mContext, this);
        recyclerAdapterTop = new AppListRecyclerAdapter(3, mAppsTop, mContext, this);
        recyclerAdapterBest = new AppListRecyclerAdapter(4, mAppsBest, mContext, this);
        recyclerAdapterGoko = new AppListRecyclerAdapter(5, mAppsGoko, mContext, this);
        // Each row gets its own horizontal LinearLayoutManager because a layout manager can be
        // attached to only one RecyclerView.
        setAdapterToRecyclerView(recyclerViewAppsNew, recyclerAdapterNew);
        setAdapterToRecyclerView(recyclerViewAppsSpecial, recyclerAdapterSpecial);
        setAdapterToRecyclerView(recyclerViewAppsTop, recyclerAdapterTop);
        setAdapterToRecyclerView(recyclerViewAppsBest, recyclerAdapterBest);
        setAdapterToRecyclerView(recyclerViewAppsGoko, recyclerAdapterGoko);

        // Setup listeners
        rootView.findViewById(R.id.card_search).setOnClickListener(this);
        // Cards
        rootView.findViewById(R.id.button_website).setOnClickListener(this);
        rootView.findViewById(R.id.button_googleplus).setOnClickListener(this);

        setCardRate();
        setCardTranslate();
        setCardUpdate();
        setCardNotification();

        // Website
        TextView textview = rootView.findViewById(R.id.textview_website);
        setCardWebsite(textview);

        // Google+ Collection
        TextView textViewGP = rootView.findViewById(R.id.textview_googleplus);
        setCardGooglePlusCollection(textViewGP);

        setCardRewardVideo();

        // Home Buttons
        rootView.findViewById(R.id.button_share).setOnClickListener(this);
        rootView.findViewById(R.id.button_shop).setOnClickListener(this);
        rootView.findViewById(R.id.button_favorite).setOnClickListener(this);
        // More Buttons
        rootView.findViewById(R.id.layout_more_new).setOnClickListener(this);
        rootView.findViewById(R.id.layout_more_best).setOnClickListener(this);
        rootView.findViewById(R.id.layout_more_goko).setOnClickListener(this);
        // Category Buttons
        rootView.findViewById(R.id.layout_apps).setOnClickListener(this);
        rootView.findViewById(R.id.layout_games).setOnClickListener(this);
        rootView.findViewById(R.id.layout_developers).setOnClickListener(this);

        // Layout
        framelayoutAppsGoko = rootView.findViewById(R.id.framelayout_apps_goko);

        FrameLayout frameLayout = rootView.findViewById(R.id.layout_watchfaces);
        // The watch-face entry is visible only when the running package is goko.ws2; its click
        // listener is attached either way and leads to homeButtons(5).
        if (!getActivity().getPackageName().equals("goko.ws2") ) {
            frameLayout.setVisibility(View.GONE);
        } else {
            frameLayout.setVisibility(View.VISIBLE);
        }
        frameLayout.setOnClickListener(this);

        Button buttonRewardVideo = rootView.findViewById(R.id.button_rewardvideo);
        buttonRewardVideo.setOnClickListener(this);

        // Google Ad
        linearLayoutAd = rootView.findViewById(R.id.linearlayout_ad);
        mAdView = rootView.findViewById(R.id.adView);
        // The banner is set here and set again in onResume and after a reward, so a later premium
        // change is picked up when the screen returns.
        new Ad(mContext).setBannerAd(linearLayoutAd, mAdView);



    }

    /**
     * Hides the reward card from API 27 (O_MR1) on, where onResume loads no reward video, and for
     * premium users; otherwise the layout's own visibility stays until the load callbacks change
     * it.
     */
    private void setCardRewardVideo() {
        cardRewardVideo = rootView.findViewById(R.id.card_rewardvideo);
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 ) {
            cardRewardVideo.setVisibility(View.GONE);
        }
        // Hide Rewarded Ad if is premium
        if ( Ad.isPremium(mContext)) {
            cardRewardVideo.setVisibility(View.GONE);
        }
    }

    private void setCardGooglePlusCollection(TextView textViewGP) {
        textViewGP.setText(String.format(getString(R.string.google_plus_info),getString(R.string.technology)));
    }

    private void setCardWebsite(TextView textview) {
        textview.setText(String.format(getString(R.string.website_card_info),getString(R.string.technology)));
    }

    /**
     * Shows the update card only when the stored update value is exactly 2 and the card has not
     * been dismissed (infoUpdate defaults to true when missing); the cancel button clears
     * infoUpdate in onClick.
     */
    private void setCardUpdate() {
        cardViewUpdate = rootView.findViewById(R.id.card_update);
        if (sharedPreferences.getInt("update",0) == 2 && sharedPreferences.getBoolean("infoUpdate", true)) {
            cardViewUpdate.setVisibility(View.VISIBLE);
        } else {
            cardViewUpdate.setVisibility(View.GONE);
        }
        Button buttonUpdate = rootView.findViewById(R.id.button_update);
        buttonUpdate.setOnClickListener(this);
        Button buttonUpdateCancel = rootView.findViewById(R.id.button_update_cancel);
        buttonUpdateCancel.setOnClickListener(this);
        TextView textView = rootView.findViewById(R.id.textview_update_info);
        textView.setText(String.format(getString(R.string.update_card_info),getString(R.string.technology)));
    }

    /**
     * Shows the translation prompt once the app has started more than five times, for example
     * appStartedCounter 6 passes and 5 does not, and only while neither infoTranslate nor
     * translationNeeded has been cleared; both default to true when missing.
     */
    private void setCardTranslate() {
        cardViewTranslate = rootView.findViewById(R.id.card_translate);
        if (sharedPreferences.getBoolean("infoTranslate", true)
                && sharedPreferences.getInt("appStartedCounter", 0) > 5
                && sharedPreferences.getBoolean("translationNeeded", true)) {
            cardViewTranslate.setVisibility(View.VISIBLE);
        } else {
            cardViewTranslate.setVisibility(View.GONE);
        }
        Button buttonTranslate = rootView.findViewById(R.id.button_translate);
        buttonTranslate.setOnClickListener(this);
        Button buttonTranslateCancel = rootView.findViewById(R.id.button_translate_cancel);
        buttonTranslateCancel.setOnClickListener(this);
    }

    /**
     * Uses a higher start threshold than the translation card: with appStartedCounter 8 the
     * translation card shows but this one stays hidden until the count reaches 11.
     */
    private void setCardRate() {
        cardViewRate = rootView.findViewById(R.id.card_rate);
        if (sharedPreferences.getBoolean("infoRate", true)
                && sharedPreferences.getInt("appStartedCounter", 0) > 10) {
            cardViewRate.setVisibility(View.VISIBLE);
        } else {
            cardViewRate.setVisibility(View.GONE);
        }
        Button buttonRate = rootView.findViewById(R.id.button_rate);
        buttonRate.setOnClickListener(this);
        Button buttonRateCancel = rootView.findViewById(R.id.button_rate_cancel);
        buttonRateCancel.setOnClickListener(this);
    }

    /**
     * Shown until either notification button is pressed, since both of them clear
     * infoNotification.
     */
    private void setCardNotification() {
        cardViewNotification = rootView.findViewById(R.id.card_notification);
        if (sharedPreferences.getBoolean("infoNotification", true)) {
            cardViewNotification.setVisibility(View.VISIBLE);
        } else {
            cardViewNotification.setVisibility(View.GONE);
        }
        Button buttonNotification = rootView.findViewById(R.id.button_notification);
        buttonNotification.setOnClickListener(this);
        Button buttonNotificationCancel = rootView.findViewById(R.id.button_notification_cancel);
        buttonNotificationCancel.setOnClickListener(this);
    }

    /**
     * Called once per row from setupViews with that row's adapter.
     */
    private void setAdapterToRecyclerView(RecyclerView recyclerView, AppListRecyclerAdapter adapterRecycler) {
        // Specify the layout manager
        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // setting the default animation
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Adapters
        recyclerView.setAdapter(adapterRecycler);
    }


    /**
     * Dispatches on the view id; one editor is created up front and every branch that writes calls
     * apply itself, so branches that only navigate write nothing.
     */
    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        switch (viewID) {
            case R.id.button_googleplus:
                new Open(mContext).openUrl(getResources().getString(R.string.url_googleplus));
                break;
            case R.id.button_notification:
                // Accept and cancel both store the choice in notification and clear
                // infoNotification, so setCardNotification keeps the card hidden on every later
                // creation of the view.
                editor.putBoolean("notification", true).apply();
                cardViewNotification.setVisibility(View.GONE);
                editor.putBoolean("infoNotification", false).apply();
                break;
            case R.id.button_notification_cancel:
                editor.putBoolean("notification", false).apply();
                cardViewNotification.setVisibility(View.GONE);
                editor.putBoolean("infoNotification", false).apply();
                break;
            case R.id.button_rate:
                // There is no break after starting the store page, so execution continues into the
                // cancel case: the card is hidden and infoRate cleared whichever of the two
                // buttons was pressed.
                String link2 = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
                startActivity(new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse(link2)));
            case R.id.button_rate_cancel:
                cardViewRate.setVisibility(View.GONE);
                editor.putBoolean("infoRate", false).apply();
                break;
            case R.id.button_rewardvideo:
                // Same version check as in onResume, where ad is created; below O_MR1 it shows the
                // video that onResume started loading.
                if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1 ) {
                    ad.showRewardVideoAd();
                }
                break;
            case R.id.button_translate:
                // Also continues into the cancel case, so opening the translation screen hides the
                // card and clears infoTranslate for good.
                startActivity(new Intent(mContext, TranslationActivity.class));
            case R.id.button_translate_cancel:
                cardViewTranslate.setVisibility(View.GONE);
                editor.putBoolean("infoTranslate", false).apply();
                break;
            case R.id.button_update:
                // Opens the store page for this package but, unlike the rate button, leaves the
                // card and infoUpdate as they are.
                String link = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
                startActivity(new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse(link)));
                break;
            case R.id.button_update_cancel:
                cardViewUpdate.setVisibility(View.GONE);
                editor.putBoolean("infoUpdate", false).apply();
                break;
            case R.id.button_website:
                new Open(mContext).openUrl(getResources().getString(R.string.url_website));
                break;
            case R.id.card_search:
                startActivity(new Intent(mContext, SearchActivity.class));
                break;
            case R.id.layout_apps:
                // Category taps do not start activities here; homeButtons passes 1 for apps, 3 for
                // games and 5 for watch faces to the host activity.
                homeButtons(1);
                break;
            case R.id.layout_developers:
                startActivity(new Intent(getActivity(), DevListActivity.class));
                break;
            case R.id.layout_games:
                homeButtons(3);
                break;
            case R.id.layout_more_best:
                // The more links open AppListActivity with category 0 and app type 8 for top rated
                // or 7 for most recent; the own-apps link opens a URL instead.
                startActivity(new Intent(mContext, AppListActivity.class)
                        .putExtra("CATEGORY", 0).putExtra("CATEGORY_NAME", "Top Rated")
                        .putExtra("APP_TYPE", 8));
                break;
            case R.id.layout_more_goko:
                new Open(mContext).openUrl(getResources().getString(R.string.url_googleplaydev));
                break;
            case R.id.layout_more_new:
                startActivity(new Intent(mContext, AppListActivity.class)
                        .putExtra("CATEGORY", 0).putExtra("CATEGORY_NAME", "Most Recent")
                        .putExtra("APP_TYPE", 7));
                break;
            case R.id.layout_watchfaces:
                homeButtons(5);
                break;
            default:
                break;
        }
    }

    /**
     * Forwards a type number to the host; after onDetach the listener is null and the tap is
     * ignored.
     */
    private void homeButtons(int type) {
        if (mListener != null) {
            mListener.onFragmentInteraction(type);
        }
    }

    /**
     * Copies the list belonging to the clicked row, where rowType is the number each adapter was
     * built with in setupViews, then acts on the item at position: clickType 0 opens the app and 1
     * toggles its favourite.
     */
    @Override
    public void recyclerViewListClicked(int clickType, int rowType, View view, int position) {
        // Choose list depending rowType
        List<App> apps = new ArrayList<>();

        switch (rowType) {
            case 2:
                apps.addAll(mAppsNew);
                break;
            case 3:
                apps.addAll(mAppsTop);
                break;
            case 4:
                apps.addAll(mAppsBest);
                break;
            case 5:
                apps.addAll(mAppsGoko);
                break;
            case 6:
                apps.addAll(mAppsSpecial);
                break;
        }

        switch (clickType) {
            case 0:
                // Only items whose list type is App.TYPE_APP open anything. Own apps (row 5) go
                // straight to the store by package name; other rows open the in-app page and pass
                // the row item's logo image view along.
                if (apps.get(position).getListType() == App.TYPE_APP) {
                    if ( rowType == 5 ) {
                        new Open(mContext).openStore(apps.get(position).getPackageApp());
                    } else {
                        ImageView imageView = view.findViewById(R.id.imageView_logo);
                        new Open(mContext).openInAppStore(imageView, apps.get(position));
                    }
                }
                break;
            case 1:
                // The favourite is toggled by app id, the spotlight card is refreshed for the same
                // id when it exists, and refreshAdapter then redraws the rows for this row type
                // and position.
                new Favo(mContext).toggleFavo(apps.get(position).getIdApp());
                if ( cardInfo != null ) {
                    cardInfo.refreshFavo(apps.get(position).getIdApp());
                }
                refreshAdapter(rowType, position);
                break;
        }
    }

    @Override
    public void onResume() {
        // Runs on every return to the fragment: it rebinds every row through refreshAdapter(0,
        // -1), reapplies the banner, and below O_MR1 builds a new Ad with this fragment as reward
        // listener and starts loading a video, which onRewardedVideoAdLoaded later reveals.
        super.onResume();
        Log.e(DEBUG_TAG, "onResume of HomeFragment");
        if ( appSpotlight != null ) {
            new Favo(mContext, cardFavoImage).isFavo(appSpotlight.getIdApp());
        }
        refreshAdapter(0, -1);
        new Ad(mContext).setBannerAd(linearLayoutAd, mAdView);
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1 ) {
            ad = new Ad(mContext);
            ad.setRewardVideoAd(this);
            ad.loadRewardVideoAd();
        }
    }

    /**
     * Appends each response list to its row list, sets the special and top cards visible or gone
     * depending on whether their lists are empty, builds the spotlight card, and ends with a full
     * refresh of all rows.
     */
    private void setAdapter(ContentMain contentMain, View rootView) {
        // New apps
        mAppsNew.addAll(contentMain.getAppsNew());
        // Special apps
        mAppsSpecial.addAll(contentMain.getAppsSpecial());
        if (mAppsSpecial.size() > 0) {
            // The heading is the response's special string after a fixed prefix; the card is gone
            // whenever the special list is empty.
            textViewCardSpecial.setText("Special for " + contentMain.getAppsSpecialString());
            rootView.findViewById(R.id.framelayout_card_apps_special).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.framelayout_card_apps_special).setVisibility(View.GONE);
        }

        // Top apps
        mAppsTop.addAll(contentMain.getAppsTop());
        if (mAppsTop.size() > 0) {
            rootView.findViewById(R.id.cardview_top).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.cardview_top).setVisibility(View.GONE);
        }

        // Best apps
        mAppsBest.addAll(contentMain.getAppsBest());

        // Own apps
        // Don't show this app itself
        ArrayList<App> arrayList = new ArrayList<>();
        // Own apps are checked one by one, leaving out the entry whose package equals the running
        // app; if the context is null, no own app is added at all.
        arrayList.addAll(contentMain.getAppsGoko());
        for (App app : arrayList) {
            if (mContext != null) {
                if (!app.getPackageApp().equals(mContext.getPackageName())) {
                    mAppsGoko.add(app);
                }
            }
        }

        // Only the first spot app is used, and only when the spot list is non-empty; CardInfo gets
        // this fragment as its listener.
        if ( contentMain.getAppsSpot().size() > 0 ) {
            cardInfo = new CardInfo(mContext, rootView, contentMain.getAppsSpot().get(0), this);
            cardInfo.setData();
        }

        // rowType 0 falls to the default branch, so all five adapters get notifyDataSetChanged;
        // position -1 is not used there.
        refreshAdapter(0, -1);
    }

    private void storeAppIdLast() {
        int appIdLast = mAppsNew.get(0).getIdApp();
        sharedPreferences.edit().putInt("appIdLastUseTemp", appIdLast).apply();
    }

    /**
     * For rowType 2 to 6 the clicked row gets notifyItemChanged at position and the other four
     * rows are fully rebound; any other rowType, such as 0 from onResume, setAdapter and
     * refreshCallBack, rebinds all five. Example: a favourite toggled at position 3 in the top row
     * (3) redraws only item 3 there and every item of new, best, own and special. Each adapter is
     * null-checked first.
     */
    private void refreshAdapter(int rowType, int position) {
        switch (rowType) {
            case 2:
                if (recyclerAdapterNew != null) {
                    recyclerAdapterNew.notifyItemChanged(position);
                }
                if (recyclerAdapterTop != null) {
                    recyclerAdapterTop.notifyDataSetChanged();
                }
                if (recyclerAdapterBest != null) {
                    recyclerAdapterBest.notifyDataSetChanged();
                }
                if (recyclerAdapterGoko != null) {
                    recyclerAdapterGoko.notifyDataSetChanged();
                }
                if (recyclerAdapterSpecial != null) {
                    recyclerAdapterSpecial.notifyDataSetChanged();
                }
                break;
            case 3:
                if (recyclerAdapterNew != null) {
                    recyclerAdapterNew.notifyDataSetChanged();
                }
                if (recyclerAdapterTop != null) {
                    recyclerAdapterTop.notifyItemChanged(position);
                }
                if (recyclerAdapterBest != null) {
                    recyclerAdapterBest.notifyDataSetChanged();
                }
                if (recyclerAdapterGoko != null) {
                    recyclerAdapterGoko.notifyDataSetChanged();
                }
                if (recyclerAdapterSpecial != null) {
                    recyclerAdapterSpecial.notifyDataSetChanged();
                }
                break;
            case 4:
                if (recyclerAdapterNew != null) {
                    recyclerAdapterNew.notifyDataSetChanged();
                }
                if (recyclerAdapterTop != null) {
                    recyclerAdapterTop.notifyDataSetChanged();
                }
                if (recyclerAdapterBest != null) {
                    recyclerAdapterBest.notifyItemChanged(position);
                }
                if (recyclerAdapterGoko != null) {
                    recyclerAdapterGoko.notifyDataSetChanged();
                }
                if (recyclerAdapterSpecial != null) {
                    recyclerAdapterSpecial.notifyDataSetChanged();
                }
                break;
            case 5:
                if (recyclerAdapterNew != null) {
                    recyclerAdapterNew.notifyDataSetChanged();
                }
                if (recyclerAdapterTop != null) {
                    recyclerAdapterTop.notifyDataSetChanged();
                }
                if (recyclerAdapterBest != null) {
                    recyclerAdapterBest.notifyDataSetChanged();
                }
                if (recyclerAdapterGoko != null) {
                    recyclerAdapterGoko.notifyItemChanged(position);
                }
                if (recyclerAdapterSpecial != null) {
                    recyclerAdapterSpecial.notifyDataSetChanged();
                }
                break;
            case 6:
                if (recyclerAdapterNew != null) {
                    recyclerAdapterNew.notifyDataSetChanged();
                }
                if (recyclerAdapterTop != null) {
                    recyclerAdapterTop.notifyDataSetChanged();
                }
                if (recyclerAdapterBest != null) {
                    recyclerAdapterBest.notifyDataSetChanged();
                }
                if (recyclerAdapterGoko != null) {
                    recyclerAdapterGoko.notifyDataSetChanged();
                }
                if (recyclerAdapterSpecial != null) {
                    recyclerAdapterSpecial.notifyItemChanged(position);
                }

                break;
            default:
                if (recyclerAdapterNew != null) {
                    recyclerAdapterNew.notifyDataSetChanged();
                }
                if (recyclerAdapterTop != null) {
                    recyclerAdapterTop.notifyDataSetChanged();
                }
                if (recyclerAdapterBest != null) {
                    recyclerAdapterBest.notifyDataSetChanged();
                }
                if (recyclerAdapterGoko != null) {
                    recyclerAdapterGoko.notifyDataSetChanged();
                }
                if (recyclerAdapterSpecial != null) {
                    recyclerAdapterSpecial.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Re-runs the whole network load, so the loading view is shown again before the new result.
     */
    @Override
    public void simpleCallBack() {
        loadData();
    }

    /**
     * Full rebind of every row, the same as after a data load.
     */
    @Override
    public void refreshCallBack() {
        refreshAdapter(0, -1);
    }

    // onFragmentInteraction
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; otherwise the fragment fails at attach time with a
        // RuntimeException naming the context.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so homeButtons does nothing while detached and the fragment no longer holds the
        // activity.
        mListener = null;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Reveals the reward card once a video is ready to be shown from the button.
        cardRewardVideo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // A reward stores premiumReward as the current time plus 60000 ms, so rewarded at time T
        // the value is T + 60000, one minute ahead; the banner is then set again and the card
        // hidden.
        sharedPreferences.edit().putLong("premiumReward", System.currentTimeMillis() + 60000L).apply();
        new Ad(mContext).setBannerAd(linearLayoutAd, mAdView);
        cardRewardVideo.setVisibility(View.GONE);
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // A failed load hides the card again, the same state as on newer Android versions.
        cardRewardVideo.setVisibility(View.GONE);
    }


    private class ContentMainFromPreferences extends AsyncTask<Void, Void, ContentMain> {

        @Override
        protected void onPreExecute() {
            restViewhandler.showLoadingView();
        }

        @Override
        protected void onPostExecute(ContentMain content) {
            if ( content == null ) {
                new LogHelper().info("ContentMain", "Web");
                loadData();
            } else {
                new LogHelper().info("ContentMain", "SharedPreferences");
                setAdapter(content, rootView);
                restViewhandler.showContentView();
            }
        }

        @Override
        protected ContentMain doInBackground(Void... voids) {
            String contentString = sharedPreferences.getString("contentMain", null);
            if (contentString != null) {
                long time = sharedPreferences.getLong("contentMainTime", 0);
                // Test if preferences are fresh
                if ((System.currentTimeMillis() - time) < 60000L) {
                    new LogHelper().info("ContentMain", "SharedPreferences");

                    // Get content from string
                    Gson gson = new Gson();
                    Type type = new TypeToken<ContentMain>() {
                    }.getType();
                    return gson.fromJson(contentString, type);
                }
            }
            return null;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the number passed by homeButtons: 1, 3 or 5 depending on the tapped category
         * layout.
         */
        void onFragmentInteraction(int position);
    }
}
