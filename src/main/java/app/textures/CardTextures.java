/*
 * Maps a deck choice and a card index to a drawable resource, then uploads the resulting 44 images
 * as OpenGL ES textures whose names land in the shared textureIds array. Slots 0 to 39 hold the
 * forty cards of the chosen deck. Slots 40 to 43 always come from the tail of napoletaneIds: card
 * back, table background, scopa and shadow. loadTextures reads the deck, background and back
 * preferences, writes the chosen back and background into that tail, then asks getCardResource for
 * every slot and uploads each decoded bitmap. A second load first deletes the previous load's
 * textures, tracked by the loaded flag.
 */
package app.textures;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import androidx.preference.PreferenceManager;

import com.ixteto.scopa.R;

import java.util.Arrays;

/**
 * Holds only static state and methods; it is abstract and is used without creating instances.
 */
public abstract class CardTextures {

    /**
     * True between a completed loadTextures and the next releaseTextures; loadTextures checks it
     * to delete the previous set of texture names before generating new ones.
     */
    private static boolean loaded;

    /**
     * Forty card drawables at indices 0 to 39, followed by four shared slots: 40 card back, 41
     * table background, 42 scopa, 43 shadow. The reference is final but the contents are not, and
     * loadTextures overwrites slots 40 and 41 in place. The user's choices therefore persist here
     * between loads and serve every deck, because getCardResource falls back to this array for any
     * index from 40 up.
     */
    private static final int[] napoletaneIds = {
            R.drawable.nap0, R.drawable.nap1, R.drawable.nap2, R.drawable.nap3, R.drawable.nap4,
            R.drawable.nap5, R.drawable.nap6, R.drawable.nap7, R.drawable.nap8, R.drawable.nap9,
            R.drawable.nap10, R.drawable.nap11, R.drawable.nap12, R.drawable.nap13, R.drawable.nap14,
            R.drawable.nap15, R.drawable.nap16, R.drawable.nap17, R.drawable.nap18, R.drawable.nap19,
            R.drawable.nap20, R.drawable.nap21, R.drawable.nap22, R.drawable.nap23, R.drawable.nap24,
            R.drawable.nap25, R.drawable.nap26, R.drawable.nap27, R.drawable.nap28, R.drawable.nap29,
            R.drawable.nap30, R.drawable.nap31, R.drawable.nap32, R.drawable.nap33, R.drawable.nap34,
            R.drawable.nap35, R.drawable.nap36, R.drawable.nap37, R.drawable.nap38, R.drawable.nap39,
            R.drawable.cardback, R.drawable.bg01, R.drawable.scopa, R.drawable.shadow
    };

    /**
     * Choices for slot 41, indexed by the "pref_tablebg" value; with the default of 1 the
     * background is bg02.
     */
    private static final int[] tableBackgroundIds = {
            R.drawable.bg01, R.drawable.bg02, R.drawable.bg03,
            R.drawable.bg04, R.drawable.bg05, R.drawable.bg06
    };

    /**
     * Choices for slot 40, indexed by "pref_cardback"; the default of 2 picks cardback3.
     */
    private static final int[] cardBackIds = {
            R.drawable.cardback, R.drawable.cardback2, R.drawable.cardback3,
            R.drawable.cardback4, R.drawable.cardback5
    };

    /**
     * Like every per-deck array below, exactly forty entries for card indices 0 to 39 and no
     * shared slots, so requests for 40 to 43 fall through to napoletaneIds.
     */
    private static final int[] spadeDeckIds = {
            R.drawable.spa0, R.drawable.spa1, R.drawable.spa2, R.drawable.spa3, R.drawable.spa4,
            R.drawable.spa5, R.drawable.spa6, R.drawable.spa7, R.drawable.spa8, R.drawable.spa9,
            R.drawable.spa10, R.drawable.spa11, R.drawable.spa12, R.drawable.spa13, R.drawable.spa14,
            R.drawable.spa15, R.drawable.spa16, R.drawable.spa17, R.drawable.spa18, R.drawable.spa19,
            R.drawable.spa20, R.drawable.spa21, R.drawable.spa22, R.drawable.spa23, R.drawable.spa24,
            R.drawable.spa25, R.drawable.spa26, R.drawable.spa27, R.drawable.spa28, R.drawable.spa29,
            R.drawable.spa30, R.drawable.spa31, R.drawable.spa32, R.drawable.spa33, R.drawable.spa34,
            R.drawable.spa35, R.drawable.spa36, R.drawable.spa37, R.drawable.spa38, R.drawable.spa39
    };

