package garleno.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garleno.common.data.FieldNoteStatus;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Every message key the sources read is in both bundles, and the keys filled by String.format or
 * MessageFormat carry the same placeholders in both languages.
 */
public class MessagesTest {

    private static final Pattern CALL = Pattern.compile("Messages\\.(getString|format)\\(");
    private static final Pattern LITERAL = Pattern.compile("\"([^\"]+)\"");
    private static final Pattern FORMAT_KEY = Pattern.compile("String\\.format\\(\\s*Messages\\.getString\\(\\s*\"([^\"]+)\"");
    private static final Pattern SPEC = Pattern.compile("%(\\d+\\$)?[-#+ 0,(]*\\d*(\\.\\d+)?[a-zA-Z]|\\{\\d+[^}]*\\}");

    @Test
    public void bothBundlesHoldEveryKeyWithItsPlaceholders() throws IOException {
        TreeSet<String> keys = new TreeSet<>();
        TreeSet<String> formatKeys = new TreeSet<>();
        TreeSet<String> messageFormatKeys = new TreeSet<>();
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                String src = Files.readString(file);
                Matcher m = CALL.matcher(src);
                while (m.find()) {
                    // getString: every literal up to the closing parenthesis is a key (a key may
                    // be chosen by a condition); format: the first literal is the key.
                    int end = m.end();
                    for (int depth = 1; depth > 0; end++) {
                        depth += src.charAt(end) == '(' ? 1 : src.charAt(end) == ')' ? -1 : 0;
                    }
                    Matcher lit = LITERAL.matcher(src.substring(m.end(), end));
                    while (lit.find()) {
                        keys.add(lit.group(1));
                        if ("format".equals(m.group(1))) {
                            messageFormatKeys.add(lit.group(1));
                            break;
                        }
                    }
                }
                m = FORMAT_KEY.matcher(src);
                while (m.find()) {
                    formatKeys.add(m.group(1));
                }
            }
        }
        for (FieldNoteStatus status : FieldNoteStatus.values()) {
            keys.add("FieldNoteStatus." + status.name());
        }
        assertTrue(keys.size() > 250, "keys found: " + keys.size());

        ResourceBundle en = load("/garleno/common/Messages.properties");
        ResourceBundle pl = load("/garleno/common/Messages_pl.properties");
        List<String> missing = new ArrayList<>();
        for (String key : keys) {
            for (ResourceBundle bundle : new ResourceBundle[] { en, pl }) {
                if (!bundle.containsKey(key)) {
                    missing.add((bundle == en ? "en: " : "pl: ") + key);
                }
            }
        }
        assertEquals(List.of(), missing);
        formatKeys.addAll(messageFormatKeys);
        for (String key : formatKeys) {
            List<String> specs = specs(en.getString(key));
            assertTrue(!specs.isEmpty(), "no placeholder in en " + key);
            // Messages.format fills {0}..., String.format fills %s/%d.
            assertEquals(messageFormatKeys.contains(key), specs.get(0).startsWith("{"), "placeholder kind of " + key);
            assertEquals(specs, specs(pl.getString(key)), "placeholders of pl " + key);
        }
    }

    private static List<String> specs(String text) {
        List<String> list = new ArrayList<>();
        Matcher m = SPEC.matcher(text);
        while (m.find()) {
            list.add(m.group());
        }
        return list;
    }

    private static ResourceBundle load(String path) throws IOException {
        try (InputStream in = MessagesTest.class.getResourceAsStream(path)) {
            return new PropertyResourceBundle(in);
        }
    }

}
