package brabenia.addicon;

/** Shared state of the "more apps" grids: owner package names, fetched lists and server address. */
public class BRABENIA_ConstantsBanner {
    public static String PACKAGE_NAME, PACKAGE_NAME1;
    public static String[] apppackagenamelistbanner, appnamelistbanner, apppackagenamelistbanner1, appnamelistbanner1;
    /** The more-apps server's address. */
    public static String BASE_URL = "http://localhost:8088/";
}
