/*
 * Stand-in for the aacdecoder library's stream player, which no registry serves. It does the
 * player's network part for real: on a thread of its own it opens the stream asking for ICY
 * metadata and hands each StreamTitle to the callback. The audio itself is read and dropped: the
 * decoder and the sound output (native code and the device) are not rebuilt, so no AudioTrack is
 * made and no PCM buffer is reported.
 */
package com.spoledge.aacdecoder;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class MultiPlayer {

    private final PlayerCallback callback;
    private volatile HttpURLConnection connection;
    private volatile boolean stopped;

    public MultiPlayer(PlayerCallback callback) {
        this.callback = callback;
    }

    public void playAsync(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                play(url);
            }
        }, "MultiPlayer").start();
    }

    /**
     * Closes the stream; the player thread then calls playerStopped.
     */
    public void stop() {
        stopped = true;
        if (connection != null) {
            connection.disconnect();
        }
    }

    private void play(String url) {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Icy-MetaData", "1");
            DataInputStream in = new DataInputStream(connection.getInputStream());
            int metaint = connection.getHeaderFieldInt("icy-metaint", 0);
            callback.playerStarted();
            byte[] audio = new byte[metaint > 0 ? metaint : 4096];
            while (!stopped) {
                if (metaint == 0) {
                    if (in.read(audio) < 0) {
                        break;
                    }
                    continue;
                }
                in.readFully(audio);
                byte[] meta = new byte[in.readUnsignedByte() * 16];
                in.readFully(meta);
                String text = new String(meta, "UTF-8");
                int start = text.indexOf("StreamTitle='");
                if (start >= 0) {
                    // Only StreamTitle is passed on, while the library's ICY reader hands every
                    // key in the metadata block to playerMetadata.
                    callback.playerMetadata("StreamTitle", text.substring(start + 13, text.indexOf("';", start)));
                }
            }
            // perf is always 0 here, while the library reports its decoder's performance.
            callback.playerStopped(0);
        } catch (IOException e) {
            if (stopped) {
                callback.playerStopped(0);
            } else {
                callback.playerException(e);
            }
        }
    }
}
