package com.evrinex.helpers.controller;

import java.io.Serializable;

/** What the download of a model's viewer assets (JSON files next to the model) works with. */
public class DownloadLmvFilesHelper {

    /** One asset to fetch: its address, its names, and where it was unpacked. */
    public static class JsonData implements Serializable {
        private static final long serialVersionUID = 6021434101391244378L;

        public String url;
        public String method;
        public String jsonName;
        public String assetName;
        /** The asset's path relative to the model, also the name it is unpacked under. */
        public String fileName;
        public String localPath;
        public String modelGuid;
        public String modelUrl;
        public long timestamp;

        public JsonData(String url, String method, String jsonName, String assetName) {
            this.url = url;
            this.method = method;
            this.jsonName = jsonName;
            this.assetName = assetName;
            this.fileName = assetName;
        }
    }
}
