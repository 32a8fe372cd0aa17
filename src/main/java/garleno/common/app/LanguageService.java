/*
 * Keeps the languages the application offers as tags mapped to Locales, in registration order,
 * starting with English and pl. The current tag is restored from system config when the singleton
 * is built; switching sets the JVM default Locale, tells every listener and stores the tag so the
 * next start restores it. getDisplayName builds a label showing the language in English and, when
 * different, in the current default locale.
 */
package garleno.common.app;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.beltelin.events.EventSource;
import org.beltelin.events.ListenerList;
import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.StringUtils;

public final class LanguageService implements EventSource<LanguageListener> {

    private static final String CONFIG_KEY = "garleno.system.lang";
    private static final Locale ENG_LOCALE = Locale.ENGLISH;
    private static final String ENG_LANG = ENG_LOCALE.getLanguage();

    private static final LanguageService instance = new LanguageService();

    public static LanguageService getInstance() {
        return instance;
    }

    private final ListenerList<LanguageListener> listenerList = new ListenerList<LanguageListener>();
    private final Map<String, Locale> map = new HashMap<String, Locale>();
    private final List<String> list = new LinkedList<String>();
    private String current;

    private LanguageService() {
        init();
        initCurrent();
    }

    private void init() {
        registerLanguage(ENG_LANG);
        registerLanguage("pl");
    }

    private void initCurrent() {
        // Passing save as false keeps the restored tag from being written back; a stored tag that
        // is absent or unregistered leaves current null.
        String tag = SystemConfigService.getInstance().getString(CONFIG_KEY);
        setLanguageImpl(tag, false);
    }

    /**
     * Returns true only for a new tag whose Locale has a non-empty language; a tag with an
     * ill-formed language part parses to a Locale without one and is refused, and a repeat returns
     * false.
     */
    public synchronized boolean registerLanguage(String tag) {
        if (tag != null) {
            Locale locale = Locale.forLanguageTag(tag);
            if (locale != null && StringUtils.notEmpty(locale.getLanguage())) {
                if (!map.containsKey(tag)) {
                    map.put(tag, locale);
                    list.add(tag);
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized List<String> getAllLanguages() {
        // The view is read-only but not a copy, so it reflects languages registered later.
        return Collections.unmodifiableList(list);
    }

    public synchronized String getLanguage() {
        return current;
    }

    public synchronized boolean setLanguage(String tag) {
        return setLanguageImpl(tag, true);
    }

    private boolean setLanguageImpl(String tag, boolean save) {
        // Setting the current tag again, or an unregistered one, changes nothing and returns
        // false.
        if (StringUtils.notEmpty(tag) && !StringUtils.equals(tag, current)) {
            Locale locale = map.get(tag);
            if (locale != null) {
                // The default Locale is set before listeners run, so they already see it when they
                // rebuild text.
                Locale.setDefault(locale);

                current = tag;
                // Listeners run before the tag is saved, and from setLanguage they run while this
                // service's lock is held.
                notifyLanguageChanged(tag);

                if (save) {
                    SystemConfigService.getInstance().setString(CONFIG_KEY, tag);
                }

                return true;
            }
        }
        return false;
    }

    @Override
    public void addListener(LanguageListener listener) {
        AssertUtils.notNull(listener, "Listener");
        listenerList.addListener(listener);
    }

    @Override
    public void removeListener(LanguageListener listener) {
        AssertUtils.notNull(listener, "Listener");
        listenerList.removeListener(listener);
    }

    private void notifyLanguageChanged(String tag) {
        for (LanguageListener listener : listenerList.getListeners()) {
            listener.languageChanged(tag);
        }
    }

    /**
     * An unregistered tag has no Locale, so the result is null.
     */
    public synchronized String getDisplayName(String tag) {
        return getDisplayName(map.get(tag));
    }

    /**
     * For a Locale of pl under an English default both names are Polish, giving PL - Polish; under
     * a pl default the second is polski, giving PL - Polish (polski).
     */
    public synchronized String getDisplayName(Locale locale) {
        if (locale != null) {
            String tag = StringUtils.toUpperCase(locale.getLanguage());

            String lang1 = StringUtils.coalesce(
                    locale.getDisplayLanguage(ENG_LOCALE),
                    locale.getDisplayName(ENG_LOCALE),
                    locale.getLanguage(),
                    locale.toLanguageTag());

            String lang2 = StringUtils.coalesce(
                    locale.getDisplayLanguage(),
                    locale.getDisplayName(),
                    locale.getLanguage(),
                    locale.toLanguageTag());

            if (StringUtils.equalsIgnoreCase(lang1, lang2)) {
                return String.format("%s - %s", tag, lang1);
            } else {
                return String.format("%s - %s (%s)", tag, lang1, lang2);
            }
        }
        return null;
    }
}
