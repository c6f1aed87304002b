/*
 * Request body pairing a title with any Serializable report object, both set at construction.
 */
package com.evrinex.sdk.model.requests;

import java.io.Serializable;

/**
 * Body of an error report.
 */
public class ReportErrorRequest {
    public Serializable report;
    public String title;

    public ReportErrorRequest(Serializable report, String title) {
        this.report = report;
        this.title = title;
    }
}
