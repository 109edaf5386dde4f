/*
 * Robolectric shadow of AssetManager's native listing call. It takes the parent shadow's names,
 * cuts each one at its first slash, and drops repeats while keeping the order in which names were
 * first seen.
 */
package com.talbevo.ripple_dandelion;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.Arrays;

/**
 * Robolectric lists the files of an asset folder's subfolders as well; a device lists each
 * subfolder once, by its name, which WaterSettings.loadSettings relies on for the add-ons.
 */
@Implements(AssetManager.class)
public class AssetListShadow extends ShadowArscAssetManager14 {
	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		// For example, dandelion/a.png and dandelion/b.png both become dandelion, and that name
		// appears once.
		return Arrays.stream(ShadowArscAssetManager14.nativeList(ptr, path)).map(name -> name.split("/")[0])
		        .distinct().toArray(String[]::new);
	}
}
