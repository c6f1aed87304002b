/*
 * Hands each binding client the binder of a new A360Authenticator that is built on this service.
 */
package com.evrinex.sdk.controller.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.auth.A360Authenticator;

public class A360authenticatorService extends Service {

    @Override
    public final IBinder onBind(Intent intent) {
        return new A360Authenticator(this).getIBinder();
    }

}
