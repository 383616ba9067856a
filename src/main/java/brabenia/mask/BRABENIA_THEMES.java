package brabenia.mask;

import java.util.ArrayList;
import java.util.Arrays;

import brabenia.mask.BRABENIA_FinalMaskBitmap3D.EFFECT;

/**
 * The video themes: each names the transitions it cycles through, one a pair of pictures.
 */
public enum BRABENIA_THEMES {
    CIRCLE_IN(EFFECT.CIRCLE_IN), DIAMOND_IN(EFFECT.DIAMOND_IN), ECLIPSE_IN(EFFECT.ECLIPSE_IN), LEAF(EFFECT.LEAF),
    DIAMOND_OUT(EFFECT.DIAMOND_OUT), SQUARE_OUT(EFFECT.SQUARE_OUT), FADE(EFFECT.FADE),
    SLIDE(EFFECT.SLIDE_LEFT, EFFECT.SLIDE_RIGHT);

    private final ArrayList<EFFECT> effects;

    BRABENIA_THEMES(EFFECT... effects) {
        this.effects = new ArrayList<EFFECT>(Arrays.asList(effects));
    }

    public ArrayList<EFFECT> getTheme() {
        return effects;
    }
}
