/*
 * Carries one token record: the constructor takes the four token strings, id is filled in
 * separately through setId, and the getters and setters read and replace single fields with no
 * validation.
 */
package com.wellatec.sqlite.entity;

/**
 * Row of the authorizationToken table. id is assigned by the database; the constructor leaves it 0.
 */
public class authorizationTokenEntity {

    /**
     * Table name constant; it is static, so it can be read without an instance.
     */
    public static final String TABLE_EXPENSE = "authorizationToken";

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private String token_type;

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    /**
     * expires_in is kept as a String, so any arithmetic on it needs the caller to parse it first.
     */
    private String expires_in;

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    private String refresh_token;

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    //在该构造函数里面把在里面的变量初始化
    public authorizationTokenEntity(String token_type, String expires_in, String access_token, String refresh_token) {
        // Plain assignment of the arguments; null values are stored exactly as given.
        this.token_type = token_type;
        this.expires_in = expires_in;
        this.access_token = access_token;
        this.refresh_token = refresh_token;
    }
}
