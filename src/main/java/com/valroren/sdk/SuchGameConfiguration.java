/*
 * Holds the channel id, game id and application context that SuchGameSdkEngine.init() takes. The
 * values are collected on the nested Builder and copied into final fields by create(). The Builder
 * also has a helper that reads a channel id as text from an XML asset.
 */
package com.valroren.sdk;

import android.content.Context;
import android.util.Xml;

import com.valroren.utils.IoUtils;
import com.valroren.utils.SGLog;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The configuration of SuchGame sdk which should be initialized before SuchGame sdk be initialized.
 */
public final class SuchGameConfiguration {

    private static final String TAG = SuchGameConfiguration.class.getSimpleName();

    private final int channelId;
    private final int gameId;
    /**
     * The engine passes this to SGSharedUtils and uses it for the device IMEI lookup.
     */
    private final Context context;
    private final static String CHANNEL_CONFIG = "channel_config.xml";

    public final int getChannelId() {
        return channelId;
    }

    public final int getGameId() {
        return gameId;
    }
    public final Context getContext() {
        return context;
    }

    private SuchGameConfiguration(Builder builder) {
        channelId = builder.channelId;
        gameId = builder.gameId;
        context = builder.context;
    }

    /**
     * Builder for {@link SuchGameConfiguration} instance.
     *
     */
    public static final class Builder {

        /**
         * Both ids stay 0 unless their setters are called before create().
         */
        private int channelId;
        private int gameId;
        private final Context context;

        /**
         * Keeps the application context instead of the given one, so a configuration built from an
         * Activity does not hold that Activity. A null context throws NullPointerException here.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * Setup the game ID which was assigned by SuchGame.
         *
         * @param id game id which will be given by SuchGame when you apply for
         *
         * @return A Builder object to build
         */
        public Builder setGameId(int id) {
            gameId = id;
            return this;
        }

        public Builder setChannelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        /**
         * Opens the channel_config.xml asset, walks the pull-parser events and returns the text of
         * the first channel_id start tag; for example, <channel_id>7</channel_id> yields "7". If
         * the tag is absent, or opening or parsing fails, it returns "0". The stream is closed in
         * finally on every path, including the early return.
         */
        private static final String parseChannelValue(Context context) {
            String value = "0";
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open(CHANNEL_CONFIG);
                XmlPullParser xmlPullParser = Xml.newPullParser();
                xmlPullParser.setInput(inputStream, "UTF-8");
                int eventType = xmlPullParser.getEventType();
                while (XmlPullParser.END_DOCUMENT != eventType) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            String tagName = xmlPullParser.getName();
                            if ("channel_id".equals(tagName)) {
                                return xmlPullParser.nextText();
                            }
                            break;
                    }
                    eventType = xmlPullParser.next();
                } /* end while() */
            } catch (XmlPullParserException xppe) {
                SGLog.e(TAG, "parseChannelValue ----> XmlPullParserException");
            } catch (IOException ioe) {
                SGLog.e(TAG, "parseChannelValue ----> IOException");
            } finally {
                IoUtils.closeSilently(inputStream);
            }
            return value;
        }

        /**
         * Build all configures to a SuchGameConfiguration instance.
         *
         * @return A SuchGameConfiguration instance
         */
        public SuchGameConfiguration create() {
            // Copies the builder's fields at this moment, so setter calls made after create() do
            // not affect the returned configuration.
            return new SuchGameConfiguration(this);
        }
    }
}
