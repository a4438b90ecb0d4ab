/*
 * Callback contract: update receives the object the notifying side passes in.
 */
package com.prinero.single_coach_module.bean;

/**
 * description : 观察者接口
 */
public interface Observer {
    public void update(Object object);
}
