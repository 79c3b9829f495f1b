/*
 * Base for screens that fetch from the server. onCreate sets the layout, builds the
 * RestViewHandler and calls the subclass's load. load gets the manager from getManager and passes
 * in a callback from request, whose BodyHandler fills the screen through showApps or showNames.
 * The retry button calls simpleCallBack, which runs load again, so load must be safe to repeat.
 */
package goko.app;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import goko.app.adapter.AppListRecyclerAdapter;
import goko.app.interfaces.RecyclerViewClickListenerApps;
import goko.app.interfaces.SimpleListener;
import goko.app.model.App;
import goko.app.rest.RetrofitCallBack;
import goko.app.rest.RetrofitManager;
import goko.app.util.CustomException;
import goko.app.util.Device;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A screen that loads from the store server: loading and error with retry through RestViewHandler,
 * and the list code its subclasses share (apps with AppListRecyclerAdapter, or plain names).
 */
public abstract class RestActivity extends AppCompatActivity implements SimpleListener, RecyclerViewClickListenerApps {

    protected RestViewHandler restViewHandler;
    /**
     * The adapter gets this same list, so showApps refreshes the rows by changing it in place
     * rather than replacing it.
     */
    private final ArrayList<App> mApps = new ArrayList<>();
    private AppListRecyclerAdapter mAdapter;

    protected interface BodyHandler<T> {
        void show(T body);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        // The handler looks up views in the layout, so it needs setContentView first. load needs
        // the handler, because both getManager and request use it.
        restViewHandler = new RestViewHandler(this, findViewById(R.id.linear_content), findViewById(R.id.card_error), this);
        load();
    }

    protected int getLayout() {
        return R.layout.activity_list;
    }

    protected abstract void load();

    @Override
    public void simpleCallBack() {
        load();
    }

    protected String getLocale() {
        return new Device(this).getLocale();
    }

    /**
     * The same stored value that Options reads, read again on each call; it is 0 when none was
     * saved.
     */
    protected int getDevice() {
        return PreferenceManager.getDefaultSharedPreferences(this).getInt("deviceVR", 0);
    }

    /**
     * The manager, or null after showing the error when there is no connection.
     */
    protected RetrofitManager getManager() {
        try {
            return RetrofitManager.getInstance(this);
        } catch (CustomException e) {
            // The exception's message goes on the error card, and the retry button there runs load
            // again.
            restViewHandler.showErrorView(e.getMessage());
            return null;
        }
    }

    /**
     * Shows the loading view; a 200 answer goes to the handler and shows the content, anything
     * else shows the error.
     */
    protected <T> RetrofitCallBack<T> request(final BodyHandler<T> handler) {
        // The loading view appears when the callback is built, and load builds it as the call is
        // made, because it is an argument of that call.
        restViewHandler.showLoadingView();
        return new RetrofitCallBack<T>() {
            @Override
            public void onMySuccess(int responseCode, String message, Call<T> call, Response<T> response) {
                if (responseCode == 200) {
                    // The body is shown before the content becomes visible. Any other code, such
                    // as 404, leaves the content hidden and shows the message instead.
                    handler.show(response.body());
                    restViewHandler.showContentView();
                } else {
                    restViewHandler.showErrorView(message);
                }
            }

            @Override
            public void onMyFailure(Call call, Throwable t) {
                restViewHandler.showErrorView(t.getMessage());
            }
        };
    }

    protected void showApps(List<App> apps) {
        mApps.clear();
        mApps.addAll(apps);
        RecyclerView recyclerView = findViewById(R.id.recyclerview_list);
        // The adapter and layout manager are set on the first call only; later calls just notify
        // the same adapter.
        if (mAdapter == null) {
            mAdapter = new AppListRecyclerAdapter(0, mApps, this, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
    }

    protected void showNames(List<String> names, AdapterView.OnItemClickListener listener) {
        ListView listView = findViewById(R.id.listview_names);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(listener);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * A tap opens the app's in-app page, a tap on the mark toggles the favourite.
     */
    @Override
    public void recyclerViewListClicked(int clickType, int rowType, View view, int position) {
        App app = mApps.get(position);
        if (clickType == 0) {
            new Open(this).openInAppStore(view.findViewById(R.id.imageView_logo), app);
        } else {
            // This Favo has no view. notifyItemChanged rebinds the row, and onBindViewHolder
            // redraws the mark from the stored favourites.
            new Favo(this).toggleFavo(app.getIdApp());
            mAdapter.notifyItemChanged(position);
        }
    }
}
