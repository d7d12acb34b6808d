/*
 * Declares a result callback and three request codes, 0x1000 to 0x1002, for telling results apart.
 */
package app.callback2;

import android.content.Intent;

public interface ActivityResultListener {
    int REQUEST_CODE_DETAILS = 0x1000;
    int REQUEST_CODE_SECOND = 0x1001;
    int REQUEST_CODE_THIRD = 0x1002;

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
