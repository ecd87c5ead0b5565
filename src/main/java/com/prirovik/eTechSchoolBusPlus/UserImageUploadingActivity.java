/*
 * Takes rasId and the student name from the intent. The choose button opens the system content
 * picker, and onActivityResult decodes the pick, scales it so its longer side is at most 150 px,
 * and keeps and shows it. Upload refuses while no image is held. Otherwise UploadImage sends the
 * image as JPEG at quality 80, Base64-encoded, with rasId. On SUCCESS it opens a new HomeActivity
 * and finishes.
 */
package com.prirovik.eTechSchoolBusPlus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.eTechSchoolBusPlus.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONArray;

/**
 * Picks a photo for one student and uploads it, scaled small, as Base64.
 */
public class UserImageUploadingActivity extends AppCompatActivity {

    /**
     * Request code matched in onActivityResult to recognise the picker's answer.
     */
    private static final int PICK_IMAGE = 1;
    /**
     * Upper bound in pixels for the longer side of the uploaded image.
     */
    private static final int MAX_SIZE = 150;

    private Context context;
    private Util util;
    private ImageView imgUser;
    private Bitmap bitmap;
    /**
     * 0 when the intent has no rasId extra.
     */
    private int rasId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_image_uploading);

        context = UserImageUploadingActivity.this;
        util = new Util();
        rasId = getIntent().getIntExtra("rasId", 0);
        ((TextView) findViewById(R.id.txtSibName)).setText(getIntent().getStringExtra("sibName"));
        imgUser = findViewById(R.id.imgUser);

        findViewById(R.id.btnChooseImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });

        findViewById(R.id.btnUpload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap == null) {
                    Toast.makeText(context, "Please choose an image!", Toast.LENGTH_SHORT).show();
                    return;
                }
                new UploadImage().execute(null, null);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result keeps any previously chosen bitmap.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                // decodeStream returns null for data it cannot decode; getWidth below then throws,
                // and the catch shows the unreadable-image toast.
                Bitmap picked = BitmapFactory.decodeStream(in);
                in.close();
                // scale = min(1, 150 / longer side). A 600×300 pick gives 0.25 and becomes 150×75,
                // while 100×80 keeps scale 1, so images are never enlarged. The max(1, …) keeps
                // thin images valid: 3000×2 gives height round(0.1) = 0, raised to 1.
                float scale = Math.min(1f, (float) MAX_SIZE / Math.max(picked.getWidth(), picked.getHeight()));
                bitmap = Bitmap.createScaledBitmap(picked, Math.max(1, Math.round(picked.getWidth() * scale)), Math.max(1, Math.round(picked.getHeight() * scale)), true);
                imgUser.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Unable to read the image!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class UploadImage extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Uploading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // JPEG at quality 80 is written to memory before encoding.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                // NO_WRAP gives one line of Base64 with no line breaks.
                response = util.updateStudentImage(rasId, Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                if (response != null && new JSONArray(response).getJSONObject(0).getString("status").equals("SUCCESS")) {
                    Toast.makeText(context, "Image uploaded successfully!", Toast.LENGTH_SHORT).show();
                    // A new HomeActivity is started, so the home list reloads with the new image.
                    startActivity(new Intent(context, HomeActivity.class));
                    finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(context, "Failed to upload image!", Toast.LENGTH_SHORT).show();
        }
    }
}
