/*
 * Receives the new language tag after the current language changes.
 */
package garleno.common.app;

import java.util.EventListener;

public interface LanguageListener extends EventListener {

    public void languageChanged(String lang);
}
