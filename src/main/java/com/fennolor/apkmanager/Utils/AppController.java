/*
 * Application subclass that stores itself statically in onCreate and holds the back-key listener
 * that MainActivity checks; getInstance returns null before onCreate runs.
 */
package com.fennolor.apkmanager.Utils;

import android.app.Application;

import com.fennolor.apkmanager.MainActivity;

public class AppController extends Application {

    private static AppController mInstance;
    /**
     * While this is set, MainActivity hands the back key here instead of handling it.
     */
    private MainActivity.ButtonBackPressListener buttonBackPressListener;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public MainActivity.ButtonBackPressListener getButtonBackPressed() {
        return buttonBackPressListener;
    }

    public void setButtonBackPressed(MainActivity.ButtonBackPressListener listener) {
        buttonBackPressListener = listener;
    }
}
