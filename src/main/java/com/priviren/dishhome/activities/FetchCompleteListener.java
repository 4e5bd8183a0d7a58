/*
 * Completion callback for a Remote Config fetch. It activates the fetched values only when the
 * fetch succeeded, leaving the defaults or earlier values in force otherwise.
 */
package com.priviren.dishhome.activities;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

final class FetchCompleteListener<TResult> implements OnCompleteListener<Void> {
    final FirebaseRemoteConfig remoteConfig;

    @Override
    public final void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            this.remoteConfig.activateFetched();
        }
    }

    FetchCompleteListener(FirebaseRemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }
}
