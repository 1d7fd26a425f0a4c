package com.mibenor.adsense;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.extensions.android.accounts.GoogleAccountManager;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.adsense.AdSense;

import java.io.IOException;
import java.util.Arrays;

import unnamed.SignOutLogListener;

/**
 * Screen that signs the user in with Google and builds an AdSense client from an OAuth2 account
 * credential.
 */
public class MainActivityNew extends AppCompatActivity {

    public GoogleSignInClient signInClient;

    public GoogleAccountCredential credential;
    public AdSense adSense;

    public String logTag = "abc";
    /**
     * Request code for the sign-in intent; onActivityResult handles a result only when it carries
     * this same value.
     */
    public int signInRequestCode = 1000;

    /**
     * Builds a read-only AdSense credential for a fixed account name, fetches a token, then builds
     * the AdSense client. Token and request errors are printed, not rethrown; a token that needs the
     * user's consent starts the consent screen.
     */
    public final void loadAdSenseData() {
        credential = GoogleAccountCredential.usingOAuth2(this,
                Arrays.asList("https://www.googleapis.com/auth/adsense.readonly"));
        credential.setSelectedAccountName("developer@mail.example");
        // The token fetch runs on its own thread, since the credential refuses the main thread;
        // the lines below don't wait for it.
        Thread runThread = new Thread(new Runnable() {
            public void run() {
                try {
                    String credAccessToken = credential.getToken();
                } catch (UserRecoverableAuthIOException e) {
                    e.printStackTrace();
                    startActivity(e.getIntent());
                } catch (UserRecoverableAuthException e) {
                    // The user must grant access first; the next login then gets a token.
                    startActivity(e.getIntent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }); runThread.start();
        Log.i(logTag, "credentials");
        GoogleAccountManager accountManager = credential.getGoogleAccountManager();
        accountManager.getAccounts(); // Get all Accounts on the Device
        Account[] accounts = credential.getAllAccounts();


                // Trying to create AdSense object here
        adSense = new AdSense.Builder(AndroidHttp.newCompatibleTransport(), AndroidJsonFactory.getDefaultInstance(), credential)
                .setApplicationName("Admob api")
                .build();
        // To retrieve accounts for selected account

        try {
            AdSense.Accounts.List acc = adSense.accounts() .list();
            AdSense.Adclients.List adclients = adSense.adclients().list();
            Log.i(logTag, "credentials");
        } catch (IOException ex) {
            Log.i(logTag, "ioex");
            ex.printStackTrace();
        } catch (Exception e) {
            Log.i(logTag, "ex");
            e.printStackTrace();
        }


    }

    /**
     * Handles the sign-in result; other request codes reach only the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == signInRequestCode) {
            // A failed sign-in surfaces as an ApiException from getResult, and its status code is
            // logged.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.w(logTag, "signInResult: success");

            } catch (ApiException e) {
                // Google Sign In failed
                Log.w(logTag, "signInResult:failed code=" + e.getStatusCode());
            }
        }
    }

    /**
     * Click handler for the three buttons; each id is checked on its own, and sign-in and sign-out
     * use the signInClient set in onCreate.
     */
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.idBtnSignIn) {
            Intent signInIntent = signInClient.getSignInIntent();
            startActivityForResult(signInIntent, signInRequestCode);
        }
        if (id == R.id.idBtnSignOut) {
            signInClient.signOut().addOnCompleteListener(this, new SignOutLogListener(this));
        }

        if (id == R.id.idCredLogin) {
            try {
                // Any exception from loading is printed, so a failure does not crash the click.
                loadAdSenseData();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Default sign-in plus the email address; signInClient must exist before any button click
        // reaches onClick.
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        signInClient = GoogleSignIn.getClient(this, gso);
    }

}
