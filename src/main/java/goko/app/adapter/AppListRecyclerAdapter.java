/*
 * Binds a shared list of App objects to rows and forwards taps to a listener. The caller owns the
 * list and calls notify after changing it. Each bind sets the name, the icon and the favourite
 * mark read through Favo. ViewHolder turns a tap into a click type and the row's current position.
 */
package goko.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import goko.app.Favo;
import goko.app.R;
import goko.app.interfaces.RecyclerViewClickListenerApps;
import goko.app.model.App;

import java.util.ArrayList;

/**
 * One item an app: icon, name and favourite mark. A tap on the item reports clickType 0, a tap on
 * the mark clickType 1, both with the row type the adapter was made with.
 */
public class AppListRecyclerAdapter extends RecyclerView.Adapter<AppListRecyclerAdapter.ViewHolder> {

    private final int mRowType;
    /**
     * This is the caller's list, not a copy, so the caller's changes show after a notify.
     */
    private final ArrayList<App> mApps;
    private final Context mContext;
    private final RecyclerViewClickListenerApps mListener;

    public AppListRecyclerAdapter(int rowType, ArrayList<App> apps, Context context, RecyclerViewClickListenerApps listener) {
        mRowType = rowType;
        mApps = apps;
        mContext = context;
        mListener = listener;
    }

    /**
     * Loads an app's icon from the icon host, with the launcher icon as placeholder and error.
     */
    public static void loadIcon(Context context, String icon, ImageView imageView) {
        // The icon string is put into a fixed host URL with a width suffix. Picasso shows the
        // launcher icon while loading and when the load fails.
        Picasso.with(context)
                .load("https://lh5.ggpht.com/" + icon + "=w200")
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(imageView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        App app = mApps.get(position);
        holder.name.setText(app.getNameApp());
        loadIcon(mContext, app.getIcon(), holder.logo);
        // Rows are recycled, so the mark must be set on every bind rather than once per holder.
        new Favo(mContext, holder.favo).isFavo(app.getIdApp());
    }

    @Override
    public int getItemCount() {
        return mApps.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView logo;
        final TextView name;
        final ImageView favo;

        ViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.imageView_logo);
            name = itemView.findViewById(R.id.textview_name);
            favo = itemView.findViewById(R.id.imageview_favo);
            itemView.setOnClickListener(this);
            // One handler serves both the row and the mark; onClick tells them apart by the
            // clicked view.
            favo.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // itemView is passed rather than the clicked view, so a listener can find the row's
            // logo even when the mark was tapped.
            mListener.recyclerViewListClicked(view == favo ? 1 : 0, mRowType, itemView, getAdapterPosition());
        }
    }
}
