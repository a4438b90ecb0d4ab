package q.rorbin.badgeview;

import android.view.View;

/**
 * Stand-in for BadgeView's Badge (q.rorbin.badgeview, not served by any registry): a badge shown
 * over a target view. A number above 0 is shown as text, a negative one as a dot, 0 hides it.
 */
public interface Badge {

    Badge bindTarget(View view);

    Badge setBadgeNumber(int badgeNum);

    int getBadgeNumber();

    Badge setBadgeBackgroundColor(int color);

    /** Where the badge sits in the target, e.g. Gravity.TOP | Gravity.END. */
    Badge setBadgeGravity(int gravity);

    Badge setShowShadow(boolean showShadow);

    /** Distance from the target's edges at the badge gravity, in dp when isDpValue. */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    /** Space around the number, in dp when isDpValue. */
    Badge setBadgePadding(float padding, boolean isDpValue);
}
