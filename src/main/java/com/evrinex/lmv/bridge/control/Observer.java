package com.evrinex.lmv.bridge.control;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the bridge controllers and tools: keeps the listeners that the JS callbacks notify.
 */
public class Observer<T> {

    private final List<T> mObservers = new CopyOnWriteArrayList<>();

    public void register(T observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unregister(T observer) {
        mObservers.remove(observer);
    }

    public List<T> getObservers() {
        return mObservers;
    }
}
