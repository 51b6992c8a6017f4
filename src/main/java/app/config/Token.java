/*
 * Holds one logged-in user's session data; isValid treats expireTime as seconds and also needs a
 * non-empty session id.
 */
package app.config;

import android.text.TextUtils;

import app.sdk.platform.ValueConverter;

public class Token {
	public String nickname;
	public String mobilePhone;
	public String password;
	public long expireTime;
	public String sessionId;
	public String userName;
	public int type;
	public int id;
	
	public Token() {
		
	}
	
	public String getPasswordPrefix(){
		// A null or empty password, or one of six characters or fewer, is returned as it is.
		if (!ValueConverter.isEmpty(password) && password.length() > 6) {
			return password.substring(0, 6);
		} else {
			return password;
		}
	}
	
	public boolean isValid(){
		long currentTimeMillis = System.currentTimeMillis();
		return expireTime * 1000 > currentTimeMillis && !TextUtils.isEmpty(sessionId);
	}
}
