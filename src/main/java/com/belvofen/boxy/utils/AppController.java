/*
 * Application subclass whose onCreate, in order, stores itself for getInstance, builds the shared
 * apiService, loads fonts and languages, loads the native player libraries, fills the menu, and
 * assigns a new EpgDatabase to SessionState.playerState.
 */
package com.belvofen.boxy.utils;

import android.app.Application;

import app.epg.EpgDatabase;
import app.epg.IptvPortalUtils;
import app.epg.LanguageLookup;
import app.epg.SessionState;
import app.epg.SettingsUtils;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import api.ApiClient;
import api.ApiService;

public class AppController extends Application {

    public static ApiService apiService;
    private static AppController instance;

    public static synchronized AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this assignment runs, so code that reads it earlier gets
        // null.
        instance = this;

        // Inisialisasi ApiService
        apiService = ApiClient.getClient(240L).create(ApiService.class);

        // Inisialisasi App State
        IptvPortalUtils.loadFonts(this);
        LanguageLookup.loadLanguages();

        // Inisialisasi Player Native
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        // Load Menu
        SettingsUtils.populateMenu(this);

        // Init Session State
        SessionState.playerState = new EpgDatabase(this, null, null, 1);
    }
}
