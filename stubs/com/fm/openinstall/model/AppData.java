package com.fm.openinstall.model;

/**
 * Stand-in for OpenInstall's AppData (OpenInstall SDK, not served by any registry): the channel
 * code and the custom data (a JSON string) attached to an install.
 */
public class AppData {

    private final String channel;
    private final String data;

    public AppData(String channel, String data) {
        this.channel = channel;
        this.data = data;
    }

    public String getChannel() {
        return channel;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AppData{channel=" + channel + ", data=" + data + "}";
    }
}
