/*
 * A bare activity on BaseActivity with no members of its own.
 */
package com.teldalin.cronus.ui.scene;

import com.teldalin.cronus.ui.BaseActivity;

public class SceneChenDuActivity extends BaseActivity {

}
