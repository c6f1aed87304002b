package com.evrinex.lmv.controller.service;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;

/**
 * The part of a 2D model's metadata.json that the layers list reads: the layers by id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MetaDataContent {

    public HashMap<String, Layer> layers;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Layer {
        public String name;
    }
}
