package com.evrinex.lmv.bridge.model;

import android.webkit.ValueCallback;

import com.evrinex.lmv.bridge.control.Observer;

/**
 * This class represents the observable for the model information
 * {@link com.evrinex.lmv.bridge.model.ModelData.ModelDataListener} This is
 * used to get the model information such as hasTopology for model
 *
 */
public class ModelData extends Observer<ModelData.ModelDataListener> {

    /**
     * One callback instance serves every hasTopology() request. Each result therefore reaches all
     * registered listeners, whichever caller asked.
     */
    private GetHasTopologyCallback getHasTopologyCallback = new GetHasTopologyCallback(0);

    public void hasTopology() {
        JsCmd.hasTopology(getHasTopologyCallback);
    }

    public interface ModelDataListener {
        public void getHasTopologyCallback(String hasTopology);
    }

    /**
     * GetHasTopologyValueCallback This call back gets the boolean value whether
     * a model has topology.
     */
    public class GetHasTopologyCallback implements ValueCallback<String> {

        // the int argument is ignored
        public GetHasTopologyCallback(int i) {
            this();
        }

        private GetHasTopologyCallback() {
        }

        @Override
        public void onReceiveValue(String hasTopology) {
            // The value is passed on as the raw string from JS and is not parsed.
            for (ModelDataListener observer : getObservers()) {
                observer.getHasTopologyCallback(hasTopology);
            }
        }
    }
}