    private static final int[] frenchDeckIds = {
            R.drawable.fra0, R.drawable.fra1, R.drawable.fra2, R.drawable.fra3, R.drawable.fra4,
            R.drawable.fra5, R.drawable.fra6, R.drawable.fra7, R.drawable.fra8, R.drawable.fra9,
            R.drawable.fra10, R.drawable.fra11, R.drawable.fra12, R.drawable.fra13, R.drawable.fra14,
            R.drawable.fra15, R.drawable.fra16, R.drawable.fra17, R.drawable.fra18, R.drawable.fra19,
            R.drawable.fra20, R.drawable.fra21, R.drawable.fra22, R.drawable.fra23, R.drawable.fra24,
            R.drawable.fra25, R.drawable.fra26, R.drawable.fra27, R.drawable.fra28, R.drawable.fra29,
            R.drawable.fra30, R.drawable.fra31, R.drawable.fra32, R.drawable.fra33, R.drawable.fra34,
            R.drawable.fra35, R.drawable.fra36, R.drawable.fra37, R.drawable.fra38, R.drawable.fra39
    };

    private static final int[] bergamaskDeckIds = {
            R.drawable.ber0, R.drawable.ber1, R.drawable.ber2, R.drawable.ber3, R.drawable.ber4,
            R.drawable.ber5, R.drawable.ber6, R.drawable.ber7, R.drawable.ber8, R.drawable.ber9,
            R.drawable.ber10, R.drawable.ber11, R.drawable.ber12, R.drawable.ber13, R.drawable.ber14,
            R.drawable.ber15, R.drawable.ber16, R.drawable.ber17, R.drawable.ber18, R.drawable.ber19,
            R.drawable.ber20, R.drawable.ber21, R.drawable.ber22, R.drawable.ber23, R.drawable.ber24,
            R.drawable.ber25, R.drawable.ber26, R.drawable.ber27, R.drawable.ber28, R.drawable.ber29,
            R.drawable.ber30, R.drawable.ber31, R.drawable.ber32, R.drawable.ber33, R.drawable.ber34,
            R.drawable.ber35, R.drawable.ber36, R.drawable.ber37, R.drawable.ber38, R.drawable.ber39
    };

    private static final int[] lombardDeckIds = {
            R.drawable.lom0, R.drawable.lom1, R.drawable.lom2, R.drawable.lom3, R.drawable.lom4,
            R.drawable.lom5, R.drawable.lom6, R.drawable.lom7, R.drawable.lom8, R.drawable.lom9,
            R.drawable.lom10, R.drawable.lom11, R.drawable.lom12, R.drawable.lom13, R.drawable
            .lom14,
            R.drawable.lom15, R.drawable.lom16, R.drawable.lom17, R.drawable.lom18, R.drawable
                    .lom19,
            R.drawable.lom20, R.drawable.lom21, R.drawable.lom22, R.drawable.lom23, R.drawable
                    .lom24,
            R.drawable.lom25, R.drawable.lom26, R.drawable.lom27, R.drawable.lom28, R.drawable
                    .lom29,
            R.drawable.lom30, R.drawable.lom31, R.drawable.lom32, R.drawable.lom33, R.drawable
                    .lom34,
            R.drawable.lom35, R.drawable.lom36, R.drawable.lom37, R.drawable.lom38, R.drawable
                    .lom39
    };

    private static final int[] piacentinaDeckIds = {
            R.drawable.pia0, R.drawable.pia1, R.drawable.pia2, R.drawable.pia3, R.drawable.pia4,
            R.drawable.pia5, R.drawable.pia6, R.drawable.pia7, R.drawable.pia8, R.drawable.pia9,
            R.drawable.pia10, R.drawable.pia11, R.drawable.pia12, R.drawable.pia13, R.drawable
            .pia14,
            R.drawable.pia15, R.drawable.pia16, R.drawable.pia17, R.drawable.pia18, R.drawable
                    .pia19,
            R.drawable.pia20, R.drawable.pia21, R.drawable.pia22, R.drawable.pia23, R.drawable
                    .pia24,
            R.drawable.pia25, R.drawable.pia26, R.drawable.pia27, R.drawable.pia28, R.drawable
                    .pia29,
            R.drawable.pia30, R.drawable.pia31, R.drawable.pia32, R.drawable.pia33, R.drawable
                    .pia34,
            R.drawable.pia35, R.drawable.pia36, R.drawable.pia37, R.drawable.pia38, R.drawable
                    .pia39
    };

