package com.teldalin.cronus.ui.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldalin.cronus.R;
import com.teldalin.cronus.app.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The "me" tab inflates its layout and, for a guest, shows the login entry and the plain collect title.
 */
@RunWith(RobolectricTestRunner.class)
public class CenterFragmentTest {

    @Test
    public void guestSeesTheLoginEntry() {
        UserManager.resetGuest();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CenterFragment fragment = new CenterFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "fragment:center").commitNow();

        View root = fragment.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.center_logout_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.center_user_info_layout).getVisibility());
        assertTrue(root.findViewById(R.id.center_user_avatar) instanceof SimpleDraweeView);
        assertEquals("收藏", ((TextView) root.findViewById(R.id.center_collect_title)).getText().toString());
        for (int id : new int[]{R.id.center_feedback_layout, R.id.setting_children_feedback, R.id.setting_user_agreement,
                R.id.setting_privacy_policy, R.id.setting_copyright_state, R.id.setting_logoff_agree, R.id.center_setting_layout}) {
            assertTrue(root.findViewById(id).hasOnClickListeners());
        }
    }
}
