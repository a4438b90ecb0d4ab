/*
 * Reports how a load ended; success and failure each carry an untyped payload.
 */
package com.prinero.lotto_module.ui.main.mine.video.help;

public interface SimpleCallback {
    void success(Object data);

    void failure(Object data);
}
