package textsticker;

import android.content.Context;
import android.widget.TextView;

// A text on the poster; in edit it shows a border
public class EditableTextView extends TextView {

    public EditableTextView(Context context) {
        super(context);
    }

    public void setInEdit(boolean inEdit) {
        setBackgroundColor(inEdit ? 0x40000000 : 0);
    }
}
