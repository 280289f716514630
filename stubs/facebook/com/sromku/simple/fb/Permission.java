// Stand-in for the Simple Facebook SDK (a sign-in service, not rebuilt here): only what the app calls.
package com.sromku.simple.fb;

public enum Permission {
    PUBLIC_PROFILE,
    EMAIL;

    /**
     * Empty here; Simple Facebook's Permission.Type has READ and PUBLISH.
     */
    public enum Type {
    }
}
