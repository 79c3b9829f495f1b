package goko.app;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * A search field; submitting it lists the apps whose name holds the typed text.
 */
public class SearchActivity extends AppListActivity {

    private EditText mSearchField;
    private boolean mSubmitted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearchField = findViewById(R.id.edittext_search);
        mSearchField.setVisibility(View.VISIBLE);
        mSearchField.setOnEditorActionListener((textView, actionId, event) -> {
            mSubmitted = true;
            load();
            return true;
        });
    }

    @Override
    protected Options getOptions() {
        Options options = super.getOptions();
        options.setSearchText(mSearchField.getText().toString());
        return options;
    }

    /**
     * Nothing is loaded before the first submit.
     */
    @Override
    protected void load() {
        if (mSubmitted) {
            super.load();
        }
    }
}
