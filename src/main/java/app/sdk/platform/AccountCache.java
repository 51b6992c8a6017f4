/*
 * Keeps saved login accounts in a private text file, one JSON object per line, with the most
 * recent account on the first line, plus a process-wide in-memory key/value map. Every file method
 * re-reads the whole file through IoUtils.readLines, edits the list of lines and writes it all
 * back, so no account state is held between calls. saveAccount puts the new or merged record first
 * and caps the file at five lines; getLatestAccount and clearLatestToken read that first line.
 * Records use short keys ("id", "u", "p", "t", "l", "mp", "m") that fromJson maps onto Token
 * fields.
 */
package app.sdk.platform;

import com.galdarex.plugin.IPlatform.ICode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import app.net.SdkApplication;
import app.net.SdkSettings;
import app.config.Token;

public class AccountCache implements SdkSettings {
    /**
     * Process-wide map shared by every caller of putCache and getCache; it is never written to the
     * account file, so its entries last only as long as the process.
     */
    public static final HashMap<String, Object> memoryCache = new HashMap<>();

    public static void putCache(String key, Object value) {
        memoryCache.put(key, value);
    }

    public static Object getCache(String key) {
        return memoryCache.get(key);
    }

    /** 移除最近一条账号记录中保存的token */
    public static void clearLatestToken() {
        File accountFile = getStorageFile();
        List<String> accounts = IoUtils.readLines(accountFile);
        // With no stored lines nothing is written and the method goes straight to reporting logout
        // success.
        if (accounts.size() >= 1) {
            try {
                // Only the "t" key, which fromJson reads as the session id, is dropped; the rest
                // of the record is put back in first place so it is still the latest account. A
                // first line that is not valid JSON reports logout failure and returns before the
                // file is rewritten.
                JSONObject head = new JSONObject(accounts.get(0));
                head.remove("t");
                accounts.remove(accounts.get(0));
                accounts.add(0, head.toString());
            } catch (Exception e) {
                SdkApplication.send(ICode.CODE_LOGOUT_FAIL, e.getMessage());
                e.printStackTrace();
                return;
            }
            StringBuilder builder = new StringBuilder();
            for (String ea : accounts) {
                builder.append(ea).append("\n");
            }
            IoUtils.writeFile(accountFile, builder.toString());
        }
        SdkApplication.send(ICode.CODE_LOGOUT_SUCCESS, "");
    }

    /**
     * Returns the first line as a Token, or an empty Token when the file has no lines or the first
     * line fails to parse.
     */
    public static Token getLatestAccount() {
        File accountFile = getStorageFile();
        List<String> accounts = IoUtils.readLines(accountFile);
        Token last = new Token();
        if (accounts.size() >= 1) {
            try {
                JSONObject head = new JSONObject(accounts.get(0));
                last = fromJson(head);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return last;
    }

    public static Token fromJson(JSONObject j) {
        Token account = new Token();
        // Missing keys fall back to the org.json defaults: 0 for optInt and optLong, an empty
        // string for optString.
        account.id  = j.optInt("id");
        account.userName   = j.optString("u");
        account.password = j.optString("p");
        account.sessionId   = j.optString("t");
        account.expireTime   = j.optLong("l");
        account.mobilePhone = j.optString("mp");
        account.type = j.optInt("m");

        j.optString("third_platform");
        j.optString("third_userid");
        j.optString("third_token");
        return account;
    }

    /**
     * Lists only records whose "m" is 0 (a record with no "m" also reads as 0), in file order,
     * newest first; lines that fail to parse are skipped.
     */
    public static List<Token> getAccounts() {
        File accountFile = getStorageFile();
        List<String> accounts = IoUtils.readLines(accountFile);
        List<Token> list = new ArrayList<>();
        for (String ea : accounts) {
            try {
                JSONObject object = new JSONObject(ea);
                if (object.optInt("m") == 0) {
                    list.add(fromJson(object));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Returns the first record, newest first, whose "m" equals type, or an empty Token when none
     * matches.
     */
    public static Token getAccountByType(int type) {
        File accountFile = getStorageFile();
        List<String> accounts = IoUtils.readLines(accountFile);
        for (String ea : accounts) {
            try {
                JSONObject object = new JSONObject(ea);
                if (type == object.optInt("m")) {
                    return fromJson(object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new Token();
    }

    /**
     * The normalServer flag on config picks one of two file names, so accounts for the two servers
     * are kept apart in the app's files directory.
     */
    public static File getStorageFile() {
        String fileName = config.normalServer ? "_normal.txt" : "_test.txt";
        File dir = SdkApplication.getContext().getFilesDir();
        return new File(dir, fileName);
    }

    public static void saveAccount(JSONObject account) {
        File accountFile = getStorageFile();
        List<String> accounts = IoUtils.readLines(accountFile);

        // id reads as 0 and u as an empty string when absent, which decides which match rule below
        // applies.
        int id = account.optInt("id");
        String userName = account.optString("u");

        for (String ea : accounts) {
            try {
                JSONObject original = new JSONObject(ea);
                // A stored line matches on "id". When the incoming id is 0, it matches on an equal
                // "u" instead. Keys found only on the old line are copied in, so a save with fewer
                // fields keeps the rest.
                if ((id != 0 && id == original.optInt("id"))
                        || (id == 0 && userName.equals(original.optString("u")))) {
                    original = new JSONObject(ea);
                    Iterator<String> it = original.keys();
                    while (it.hasNext()) {
                        String k = it.next();
                        Object v = original.get(k);
                        if (!account.has(k)) {
                            account.put(k, v);
                        }
                    }
                    // 从缓存中移除
                    accounts.remove(ea);
                    // Only the first match is merged and removed, and the break leaves the loop
                    // right after the list was changed.
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 最多5条
        int size = accounts.size();
        // Runs after any matching line was removed, so the file stays at five records at most:
        // five unmatched lines lose the oldest and the new record makes five again, while a
        // matched update leaves four plus the new one.
        if (size >= 5) {
            accounts.remove(size - 1);
        }
        StringBuilder builder = new StringBuilder();
        // The saved record is written first so it becomes the latest account for getLatestAccount
        // and clearLatestToken.
        builder.append(account.toString()).append("\n");
        for (String ea : accounts) {
            builder.append(ea).append("\n");
        }
        IoUtils.writeFile(accountFile, builder.toString());
    }

    /**
     * Uses the same match rule as saveAccount: id when non-zero, otherwise user name. The file is
     * rewritten even when no line matched.
     */
    public static void removeAccount(Token account) {
        File accountFile = getStorageFile();
        List<String> accounts = IoUtils.readLines(accountFile);

        for (String ea : accounts) {
            try {
                JSONObject original = new JSONObject(ea);
                if ((account.id != 0 && account.id == original.optInt("id"))
                        || (account.id == 0 && original.optString("u").equals(account.userName))) {
                    // 从缓存中移除
                    accounts.remove(ea);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        StringBuilder builder = new StringBuilder();
        for (String ea : accounts) {
            builder.append(ea).append("\n");
        }
        IoUtils.writeFile(accountFile, builder.toString());
    }
}
