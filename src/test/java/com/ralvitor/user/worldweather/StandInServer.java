package com.ralvitor.user.worldweather;

import com.squareup.picasso.Picasso;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

/** Runs the stand-in server around a test, with the JVM's proxy setting pointed at it. */
final class StandInServer extends ExternalResource {

    WeatherStubServer server;

    @Override
    protected void before() throws Exception {
        // Picasso's singleton, and the icons it has cached, would outlive each test's application.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        server = new WeatherStubServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @Override
    protected void after() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }
}
