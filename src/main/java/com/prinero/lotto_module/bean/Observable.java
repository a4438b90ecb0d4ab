/*
 * Subject side of an observer pattern: add, remove, count and notify Observer instances, with or
 * without a payload.
 */
package com.prinero.lotto_module.bean;

public interface Observable {
    void addObserver(Observer observer);

    void deleteObserver(Observer observer);

    /**
     * 通知订阅者更新消息
     */
    void notifyObservers();

    void notifyObservers(Object Object);

    void deleteObservers();

    int getCountObservers();
}
