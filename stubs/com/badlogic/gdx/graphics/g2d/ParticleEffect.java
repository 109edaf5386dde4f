package com.badlogic.gdx.graphics.g2d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the engine's particle effect. Its effect file names its image as "image=NAME", a
 * file of the images folder; drawing only advances the effect's time.
 */
public final class ParticleEffect {
	private Bitmap image;
	private float x, y;
	private float time;
	private boolean complete;

	/** Load the effect file and the image it names; throws when either is missing. */
	public void load(FileHandle effectFile, FileHandle imagesDir) throws IOException {
		// The effect file is read as Java properties with only an image key here, unlike the
		// engine's particle format, which describes emitters.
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

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/** Lets the effect finish; it draws no particles, so it completes at once. */
	public void allowCompletion() {
		complete = true;
	}

	public void start() {
		complete = false;
		time = 0;
	}

	public boolean isComplete() {
		return complete;
	}

	public void draw(SpriteBatch batch, float delta) {
		time += delta;
	}

	public void dispose() {
		image.recycle();
	}
}
