/* Stand-in for the update service's SDK (not served): the listener of the update dialog's buttons. */
package com.umeng.update;

public interface UmengDialogButtonListener {
    void onClick(int status);
}
