/* Stand-in for the update service's SDK (not served): an update check's answer. */
package com.umeng.update;

public class UpdateResponse {
}
