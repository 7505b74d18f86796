// Stand-in for AIHelp's user info (net.aihelp.config.UserConfig): keeps what its builder is given.
package net.aihelp.config;

import java.io.Serializable;

public class UserConfig implements Serializable {
    public final String userId;
    public final String userName;
    public final String email;
    public final String phone;
    public final String note;
    public final boolean userAsPii;

    private UserConfig(String userId, String userName, String email, String phone, String note,
            boolean userAsPii) {
        this.userId = userId;
        this.userName = userName;
        this.email = email;
        this.phone = phone;
        this.note = note;
        this.userAsPii = userAsPii;
    }

    public static class Builder {
        public UserConfig build(String userId, String userName, String email, String phone,
                String note, boolean userAsPii) {
            return new UserConfig(userId, userName, email, phone, note, userAsPii);
        }
    }
}