    private static final int[] romagnaDeckIds = {
            R.drawable.rom0, R.drawable.rom1, R.drawable.rom2, R.drawable.rom3, R.drawable.rom4,
            R.drawable.rom5, R.drawable.rom6, R.drawable.rom7, R.drawable.rom8, R.drawable.rom9,
            R.drawable.rom10, R.drawable.rom11, R.drawable.rom12, R.drawable.rom13, R.drawable
                    .rom14,
            R.drawable.rom15, R.drawable.rom16, R.drawable.rom17, R.drawable.rom18, R.drawable
                    .rom19,
            R.drawable.rom20, R.drawable.rom21, R.drawable.rom22, R.drawable.rom23, R.drawable
                    .rom24,
            R.drawable.rom25, R.drawable.rom26, R.drawable.rom27, R.drawable.rom28, R.drawable
                    .rom29,
            R.drawable.rom30, R.drawable.rom31, R.drawable.rom32, R.drawable.rom33, R.drawable
                    .rom34,
            R.drawable.rom35, R.drawable.rom36, R.drawable.rom37, R.drawable.rom38, R.drawable
                    .rom39
    };

    private static final int[] sardinianDeckIds = {
            R.drawable.sar0, R.drawable.sar1, R.drawable.sar2, R.drawable.sar3, R.drawable.sar4,
            R.drawable.sar5, R.drawable.sar6, R.drawable.sar7, R.drawable.sar8, R.drawable.sar9,
            R.drawable.sar10, R.drawable.sar11, R.drawable.sar12, R.drawable.sar13, R.drawable
                    .sar14,
            R.drawable.sar15, R.drawable.sar16, R.drawable.sar17, R.drawable.sar18, R.drawable
                    .sar19,
            R.drawable.sar20, R.drawable.sar21, R.drawable.sar22, R.drawable.sar23, R.drawable
                    .sar24,
            R.drawable.sar25, R.drawable.sar26, R.drawable.sar27, R.drawable.sar28, R.drawable
                    .sar29,
            R.drawable.sar30, R.drawable.sar31, R.drawable.sar32, R.drawable.sar33, R.drawable
                    .sar34,
            R.drawable.sar35, R.drawable.sar36, R.drawable.sar37, R.drawable.sar38, R.drawable
                    .sar39
    };

    private static final int[] sicilianDeckIds = {
            R.drawable.sic0, R.drawable.sic1, R.drawable.sic2, R.drawable.sic3, R.drawable.sic4,
            R.drawable.sic5, R.drawable.sic6, R.drawable.sic7, R.drawable.sic8, R.drawable.sic9,
            R.drawable.sic10, R.drawable.sic11, R.drawable.sic12, R.drawable.sic13, R.drawable
                    .sic14,
            R.drawable.sic15, R.drawable.sic16, R.drawable.sic17, R.drawable.sic18, R.drawable
                    .sic19,
            R.drawable.sic20, R.drawable.sic21, R.drawable.sic22, R.drawable.sic23, R.drawable
                    .sic24,
            R.drawable.sic25, R.drawable.sic26, R.drawable.sic27, R.drawable.sic28, R.drawable
                    .sic29,
            R.drawable.sic30, R.drawable.sic31, R.drawable.sic32, R.drawable.sic33, R.drawable
                    .sic34,
            R.drawable.sic35, R.drawable.sic36, R.drawable.sic37, R.drawable.sic38, R.drawable
                    .sic39
    };

