/*
 * Declares no members, so it holds no state and offers nothing to call.
 */
package com.teldalin.cronus.ui.feed.style;

public final class FeedStyles {
}
