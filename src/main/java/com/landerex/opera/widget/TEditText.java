/*
 * Ties each inserted object to its text with a coloured span that carries the TObject. setObject
 * inserts the text plus a space and spans only the text. After every edit, the watcher compares
 * each span's text with the text it expects and deletes the whole object once the two differ.
 * getObjects reads the spans back and sorts them by where they start.
 */
package com.landerex.opera.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A text field that holds #topics and @friends as whole objects: setObject inserts one at the
 * cursor as "rule + text", coloured; deleting into an object removes all of it. getObjects answers
 * the objects still in the text, in text order.
 */
public class TEditText extends EditText {

    private static final int OBJECT_COLOR = Color.parseColor("#3F7FD9");

    public TEditText(Context context) {
        this(context, null);
    }

    public TEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                removeBrokenObjects(s);
            }
        });
    }

    /**
     * Inserts the object at the cursor, followed by a space.
     */
    public void setObject(TObject object) {
        if (object == null) {
            return;
        }
        // The rule followed by the text, such as "#" and "昆曲" giving "#昆曲"; it is also the text
        // that removeBrokenObjects expects to find.
        String shown = object.getObjectRule() + object.getObjectText();
        Editable editable = getText();
        // getSelectionStart is −1 when there is no cursor; clamping to 0 inserts the object at the
        // start.
        int start = Math.max(getSelectionStart(), 0);
        editable.insert(start, shown + " ");
        // With exclusive ends, text typed right before or after the object stays outside the span,
        // so the object stays whole; text typed inside it breaks it. The trailing space is outside
        // the span.
        editable.setSpan(new ObjectSpan(object), start, start + shown.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Leaves the cursor after the space, ready for the next word.
        setSelection(start + shown.length() + 1);
    }

    public List<TObject> getObjects() {
        final Editable text = getText();
        ObjectSpan[] spans = text.getSpans(0, text.length(), ObjectSpan.class);
        Arrays.sort(spans, new Comparator<ObjectSpan>() {
            @Override
            public int compare(ObjectSpan a, ObjectSpan b) {
                // Sorting by the current start position puts the list in text order rather than
                // the order the spans were added.
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        List<TObject> objects = new ArrayList<>();
        for (ObjectSpan span : spans) {
            objects.add(span.object);
        }
        return objects;
    }

    /**
     * An object whose text was partly deleted or typed into is removed entirely.
     */
    private void removeBrokenObjects(Editable editable) {
        for (ObjectSpan span : editable.getSpans(0, editable.length(), ObjectSpan.class)) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            String shown = span.object.getObjectRule() + span.object.getObjectText();
            // A span whose text was deleted completely has shrunk to nothing, so only the span is
            // dropped and the text is left alone.
            if (start < 0 || end <= start) {
                editable.removeSpan(span);
            } else if (!editable.subSequence(start, end).toString().equals(shown)) {
                editable.removeSpan(span);
                // Deleting the rest of the text changes the Editable, and afterTextChanged runs
                // again on that change, so returning here lets the nested pass check the other
                // spans. For example, deleting "曲" from "#昆曲" leaves "#昆", which is then deleted
                // too.
                editable.delete(start, end);
                return;
            }
        }
    }

    private static class ObjectSpan extends ForegroundColorSpan {
        final TObject object;

        ObjectSpan(TObject object) {
            super(OBJECT_COLOR);
            this.object = object;
        }
    }
}
