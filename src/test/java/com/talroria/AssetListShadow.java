/*
 * A Robolectric shadow that replaces AssetManager.nativeList from API 34 upward. It reduces each
 * listed path to its first segment.
 */
package com.talroria;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Host fix for tests and the start command: Robolectric 4.18.1 lists an asset folder inside the
 * resource APK with the files of its subfolders ("psu_450/product_pic_full.gif"), where a phone
 * lists only the folder's own entries ("psu_450"). This keeps the first part of each name once.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class AssetListShadow extends ShadowArscAssetManager14 {

	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		// The base shadow's listing runs first, unchanged.
		String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
		// A null listing stays null.
		if (names == null)
			return null;
		// LinkedHashSet keeps the first-seen order and drops repeats: "psu_450/a.gif",
		// "psu_450/b.gif", "x.txt" becomes "psu_450", "x.txt".
		Set<String> entries = new LinkedHashSet<String>();
		for (String name : names)
			entries.add(name.split("/")[0]);
		return entries.toArray(new String[0]);
	}
}
