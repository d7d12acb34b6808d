/*
 * Click handler on the comment image preview: after the shared throttle check, it toggles the
 * image picker panel, with the emoticon panel as the one it replaces.
 */
package com.teldalin.cronus.ui.comment;

class ImagePickerToggleClickListener extends CommentFragment.ThrottledClickListener {
    final CommentFragment commentFragment;

    ImagePickerToggleClickListener(final CommentFragment commentFragmentArg) {
        commentFragmentArg.super();
        commentFragment = commentFragmentArg;
    }

    @Override
    public void onThrottledClick() {
        commentFragment.togglePanel(commentFragment.imagePickerLayout, commentFragment.emoticonLayout);
    }
}
