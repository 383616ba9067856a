package brabenia.addicon;

/** "More apps" list for the second grid (owner PACKAGE_NAME1); delegates to BRABENIA_URLsearchBanner. */
public class BRABENIA_URLsearchBanner1 {
    private final BRABENIA_URLsearchBanner search = new BRABENIA_URLsearchBanner(BRABENIA_ConstantsBanner.PACKAGE_NAME1);

    /** Package names of the listed apps, or null when the fetch failed. */
    public String[] get_app_packagename_listbanner_icon1() {
        return search.get_app_packagename_listbanner_icon();
    }

    /** App names of the listed apps, or null when the fetch failed. */
    public String[] get_app_packagename_listbanner1() {
        return search.get_app_packagename_listbanner();
    }
}
