/*
 * Supplies the analytics SDK with a username and key fixed at construction, read back through the
 * ApiCredentials getters; getApiKey returns the stored password field.
 */
package jp.galvotra.googirlplus;

import com.altetra.cxensesdk.ApiCredentials;

public final class AltetraCredentials implements ApiCredentials {
    final String username;
    final String password;

    @Override
    public String getApiKey() {
        return this.password;
    }


    AltetraCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public String getUsername() {
        return this.username;
    }
}
