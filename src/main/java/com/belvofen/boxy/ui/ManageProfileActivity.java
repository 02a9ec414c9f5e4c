/*
 * Edits one portal profile, or creates one when no list index is given. onCreate takes the profile
 * at the "index" extra from IptvPortalUtils.portals, or a default portal for -1 or a missing
 * intent, then fills the fields and sets the listeners. Saving requires a username, writes the
 * fields into the profile, inserts a new one or replaces the existing entry, and persists it. When
 * an edit changes the URL or username, the favorites, wish list, last watched and resume data for
 * that profile id are cleared. Save returns RESULT_OK and the back button returns RESULT_CANCELED.
 */
package com.belvofen.boxy.ui;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvofen.ottplayer.R;

import app.epg.FavoriteDatabase;
import app.epg.IptvPortalUtils;
import app.epg.LastWatchedDatabase;
import app.epg.ResumeDatabase;
import app.epg.WishDbHelper;
import app.movie.Portal;

public class ManageProfileActivity extends BaseActivity {

    /**
     * A profileIndex of -1 marks a new profile not yet in the portal list.
     */
    int profileIndex = -1; ImageView profileImage;
    TextView titleView; EditText usernameInput;
    EditText portalUrlInput; EditText passwordInput;
    EditText portalNameInput; ImageView passwordToggle;
    Button saveButton; Button goBackButton;
    Portal profile;

    private void setupClickListeners() {
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check compares the whole input type against VISIBLE_PASSWORD, so a press
                // from any other type reveals the text and the next press masks it again.
                if(passwordInput.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {

                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordToggle.setImageResource(R.drawable.icon_eye_hover);

                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD );
                    passwordToggle.setImageResource(R.drawable.icon_eye);
                }
                // setInputType can change the field's typeface, so the app font is set again after
                // every switch.
                passwordInput.setTypeface(IptvPortalUtils.fontRegular);
            }
        });

        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                setResult(RESULT_CANCELED); finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override  public void onClick(View view) {
                String username = usernameInput.getText().toString();
                boolean isReloadNeeded = false;

                // Username is the only required field; URL, password and name may be empty.
                if(TextUtils.isEmpty(username)) {
                    usernameInput.setError(getString(R.string.error));
                    usernameInput.requestFocus(); return;
                }

                String password = passwordInput.getText().toString();
                String url = portalUrlInput.getText().toString();
                String name = portalNameInput.getText().toString().toString();

                // Read before the update below: when editing, profile is the list entry itself.
                String oldUrl = profile.url, oldUsername = profile.username;
                // Update portal object
                profile.url = url; profile.password = password;
                profile.username = username; profile.name = name;
                if(profileIndex == -1) {

                    // A new profile goes just before the last list entry, so that entry stays
                    // last; with 3 entries it is inserted at index 2.
                    IptvPortalUtils.portals.add(IptvPortalUtils.portals.size()-1, profile);
                    IptvPortalUtils.incrementPortalCount(ManageProfileActivity.this);
                } else {

                    IptvPortalUtils.portals.set(profileIndex, profile);
                    if (!url.equalsIgnoreCase(oldUrl) || !username.equals(oldUsername)) {

                        isReloadNeeded = true;
                    }
                }

                // Saved for both new and edited profiles, after the list has been updated.
                IptvPortalUtils.savePortal(ManageProfileActivity.this, profile);
                if(isReloadNeeded) {

                    // Each store is cleared for profile.id only, so other portals keep their data.
                    FavoriteDatabase favoriteDatabase = new FavoriteDatabase(ManageProfileActivity.this, null, null, 1);
                    favoriteDatabase.deleteChannels(profile.id);
                    WishDbHelper wishDatabase = new WishDbHelper(ManageProfileActivity.this, null, null, 1);
                    wishDatabase.deleteByPortal(profile.id);
                    LastWatchedDatabase lastWatchedDatabase = new LastWatchedDatabase(ManageProfileActivity.this, null, null, 1);
                    lastWatchedDatabase.clearPortal(profile.id);
                    ResumeDatabase resumeDatabase = new ResumeDatabase(ManageProfileActivity.this, null);
                    resumeDatabase.deleteAllForPortal(profile.id);
                }
                setResult(RESULT_OK); finish();
            }
        });

    }

    /**
     * Empty fields keep the layout's text, but the title is always set. The image changes only for
     * type "local", and a null type throws here.
     */
    private void populateFields() {
        if(!TextUtils.isEmpty(profile.username))
            usernameInput.setText(profile.username);
        if(!TextUtils.isEmpty(profile.password))
            passwordInput.setText(profile.password);
        if(!TextUtils.isEmpty(profile.url))
            portalUrlInput.setText(profile.url);
        if(!TextUtils.isEmpty(profile.name))
            portalNameInput.setText(profile.name);
        // The title is set even when the name is empty.
        titleView.setText(profile.name);

        if(profile.type.equalsIgnoreCase("local")) {
            profileImage.setImageResource(IptvPortalUtils.getPortalIconRes(profile.logo));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_profile_activity);

        profileImage = findViewById(R.id.profile_image);
        titleView = findViewById(R.id.title);
        usernameInput = findViewById(R.id.username);
        portalUrlInput = findViewById(R.id.portal_url);
        passwordInput = findViewById(R.id.password);
        portalNameInput = findViewById(R.id.portal_name);
        passwordToggle = findViewById(R.id.status_password);
        saveButton = findViewById(R.id.save_change);
        goBackButton = findViewById(R.id.go_back);

        if(getIntent() != null) {
            profileIndex = getIntent().getIntExtra("index", -1);
            // An index missing from the extras gives -1 and so a new default profile.
            profile = profileIndex != -1 ? IptvPortalUtils.portals.get(profileIndex) : IptvPortalUtils.createDefaultPortal(this);
        } else {
            profile = IptvPortalUtils.createDefaultPortal(this);
            profileIndex = -1;
        }
        populateFields(); setupClickListeners();

        // Set gradient to this text
        IptvPortalUtils.applyBlueGradient((TextView)findViewById(R.id.playlist_string));
    }
}
