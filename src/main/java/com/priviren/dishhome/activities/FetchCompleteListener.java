package com.priviren.dishhome.activities;

import c.b.a.a.i.c_2;
import c.b.a.a.i.h_2;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

final class FetchCompleteListener<TResult> implements c_2<Void> {
    final FirebaseRemoteConfig remoteConfig;

    @Override
    public final void a(h_2<Void> task) {
        if (task.e()) {
            this.remoteConfig.c();
        }
    }

    FetchCompleteListener(FirebaseRemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }
}
