/*
 * Sends single messages to a socket server and returns its one-line answer. init stores the
 * version and device values, and setUserId stores the account id. Each sendMessage wraps the
 * message with these values in a JSON object, opens a fresh connection, writes one line, reads one
 * line and closes. decrypt is a sendMessage whose message is itself a JSON request. Failures of
 * any kind come back as an empty string.
 */
package com.oblatia.framework.biz.push.socket;

import android.content.Context;

import com.oblatia.framework.biz.http.host.HostConfig;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * The client of the app's socket server (host key SERVER_SOCKET, "host:port"): one JSON line out,
 * one line back. The server also decrypts the data of answers sent in mode 1.
 */
public class SocketClientManager {
    public static final String SERVER_SOCKET = "SERVER_SOCKET";
    /**
     * Used both as the connect timeout and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT = 15 * 1000;
    private static SocketClientManager instance;

    private Context context;
    private String versionCode;
    private String versionName;
    private Object deviceType;
    private long userId;

    public static synchronized SocketClientManager getInstance() {
        if (instance == null) {
            instance = new SocketClientManager();
        }
        return instance;
    }

    public void init(Context context, String versionCode, String versionName, Object deviceType) {
        this.context = context.getApplicationContext();
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.deviceType = deviceType;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Sends one message and returns the server's answer line; "" when there is no server or it
     * does not answer.
     */
    public String sendMessage(String message) {
        Socket socket = null;
        try {
            String address = HostConfig.b.get(SERVER_SOCKET);
            // Without init there is no context, and nothing is sent.
            if (address == null || context == null) {
                return "";
            }
            URI uri = URI.create(address.contains("://") ? address : "tcp://" + address);
            socket = new Socket();
            socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), TIMEOUT);
            socket.setSoTimeout(TIMEOUT);
            JSONObject request = new JSONObject();
            request.put("version_code", versionCode);
            request.put("version_name", versionName);
            request.put("device_type", String.valueOf(deviceType));
            request.put("user_id", userId);
            request.put("message", message);
            Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
            out.write(request.toString());
            out.write("\n");
            out.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String line = in.readLine();
            return line == null ? "" : line;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The plain text of data sent in mode 1, decrypted by the server.
     */
    public String decrypt(String data) {
        try {
            JSONObject request = new JSONObject();
            request.put("type", "decrypt");
            request.put("data", data);
            return sendMessage(request.toString());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Only forgets the account id; there is no open connection to close, because each send opens
     * its own.
     */
    public void close() {
        userId = 0;
    }
}
