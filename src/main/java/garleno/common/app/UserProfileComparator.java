/*
 * Orders user profiles by name using StringUtils.compare, passing a null name when a profile
 * itself is null, so where null profiles and null names sort is left to that method.
 */
package garleno.common.app;

import java.util.Comparator;

import org.beltelin.utils.StringUtils;

public class UserProfileComparator implements Comparator<UserProfile> {

    @Override
    public int compare(UserProfile up1, UserProfile up2) {
        String name1 = up1 != null ? up1.getName() : null;
        String name2 = up2 != null ? up2.getName() : null;
        return StringUtils.compare(name1, name2);
    }

}
