package com.evrinex.sdk.view.components;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A comment's text, with the web addresses in it made into links. */
public class TextViewNovaSpan extends AppCompatTextView {

    public TextViewNovaSpan(Context context) {
        super(context);
    }

    public TextViewNovaSpan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpanText(String text) {
        setText(text);
        Linkify.addLinks(this, Linkify.WEB_URLS);
    }
}
