package com.cysato.shapesandcolors;

import android.content.Context;
import android.view.View;

/**
 * View for a number; both screens only hold a field of this type so far.
 */
public class NumberView extends View {

	/**
	 * Lacks the (Context, AttributeSet) constructor, so layout XML cannot inflate it.
	 */
	public NumberView(Context context) {
		super(context);
	}
}
