package com.droid4you.util.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;

/**
 * Stand-in for the image-crop activity, without an interactive crop frame: it crops the largest
 * centred region of the image at image-path with the ratio aspectX:aspectY, scales it to outputX x
 * outputY when scale is set, and writes it back to image-path as JPEG.
 */
public class CropImage extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		String path = in.getStringExtra("image-path");
		Bitmap image = path == null ? null : BitmapFactory.decodeFile(path);
		setResult(RESULT_CANCELED);
		if (image != null) {
			int aspectX = in.getIntExtra("aspectX", 1), aspectY = in.getIntExtra("aspectY", 1);
			int width = Math.min(image.getWidth(), image.getHeight() * aspectX / aspectY);
			int height = width * aspectY / aspectX;
			image = Bitmap.createBitmap(image, (image.getWidth() - width) / 2,
			        (image.getHeight() - height) / 2, width, height);
			if (in.getBooleanExtra("scale", false)) {
				image = Bitmap.createScaledBitmap(image, in.getIntExtra("outputX", width),
				        in.getIntExtra("outputY", height), true);
			}
			try {
				FileOutputStream out = new FileOutputStream(path);
				image.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				setResult(RESULT_OK);
			} catch (Exception e) {
			}
		}
		finish();
	}
}
