// Stand-in for the Simple Facebook SDK (a sign-in service, not rebuilt here): the app's settings for it.
package com.sromku.simple.fb;

import com.facebook.SessionDefaultAudience;

public class SimpleFacebookConfiguration {

    private final String appId;
    private final String namespace;
    private final Permission[] permissions;
    private final SessionDefaultAudience defaultAudience;
    private final boolean askForAllPermissionsAtOnce;

    /**
     * Keeps the builder's settings but has no getters to read them, unlike Simple Facebook's
     * class.
     */
    private SimpleFacebookConfiguration(Builder builder) {
        appId = builder.appId;
        namespace = builder.namespace;
        permissions = builder.permissions;
        defaultAudience = builder.defaultAudience;
        askForAllPermissionsAtOnce = builder.askForAllPermissionsAtOnce;
    }

    public static class Builder {
        private String appId;
        private String namespace;
        private Permission[] permissions;
        private SessionDefaultAudience defaultAudience;
        private boolean askForAllPermissionsAtOnce;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public Builder setPermissions(Permission[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setDefaultAudience(SessionDefaultAudience defaultAudience) {
            this.defaultAudience = defaultAudience;
            return this;
        }

        public Builder setAskForAllPermissionsAtOnce(boolean askForAllPermissionsAtOnce) {
            this.askForAllPermissionsAtOnce = askForAllPermissionsAtOnce;
            return this;
        }

        public SimpleFacebookConfiguration build() {
            return new SimpleFacebookConfiguration(this);
        }
    }
}
