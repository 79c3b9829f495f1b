package goko.app.interfaces;

import android.view.View;

public interface RecyclerViewClickListenerApps {
    /**
     * clickType 0 is a tap on the item, 1 a tap on its favourite mark.
     */
    void recyclerViewListClicked(int clickType, int rowType, View view, int position);
}
