/*
 * Callback that receives whatever object an Observable passes when it notifies.
 */
package com.prinero.lotto_module.bean;

public interface Observer {
    public void update(Object object);
}
