/*
 * Asks the server for the translation states and shows the one that matches the device language,
 * or a missing-translation message.
 */
package goko.app;

import android.view.View;
import android.widget.TextView;

import goko.app.rest.RetrofitManager;
import goko.app.restcontent.ContentTranslations;

import java.util.Locale;

/**
 * How far the app is translated into the device's language.
 */
public class TranslationActivity extends RestActivity {

    @Override
    protected void load() {
        RetrofitManager manager = getManager();
        if (manager != null) {
            manager.getTranslationInfo(getLocale(), request((ContentTranslations body) -> {
                // The device language code, for example "de", is matched against each
                // translation's locale. If several match, the last one wins; if none match, the
                // missing text stays.
                String language = Locale.getDefault().getLanguage();
                String text = getString(R.string.translation_missing, Locale.getDefault().getDisplayLanguage());
                for (ContentTranslations.Translation translation : body.getTranslations()) {
                    if (translation.getLocale().equals(language)) {
                        text = getString(R.string.translation_state, translation.getLanguage(), translation.getPercent());
                    }
                }
                TextView textView = findViewById(R.id.textview_info);
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            }));
        }
    }
}
