package com.badlogic.gdx;

import android.content.res.AssetManager;

/**
 * Stand-in for the engine's files: handles on asset paths and on absolute paths.
 */
public final class Files {
	private final AssetManager assets;

	public Files(AssetManager assets) {
		this.assets = assets;
	}

	public FileHandle b(String assetPath) {
		return new FileHandle(assets, assetPath);
	}

	public FileHandle c(String absolutePath) {
		return new FileHandle(null, absolutePath);
	}
}
