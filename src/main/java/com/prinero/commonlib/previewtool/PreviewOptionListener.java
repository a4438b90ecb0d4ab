/*
 * Callback the preview activity invokes with the index of an item being deleted.
 */
package com.prinero.commonlib.previewtool;

public interface PreviewOptionListener {
    void deleteFile(int position);
}