    private static final int[] trentinoDeckIds = {
            R.drawable.tre0, R.drawable.tre1, R.drawable.tre2, R.drawable.tre3, R.drawable.tre4,
            R.drawable.tre5, R.drawable.tre6, R.drawable.tre7, R.drawable.tre8, R.drawable.tre9,
            R.drawable.tre10, R.drawable.tre11, R.drawable.tre12, R.drawable.tre13, R.drawable
                    .tre14,
            R.drawable.tre15, R.drawable.tre16, R.drawable.tre17, R.drawable.tre18, R.drawable
                    .tre19,
            R.drawable.tre20, R.drawable.tre21, R.drawable.tre22, R.drawable.tre23, R.drawable
                    .tre24,
            R.drawable.tre25, R.drawable.tre26, R.drawable.tre27, R.drawable.tre28, R.drawable
                    .tre29,
            R.drawable.tre30, R.drawable.tre31, R.drawable.tre32, R.drawable.tre33, R.drawable
                    .tre34,
            R.drawable.tre35, R.drawable.tre36, R.drawable.tre37, R.drawable.tre38, R.drawable
                    .tre39
    };

    /**
     * Deck 10 matches frenchDeckIds except at positions 7, 8 and 9 of each group of ten (7-9,
     * 17-19, 27-29, 37-39), which use the b variants of those images.
     */
    private static final int[] frenchAltDeckIds = {
            R.drawable.fra0, R.drawable.fra1, R.drawable.fra2, R.drawable.fra3, R.drawable.fra4,
            R.drawable.fra5, R.drawable.fra6, R.drawable.fra7b, R.drawable.fra8b, R.drawable.fra9b,
            R.drawable.fra10, R.drawable.fra11, R.drawable.fra12, R.drawable.fra13, R.drawable
                    .fra14,
            R.drawable.fra15, R.drawable.fra16, R.drawable.fra17b, R.drawable.fra18b,
                    R.drawable
                            .fra19b, R.drawable.fra20,
            R.drawable.fra21, R.drawable.fra22, R.drawable.fra23, R.drawable.fra24, R.drawable
                    .fra25,
            R.drawable.fra26, R.drawable.fra27b, R.drawable.fra28b, R.drawable.fra29b, R.drawable
                    .fra30,
            R.drawable.fra31, R.drawable.fra32, R.drawable.fra33, R.drawable.fra34, R.drawable
                    .fra35,
            R.drawable.fra36, R.drawable.fra37b, R.drawable.fra38b, R.drawable.fra39b
    };

    /**
     * OpenGL texture names, one per napoletaneIds slot (40 cards plus 4 shared), filled by
     * glGenTextures; entry i is the texture uploaded for card index i. They are zeroed by
     * releaseTextures until the next load regenerates them.
     */
    public static final int[] textureIds = new int[40 + 4];

    // deck is the "pref_deck" index (0..10); unknown decks fall back to the first one
    public static int getCardResource(int deck, int cardId) {
        int resource;
        // Each branch tests both the deck number and that cardId fits that deck's array. For
        // cardId 40 to 43, no forty-entry deck array qualifies, so control reaches the final else
        // whatever the deck. Example: deck 2, cardId 5 gives frenchDeckIds[5]; deck 2, cardId 41
        // fails the 41 < 40 test and gives napoletaneIds[41], the chosen background.
        if (cardId < napoletaneIds.length && deck == 0) {
            resource = napoletaneIds[cardId];
        } else if (cardId < spadeDeckIds.length && deck == 1) {
            resource = spadeDeckIds[cardId];
        } else if (cardId < frenchDeckIds.length && deck == 2) {
            resource = frenchDeckIds[cardId];
        } else if (cardId < bergamaskDeckIds.length && deck == 3) {
            resource = bergamaskDeckIds[cardId];
        } else if (cardId < lombardDeckIds.length && deck == 4) {
            resource = lombardDeckIds[cardId];
        } else if (cardId < piacentinaDeckIds.length && deck == 5) {
            resource = piacentinaDeckIds[cardId];
        } else if (cardId < romagnaDeckIds.length && deck == 6) {
            resource = romagnaDeckIds[cardId];
        } else if (cardId < sardinianDeckIds.length && deck == 7) {
            resource = sardinianDeckIds[cardId];
        } else if (cardId < sicilianDeckIds.length && deck == 8) {
            resource = sicilianDeckIds[cardId];
        } else if (cardId < trentinoDeckIds.length && deck == 9) {
            resource = trentinoDeckIds[cardId];
        } else if (cardId < frenchAltDeckIds.length && deck == 10) {
            resource = frenchAltDeckIds[cardId];
        } else {
            // Reached for an unknown deck number, or for cardId 40 to 43 with decks 1 to 10;
            // cardId must still be between 0 and 43 here.
            resource = napoletaneIds[cardId];
        }
        return resource;
    }

