/*
 * Builds, on demand, the table column configurations for one document type and a radio action for
 * each, and tracks which configuration is current. Configurations come from the subclass's static
 * list followed by a scripted provider. A reload flag defers rebuilding until getCurrentConfig or
 * getActions is next called. Running an action applies its configuration to the view, makes it
 * current and stores its id in the configuration settings.
 */
package garleno.common.ui;

import garleno.common.app.ConfigManager;
import garleno.common.scripting.ScriptingManager;
import garleno.ui.views.IConfigurableTableView;
import garleno.ui.views.TableViewConfig;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.utils.AssertUtils;
import org.eclipse.jface.action.Action;

public abstract class TableViewConfigActions {

    private static final Log log = LogFactory.getLog(TableViewConfigActions.class);

    private final IConfigurableTableView view;

    private final String docTypeId;

    /**
     * True when configMap, configList and actions must be rebuilt before their next use.
     */
    private boolean reload;

    private final Map<String, TableViewConfig> configMap;
    private final List<TableViewConfig> configList;
    private final List<Action> actions;
    private String currentId;

    public TableViewConfigActions(IConfigurableTableView view, String docTypeId) {
        AssertUtils.notNull(view, "view");
        AssertUtils.notNull(docTypeId, "docTypeId");
        this.view = view;
        this.docTypeId = docTypeId;

        // Forces the first access to load the configurations.
        this.reload = true;

        this.configMap = new HashMap<String, TableViewConfig>();
        this.configList = new LinkedList<TableViewConfig>();
        this.actions = new LinkedList<Action>();

        setCurrentId(getDefaultId());
    }

    public abstract String getDefaultId();

    public synchronized String getCurrentId() {
        return currentId;
    }

    public synchronized void setCurrentId(String currentId) {
        this.currentId = currentId;
        // An id that is not yet loaded triggers a rebuild, which also refreshes which action is
        // checked.
        if (!configMap.containsKey(currentId)) {
            reload = true;
        }
    }

    public synchronized TableViewConfig getCurrentConfig() {
        // Falls back from the current id to the default id, then to the first loaded
        // configuration, adopting whichever is found as current; with no configurations loaded it
        // returns null.
        checkReload();
        TableViewConfig result = configMap.get(currentId);
        if (result == null) {
            result = configMap.get(getDefaultId());
            if (result != null) {
                setCurrentId(result.getId());
            }
        }
        if (result == null && configList != null && configList.size() > 0) {
            result = configList.get(0);
            if (result != null) {
                setCurrentId(result.getId());
            }
        }
        return result;
    }

    public synchronized List<Action> getActions() {
        checkReload();
        return actions;
    }

    public synchronized void reload() {
        reload = true;
    }

    protected void checkReload() {
        if (reload) {
            reload = false;
            // Configs are reloaded before actions because the actions are built from configList.
            reloadConfigs();
            recreateActions();
        }
    }

    protected void reloadConfigs() {
        configMap.clear();
        configList.clear();
        List<TableViewConfig> configs = getConfigs();
        for (TableViewConfig config : configs) {
            if (config != null) {
                String id = config.getId();
                // The first config with a given id wins and later duplicates are only logged;
                // because static configs come first, they take precedence over scripted ones with
                // the same id.
                if (!configMap.containsKey(id)) {
                    configMap.put(id, config);
                    configList.add(config);
                } else {
                    log.debug(String.format("Duplicated config id: %s", id));
                }
            }
        }
    }

    protected List<TableViewConfig> getConfigs() {
        List<TableViewConfig> result = new LinkedList<TableViewConfig>();
        List<TableViewConfig> staticConfigs = getStaticConfigs();
        if (staticConfigs != null) {
            result.addAll(staticConfigs);
        }
        List<TableViewConfig> dynamicConfigs = getDynamicConfigs();
        if (dynamicConfigs != null) {
            result.addAll(dynamicConfigs);
        }

        return result;
    }

    protected abstract List<TableViewConfig> getStaticConfigs();

    protected List<TableViewConfig> getDynamicConfigs() {
        List<TableViewConfig> result = new LinkedList<TableViewConfig>();
        // A null provider, a null list or an exception from the script all yield an empty list,
        // with exceptions only logged at debug level; null entries are dropped.
        String scriptId = "garleno.scripting.menu.view";
        ITableViewConfigProvider provider = ScriptingManager.getInstance().getInterface(scriptId, ITableViewConfigProvider.class);
        if (provider != null) {
            try {
                List<TableViewConfig> configs = provider.getTableViewConfig(docTypeId);
                if (configs != null) {
                    for (TableViewConfig config : configs) {
                        if (config != null) {
                            result.add(config);
                        }
                    }
                    return result;
                }
            } catch (Exception e) {
                log.debug(String.format("Exception executing script: %s", scriptId), e);
            }
        }
        return result;
    }

    protected void recreateActions() {
        actions.clear();
        for (final TableViewConfig config : configList) {

            Action action = createAction(config);
            // Only the action whose id equals the current id starts checked, so none is checked
            // when currentId is null or not among the loaded configs.
            boolean checked = (currentId != null && currentId.equals(config.getId()));
            action.setChecked(checked);

            actions.add(action);
        }
    }

    protected Action createAction(final TableViewConfig config) {
        Action action = new Action(config.getName(), Action.AS_RADIO_BUTTON) {

            @Override
            public void run() {
                // Applies the columns first, then records this config as current and persists its
                // id under a fixed settings key.
                view.changeTableColumns(config);
                setCurrentId(config.getId());
                ConfigManager.getInstance().setString("garleno.fieldnotes.menu.view.configId", config.getId());
            }

        };
        // Giving the action the config id lets callers match actions to configurations.
        action.setId(config.getId());
        return action;
    }

}
