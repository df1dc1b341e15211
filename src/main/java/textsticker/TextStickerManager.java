/*
 * Holds a listener meant to receive a text sticker's new text, together with the view it belongs
 * to. The constructor keeps nothing from the context.
 */
package textsticker;

import android.content.Context;
import android.view.View;

// Hands a text sticker's new text to the listener
public class TextStickerManager {

    public interface TextUpdateListener {
        void onTextUpdated(View view, String text);
    }

    private TextUpdateListener textUpdateListener;

    public TextStickerManager(Context context) {
    }

    public void setTextUpdateListener(TextUpdateListener textUpdateListener) {
        this.textUpdateListener = textUpdateListener;
    }
}
