// Stand-in for the Facebook SDK's Profile: the signed-in user a login answered. Graph requests answer
// from it. The current one is set by LoginManager.
package com.facebook;

import android.net.Uri;

/**
 * Holds one static current user; getProfilePictureUri adds width and height query parameters to
 * the stored picture URL.
 */
public class Profile {
    private static Profile current;

    private final String id;
    private final String name;
    private final String email;
    private final String pictureUrl;
    private final String locale;

    public Profile(String id, String name, String email, String pictureUrl, String locale) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.pictureUrl = pictureUrl;
        this.locale = locale;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    String getEmail() {
        return email;
    }

    String getPictureUrl() {
        return pictureUrl;
    }

    String getLocale() {
        return locale;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse(pictureUrl).buildUpon()
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height))
                .build();
    }
}
