/*
 * Immutable record of one account, built by DataManager from a login or from the saved JSON list;
 * it only stores the five strings it is given and returns them unchanged.
 */
package com.xxx.sdk.data;

/**
 * A logged-in user as the SDK keeps it.
 */
public class SimpleUser {

    /**
     * The key DataManager uses to find and drop duplicates when saving.
     */
    private final String id;
    private final String typeName;
    private final String username;
    private final String password;
    private final String token;

    public SimpleUser(String id, String typeName, String username, String password, String token) {
        this.id = id;
        this.typeName = typeName;
        this.username = username;
        this.password = password;
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }
}
