/*
 * Toggles visibility between the content, an optional extra view and the error card. Loading and
 * error share one card through showCard. They differ only in which of the progress bar, retry
 * button and message are visible.
 */
package goko.app;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import goko.app.interfaces.SimpleListener;

/**
 * Switches a screen between its content and the error card, which shows either the loading
 * indicator or a message with a retry button that calls the listener.
 */
public class RestViewHandler {

    private final View mContent;
    private final View mError;
    /**
     * When set, this view is shown and hidden together with the content.
     */
    private View mContentExtra;

    public RestViewHandler(Context context, View content, View error, final SimpleListener listener) {
        mContent = content;
        mError = error;
        mError.findViewById(R.id.button_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry button is wired once here and stays on the card for every later error.
                listener.simpleCallBack();
            }
        });
    }

    public void setContentHolderExtra(View contentExtra) {
        mContentExtra = contentExtra;
    }

    public void showLoadingView() {
        showCard(true, null);
    }

    public void showErrorView(String message) {
        showCard(false, message);
    }

    /**
     * Only the card is hidden; the progress, retry and text states from the last showCard stay
     * until the next one.
     */
    public void showContentView() {
        setContentVisibility(View.VISIBLE);
        mError.setVisibility(View.GONE);
    }

    private void showCard(boolean loading, String message) {
        setContentVisibility(View.GONE);
        mError.setVisibility(View.VISIBLE);
        mError.findViewById(R.id.progress_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
        mError.findViewById(R.id.button_retry).setVisibility(loading ? View.GONE : View.VISIBLE);
        TextView textView = mError.findViewById(R.id.textview_error);
        textView.setVisibility(loading ? View.GONE : View.VISIBLE);
        // When loading, the message is null and the text view is hidden.
        textView.setText(message);
    }

    private void setContentVisibility(int visibility) {
        mContent.setVisibility(visibility);
        if (mContentExtra != null) {
            mContentExtra.setVisibility(visibility);
        }
    }
}
