/*
 * Runs one HTTP GET on its own thread, parses the JSON body with Gson into a SongResponse and
 * passes it to handleResponse on this same thread. A non-200 status, a network error or bad JSON
 * is logged with the URL, and the thread simply ends.
 */
package com.drabedex.android.childDanceClassic.down;

import com.drabedex.android.childDanceClassic.R;
import com.drabedex.android.childDanceClassic.common.CommonUtils;
import com.drabedex.android.childDanceClassic.internal.util.LogUtil;
import com.drabedex.android.childDanceClassic.response.SongResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches the song data and hands it to the service. The URL is the song_data_url preference, or
 * the song_data_url string when none is stored. A failed fetch changes nothing stored.
 */
class SongDataThread extends Thread {

    final ServiceSongData service;

    SongDataThread(ServiceSongData service) {
        this.service = service;
    }

    @Override
    public void run() {
        String url = CommonUtils.getStringPreference(service, "song_data_url");
        if (url.isEmpty()) {
            url = service.getString(R.string.song_data_url);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits on connecting and on each read, so a server that stops answering
            // ends the thread instead of hanging it.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 becomes an IOException, so it takes the same logging path
            // as a network error.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            SongResponse response;
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                // Gson returns null for an empty body, and that null is passed on to
                // handleResponse.
                response = new Gson().fromJson(reader, SongResponse.class);
            }
            // This runs after the reader block, so the stream is already closed. A runtime
            // exception from handleResponse is not caught here and ends the thread.
            service.handleResponse(response);
        } catch (IOException | JsonParseException e) {
            LogUtil.log("==========song data failed==== " + url + " " + e);
        } finally {
            if (connection != null) {
                // Runs on success and failure alike.
                connection.disconnect();
            }
        }
    }
}
