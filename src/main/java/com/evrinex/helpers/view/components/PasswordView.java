/*
 * Edit text preset for password entry: masked input with suggestions off, the default typeface,
 * and a MultiTextWatcher attached on construction.
 */
package com.evrinex.helpers.view.components;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.ui.listeners.MultiTextWatcher;

public class PasswordView extends AppCompatEditText
{
	public PasswordView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// Set after the input type, because the password variation switches the field to
		// monospace.
		Typeface typeface = Typeface.DEFAULT;
		setTypeface(typeface);

        MultiTextWatcher watcher = new MultiTextWatcher(this, 3);

		addTextChangedListener(watcher);
	}
}
