package javabeans;

/**
 * Token JSON of the login page and of the token refresh: {token_type, expires_in, access_token, refresh_token}.
 */
public class getToken {

    private String token_type;
    private String expires_in;
    private String access_token;
    private String refresh_token;

    public String getToken_type() {
        return token_type;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