    /**
     * Must run on a thread with a current OpenGL ES context, as every GLES20 call requires. Order
     * matters: slots 40 and 41 are rewritten before the upload loop, so the chosen back and
     * background are the images that get uploaded.
     */
    static void loadTextures(Context context) {
        // Frees the old texture names before new ones are generated, so repeated loads do not
        // accumulate textures.
        if (loaded) {
            releaseTextures();
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults when a preference is unset: deck 0, background 1, card back 2.
        int deck = sp.getInt("pref_deck", 0);
        int tableBg = sp.getInt("pref_tablebg", 1);
        // An out-of-range background index makes the next line throw
        // ArrayIndexOutOfBoundsException, which is caught and printed. Slot 41 then keeps its
        // previous value: bg01 on the first load, or the last valid choice after that.
        try {
            napoletaneIds[41] = tableBackgroundIds[tableBg];
        } catch (Exception e) {
            e.printStackTrace();
        }
        int cardBack = sp.getInt("pref_cardback", 2);
        // Out-of-range card back values skip the write, leaving slot 40 as it was.
        if (cardBack >= 0 && cardBack < cardBackIds.length) {
            try {
                napoletaneIds[40] = cardBackIds[cardBack];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Generates 44 new names into textureIds, replacing the zeros left by releaseTextures or
        // the old names.
        GLES20.glGenTextures(textureIds.length, textureIds, 0);
        Bitmap bm;
        // Runs over all 44 slots; i serves both as the index into textureIds and as the card index
        // passed to getCardResource.
        for (int i = 0; i < napoletaneIds.length; i++) {
            int idMapped = getCardResource(deck, i);
            // Decodes a fresh Bitmap for this slot; it is recycled at the end of the same
            // iteration.
            bm = BitmapFactory.decodeResource(context.getResources(), idMapped);

            // Cargamos la textura en un objeto textura OpenGL
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);

            // The parameters set next use linear filtering without mipmaps and clamp-to-edge
            // wrapping. In OpenGL ES 2.0 these are required for a texture without mipmaps to be
            // complete and for non-power-of-two images to sample at all. Changing either setting
            // can make the cards sample as black.
            GameRenderer.checkGlError("TexturesManager", "glBindTexture");

            // Aplicar parametros a la textura
            // Filtro de reduccion, usado cuando la textura reducida es mas pequena que la
            // original
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                    GLES20.GL_LINEAR);
            // Filtro de ampliacion, usado cuando la textura magnificada es mas grande que
            // la original
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                    GLES20.GL_LINEAR);
            // S (u) wrapping mode. GL_CLAMP_TO_EDGE = image boundary pixels are repeated
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
                    GLES20.GL_CLAMP_TO_EDGE);
            // T (v) wrapping mode
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
                    GLES20.GL_CLAMP_TO_EDGE);

            // Alignment 1 makes the upload read pixel rows with no padding between them, so rows
            // whose byte length is not a multiple of four are not skewed.
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            // Copiar bitmap al dispositivo OpenGL
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D,    // tipo destinazione
                    0,               // livello mip-mapping
                    bm,              // bitmap origine
                    0);              // border

            // Checked right after the upload and before the bitmap is released, so a failure is
            // reported against this slot's upload step.
            GameRenderer.checkGlError("TexturesManager", "GLUtils.texImage2D");

            // texImage2D has already copied the pixels into the GL texture, so the Bitmap's memory
            // can be freed immediately instead of holding up to 44 decoded images at once.
            bm.recycle();
        }

        // Set only after every slot has been uploaded; an exception partway through leaves it
        // false, so an incomplete load is not treated as loaded.
        loaded = true;
    }

    /**
     * Counterpart to loadTextures; it likewise needs the GL context current on the calling thread.
     */
    private static void releaseTextures() {
        GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
        // Zeroes the names so stale entries never point at deleted textures; name 0 is GL's
        // default texture object.
        Arrays.fill(textureIds, 0);
        loaded = false;
    }
}
