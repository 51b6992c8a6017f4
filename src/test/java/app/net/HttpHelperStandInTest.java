/*
 * Sends real requests built by ApiClient through HttpHelper.runAsync to the server started by the
 * base class. call clears the results, records a JSONObject success or a non-empty error message,
 * and waits with the base's await until there is a result and no loading dialog, then returns the
 * first entry. The test registers an account, logs in with it, then logs in with a wrong password.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.sdk.platform.CryptoUtils;

public class HttpHelperStandInTest extends StandInTestCase {

    private final List<Object> results = new ArrayList<>();

    private Object call(RequestParams params) throws Exception {
        results.clear();
        HttpHelper.runAsync(params, new HttpHelper.Callback() {
            @Override
            public void onSuccess(RequestParams request, JSONObject result) {
                results.add(result);
            }

            @Override
            public void onError(RequestParams request, String error) {
                // Empty error strings are skipped, so only an actual message can end the wait.
                if (!error.isEmpty()) {
                    results.add(error);
                }
            }
        });
        await(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void aRegisteredAccountLogsInAndAWrongPasswordGetsTheServersMessage() throws Exception {
        String password = CryptoUtils.md5WithZeroPadding("secret1");
        JSONObject registered = (JSONObject) call(ApiClient.buildRegisterRequest("player01", password));

        JSONObject login = (JSONObject) call(ApiClient.buildAuthRequest("player01", password, 1));
        // Login answers with the same id that registration returned.
        assertEquals(registered.getInt("id"), login.getInt("id"));
        // The login's l value, multiplied by 1000, must be later than the current millisecond
        // clock.
        assertTrue(login.getLong("l") * 1000 > System.currentTimeMillis());

        Object wrong = call(ApiClient.buildAuthRequest("player01", CryptoUtils.md5WithZeroPadding("wrong1"), 1));
        // A wrong password yields the server's message text through onError, not an exception.
        assertEquals("账号或密码错误", wrong);
    }
}
