/*
 * A ViewFlipper with only the constructor that layout inflation calls, so a layout can name it and
 * get the platform's flipping unchanged.
 */
package com.talroria;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The product pages' flipper, as flipview.xml holds it.
 */
public class AViewFlipper extends ViewFlipper {

	public AViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
