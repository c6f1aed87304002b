/*
 * Callback that receives the file path under which a bitmap was saved.
 */
package markup;

public interface BitmapSaveListener {
    void onBitmapSaved(String filepath);
}
