/*
 * A BaseAdapter over a fixed list of six background drawables for a Gallery. Each call to getView
 * builds a new ImageView, scaled to fill a 60 by 100 dp cell.
 */
package com.talroria;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * The settings panel's background gallery. Position N shows the background that the gallery's
 * listeners set for N.
 */
public class GalleryImageAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * The order matters: index N is the background chosen for gallery position N, so index 3 is
	 * background_main_4.
	 */
	private final int[] backgrounds = { R.drawable.background_main, R.drawable.background_main_2,
			R.drawable.background_main_3, R.drawable.background_main_4, R.drawable.background_main_5,
			R.drawable.background_main_6 };

	public GalleryImageAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return backgrounds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable's resource id, boxed as an Integer.
		return backgrounds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = new ImageView(context);
		image.setImageResource(backgrounds[position]);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		float density = context.getResources().getDisplayMetrics().density;
		// The cell size is converted from dp to pixels: at density 2 it is 120 by 200 px.
		image.setLayoutParams(new Gallery.LayoutParams((int) (60 * density), (int) (100 * density)));
		// The padding is in raw pixels and does not scale with density.
		image.setPadding(4, 4, 4, 4);
		return image;
	}
}
