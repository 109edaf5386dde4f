package com.badlogic.gdx.files;

import android.content.res.AssetManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the engine's file handle: an asset path, or an absolute path when there are no assets.
 */
public final class FileHandle {
	private final AssetManager assets;
	private final String path;

	public FileHandle(AssetManager assets, String path) {
		this.assets = assets;
		this.path = path;
	}

	public FileHandle child(String name) {
		return new FileHandle(assets, path + "/" + name);
	}

	public InputStream read() throws IOException {
		return assets != null ? assets.open(path) : new FileInputStream(path);
	}

	@Override
	public String toString() {
		return path;
	}
}
