/*
 * Gson shape of a categories answer: a list of entries, each holding an id, a name and a count
 * read from snake_case JSON keys. A missing key leaves its field at Gson's default, so the list
 * comes back null and the numbers come back 0.
 */
package goko.app.restcontent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentCategories {

    @SerializedName("categories")
    @Expose
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }

    public static class Category {

        @SerializedName("id_category")
        @Expose
        private int idCategory;

        @SerializedName("name_category")
        @Expose
        private String nameCategory;

        @SerializedName("count")
        @Expose
        private int count;

        public int getIdCategory() {
            return idCategory;
        }

        public String getNameCategory() {
            return nameCategory;
        }

        public int getCount() {
            return count;
        }
    }
}
