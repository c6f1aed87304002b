/*
 * Links the viewer's selection to Android code: onSelectionChanged pushes changes to listeners,
 * and getCurrentSelection hands the shared callback to JsCmd, which later parses the JSON reply
 * and notifies each registered SelectionListener.
 */
package com.evrinex.lmv.bridge.functionalities;

import android.webkit.ValueCallback;

import com.evrinex.lmv.bridge.control.Observer;
import com.google.gson.Gson;
import com.evrinex.lmv.bridge.model.JsCmd;

public class SelectionFunctionality extends Observer<SelectionFunctionality.SelectionListener>{

    public SelectionValueCallback selectionValueCallback = new SelectionValueCallback();

    public void onSelectionChanged(long[] ids) {
        for (SelectionListener observer : getObservers()) {
            observer.onSelectionChanged(ids);
        }
    }

    public void getCurrentSelection() {
        // This returns at once, and the ids arrive later through getSelectionCallback, only on
        // listeners registered when the reply comes.
        JsCmd.getSelection(selectionValueCallback);
    }

    public void selectObjects(long[] ids){
        JsCmd.setSelection(ids);
    }

    public void clearSelection(){
        JsCmd.clearSelection();
    }

    public interface SelectionListener {
        public void getSelectionCallback(Long[] ids);
        public void onSelectionChanged(long[] ids);
    }

    public class SelectionValueCallback implements ValueCallback<String> {
        @Override
        public void onReceiveValue(String value) {
            // The page answers with the JSON text of the id array, for example "[1,2]".
            Long[] longs = new Gson().fromJson(value, Long[].class);
            for (SelectionListener observer : getObservers()) {
                observer.getSelectionCallback(longs);
            }
        }
    }
}
