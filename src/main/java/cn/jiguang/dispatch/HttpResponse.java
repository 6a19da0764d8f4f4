package cn.jiguang.dispatch;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** POSTs a report to the report url; the HTTP status, or -1 unreachable, -2 no token, -3 bad url. */
public final class HttpResponse {
    public static int send(Context context, JSONObject report) {
        String body = report.toString();
        String token = ReportCache.createTokenFor(body);
        if (token == null) {
            return -2;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(ReportCache.getServerUrl()).openConnection();
            conn.setConnectTimeout(10_000);
            conn.setReadTimeout(10_000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Authorization", "Basic " + ReportCache.base64Encode(token));
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            conn.disconnect();
            return status;
        } catch (MalformedURLException e) {
            return -3;
        } catch (IOException e) {
            return -1;
        }
    }
}
