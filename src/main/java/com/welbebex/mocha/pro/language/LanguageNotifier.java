/*
 * A single shared Observable that tells registered observers the language changed, either with no
 * payload or with an attached object.
 */
package com.welbebex.mocha.pro.language;

import java.util.Observable;

public class LanguageNotifier extends Observable {

    private static LanguageNotifier instance = new LanguageNotifier();

    public static LanguageNotifier getInstance() {
        return instance;
    }

    /**
     * 通知语言变化
     */
    public void notifyLanguageChanged() {
        // Observable only delivers when the changed flag is set, and notifyObservers clears it
        // again.
        setChanged();
        notifyObservers();
    }

    /**
     * @param obj 附带数据
     */
    public void notifyLanguageChangedWith(Object obj) {
        setChanged();
        notifyObservers(obj);
    }

}
