/*
 * Singleton that tells which GeocacheSite a code belongs to by trying a fixed list of
 * GeocacheCodeCheckers, one per site, in order. getSite trims and uppercases the input before
 * checking, so " gc1a2b " resolves to GC. isValid is true whenever getSite finds any site. The
 * private constructor builds the checker list once, and nothing changes it afterwards.
 */
package garleno.common.geocaching;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.beltelin.utils.StringUtils;

public final class GeocacheCodeService {

    private static final GeocacheCodeService instance = new GeocacheCodeService();

    private final List<GeocacheCodeChecker> checkers;

    public static GeocacheCodeService getInstance() {
        return instance;
    }

    private GeocacheCodeService() {
        checkers = new LinkedList<GeocacheCodeChecker>();

        // The first checker that accepts a code wins. Each prefix is a distinct two-letter site
        // name, so at most one checker can match a given code.
        checkers.add(new GeocacheCodeChecker(GeocacheSite.GC));
        checkers.add(new GeocacheCodeChecker(GeocacheSite.OP));
        checkers.add(new GeocacheCodeChecker(GeocacheSite.OC));
        checkers.add(new GeocacheCodeChecker(GeocacheSite.OU));
        checkers.add(new GeocacheCodeChecker(GeocacheSite.OB));
        checkers.add(new GeocacheCodeChecker(GeocacheSite.OR));
        checkers.add(new GeocacheCodeChecker(GeocacheSite.OK));
        checkers.add(new GeocacheCodeChecker(GeocacheSite.OZ));
        checkers.add(new GeocacheCodeChecker(GeocacheSite.OX));
    }

    public GeocacheSite getSite(String code) {
        code = StringUtils.trim(code);

        if (StringUtils.notEmpty(code)) {
            // Uppercasing is required because the checkers' symbol pattern allows only uppercase
            // letters.
            code = StringUtils.toUpperCase(code);

            for (GeocacheCodeChecker checker : checkers) {
                if (checker.checkCode(code)) {
                    return checker.getSite();
                }
            }
        }

        // Blank input and codes that no checker accepts both give UNKNOWN, which makes isValid
        // false.
        return GeocacheSite.UNKNOWN;
    }

    public boolean isValid(String code) {
        return !GeocacheSite.UNKNOWN.equals(getSite(code));
    }
}
