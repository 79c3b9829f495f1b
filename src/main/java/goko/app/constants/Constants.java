package goko.app.constants;

import java.util.Collections;
import java.util.List;

public class Constants {

    /**
     * The in-app products whose purchase makes a user premium.
     */
    public static List<String> getBillingList() {
        return Collections.singletonList("remove.ad.1");
    }
}
