package com.lorvonia.cardforsik.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorvonia.cardforsik.AppTestBase;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void splashOpensMainWithHomeTab() {
        start(WelcomeActivity.class, new Intent());
        MainActivity main = next(MainActivity.class).get();
        waitFor("home tab", () -> main.getSupportFragmentManager().findFragmentByTag("fragmentHome") != null);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("fragmentHome").isVisible());
    }
}
