package com.evrinex.sdk.model.requests;

/**
 * Body of an error report.
 */
public class ReportErrorRequest {
    public String report, title;

    public ReportErrorRequest(String report, String title) {
        this.report = report;
        this.title = title;
    }
}
