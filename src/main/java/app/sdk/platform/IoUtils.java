/*
 * Small file and HTTP stream helpers that catch and print their own exceptions instead of throwing
 * them. Reads and writes close their streams through closeQuietly in finally blocks; readResponse
 * leaves the connection open, and disconnectQuietly closes it separately.
 */
package app.sdk.platform;

import com.galdarex.util.U9Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class IoUtils {

    public static void writeFile(File file, String content){
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // getBytes uses the platform default charset, while readLines decodes UTF-8; the file
            // is overwritten, not appended to.
            fos.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            closeQuietly(fos);
        }
    }


    public static List<String> readLines(File file) {
        List<String> list = new ArrayList<String>();
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            inputStreamReader = new InputStreamReader(new FileInputStream(file), "utf-8");
            reader = new BufferedReader(inputStreamReader);
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                // Lines are trimmed and blank ones skipped, so "  a \n\n b" yields ["a", "b"].
                String pwd = tempString.trim();
                if (pwd.length() >= 1) {
                    list.add(pwd);
                }
            }
        } catch (Exception e) {

        }finally {
            closeQuietly(reader);
            closeQuietly(inputStreamReader);
        }
        return list;
    }

    public static String readResponse(HttpURLConnection conn, String charset){
        String rt = null;
        InputStream in = null;
        ByteArrayOutputStream bos = null;
        try {
            int len;
            byte[] tmp = new byte[1024];
            in = conn.getInputStream();
            bos  = new ByteArrayOutputStream();
            while (-1 != (len = in.read(tmp))) {
                bos.write(tmp, 0, len);
                bos.flush();
            }
            // A null charset falls back to UTF-8.
            rt  = bos.toString(null == charset ? "utf-8" : charset);
            U9Log.d("IoUtils","getResponse() rt=" + rt);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            closeQuietly(bos);
            closeQuietly(in);
        }

        return rt;
    }

    /**
     * Null is ignored and close errors are printed, so finally blocks can call it on streams that
     * were never opened.
     */
    public static void closeQuietly(Closeable closeable) {
        if(closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void disconnectQuietly(HttpURLConnection connection) {
        if(connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
