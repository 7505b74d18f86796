// Stand-in for the Facebook SDK's AccessToken: the token a login answered, with the permissions the
// user granted and declined and when it expires. The current one is set by LoginManager.
package com.facebook;

import java.util.Set;

public class AccessToken {
    private static AccessToken current;

    private final Set<String> permissions;
    private final Set<String> declinedPermissions;
    private final long expires;

    public AccessToken(Set<String> permissions, Set<String> declinedPermissions, long expires) {
        this.permissions = permissions;
        this.declinedPermissions = declinedPermissions;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Set<String> getDeclinedPermissions() {
        return declinedPermissions;
    }
}
