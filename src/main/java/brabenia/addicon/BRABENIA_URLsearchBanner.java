package brabenia.addicon;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the "more apps" list for an owner package from the server, once, on first use.
 * Each answer line is "packageName TAB appName".
 */
public class BRABENIA_URLsearchBanner {
    private final String owner;
    private boolean fetched;
    private String[] packages, names;

    public BRABENIA_URLsearchBanner() {
        this(BRABENIA_ConstantsBanner.PACKAGE_NAME);
    }

    public BRABENIA_URLsearchBanner(String owner) {
        this.owner = owner;
    }

    /** Package names of the listed apps, or null when the fetch failed. */
    public String[] get_app_packagename_listbanner_icon() {
        fetch();
        return packages;
    }

    /** App names of the listed apps, or null when the fetch failed. */
    public String[] get_app_packagename_listbanner() {
        fetch();
        return names;
    }

    private synchronized void fetch() {
        if (fetched) return;
        fetched = true;
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(BRABENIA_ConstantsBanner.BASE_URL + "applist?package="
                    + URLEncoder.encode(owner, "UTF-8")).openConnection();
            if (c.getResponseCode() != 200) return;
            List<String> p = new ArrayList<String>(), n = new ArrayList<String>();
            BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
            for (String line; (line = r.readLine()) != null; ) {
                if (line.isEmpty()) continue;
                int tab = line.indexOf('\t');
                p.add(tab < 0 ? line : line.substring(0, tab));
                n.add(tab < 0 ? "" : line.substring(tab + 1));
            }
            r.close();
            packages = p.toArray(new String[0]);
            names = n.toArray(new String[0]);
        } catch (Exception e) {
            packages = names = null;
        } finally {
            if (c != null) c.disconnect();
        }
    }
}
