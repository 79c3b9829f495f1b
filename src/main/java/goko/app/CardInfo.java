package goko.app;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import goko.app.adapter.AppListRecyclerAdapter;
import goko.app.interfaces.RefreshListener;
import goko.app.model.App;

/**
 * The spotlight card of the home screen: a tap opens the app's in-app page, a tap on the mark
 * toggles the favourite and asks the listener to refresh the rows.
 */
public class CardInfo {

    private final Context mContext;
    private final View mRoot;
    private final App mApp;
    private final RefreshListener mListener;
    private final ImageView mFavo;

    public CardInfo(Context context, View root, App app, RefreshListener listener) {
        mContext = context;
        mRoot = root;
        mApp = app;
        mListener = listener;
        mFavo = root.findViewById(R.id.imageview_spotlight_favo);
    }

    public void setData() {
        TextView title = mRoot.findViewById(R.id.textview_spotlight_title);
        title.setText(mApp.getNameApp());
        final ImageView icon = mRoot.findViewById(R.id.imageview_spotlight_icon);
        AppListRecyclerAdapter.loadIcon(mContext, mApp.getIcon(), icon);
        refreshFavo(mApp.getIdApp());
        mRoot.findViewById(R.id.card_spotlight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Open(mContext).openInAppStore(icon, mApp);
            }
        });
        mFavo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Favo(mContext, mFavo).toggleFavo(mApp.getIdApp());
                mListener.refreshCallBack();
            }
        });
    }

    /**
     * Redraws the mark when idApp is the spotlight app.
     */
    public void refreshFavo(int idApp) {
        if (mApp.getIdApp() == idApp) {
            new Favo(mContext, mFavo).isFavo(idApp);
        }
    }
}
