package brabenia.util;

/**
 * The caption fonts: file names under assets/fonts/.
 */
public class BRABENIA_StickersAndFontsUtils {
    public static String[] fonts = {"DejaVuSans.ttf", "DejaVuSerif.ttf", "DejaVuSansMono.ttf"};
}
