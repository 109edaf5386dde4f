/*
 * libGDX's Files is an interface; this is a concrete class.
 */
package com.badlogic.gdx;

import android.content.res.AssetManager;

import com.badlogic.gdx.files.FileHandle;

/**
 * Stand-in for the engine's files: handles on asset paths and on absolute paths.
 */
public final class Files {
	private final AssetManager assets;

	public Files(AssetManager assets) {
		this.assets = assets;
	}

	public FileHandle internal(String assetPath) {
		return new FileHandle(assets, assetPath);
	}

	public FileHandle absolute(String absolutePath) {
		return new FileHandle(null, absolutePath);
	}
}
