/*
 * An ArrayAdapter of CharSequence rows that restyles each view the base adapter builds, for both
 * the closed spinner and its drop-down. Every row gets one font loaded from the assets and the
 * given size. White text is settled once per adapter, from the static flag's value at
 * construction.
 */
package com.talroria;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Adapter behind the spinners and result lists: each row in the app's font at the given size.
 * Items may be plain or spannable text.
 */
public class CustomArrayAdapter extends ArrayAdapter<CharSequence> {

	/**
	 * Read when an adapter is built: true gives that adapter white row text.
	 */
	public static boolean white = false;
	/**
	 * Copied when the adapter is built, so changing the static flag later leaves existing adapters
	 * as they were.
	 */
	private final boolean whiteText = white;
	private final int textSize;
	private final Typeface tf;

	public CustomArrayAdapter(Context context, int resource, int textSize) {
		super(context, resource);
		this.textSize = textSize;
		// Each adapter loads its own Typeface from the font file in the assets.
		tf = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTPro-LtCn.otf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return style(super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return style(super.getDropDownView(position, convertView, parent));
	}

	/**
	 * The resource passed to the constructor must inflate to a TextView, or this cast throws
	 * ClassCastException.
	 */
	private View style(View view) {
		TextView text = (TextView) view;
		text.setTypeface(tf);
		// TextView.setTextSize(float) takes scaled pixels, so 18 gives 18 sp.
		text.setTextSize(textSize);
		if (whiteText)
			text.setTextColor(Color.WHITE);
		return view;
	}
}
