/*
 * Gson shape of a developers answer, built like the categories one: the devs key holds entries of
 * id, name and count. Keys absent from the JSON leave a null list or zero numbers.
 */
package goko.app.restcontent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentDevs {

    @SerializedName("devs")
    @Expose
    private List<Dev> devs;

    public List<Dev> getDevs() {
        return devs;
    }

    public static class Dev {

        @SerializedName("id_dev")
        @Expose
        private int idDev;

        @SerializedName("name_dev")
        @Expose
        private String nameDev;

        @SerializedName("count")
        @Expose
        private int count;

        public int getIdDev() {
            return idDev;
        }

        public String getNameDev() {
            return nameDev;
        }

        public int getCount() {
            return count;
        }
    }
}
