/*
 * Holds one process-wide table of check rules per GeocacheSite, filled once when the class loads.
 * init builds each rule once, with a separate FieldNoteCheckRule4 per site, and registers the
 * rules in the order FieldNoteChecker runs them. registerRule and getRules are synchronized on the
 * instance, so registrations made later from any thread are appended to the same lists.
 */
package garleno.common.fieldnotes;

import garleno.common.geocaching.GeocacheSite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.beltelin.utils.AssertUtils;

public final class FieldNoteCheckerConfig {

	/**
	 * Shared read-only list returned for a null site or a site with no rules, so callers never
	 * receive null.
	 */
	private static final List<IFieldNoteCheckRule> EMPTY_LIST = Collections.unmodifiableList(new ArrayList<IFieldNoteCheckRule>());

	/**
	 * Created in the static block, so the first use of the class runs init, including the log
	 * option lookups made by each FieldNoteCheckRule4.
	 */
	private final static FieldNoteCheckerConfig instance;

	/**
	 * The order within each list is the run order, so rules registered after init run after those
	 * registered in init.
	 */
	private final Map<GeocacheSite, List<IFieldNoteCheckRule>> rules;

	static {
		instance = new FieldNoteCheckerConfig();
	}

	private FieldNoteCheckerConfig() {
		this.rules = new HashMap<>();

		init();
	}

	private void init() {
		IFieldNoteCheckRule rule0 = new FieldNoteCheckRule0();
		IFieldNoteCheckRule rule1 = new FieldNoteCheckRule1();
		IFieldNoteCheckRule rule2 = new FieldNoteCheckRule2();
		IFieldNoteCheckRule rule3 = new FieldNoteCheckRule3();
		// Three separate instances, because each one keeps its own site and length limit.
		IFieldNoteCheckRule rule4GC = new FieldNoteCheckRule4(GeocacheSite.GC);
		IFieldNoteCheckRule rule4OP = new FieldNoteCheckRule4(GeocacheSite.OP);
		IFieldNoteCheckRule rule4OC = new FieldNoteCheckRule4(GeocacheSite.OC);
		IFieldNoteCheckRule rule5 = new FieldNoteCheckRule5();
		IFieldNoteCheckRule rule6 = new FieldNoteCheckRule6();
		IFieldNoteCheckRule rule7 = new FieldNoteCheckRule7();
		IFieldNoteCheckRule rule10 = new FieldNoteCheckRule10();
		IFieldNoteCheckRule rule11 = new FieldNoteCheckRule11();

		// Registration order decides the order in which dialogs appear, and rule7 comes first for
		// every site. GC gets rule2 and rule3 but not rule5 or rule6, while OP and OC get rule5
		// and rule6 but not rule2 or rule3.
		registerRule(GeocacheSite.GC, rule7);
		registerRule(GeocacheSite.GC, rule0);
		registerRule(GeocacheSite.GC, rule1);
		registerRule(GeocacheSite.GC, rule2);
		registerRule(GeocacheSite.GC, rule3);
		registerRule(GeocacheSite.GC, rule4GC);
		registerRule(GeocacheSite.GC, rule10);
		registerRule(GeocacheSite.GC, rule11);

		registerRule(GeocacheSite.OP, rule7);
		registerRule(GeocacheSite.OP, rule0);
		registerRule(GeocacheSite.OP, rule1);
		registerRule(GeocacheSite.OP, rule4OP);
		registerRule(GeocacheSite.OP, rule5);
		registerRule(GeocacheSite.OP, rule6);
		registerRule(GeocacheSite.OP, rule10);
		registerRule(GeocacheSite.OP, rule11);

		registerRule(GeocacheSite.OC, rule7);
		registerRule(GeocacheSite.OC, rule0);
		registerRule(GeocacheSite.OC, rule1);
		registerRule(GeocacheSite.OC, rule4OC);
		registerRule(GeocacheSite.OC, rule5);
		registerRule(GeocacheSite.OC, rule6);
		registerRule(GeocacheSite.OC, rule10);
		registerRule(GeocacheSite.OC, rule11);
	}

	public static FieldNoteCheckerConfig getInstance() {
		return instance;
	}

	public synchronized void registerRule(GeocacheSite site, IFieldNoteCheckRule rule) {
		AssertUtils.notNull(site, "Site");
		AssertUtils.notNull(rule, "Rule");

		List<IFieldNoteCheckRule> list = rules.get(site);
		if (list == null) {
			list = new ArrayList<>();
			rules.put(site, list);
		}
		// A rule already in the list, as judged by contains, is not added a second time, so
		// registering it again keeps its first position.
		if (!list.contains(rule)) {
			list.add(rule);
		}
	}

	public synchronized List<IFieldNoteCheckRule> getRules(GeocacheSite site) {
		if (site != null) {
			List<IFieldNoteCheckRule> result = rules.get(site);
			if (result != null) {
				// Read-only view of the live list: callers cannot modify it, but rules registered
				// later still appear through it.
				return Collections.unmodifiableList(result);
			}
		}
		return EMPTY_LIST;
	}

}
