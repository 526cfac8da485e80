/*
 * EditText whose input connection is wrapped so that a registered listener hears each
 * finishComposingText from the input method.
 */
package com.cysatec.haxiu.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * EditText that tells a listener when the input method finishes composing text.
 */
public class MyEditText extends EditText {

	/**
	 * 输入法结束组字时回调
	 */
	public interface OnFinishComposingListener {
		void finishComposing();
	}

	private OnFinishComposingListener m_listener;

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnFinishComposingListener(OnFinishComposingListener listener) {
		m_listener = listener;
	}

	/**
	 * Wraps the input method's connection so that its finishComposingText also calls the listener.
	 */
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// Passing true marks the wrapper as mutable. Every call except finishComposingText passes
		// straight through to the EditText's own connection.
		return new InputConnectionWrapper(super.onCreateInputConnection(outAttrs), true) {
			@Override
			public boolean finishComposingText() {
				// The real finish runs first, so the listener sees the text already committed.
				boolean ret = super.finishComposingText();
				m_listener.finishComposing();
				return ret;
			}
		};
	}
}
