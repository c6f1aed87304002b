package widgets;

/** Told by the web view's client when a page has finished loading. */
public interface OnPageFinishedListener {
    void onPageFinished();
}
