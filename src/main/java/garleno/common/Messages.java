/*
 * Looks up localized strings in one resource bundle and reloads that bundle whenever the language
 * service reports a change. A key with no entry comes back unchanged, and format fills the found
 * pattern's placeholders through MessageFormat.
 */
package garleno.common;

import garleno.common.app.LanguageListener;
import garleno.common.app.LanguageService;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class Messages {

    private final static String PATH = "garleno.common.Messages";

    private static ResourceBundle bundle;

    static {
        bundle = getBundle();
        LanguageService.getInstance().addListener(new LanguageListener() {

            @Override
            public void languageChanged(String id) {
                bundle = getBundle();
            }

        });
    }

    private static ResourceBundle getBundle() {
        return ResourceBundle.getBundle(PATH);
    }

    public static String getString(String key) {
        try {

            return bundle.getString(key);

        } catch (MissingResourceException e) {

            // Returning the key itself means untranslated text shows its key instead of throwing.
            return key;

        }
    }

    public static String format(String key, Object... args) {
        return MessageFormat.format(getString(key), args);
    }

}
