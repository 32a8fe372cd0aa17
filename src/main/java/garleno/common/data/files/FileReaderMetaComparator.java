/*
 * Compares names only when the groups tie; neither argument may itself be null, only its group or
 * name.
 */
package garleno.common.data.files;

import java.util.Comparator;

/**
 * Orders file reader meta by group, then by name, case-insensitively; nulls come first.
 */
public class FileReaderMetaComparator implements Comparator<FileReaderMeta>
{
    @Override
    public int compare(FileReaderMeta m1, FileReaderMeta m2)
    {
        int result = compareText(m1.getGroup(), m2.getGroup());
        if (result == 0)
        {
            result = compareText(m1.getName(), m2.getName());
        }
        return result;
    }

    private static int compareText(String s1, String s2)
    {
        if (s1 == null || s2 == null)
        {
            // Null counts as 0 and text as 1, so (null, "A") gives 0 - 1 = -1 and two nulls tie at
            // 0.
            return (s1 == null ? 0 : 1) - (s2 == null ? 0 : 1);
        }
        return s1.compareToIgnoreCase(s2);
    }
}
