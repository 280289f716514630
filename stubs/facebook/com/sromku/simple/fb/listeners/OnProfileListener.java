// Stand-in for the Simple Facebook SDK (a sign-in service, not rebuilt here): profile callbacks.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public interface OnProfileListener {

    void onThinking();

    void onException(Throwable throwable);

    void onFail(String reason);

    void onComplete(Profile response);
}
