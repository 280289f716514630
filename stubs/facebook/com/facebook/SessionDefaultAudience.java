// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only what the app calls.
package com.facebook;

public enum SessionDefaultAudience {
    /**
     * Only NONE here; the Facebook SDK's enum also has ONLY_ME, FRIENDS and EVERYONE.
     */
    NONE
}
