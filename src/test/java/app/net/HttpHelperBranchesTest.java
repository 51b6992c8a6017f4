/*
 * Drives HttpHelper.request with answers written straight into RequestParams; the "SET" action
 * makes response the answer itself. answer clears both recorders, runs the request, then idles the
 * main looper so work posted to the main thread has run before the asserts. Each callback overload
 * records a tag, and the inherited game list records what the SDK reports to the game as
 * "code:message". The tests check which overloads fire for each errorMode and response, and which
 * code goes to the game.
 */
package app.net;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * HttpHelper.request on answers set by hand (an action no transport takes leaves them as set).
 */
public class HttpHelperBranchesTest extends StandInTestCase {
    private final List<String> calls = new ArrayList<>();

    /**
     * cmdId 10022 and tag 10021 differ so that the game list shows which of the two a path
     * reports.
     */
    private void answer(String response, int errorMode) throws Exception {
        RequestParams params = new RequestParams();
        params.action = "SET";
        params.response = response;
        params.errorMode = errorMode;
        // With needFlush false no loading dialog is shown, so nothing needs waiting for beyond the
        // looper idle.
        params.needFlush = false;
        params.cmdId = 10022;
        params.tag = 10021;
        calls.clear();
        game.clear();
        HttpHelper.request(params, new HttpHelper.Callback() {
            @Override
            public void onSuccess(RequestParams request, String raw) {
                calls.add("string:" + raw);
            }

            @Override
            public void onSuccess(RequestParams request, JSONArray array) {
                calls.add("array:" + array.length());
            }

            @Override
            public void onSuccess(RequestParams request, JSONObject result) {
                calls.add("object:" + result);
            }

            @Override
            public void onError(RequestParams request, String error) {
                calls.add("error:" + error);
            }

            @Override
            public void onComplete(String result) {
                calls.add("complete:" + result);
            }
        });
        // Callbacks posted to the main thread only run once the looper is idled, so without this
        // step calls would still be empty.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void successPicksTheOverloadByDataAndReportsCmdId() throws Exception {
        // With errorMode 0 even a success sends the message to onError before onSuccess gets the
        // object, and the game gets "10022:" plus the data; substring(6) drops those six
        // characters, leaving {"id":1}.
        answer("{\"code\":0,\"message\":\"hi\",\"data\":{\"id\":1}}", 0);
        assertEquals(List.of("error:hi", "object:{\"id\":1}"), calls);
        assertEquals(1, game.size());
        assertEquals(1, new JSONObject(game.get(0).substring(6)).getInt("id"));

        // Under mode 1 a success calls only the overload that matches data: an array of two gives
        // "array:2", and a string gives "string:x".
        answer("{\"code\":0,\"data\":[1,2]}", 1);
        assertEquals(List.of("array:2"), calls);
        answer("{\"code\":0,\"data\":\"x\"}", 1);
        assertEquals(List.of("string:x"), calls);
    }

    @Test
    public void failuresReachOnErrorUnlessModeTwoAndReportTheTag() throws Exception {
        // A non-zero code under mode 1 calls onError and then onComplete with the message, and
        // reports the tag to the game as "10021:bad".
        answer("{\"code\":5,\"message\":\"bad\"}", 1);
        assertEquals(List.of("error:bad", "complete:bad"), calls);
        assertEquals(List.of("10021:bad"), game);

        // Mode 2 skips onError but still calls onComplete.
        answer("{\"code\":5,\"message\":\"bad\"}", 2);
        assertEquals(List.of("complete:bad"), calls);

        // Code 321 sends the game "10023:kicked" before the usual tag report.
        answer("{\"code\":321,\"message\":\"kicked\"}", 1);
        assertEquals(List.of("10023:kicked", "10021:kicked"), game);

        // A raw answer that is not JSON gives a fixed message to both onError and onComplete.
        answer("net_err", 1);
        assertEquals(List.of("error:请求服务器异常！", "complete:请求服务器异常！"), calls);

        // A text answer in this form becomes the part after "Msg: " up to " file:", followed by
        // the code in brackets, so "Code: 5 Msg: broken file: x" gives "broken (5)".
        answer("Code: 5 Msg: broken file: x", 1);
        assertEquals(List.of("error:broken (5)", "complete:broken (5)"), calls);
    }
}
