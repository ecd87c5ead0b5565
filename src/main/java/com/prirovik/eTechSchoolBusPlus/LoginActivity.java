/*
 * Checks that both fields are filled, then Login calls authenticateZicomUser off the main thread.
 * On a SUCCESS answer, the background step also sends any saved push token with the user's id.
 * onPostExecute then stores the raw answer as "params" in the "user" preferences, opens
 * HomeActivity and finishes. Every other outcome shows the same invalid-credentials toast.
 */
package com.prirovik.eTechSchoolBusPlus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prirovik.eTechSchoolBusPlus.util.Util;

import org.json.JSONArray;

/**
 * The app's start: authenticates the parent and stores the whole answer as "params" in the "user"
 * preferences, which every other screen reads.
 */
public class LoginActivity extends AppCompatActivity {

    private Context context;
    private Util util;
    private EditText txtUserName, txtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        context = LoginActivity.this;
        util = new Util();

        txtUserName = findViewById(R.id.txtUserName);
        txtPassword = findViewById(R.id.txtPassword);
        Button btnLogin = findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user name is trimmed but the password is not, so a password is sent exactly
                // as typed and only an empty one is refused.
                if (txtUserName.getText().toString().trim().equals("") || txtPassword.getText().toString().equals("")) {
                    Toast.makeText(context, "Please enter user name and password!", Toast.LENGTH_SHORT).show();
                    return;
                }
                new Login().execute(txtUserName.getText().toString().trim(), txtPassword.getText().toString());
            }
        });
    }

    public class Login extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // On success the answer is an array holding the status at index 0 and a data
                // object with usrId at index 1.
                response = util.authenticateZicomUser(params[0], params[1]);

                JSONArray jArray = new JSONArray(response);
                if (jArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                    // The push token saved by MyFirebaseInstanceIdService goes to the server with
                    // the user's id.
                    String token = getSharedPreferences("REG_TOKEN", MODE_PRIVATE).getString("token", null);
                    // Without a saved token, login goes on and nothing is sent. If SaveFCMRegId
                    // throws, response is already set, so the login itself still succeeds.
                    if (token != null) {
                        util.SaveFCMRegId(jArray.getJSONObject(1).getJSONObject("data").getInt("usrId"), token);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                progressDialog.dismiss();
                // response is null when the request threw; otherwise the status is read again here
                // on the main thread.
                if (response != null && new JSONArray(response).getJSONObject(0).getString("status").equals("SUCCESS")) {
                    SharedPreferences.Editor editor = getSharedPreferences("user", MODE_PRIVATE).edit();
                    editor.putString("params", response);
                    // commit writes synchronously, so "params" is stored before HomeActivity's
                    // onCreate reads it.
                    editor.commit();

                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                    // Finishing takes the login screen off the back stack.
                    finish();
                } else {
                    Toast.makeText(context, "Invalid user name or password!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Malformed answers get the same message as rejected credentials.
                Toast.makeText(context, "Invalid user name or password!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
