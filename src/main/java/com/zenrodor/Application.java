/*
 * Application subclass that adds nothing to the default startup.
 */
package com.zenrodor;

public class Application extends android.app.Application {
    @Override
    public void onCreate()
    {
        super.onCreate();
    }
}
