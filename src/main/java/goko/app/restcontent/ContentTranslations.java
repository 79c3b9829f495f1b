/*
 * Gson shape of the translations answer: a list of entries, each pairing a locale string and a
 * language name with an int percent. No range is enforced on percent; whatever number the JSON
 * holds is returned. A missing key reads as 0, and a missing list as null.
 */
package goko.app.restcontent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The app's languages and how far each is translated.
 */
public class ContentTranslations {

    @SerializedName("translations")
    @Expose
    private List<Translation> translations;

    public List<Translation> getTranslations() {
        return translations;
    }

    public static class Translation {

        @SerializedName("locale")
        @Expose
        private String locale;

        @SerializedName("language")
        @Expose
        private String language;

        @SerializedName("percent")
        @Expose
        private int percent;

        public String getLocale() {
            return locale;
        }

        public String getLanguage() {
            return language;
        }

        public int getPercent() {
            return percent;
        }
    }
}
