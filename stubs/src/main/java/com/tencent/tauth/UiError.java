// Stand-in for the Tencent Open SDK (not served by any registry): a failed share.
package com.tencent.tauth;

public class UiError {
}
