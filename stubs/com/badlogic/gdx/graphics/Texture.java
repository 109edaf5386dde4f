package com.badlogic.gdx.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.files.FileHandle;

import java.io.InputStream;

/**
 * Stand-in for the engine's texture: it decodes the image and throws when it is missing or won't
 * decode; binding draws nothing.
 */
public final class Texture {
	public enum TextureFilter {
		Linear
	}

	private Bitmap bitmap;

	/**
	 * The format argument is ignored and nothing is uploaded to GL here, whereas the engine's
	 * Texture makes a GL texture from the image.
	 */
	public Texture(FileHandle file, byte format) {
		try {
			InputStream in = file.read();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			throw new RuntimeException("Couldn't load texture " + file, e);
		}
		if (bitmap == null) {
			throw new RuntimeException("Couldn't decode texture " + file);
		}
	}

	public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
	}

	public void bind() {
	}

	public void dispose() {
		bitmap.recycle();
	}
}
