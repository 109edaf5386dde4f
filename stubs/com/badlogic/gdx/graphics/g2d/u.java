package com.badlogic.gdx.graphics.g2d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.FileHandle;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the engine's particle effect. Its effect file names its image as "image=NAME", a
 * file of the images folder; drawing only advances the effect's time.
 */
public final class u {
	private Bitmap image;
	private float x, y;
	private float time;
	private boolean complete;

	/** Load the effect file and the image it names; throws when either is missing. */
	public void a(FileHandle effectFile, FileHandle imagesDir) throws IOException {
		Properties effect = new Properties();
		InputStream in = effectFile.read();
		effect.load(in);
		in.close();
		in = imagesDir.child(effect.getProperty("image")).read();
		image = BitmapFactory.decodeStream(in);
		in.close();
		if (image == null) {
			throw new IOException("Couldn't decode the image of " + effectFile);
		}
	}

	/** Position. */
	public void a(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/** Stop. */
	public void c() {
		complete = true;
	}

	/** Start. */
	public void b() {
		complete = false;
		time = 0;
	}

	/** Is complete. */
	public boolean d() {
		return complete;
	}

	/** Draw. */
	public void a(i batch, float delta) {
		time += delta;
	}

	/** Dispose. */
	public void a() {
		image.recycle();
	}
}
