package com.belvofen.boxy.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.epg.SessionState;
import support.StandInSession;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void manualLoginSavesThePortalAndOpensMain() {
        Intent main = StandInSession.loggedIn();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(StandInSession.USER, SessionState.username);
    }
}
