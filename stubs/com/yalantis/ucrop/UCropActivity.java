/*
 * Stand-in for the uCrop library's crop screen: with no user to drag a frame, it cuts the centred
 * part of the asked ratio from the source, scales it down to fit the max size, writes it to the
 * destination as JPEG and returns RESULT_OK.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(UCrop.EXTRA_SOURCE);
        Uri destination = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (InputStream in = getContentResolver().openInputStream(source);
             OutputStream out = getContentResolver().openOutputStream(destination)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            float ratio = getIntent().getFloatExtra(UCrop.EXTRA_ASPECT_X, 1) / getIntent().getFloatExtra(UCrop.EXTRA_ASPECT_Y, 1);
            int width = Math.min(bitmap.getWidth(), Math.round(bitmap.getHeight() * ratio));
            int height = Math.round(width / ratio);
            float scale = Math.min(1, Math.min(
                    getIntent().getIntExtra(UCrop.EXTRA_MAX_WIDTH, width) / (float) width,
                    getIntent().getIntExtra(UCrop.EXTRA_MAX_HEIGHT, height) / (float) height));
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
            Bitmap.createScaledBitmap(cropped, Math.round(width * scale), Math.round(height * scale), true)
                    .compress(Bitmap.CompressFormat.JPEG, 100, out);
            setResult(RESULT_OK);
        } catch (IOException e) {
            e.printStackTrace();
        }
        finish();
    }
}
