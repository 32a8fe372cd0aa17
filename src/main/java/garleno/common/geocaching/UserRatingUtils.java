/*
 * Converts between user ratings and six localized labels, where index 0 stands for no rating and 1
 * to 5 for the rating values. The index is also the position in getAllLabels, so a selected list
 * index maps straight to a label and back to a rating.
 */
package garleno.common.geocaching;

import garleno.common.Messages;

public final class UserRatingUtils {

    /**
     * Any index outside 0..5 returns null.
     */
    public static String getLabelByIndex(int index) {
        switch (index) {
            case 0:
                return Messages.getString("UserRatingUtils.rating.0");
            case 1:
                return Messages.getString("UserRatingUtils.rating.1");
            case 2:
                return Messages.getString("UserRatingUtils.rating.2");
            case 3:
                return Messages.getString("UserRatingUtils.rating.3");
            case 4:
                return Messages.getString("UserRatingUtils.rating.4");
            case 5:
                return Messages.getString("UserRatingUtils.rating.5");
        }
        
        return null;
    }
    
    /**
     * Truncates toward zero, so 3.9 gives the label for 3, 0.5 gives the label for index 0, and
     * 6.2 gives null.
     */
    public static String getLabelByRating(Double rating) {
        if (rating != null) {
            return getLabelByIndex(rating.intValue());
        } else {
            return null;
        }
    }

    public static String[] getAllLabels() {
        return new String[] {
            getLabelByIndex(0),
            getLabelByIndex(1),
            getLabelByIndex(2),
            getLabelByIndex(3),
            getLabelByIndex(4),
            getLabelByIndex(5),
        };
    }
    
    /**
     * Truncates the rating. Null, 0.7 and anything else outside 1..5 map to index 0, while 5.9
     * still maps to 5.
     */
    public static int mapRatingToIndex(Double rating) {
        if (rating != null) {
            int index = rating.intValue();
            if (index >= 1 && index <= 5) {
                return index;
            }
        }
        
        return 0;
    }

    /**
     * Inverse of mapRatingToIndex for 1 to 5. Index 0 and any other index give null rather than
     * zero.
     */
    public static Double mapIndexToRating(int index) {
        if (index >= 1 && index <= 5) {
            return new Double(index);
        }
        
        return null;
    }
}
