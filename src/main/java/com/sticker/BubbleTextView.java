/*
 * A TextView whose edit state is its selected state, so the selected-state styles set on it decide
 * how an edited text sticker looks.
 */
package com.sticker;

import android.content.Context;
import android.widget.TextView;

/**
 * A text sticker. EditAct keeps one in mCurrentEditTextView and only takes it out of edit mode.
 */
public class BubbleTextView extends TextView {
    public BubbleTextView(Context context) {
        super(context);
    }

    public void setInEdit(boolean inEdit) {
        setSelected(inEdit);
    }
}
