/*
 * Contract for a subject that registers and removes Observer instances, notifies them with or
 * without a payload, and reports how many are registered.
 */
package com.prinero.single_coach_module.bean;

/**
 * description : 被观察者接口
 */
public interface Observable {
    public void addObserver(Observer o);

    public void deleteObserver(Observer o);

    public void deleteObservers();

    public void notifyObservers();

    public void notifyObservers(Object object);

    public int getCountObservers();
}
