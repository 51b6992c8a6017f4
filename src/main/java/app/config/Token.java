package app.config;

import android.text.TextUtils;

import app.sdk.platform.ValueConverter;

public class Token {
	public String openId;
	public String refreshToken;
	public String accessToken;
	public long expireTime;
	public String sessionId;
	public String scope;
	public int type;
	public int status;
	
	public Token() {
		
	}
	
	public String getAccessTokenPrefix(){
		if (!ValueConverter.isEmpty(accessToken) && accessToken.length() > 6) {
			return accessToken.substring(0, 6);
		} else {
			return accessToken;
		}
	}
	
	public boolean isValid(){
		long currentTimeMillis = System.currentTimeMillis();
		// expireTime is in seconds and is scaled to milliseconds. Without a session id the token
		// is never valid.
		return expireTime * 1000 > currentTimeMillis && !TextUtils.isEmpty(sessionId);
	}
}
