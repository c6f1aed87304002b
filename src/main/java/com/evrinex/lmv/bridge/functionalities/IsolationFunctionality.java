/*
 * Forwards isolate, layer-isolate, focus and show-all requests with their object ids to JsCmd, and
 * relays Long[] id results to registered IsolationListener observers through its inner
 * ValueCallback. The calls return without waiting for an answer.
 */
package com.evrinex.lmv.bridge.functionalities;

import android.webkit.ValueCallback;

import com.evrinex.lmv.bridge.control.Observer;
import com.evrinex.lmv.bridge.model.JsCmd;

public class IsolationFunctionality extends Observer<IsolationFunctionality.IsolationListener>{

    private IsolationValueCallback isolationValueCallback = new IsolationValueCallback();

    public void isolate(long[] ids){
        JsCmd.isolate(ids);
    }

    public void isolateLayer(long[] ids){
        JsCmd.isolateLayer(ids);
    }

    public void focus(long[] ids){
        JsCmd.focus(ids);
    }

    public void showAll(){
        JsCmd.showAll();
    }

    public interface IsolationListener {
        public void getIsolationCallback(Long[] ids);
    }

    public class IsolationValueCallback implements ValueCallback<Long[]> {
        @Override
        public void onReceiveValue(Long[] longs) {
            // The received array goes unchanged, empty or null included, to each listener from
            // getObservers() in turn.
            for (IsolationListener observer : getObservers()) {
                observer.getIsolationCallback(longs);
            }
        }
    }
}
